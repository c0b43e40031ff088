package com.jalbero.tasks.base;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;

public class LYBaseFragment extends Fragment {
    public String TAG = getClass().getSimpleName();
    public Context mContext;
    public Activity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        mActivity = (Activity) context;
    }
}
