/*
 * Lets the user pick a province, a city and a bank branch, then hands the result to the latest
 * GetDepositActivity on the activity stack. The province list and bank number are read from that
 * activity at start. Cities and branches come from HttpManager through CityCallBack and
 * BranchCallBack, which write the package-visible cities, branches and isLoadBranches and then
 * call showButtomPop. SELECT_TYPE records which level is being picked, so one bottom wheel dialog
 * and its quit and confirm buttons serve all three levels. Choices must follow the order: a city
 * needs a province, and a branch needs a city.
 */
package com.velnetor.rylib.wallet.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.velnetor.rylib.R;
import com.velnetor.rylib.common.util.KeyboardUtil;
import com.velnetor.rylib.common.util.NoDoubleClickUtils;
import com.velnetor.rylib.common.util.ScreenUtil;
import com.velnetor.rylib.common.util.StringUtil;
import com.velnetor.rylib.common.util.ToastUtil;
import com.velnetor.rylib.diaplay.DialogDisplay;
import com.velnetor.rylib.wallet.http.HttpManager;
import com.velnetor.rylib.wallet.http.model.BankBranch;
import com.velnetor.rylib.wallet.http.model.City;
import com.velnetor.rylib.wallet.http.model.ProviceModel;
import com.velnetor.rylib.wallet.widget.TitleBar;
import com.velnetor.rylib.wallet.widget.WheelView;

import java.util.List;

/**
 * 选择银行支行
 */
public class SelectSubBankActivity extends BaseActivity {
    private LinearLayout ll_province;
    private LinearLayout ll_city;
    private LinearLayout ll_sub_bank;
    private LinearLayout ll_input_sub_bank;
    private TextView tv_province;
    private TextView tv_city;
    private TextView tv_sub_bank;
    private Button btn_confirm;
    private EditText et_input_sub_bank;
    private WheelView wheelView;
    private Dialog dialog;
    private ViewAnimator viewAnim;

    private List<ProviceModel> provinces;
    List<City> cities;
    List<BankBranch.Branch> branches;


    /**
     * -1 means nothing chosen; onClick checks selProvince and selCity for this before loading the
     * next level, and picking a different higher level resets the lower ones to -1.
     */
    private int selProvince = -1;
    private int selCity = -1;
    /**
     * Starts at 0 but is set to -1 when the province or city changes; addDataToWheelView centers
     * the wheel on item 0 for any negative value.
     */
    private int selBranch;
    private String bankNo;

    private int SELECT_TYPE = 0;    //标识选择省市还是支行，初始为选省
    /**
     * Set by BranchCallBack after a successful load and cleared on every city pick; confirm uses
     * it to choose between the "input a branch" and "select a branch" prompts.
     */
    boolean isLoadBranches = false;//是否加载过支行列表

    @Override
    public int getLayoutId() {
        return R.layout.w_activity_select_sub_bank;
    }

    /**
     * Starts the screen with no extras; all input data is later read from GetDepositActivity
     * through ActivityStack.
     */
    public static void intent(Activity context) {
        Intent intent = new Intent(context, SelectSubBankActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void initData(Bundle bundle) {
        titleBar.setTitle("选择支行");
        // When a GetDepositActivity with a province list is found, the first province is shown and
        // selected, so the city row works at once.
        GetDepositActivity bankInfoActivity = ActivityStack.getInstance().latest(GetDepositActivity.class);
        if (bankInfoActivity != null) {
            provinces = bankInfoActivity.getProvieces();
            bankNo = bankInfoActivity.getBankNo();
            if (provinces != null) {
                tv_province.setText(provinces.get(0).areaname);
                selProvince = 0;
            }
        }
    }


    @Override
    public void initListener() {
        // The picker's tv_quit and tv_confirm get this listener in showButtomPop, because those
        // views live inside the dialog.
        titleBar.getIvBack().setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
        ll_province.setOnClickListener(this);
        ll_city.setOnClickListener(this);
        ll_sub_bank.setOnClickListener(this);
    }

    @Override
    public void initView() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);

        ll_province = (LinearLayout) findViewById(R.id.ll_province);
        ll_city = (LinearLayout) findViewById(R.id.ll_city);
        ll_sub_bank = (LinearLayout) findViewById(R.id.ll_sub_bank);
        ll_input_sub_bank = (LinearLayout) findViewById(R.id.ll_input_sub_bank);

        tv_province = (TextView) findViewById(R.id.tv_province);
        tv_city = (TextView) findViewById(R.id.tv_city);
        tv_sub_bank = (TextView) findViewById(R.id.tv_sub_bank);

        et_input_sub_bank = (EditText) findViewById(R.id.et_input_sub_bank);

        viewAnim = (ViewAnimator) findViewById(R.id.viewAnim);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.btn_confirm) {
            // Repeated quick taps are ignored so the result is not submitted twice.
            if (!NoDoubleClickUtils.isDoubleClick())
                confirm();
        } else if (id == R.id.ll_province && provinces != null) {
            SELECT_TYPE = 0;
            showButtomPop();
        } else if (id == R.id.ll_city) {
            if (selProvince >= 0) {
                // SELECT_TYPE is set before the request so that the callback's showButtomPop fills
                // the wheel with the right level.
                SELECT_TYPE = 1;
                loadCities();
            } else {
                ToastUtil.showToast(context, "请先选择省");
            }
        } else if (id == R.id.ll_sub_bank) {
            if (selCity >= 0) {
                SELECT_TYPE = 2;
                loadBranch();
            } else {
                ToastUtil.showToast(context, "请先选择市");
            }
        //通用pop ==  start
        } else if (id == R.id.tv_quit) {
            dialog.dismiss();
        } else if (id == R.id.tv_confirm) {
            onSeleceted();
        }
        //通用pop ==  end
    }


    //加载市
    private void loadCities() {
        // The loading dialog opened here is closed by CityCallBack on both success and failure.
        String areacode = provinces.get(selProvince).areacode;
        DialogDisplay.getInstance().dialogLoading(this, "加载中...");
        HttpManager.loadCities(userId, thirdToken, areacode, new CityCallBack(this));
    }

    //加载支行
    private void loadBranch() {
        // No loading dialog is shown for this request; selCity >= 0 means cities was filled by an
        // earlier city pick, so the lookup has data to index.
        String provinceCode = provinces.get(selProvince).areacode;
        String cityCode = cities.get(selCity).areacode;
        HttpManager.loadBranch(userId, thirdToken, provinceCode, cityCode, bankNo, new BranchCallBack(this));
    }

    /**
     * 点击选择器中的确定按钮后
     */
    private void onSeleceted() {
        // The wheel only holds names added as strings, so the center item is cast; null means
        // there is nothing to take.
        String s = (String) wheelView.getCenterItem();
        if (s == null) return;

        if (SELECT_TYPE == 0) {
            tv_province.setText(s);
            // A different province invalidates the lower levels: with selProvince 2 and center
            // index 5, the city and branch rows are cleared, their indexes become -1 so the branch
            // row refuses taps until a city is picked again, and viewAnim shows its picker row.
            if (selProvince != wheelView.getCenterIndex()) {
                tv_city.setText("");
                selCity = -1;
                tv_sub_bank.setText("");
                selBranch = -1;
                viewAnim.setDisplayedChild(0);
            }
            selProvince = wheelView.getCenterIndex();
        } else if (SELECT_TYPE == 1) {
            tv_city.setText(s);
            // Any city pick clears the shown branch and marks branches as not loaded, even when
            // the same city is picked again.
            tv_sub_bank.setText("");
            isLoadBranches = false;
            // If the city changes, the branch index and the typed branch are reset and the picker
            // row is shown again.
            if (selCity != wheelView.getCenterIndex()) {
                selBranch = -1;
                et_input_sub_bank.setText("");
                viewAnim.setDisplayedChild(0);
            }
            selCity = wheelView.getCenterIndex();
        } else if (SELECT_TYPE == 2) {
            tv_sub_bank.setText(s);
            selBranch = wheelView.getCenterIndex();
        }
        // The dialog closes after any accepted selection; a null center item returns early and
        // leaves it open.
        dialog.dismiss();
    }


    private void confirm() {
        // Validation reads the visible texts rather than the indexes, checking province, then
        // city, then a branch name.
        if (StringUtil.isEmpty(tv_province.getText().toString().trim())) {
            ToastUtil.showToast(context, getString(R.string.no_sel_province));
        } else if (StringUtil.isEmpty(tv_city.getText().toString().trim())) {
            ToastUtil.showToast(context, getString(R.string.no_sel_city));
        } else {
            String subBankName;
            // If the last branch load returned names, the branch must come from the wheel;
            // otherwise it is the typed text, and the prompt for an empty entry depends on whether
            // a load succeeded since the last city pick.
            if (branches != null && branches.size() > 0) {
                //选择支行
                subBankName = tv_sub_bank.getText().toString().trim();
                if (StringUtil.isEmpty(subBankName)) {
                    ToastUtil.showToast(context, getString(R.string.no_sel_branch));
                    return;
                }
            } else {
                //手动输入支行
                subBankName = et_input_sub_bank.getText().toString().trim();
                if (StringUtil.isEmpty(subBankName)) {
                    if (isLoadBranches) {
                        ToastUtil.showToast(context, getString(R.string.no_input_branch));
                    } else {
                        ToastUtil.showToast(context, getString(R.string.no_sel_branch));
                    }
                    return;
                }
            }

            // The choice is written as a BankBranchInfo into the latest GetDepositActivity; the
            // screen finishes whether or not that activity is found.
            GetDepositActivity bankInfoActivity = ActivityStack.getInstance().latest(GetDepositActivity.class);
            if (bankInfoActivity != null) {
                ProviceModel provice = provinces.get(selProvince);
                City city = cities.get(selCity);
                BankBranchInfo bankBranchInfo = new BankBranchInfo();
                bankBranchInfo.provinceCode = provice.areacode;
                bankBranchInfo.provinceName = provice.areaname;
                bankBranchInfo.cityCode = city.areacode;
                bankBranchInfo.cityName = city.areaname;
                bankBranchInfo.branchName = subBankName;
                bankInfoActivity.setBranchInfo(bankBranchInfo);
            }
            finish();
        }
    }

    /**
     * Each call builds a fresh dialog and wheel and dismisses any earlier one, so the wheel never
     * keeps items from another level.
     */
    public void showButtomPop() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        LayoutInflater inflater = LayoutInflater.from(this);
        View content = inflater.inflate(R.layout._dialog_select_sub_bank, null);

        wheelView = (WheelView) content.findViewById(R.id.wheelView);
        wheelView.setLineColor(getResources().getColor(R.color.title_bar_color));

        View tv_quit = content.findViewById(R.id.tv_quit);
        View tv_confirm = content.findViewById(R.id.tv_confirm);

        tv_confirm.setOnClickListener(this);
        tv_quit.setOnClickListener(this);

        addDataToWheelView();

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();

        dialog.setContentView(content);

        Window dialogWindow = dialog.getWindow();
        // The window sits at the bottom of the screen; lp carries a 300dp height and the full
        // screen width.
        dialogWindow.setGravity(Gravity.BOTTOM);
        lp.height = ScreenUtil.dp2px(this, 300);
        lp.width = ScreenUtil.getScreenWidth(this);
        dialogWindow.setAttributes(dialogWindow.getAttributes());
        // The dialog appears only when the wheel received data; an empty city or branch list
        // leaves just the toast from addDataToWheelView, plus the manual input row for branches.
        if (wheelView.getDataSize() > 0) {
            dialog.show();
        }
    }

    /**
     * 给wheelView添加数据
     */
    private void addDataToWheelView() {
        // The province wheel always wraps around and is centered on the current province, or on
        // the first one.
        if (SELECT_TYPE == 0) {
            //选择省份
            for (int i = 0; i < provinces.size(); i++) {
                wheelView.addData(provinces.get(i).areaname);
            }
            wheelView.setCircle(true);
            wheelView.setCenterItem(selProvince >= 0 ? selProvince : 0);
        } else if (SELECT_TYPE == 1) {
            //选择市
            if (cities != null && cities.size() > 0) {
                setWheelViewCircle(cities);
                for (int i = 0; i < cities.size(); i++) {
                    wheelView.addData(cities.get(i).areaname);
                }
                wheelView.setCenterItem(selCity >= 0 ? selCity : 0);
            } else {
                ToastUtil.showToast(context, getString(R.string.no_city));
            }
        } else {
            //选择支行
            if (branches != null && branches.size() > 0) {
                // Branches were found, so viewAnim shows the picker row again in case the input
                // row was showing.
                viewAnim.setDisplayedChild(0);
                setWheelViewCircle(branches);
                for (int i = 0; i < branches.size(); i++) {
                    wheelView.addData(branches.get(i).bankname);
                }
                wheelView.setCenterItem(selBranch >= 0 ? selBranch : 0);
            } else {
                // With no branches, viewAnim switches to child 1, the typed-branch row, and the
                // keyboard opens on its field, so confirm reads et_input_sub_bank.
                ToastUtil.showToast(context, getString(R.string.no_branch));
                viewAnim.setDisplayedChild(1);
                KeyboardUtil.popInputMethod(et_input_sub_bank);
            }
        }
    }

    private void setWheelViewCircle(List list) {
        // The wheel wraps only past five items: 3 cities give a straight list and 8 wrap; a null
        // or empty list leaves the setting unchanged.
        if (list == null || list.size() <= 0) return;
        wheelView.setCircle(list.size() > 5);
    }
}
