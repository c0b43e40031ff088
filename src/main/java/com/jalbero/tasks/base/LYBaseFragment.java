/*
 * Base fragment that keeps the attached Activity as both mContext and mActivity, and names TAG
 * after the runtime subclass.
 */
package com.jalbero.tasks.base;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;

public class LYBaseFragment extends Fragment {
    public String TAG = getClass().getSimpleName();
    public Context mContext;
    public Activity mActivity;

    // onAttach(Activity) runs on every API level (onAttach(Context) from 23 on only)
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
        mActivity = activity;
    }
}
