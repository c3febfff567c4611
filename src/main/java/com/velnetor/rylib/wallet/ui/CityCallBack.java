/*
 * Receives the city list requested by SelectSubBankActivity.loadCities, and every outcome first
 * closes the loading dialog that loadCities opened. A successful result replaces the activity's
 * cities and reopens the picker, which then shows cities because SELECT_TYPE was already set to 1.
 * An unsuccessful result shows the server's respmsg, and a null result or a failure shows the
 * network error toast.
 */
package com.velnetor.rylib.wallet.ui;

import com.velnetor.rylib.R;
import com.velnetor.rylib.common.http.ModelHttpCallBack;
import com.velnetor.rylib.common.util.ToastUtil;
import com.velnetor.rylib.diaplay.DialogDisplay;
import com.velnetor.rylib.wallet.http.model.CityModel;

class CityCallBack extends ModelHttpCallBack<CityModel> {
    final SelectSubBankActivity activity;

    CityCallBack(SelectSubBankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(CityModel cityModel) {
        DialogDisplay.getInstance().dialogCloseLoading(activity.context);
        if (cityModel != null) {
            if (cityModel.isSuccess()) {
                activity.cities = cityModel.cityList;
                activity.showButtomPop();
            } else {
                ToastUtil.showToast(activity.context, cityModel.respmsg);
            }
        } else {
            ToastUtil.showToast(activity.context, activity.getString(R.string.net_error_l));
        }
    }

    @Override
    public void onFail(String error) {
        DialogDisplay.getInstance().dialogCloseLoading(activity.context);
        ToastUtil.showToast(activity.context, activity.getString(R.string.net_error_l));
    }
}
