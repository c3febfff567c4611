/*
 * Builds the user's profile page: a three-column grid of feature tiles, a header with profile
 * details, counters and status badges, and a daily sign-in button. Tiles are made by pairing the
 * functions string array with the images array by index, and tapping a tile opens a screen chosen
 * by its position. On each onResume the fragment fetches the profile again through UserModel,
 * renders it in initUserInfo, and re-reads the saved sign-in flag to label the button. Signing in
 * calls the server, shows a dialog with the day count and saves the flag, so later resumes keep
 * the success label.
 */
package com.ws.wsplus.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ws.wsplus.R;
import com.ws.wsplus.WxAppContext;
import com.ws.wsplus.api.ApiHelper;
import com.ws.wsplus.api.BaseRestApi;
import com.ws.wsplus.api.user.UserModel;
import com.ws.wsplus.bean.login.UserBean;
import com.ws.wsplus.commom.view.BaseFragment;
import com.ws.wsplus.ui.SupplyActivity;
import com.ws.wsplus.ui.mine.bean.Function;
import com.ws.wsplus.ui.mine.deal.MineDealActivity;
import com.ws.wsplus.ui.mine.micron.MineMicronActivity;
import com.ws.wsplus.ui.mine.userinfo.MineInfoActivity;
import com.ws.wsplus.ui.mine.wsphoto.WsPhotoListActivity;
import com.ws.wsplus.ui.wscircle.team.MyTeamActivity;

import foundation.callback.ICallback1;
import foundation.helper.DialogHelper;
import foundation.helper.UIHelper;
import foundation.imageloder.GlideImageLoader;
import foundation.util.DimensUtils;
import foundation.util.JSONUtils;
import foundation.util.StringUtil;
import foundation.widget.recyclerView.adapter.BaseRecyclerViewAdapter;
import foundation.widget.recyclerView.decoration.GridSpaceItemDecoration;
import foundation.widget.recyclerView.viewholder.RecycleviewViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.droidparts.annotation.inject.InjectResource;
import org.droidparts.annotation.inject.InjectView;

public class MineFragment extends BaseFragment implements View.OnClickListener
{
    @InjectView(id = R.id.function_recycle)
    private RecyclerView mRecycleView;
    /**
     * Tile titles. initFunction pairs entry i with images[i], so this array must not be longer
     * than images. Its order must also match the positions handled in the tile click switch.
     */
    @InjectResource(R.array.functions)
    private String[] title_functions;

    @InjectView(id = R.id.head)
    ImageView mUserHead;//用户头像

    @InjectView(id = R.id.txt_user_name)
    TextView mTxtUserName;//用户昵称

    @InjectView(id = R.id.txt_signature)
    TextView mTxtSignature;//签名

    /**
     * click = true in the injection sends taps on the three counter views to onClick.
     */
    @InjectView(id = R.id.t_guanzhu_count, click = true)
    TextView mTxtAttentionCount;//关注

    @InjectView(id = R.id.t_shoucan_count, click = true)
    TextView mTxtCollectCount;//收藏

    @InjectView(id = R.id.txt_message_count, click = true)
    TextView mTxtMessageCount;//留言


    @InjectView(id = R.id.iv_setting)
    ImageView imgSetting;


    @InjectView(id = R.id.iv_real_name)
    ImageView iv_real_name;
    @InjectView(id = R.id.iv_security)
    ImageView iv_security;
    @InjectView(id = R.id.iv_back)
    ImageView iv_back;
    @InjectView(id = R.id.tv_sign)
    TextView tv_sign;
    @InjectView(id = R.id.ll_info)
    LinearLayout ll_info;

    /**
     * Seven icons in tile order; indexes 0 to 6 are the same positions that the click switch in
     * initFunction handles.
     */
    private int[] images = {
            R.drawable.icon_mine_photo, R.drawable.icon_mine_mi,
            R.drawable.icon_mine_deal,
            R.drawable.icon_mine_team, R.drawable.icon_mine_dai,
            R.drawable.icon_mine_gong, R.drawable.icon_mine_buy
    };
    @InjectView(id = R.id.t_sine)
    TextView t_sine;
    @InjectView(id = R.id.tvBuy)
    TextView tvBuy;
    @InjectView(id = R.id.tvDai)
    TextView tvDai;
    @InjectView(id = R.id.tvDeal)
    TextView tvDeal;
    @InjectView(id = R.id.tvGong)
    TextView tvGong;
    @InjectView(id = R.id.tvMi)
    TextView tvMi;
    @InjectView(id = R.id.tvPhoto)
    TextView tvPhoto;
    @InjectView(id = R.id.tvTeam)
    TextView tvTeam;

    UserBean user;

    @Nullable
    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.layout_fragment_mine);
    }

    @Override
    public void onViewCreated(View contentView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);
        // Three columns, with 10dp spacing converted to pixels for the device's density.
        mRecycleView.setLayoutManager(new GridLayoutManager(mContext, 3));
        mRecycleView.addItemDecoration(new GridSpaceItemDecoration(3, DimensUtils.dip2px(mContext, 10), true));
        initFunction();
        findView(R.id.iv_setting).setOnClickListener(this);
        findView(R.id.tv_sign).setOnClickListener(this);

        // Sets the button label from the saved flag before any server data arrives.
        initQianDao();
        findView(R.id.ll_info).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Settings is opened with an explicit Intent; the other targets go through UIHelper.
        switch (v.getId()) {
            case R.id.iv_setting:
                Intent settingIntent = new Intent(getActivity(), MineSettingActivity.class);
                startActivity(settingIntent);
                break;
            case R.id.t_guanzhu_count:
                UIHelper.startActivity(mContext, FollowActivity.class);
                break;
            case R.id.t_shoucan_count:
                UIHelper.startActivity(mContext, MineCollectActivity.class);
                break;
            case R.id.txt_message_count:
                UIHelper.startActivity(mContext, MineLeaveActivity.class);
                break;
            case R.id.tv_sign:
                qiandao();
                break;
            case R.id.ll_info:
                UIHelper.startActivity(getActivity(), MineInfoActivity.class);
                break;
            default:
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so the header and sign-in label are redrawn each
        // time.
        getUserInfo();
        initQianDao();

    }

    private void initFunction() {
        List<Function> mList = new ArrayList<>();
        // An entry beyond the length of images would throw ArrayIndexOutOfBoundsException here.
        for (int i = 0; i < title_functions.length; i++) {
            mList.add(new Function(title_functions[i], images[i]));
        }
        BaseRecyclerViewAdapter mFunctionAdapter = new BaseRecyclerViewAdapter(mContext, mList) {
            @Override
            public void setUpData(RecyclerView.ViewHolder holder, final int position, int viewType, Object item) {
                RecycleviewViewHolder recycleViewHolder = (RecycleviewViewHolder) holder;
                ImageView imageView = (ImageView) recycleViewHolder.findViewById(R.id.main_gridItem_img);
                TextView textView = (TextView) recycleViewHolder.findViewById(R.id.main_gridItem_tv);
                final Function function = (Function) item;
                textView.setText(function.title);
                // Loads a local drawable id; R.drawable.default_image is passed along with it.
                GlideImageLoader.create(imageView).loadLocalImage(function.image, R.drawable.default_image);
            }


            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Every tile uses the same item layout, whatever the view type.
                return new RecycleviewViewHolder(inflateContentView(R.layout.mainfragment_gridview_item));
            }
        };
        mRecycleView.setAdapter(mFunctionAdapter);
        mFunctionAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object item) {

                // Positions follow the order of the functions array, so reordering that array
                // without this switch changes which screen a tile opens. Positions outside 0 to 6
                // do nothing.
                switch (position) {
                    case 0:
                        WsPhotoListActivity.launch(getContext(), WxAppContext.getInstance().getCurrentUserId());
                        break;
                    case 1:
                        UIHelper.startActivity(getActivity(), MineMicronActivity.class);
                        break;
                    case 2:
                        UIHelper.startActivity(getActivity(), MineDealActivity.class);
                        break;
                    case 3:
                        UIHelper.startActivity(getActivity(), MyTeamActivity.class);
                        break;
                    case 4://分销商
                        UIHelper.startActivity(getActivity(), AgentActivity.class);
                        break;
                    case 5:
                        UIHelper.startActivity(getActivity(), SupplyActivity.class);
                        break;
                    case 6:
                        UIHelper.startActivity(getActivity(), PurchaseActivity.class);
                        break;
                }

            }
        });

    }

    /**
     * Fetches the profile. Only when ApiHelper.filterError accepts the response is responseData
     * parsed and shown; otherwise the header keeps what it had.
     */
    private void getUserInfo() {
        new UserModel(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi baseRestApi) {
                if (ApiHelper.filterError(baseRestApi)) {
                    UserModel data = JSONUtils.getObject(baseRestApi.responseData, UserModel.class);
                    initUserInfo(data);
                }
            }
        }).getUserInfo();
    }

    /**
     * 初始化用户详细信息
     */
    private void initUserInfo(UserModel data) {
        // A null parse result leaves every view as it was. Each counter below shows the number, a
        // line break, then its label; for example, account_num 12 gives "12" above the label.
        if (data != null) {
            //加载用户头像
            String head = StringUtil.isNotEmpty(data.head_img_url) ? data.head_img_url : "";
            // Values that StringUtil.isNotEmpty rejects are replaced by an empty string, and the
            // empty avatar url still goes to the loader together with R.mipmap.icon_wtd.
            GlideImageLoader.create(mUserHead).loadCircleImage(head, R.mipmap.icon_wtd);
            //加载用户昵称
            String userName = StringUtil.isNotEmpty(data.nickname) ? data.nickname : "";
            mTxtUserName.setText(userName);
            //加载用户签名
            String signature = StringUtil.isNotEmpty(data.signature) ? data.signature : "";
            mTxtSignature.setText(signature);
            //加载用户关注数
            mTxtAttentionCount.setText(data.account_num + "\n我的关注");
            //加载收藏数
            mTxtCollectCount.setText(data.myCollectionCount + "\n我的收藏");

            //加载留言数
            mTxtMessageCount.setText(data.goodMessageCount + "\n我的留言");


            // Each badge shows the coloured icon only when its status string is exactly "1001".
            // Any other value, null included, gives the gray icon.
            if (TextUtils.equals(data.realname_type, "1001")) {
                iv_real_name.setBackgroundResource(R.mipmap.tip_shi);
            } else {
                iv_real_name.setBackgroundResource(R.mipmap.tip_shi_gray);
            }
            if (TextUtils.equals(data.sec_transaction_type, "1001")) {
                iv_security.setBackgroundResource(R.mipmap.tip_bao);
            } else {
                iv_security.setBackgroundResource(R.mipmap.tip_bao_gray);
            }
            if (TextUtils.equals(data.return_type, "1001")) {
                iv_back.setBackgroundResource(R.mipmap.tip_qi);
            } else {
                iv_back.setBackgroundResource(R.mipmap.tip_qi_gray);
            }
        }
    }

    /**
     * 签到
     */
    private void qiandao() {
        // On success the dialog is shown and the flag is saved; on failure the label and flag stay
        // as they were. hideLoading runs in both cases.
        new UserModel(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi baseRestApi) {
                hideLoading();
                if (ApiHelper.filterError(baseRestApi)) {
                    showSignDialog();
                    WxAppContext.getInstance().saveQianDao(true);
                }
            }
        }).toSign();
    }

    public void showSignDialog() {
        View view = inflateContentView(R.layout.dialog_mine_sign);
        TextView tvCheckIn = (TextView) view.findViewById(R.id.tv_check_in);
        DialogHelper.getViewDialog(getActivity(), view).show();
        // The day count comes from the user info stored in app preferences, not from the profile
        // fetched in getUserInfo, plus one for this sign-in. A stored sign_count of 4 shows 5
        // days.
        tvCheckIn.setText("已签到" + (WxAppContext.getInstance().getAppPref().getUserInfo().sign_count + 1) + "天");
        // This is the same label that initQianDao sets later from the saved flag.
        tv_sign.setText("签到成功");
    }

    /**
     * Called on view creation and on each resume. It only reads the flag, which qiandao sets to
     * true.
     */
    private void initQianDao() {
        boolean qiandao = WxAppContext.getInstance().getQianDao();
        if (qiandao) {
            tv_sign.setText("签到成功");
        } else {
            tv_sign.setText("签到");
        }
    }
}
