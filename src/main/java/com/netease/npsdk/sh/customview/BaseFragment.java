package com.netease.npsdk.sh.customview;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.view.View;

/**
 * A dialog of the login SDK whose views report their clicks to it.
 */
public abstract class BaseFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Adds this dialog without the state check, like commitAllowingStateLoss.
     */
    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
    }

    public void close() {
        dismissAllowingStateLoss();
    }
}
