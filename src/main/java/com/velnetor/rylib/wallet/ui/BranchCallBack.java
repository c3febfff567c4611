/*
 * Handles the branch-list response for the request made in SelectSubBankActivity.loadBranch. On a
 * successful result it stores the branch list in the activity, marks branches as loaded and
 * reopens the bottom picker, which shows either a wheel of branch names or the manual input row. A
 * null result, an unsuccessful result or a failure only shows the network error toast.
 */
package com.velnetor.rylib.wallet.ui;

import com.velnetor.rylib.R;
import com.velnetor.rylib.common.http.ModelHttpCallBack;
import com.velnetor.rylib.common.util.ToastUtil;
import com.velnetor.rylib.wallet.http.model.BankBranch;

 class BranchCallBack extends ModelHttpCallBack<BankBranch> {
    final SelectSubBankActivity activity;

    BranchCallBack(SelectSubBankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(BankBranch branch) {
        if (branch == null) {
            ToastUtil.showToast(activity.context, activity.getString(R.string.net_error_l));
        } else {
            if (branch.isSuccess()) {
                activity.isLoadBranches = true;
                activity.branches = branch.bankArea;
                activity.showButtomPop();
            } else {
                ToastUtil.showToast(activity.context, activity.getString(R.string.net_error_l));
            }
        }
    }

    @Override
    public void onFail(String error) {
        ToastUtil.showToast(activity.context, activity.getString(R.string.net_error_l));
    }
}
