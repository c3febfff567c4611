/*
 * The withdrawal screen for the card whose bankNo came in the extras; it loads the province list
 * once the vendor token is known. The branch row opens SelectSubBankActivity. getProvieces,
 * getBankNo and setBranchInfo are the public entry points through which another screen can read
 * the loaded data and write the chosen branch back.
 */
package com.velnetor.rylib.wallet.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velnetor.rylib.R;
import com.velnetor.rylib.common.http.ModelHttpCallBack;
import com.velnetor.rylib.wallet.http.HttpManager;
import com.velnetor.rylib.wallet.http.model.City;
import com.velnetor.rylib.wallet.http.model.CityModel;
import com.velnetor.rylib.wallet.http.model.ProviceModel;

import java.util.ArrayList;
import java.util.List;

/** Withdrawal to a card (extra bankNo): its branch is chosen on SelectSubBankActivity, which reads the provinces here. */
public class GetDepositActivity extends BaseActivity {
    /**
     * Filled only by loadProvinces and never cleared here.
     */
    private final List<ProviceModel> provinces = new ArrayList<>();
    private String bankNo;
    private TextView tv_branch;

    @Override
    public int getLayoutId() {
        return R.layout.w_activity_get_deposit;
    }

    @Override
    public void initView() {
        titleBar = findViewById(R.id.titleBar);
        tv_branch = findViewById(R.id.tv_branch);
    }

    @Override
    public void initListener() {
        titleBar.getIvBack().setOnClickListener(this);
        tv_branch.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle bundle) {
        titleBar.setTitle(getString(R.string.get_deposit_title));
        bankNo = bundle == null ? null : bundle.getString("bankNo");
        // With no token yet, loading waits for onToken, which BaseActivity runs once the token
        // request completes.
        if (!thirdToken.isEmpty()) loadProvinces();
    }

    @Override
    protected void onToken() {
        loadProvinces();
    }

    private void loadProvinces() {
        HttpManager.loadCities(userId, thirdToken, "", new ModelHttpCallBack<CityModel>() {
            @Override
            public void onSuccess(CityModel model) {
                // A failed reply or a missing list leaves provinces unchanged; while it stays
                // empty, getProvieces keeps returning null.
                if (!model.isSuccess() || model.cityList == null) return;
                for (City city : model.cityList) {
                    ProviceModel province = new ProviceModel();
                    province.areacode = city.areacode;
                    province.areaname = city.areaname;
                    provinces.add(province);
                }
            }

            @Override
            public void onFail(String error) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) finish();
        else if (v.getId() == R.id.tv_branch) SelectSubBankActivity.intent(this);
    }

    public List<ProviceModel> getProvieces() {
        // Returns null rather than an empty list to signal that no province has loaded yet.
        return provinces.isEmpty() ? null : provinces;
    }

    public String getBankNo() {
        return bankNo;
    }

    public void setBranchInfo(BankBranchInfo info) {
        // Example: provinceName "Hebei", cityName "Baoding" and branchName "Main Branch" show as
        // "HebeiBaoding Main Branch".
        tv_branch.setText(info.provinceName + info.cityName + " " + info.branchName);
    }
}
