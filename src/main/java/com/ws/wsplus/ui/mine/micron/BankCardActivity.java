/*
 * Lists the user's bound bank cards followed by an add row, and in CHOOSE mode returns a tapped
 * card to the caller. loadListData fetches the cards through AccountModel.searchBankCard and
 * appends an empty BandCardBean, which BindViewHolder renders as the add row because its id is
 * empty. The add row uses getUserData to check for a payment password and opens the password or
 * card-info screen. A completed add posts AddBankCardSuccessEvent, which addCardSuccess handles by
 * reloading the list. Confirming in the dismiss sheet calls unBindCard, which also reloads on
 * success.
 */
package com.ws.wsplus.ui.mine.micron;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ws.wsplus.R;
import com.ws.wsplus.api.ApiHelper;
import com.ws.wsplus.api.BaseRestApi;
import com.ws.wsplus.api.user.UserModel;
import com.ws.wsplus.bean.event.AddBankCardSuccessEvent;
import com.ws.wsplus.bean.mine.AccountModel;
import com.ws.wsplus.bean.mine.BandCardBean;
import com.ws.wsplus.enums.BankCardType;

import foundation.ToastManager;
import foundation.base.activity.BaseRecyclerViewActivity;
import foundation.callback.ICallback1;
import foundation.enums.RefreshState;
import foundation.imageloder.GlideImageLoader;
import foundation.util.JSONUtils;
import foundation.widget.popview.BottomView;
import foundation.widget.recyclerView.viewholder.RecycleviewViewHolder;

import java.util.ArrayList;

import org.droidparts.annotation.inject.InjectBundleExtra;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/***
 *描述：银行卡列表界面
 */
public class BankCardActivity extends BaseRecyclerViewActivity<BandCardBean> {
    /**
     * Mode read from the bankCardType extra that both launch methods set; only CHOOSE makes card
     * rows return a result.
     */
    @InjectBundleExtra(key = "bankCardType")
    private BankCardType cardType;
    /**
     * Bottom sheet from the latest showDismissDialog call; its button listeners dismiss whichever
     * instance this field holds.
     */
    BottomView shareView;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so addCardSuccess receives events only
        // during that span.
        EventBus.getDefault().register(this);
        showBack();
        setTitle("账户");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Use this overload when a card is to be picked: in CHOOSE mode a tap sets RESULT_OK with the
     * card under the bean extra, delivered to the caller's onActivityResult with requestCode.
     */
    public static void launch(Activity activity, BankCardType bankCardType, int requestCode) {
        Intent intent = new Intent(activity, BankCardActivity.class);
        intent.putExtra("bankCardType", bankCardType);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Starts the screen with no result expected, for viewing and managing cards.
     */
    public static void launch(Context activity, BankCardType bankCardType) {
        Intent intent = new Intent(activity, BankCardActivity.class);
        intent.putExtra("bankCardType", bankCardType);
        activity.startActivity(intent);
    }

    @Override
    public void loadListData() {
        AccountModel accountModel = new AccountModel(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi baseRestApi) {
                if (ApiHelper.filterError(baseRestApi)) {
                    // Cards are read from the response's data array. For example, two cards from
                    // the server become three rows, the last being the empty add entry.
                    ArrayList<BandCardBean> datas = JSONUtils.getObjectList(
                            JSONUtils.getJSONArray(baseRestApi.responseData, "data", null), BandCardBean.class);
                    //列表末尾加入一个空项，作为添加按钮
                    datas.add(new BandCardBean());

                    setListData(datas);
                }
            }
        });
        // Every load, including the reloads after an unbind or an add, sets the base class's
        // _RefreshState to LS_Refresh before the request. searchBankCard takes no page argument.
        _RefreshState = RefreshState.LS_Refresh;
        accountModel.searchBankCard();
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(int viewType) {
        return new RecycleviewViewHolder(inflateContentView(R.layout.item_bank_card));
    }

    @Override
    public void BindViewHolder(RecyclerView.ViewHolder holder, int position, int viewType, Object item) {
        RecycleviewViewHolder recycleviewViewHolder = (RecycleviewViewHolder) holder;
        BandCardBean bean = (BandCardBean) item;

        ImageView iv_card_logo = (ImageView) recycleviewViewHolder.findViewById(R.id.iv_card_logo);
        RelativeLayout rel_card = (RelativeLayout) recycleviewViewHolder.findViewById(R.id.rel_card);
        RelativeLayout rel_add_card = (RelativeLayout) recycleviewViewHolder.findViewById(R.id.rel_add_card);
        RelativeLayout rel_dismiss_card = (RelativeLayout) recycleviewViewHolder.findViewById(R.id.rel_dismiss_card);
        TextView tv_card_name = (TextView) recycleviewViewHolder.findViewById(R.id.tv_card_name);
        TextView tv_card_num = (TextView) recycleviewViewHolder.findViewById(R.id.tv_card_num);

        GlideImageLoader.create(iv_card_logo).loadImage(bean.imgUrl, R.mipmap.icon_wtd);

        // An empty id marks the appended add entry, which shows rel_add_card and hides rel_card;
        // real cards do the opposite. Both layouts get the listeners below whatever their
        // visibility.
        if (!TextUtils.isEmpty(bean.id)) {
            rel_card.setVisibility(View.VISIBLE);
            rel_add_card.setVisibility(View.GONE);
        } else {
            rel_card.setVisibility(View.GONE);
            rel_add_card.setVisibility(View.VISIBLE);
        }
        tv_card_name.setText(bean.dictdataName);
        tv_card_num.setText(bean.account_number);

        rel_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Outside CHOOSE mode, tapping a card does nothing.
                if (cardType == BankCardType.CHOOSE) {
                    Intent intent = new Intent();
                    intent.putExtra("bean", bean);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        rel_dismiss_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unbinding is confirmed in a bottom sheet rather than done on the tap.
                showDismissDialog(bean);
            }
        });

        rel_add_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getUserData();
            }
        });
    }

    /**
     * Fetches the current user and branches on payment. An empty value opens
     * AddBankCardPwdActivity, which leads on to AddBankCardInfoActivity; otherwise
     * AddBankCardInfoActivity opens directly. A failed request or a null parse opens nothing.
     */
    private void getUserData() {
        new UserModel(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi baseRestApi) {
                if (ApiHelper.filterError(baseRestApi)) {
                    UserModel userModel = JSONUtils.getObject(baseRestApi.responseData, UserModel.class);
                    if (userModel == null) return;
                    if (TextUtils.isEmpty(userModel.payment)) {
                        readyGo(AddBankCardPwdActivity.class);
                    } else {
                        readyGo(AddBankCardInfoActivity.class);
                    }

                }
            }
        }).getUserInfo();
    }

    /**
     * Unbinds by the card's server id and reloads the whole list on success, so the add row is
     * rebuilt as well.
     */
    private void unBindCard(BandCardBean bean) {
        new AccountModel(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi baseRestApi) {
                if (ApiHelper.filterError(baseRestApi)) {
                    ToastManager.manager.show("解绑成功");
                    loadListData();
                }
            }
        }).unbindBankCard(bean.id);
    }

    /**
     * Runs on the main thread because it shows a toast and reloads the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addCardSuccess(AddBankCardSuccessEvent event) {
        ToastManager.manager.show("成功");
        loadListData();
    }

    private void showDismissDialog(BandCardBean bean) {
        // A fresh BottomView is built on each call and kept in shareView so the click handlers can
        // dismiss it.
        shareView = new BottomView(this, R.style.BottomScheme, R.layout.layout_bankcard_dismiss);
        shareView.setAnimation(R.style.AnimationBottomFade);
        shareView.showBottomView(true);

        View shareContent = shareView.getView();
        shareContent.findViewById(R.id.tv_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is dismissed before the request, so it closes whether or not unbinding
                // succeeds.
                shareView.dismissBottomView();
                unBindCard(bean);
            }
        });
        shareContent.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareView.dismissBottomView();
            }
        });
    }

}
