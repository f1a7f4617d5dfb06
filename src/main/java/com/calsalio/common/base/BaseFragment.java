/*
 * Keeps one loading dialog per fragment, created from the host activity on first show and reused
 * afterwards.
 */
package com.calsalio.common.base;

import android.support.v4.app.Fragment;

import com.calsalio.common.resource.widget.pop.CommonLoadingDialog;

/**
 * Base fragment with a loading dialog.
 */
public class BaseFragment extends Fragment {

    protected CommonLoadingDialog.LoadingDialog mLoadingDialog;

    public void showDialog() {
        // When the fragment is not attached to an activity, nothing is shown.
        if (getActivity() == null) {
            return;
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = CommonLoadingDialog.newInstance(getActivity());
        }
        mLoadingDialog.show(null);
    }

    public void hideDialog() {
        // Does nothing when no dialog was made or it is already hidden.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }
}
