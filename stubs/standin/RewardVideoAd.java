// Stand-in for the ad network's reward video: a plain dialog stands for the video.
package standin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class RewardVideoAd {
    public interface Listener {
        void onClose();

        void onVideoComplete();

        void onFail(String msg);
    }

    public static void load(Context context, final Listener listener) {
        if (!(context instanceof Activity)) {
            listener.onFail("广告加载失败");
            return;
        }
        new AlertDialog.Builder(context).setTitle("激励视频").setPositiveButton("关闭", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        listener.onVideoComplete();
                        listener.onClose();
                    }
                }).show();
    }
}
