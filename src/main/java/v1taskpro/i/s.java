/*
 * Shows the lottery through the manager's red-packet dialog for task 12, turning an optional g
 * into the dismissal callback. g.a runs on every dismissal, whether or not the packet was claimed,
 * because close is left empty.
 */
package v1taskpro.i;

import android.content.Context;

import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.dialog.callback.LYCustomspassCallback;

// The lottery dialog: its button draws a red packet of task 12.
public class s {
    public interface g {
        void a();
    }

    public static void show(Context context, final g callback) {
        LYGameTaskManager.getInstance().redPacketDialog(context, "抽奖", 12, "LOTTERY", callback == null ? null : new LYCustomspassCallback() {
            @Override
            public void onDismiss() {
                callback.a();
            }

            @Override
            public void close(int type) {
            }
        });
    }
}
