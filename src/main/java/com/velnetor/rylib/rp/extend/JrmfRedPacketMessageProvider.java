/*
 * Renders red-packet chat messages in the Rong IM conversation view and handles taps on them.
 * newView inflates the item layout, stores a ViewHolder in the view's tag and keeps the Context in
 * a field. bindView reads that tag back and styles the bubble by message direction. A tap records
 * the message's sender, conversation type and target in SendUser's static fields, then opens the
 * packet through JrmfClient; if no token is cached in BaseActivity.rongCloudToken, it first
 * fetches a vendor token and stores it URL-encoded. A long press shows a one-item delete dialog
 * titled with the sender's or public service's name.
 */
package com.velnetor.rylib.rp.extend;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnetor.rylib.JrmfClient;
import com.velnetor.rylib.R;
import com.velnetor.rylib.common.util.LogUtil;
import com.velnetor.rylib.common.util.StringUtil;
import com.velnetor.rylib.common.util.ToastUtil;
import com.velnetor.rylib.rp.http.HttpManager;
import com.velnetor.rylib.rp.ui.BaseActivity;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.ArraysDialogFragment;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.PublicServiceProfile;
import io.rong.imlib.model.UserInfo;

import java.net.URLEncoder;

/**
 * 融云给谁提供这个界面
 */
@ProviderTag(messageContent = JrmfRedPacketMessage.class, showReadState = true)
public class JrmfRedPacketMessageProvider extends IContainerItemProvider.MessageProvider<JrmfRedPacketMessage> {// JrmfRedPacketMessage这个是声明

    /**
     * Overwritten on each newView call and later cast to Activity in onItemClick, so a click
     * relies on newView having run with an Activity context; it holds whichever context was passed
     * most recently.
     */
    Context context;

    /**
     * Holds the child views found once in newView, so bindView can restyle a recycled item without
     * looking them up again.
     */
    class ViewHolder {
        RelativeLayout layout;// 自定义消息背景
        TextView tv_bri_mess; // 自定义消息内容
        TextView tv_bri_target; // 自定义标题
        TextView tv_bri_name; // 自定义红包号
        RelativeLayout bri_bg; // 自定义外层背景
    }

    @Override
    public void bindView(View v, int position, JrmfRedPacketMessage content, UIMessage message) {
        // The tag is set in newView, so only views inflated by this provider carry a ViewHolder
        // here.
        ViewHolder holder = (ViewHolder) v.getTag();
        // Messages sent from this device get the sender background and the 查看红包 label; received
        // ones get the receiver background and 领取红包. The name's left padding is 28 or 48 raw
        // pixels, since setPadding takes pixels, not dp.
        if (message.getMessageDirection() == Message.MessageDirection.SEND) {
            holder.bri_bg.setBackgroundResource(R.drawable._bg_from_hongbao);
            holder.tv_bri_target.setText("查看红包");
            holder.tv_bri_name.setPadding(28, 0, 0, 0);
        } else {
            holder.bri_bg.setBackgroundResource(R.drawable._bg_to_hongbao);
            holder.tv_bri_target.setText("领取红包");
            holder.tv_bri_name.setPadding(48, 0, 0, 0);
        }
        holder.tv_bri_mess.setText(content.getBribery_Message());
        holder.tv_bri_name.setText(content.getBribery_Name());
    }

    @Override
    public Spannable getContentSummary(JrmfRedPacketMessage data) {

        // A null message or one whose content is blank after trimming gives no summary; for
        // example "  " yields null. Otherwise the untrimmed content is used as the
        // conversation-list summary.
        if (data == null || StringUtil.isEmpty(data.getContent().trim())) {
            return null;
        }
        return new SpannableString(data.getContent());
    }

    @Override
    public View newView(Context context, ViewGroup parent) {
        View view = null;
        this.context = context;
        view = LayoutInflater.from(context).inflate(
                R.layout._bribery_item, null);
        // Each view found below must exist in _bribery_item, or the holder keeps a null that
        // bindView would dereference.
        ViewHolder holder = new ViewHolder();
        holder.layout = (RelativeLayout) view.findViewById(R.id.layout);
        holder.tv_bri_mess = (TextView) view.findViewById(R.id.tv_bri_mess);
        holder.tv_bri_target = (TextView) view.findViewById(R.id.tv_bri_target);
        holder.tv_bri_name = (TextView) view.findViewById(R.id.tv_bri_name);
        holder.bri_bg = (RelativeLayout) view.findViewById(R.id.bri_bg);

        view.setTag(holder);
        return view;
    }

    @Override
    public void onItemClick(View view, int position,
                            final JrmfRedPacketMessage content, final UIMessage message) {
        // These static fields are written before any branch, so they describe the last clicked
        // packet even when the token fetch fails or only a toast is shown.
        SendUser.sendUserId = message.getSenderUserId();
        SendUser.conversationType = message.getConversationType();
        SendUser.targetId = message.getTargetId();
        // An empty cached token means none has been fetched yet or a previous attempt cleared it.
        // A fetch is attempted only while connected; otherwise a network-error toast is shown and
        // nothing opens.
        if (StringUtil.isEmpty(BaseActivity.rongCloudToken)) {
            if (RongIMClient.getInstance().getCurrentConnectionStatus()
                    .equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
                // The token arrives asynchronously, so the packet screen opens from inside this
                // callback rather than right after the call.
                RongIMClient.getInstance().getVendorToken(new RongIMClient.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String token) {
                        try {
                            // An empty or null token leaves the cache empty and opens nothing, so
                            // the next click tries the fetch again.
                            if (StringUtil.isNotEmptyAndNull(token)) {
                                // The token is cached already URL-encoded, so later clicks pass
                                // this encoded form on unchanged.
                                BaseActivity.rongCloudToken = URLEncoder.encode(token, "UTF-8");
                                // Hands the current user's id, encoded token, name and portrait to
                                // HttpManager.getToken before the packet screen is opened.
                                HttpManager.getToken(CurrentUser.getUserId(),
                                        BaseActivity.rongCloudToken,
                                        CurrentUser.getName(),
                                        CurrentUser.getUserIcon(),false);

                                // 区分群红包与单聊红包
                                if (message.getConversationType().getValue() == Conversation.ConversationType.GROUP.getValue()) {// 群聊
                                    // Group chats are matched by numeric value and chat rooms by
                                    // enum equality; both open the group packet screen, and every
                                    // other conversation type goes to the single-chat screen.
                                    JrmfClient.openGroupRp((Activity) context, CurrentUser.getUserId(),
                                            BaseActivity.rongCloudToken,
                                            CurrentUser.getName(),
                                            CurrentUser.getUserIcon(),
                                            content.getBribery_ID());
                                } else if (message.getConversationType().equals(Conversation.ConversationType.CHATROOM)) {// 聊天室
                                    JrmfClient.openGroupRp((Activity) context, CurrentUser.getUserId(),
                                            BaseActivity.rongCloudToken,
                                            CurrentUser.getName(),
                                            CurrentUser.getUserIcon(),
                                            content.getBribery_ID());
                                } else {// 单聊
                                    JrmfClient.openSingleRp((Activity) context,
                                            CurrentUser.getUserId(),
                                            BaseActivity.rongCloudToken,
                                            CurrentUser.getName(),
                                            CurrentUser.getUserIcon(),
                                            content.getBribery_ID());
                                }
                            }
                        } catch (Exception e) {
                            // Any exception, including an unsupported encoding or a failure while
                            // opening, clears the cached token so the next click fetches again.
                            BaseActivity.rongCloudToken = "";
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        LogUtil.i("获得token失败" + errorCode);
                        // Clearing the token keeps the next click on the fetch path.
                        BaseActivity.rongCloudToken = "";
                    }
                });

            } else {
                ToastUtil.showToast(context, context.getString(R.string.net_error_l));
            }

        } else {
            // Cached-token path: the same three-way dispatch as in the fetch callback, but
            // HttpManager.getToken is not called again.
            if (message.getConversationType().getValue() == Conversation.ConversationType.GROUP.getValue()) {// 群聊
                JrmfClient.openGroupRp((Activity) context, CurrentUser.getUserId(),
                        BaseActivity.rongCloudToken,
                        CurrentUser.getName(),
                        CurrentUser.getUserIcon(),
                        content.getBribery_ID());
            } else if (message.getConversationType().equals(Conversation.ConversationType.CHATROOM)) {// 聊天室
                JrmfClient.openGroupRp((Activity) context, CurrentUser.getUserId(),
                        BaseActivity.rongCloudToken,
                        CurrentUser.getName(),
                        CurrentUser.getUserIcon(),
                        content.getBribery_ID());
            } else {// 单聊
                JrmfClient.openSingleRp((Activity) context,
                        CurrentUser.getUserId(),
                        BaseActivity.rongCloudToken,
                        CurrentUser.getName(),
                        CurrentUser.getUserIcon(),
                        content.getBribery_ID());
            }
        }

    }

    @Override
    public void onItemLongClick(View view, int position, JrmfRedPacketMessage content, final UIMessage message) {

        // App and regular public-service conversations are matched by type name. For these, the
        // dialog title comes from the service profile keyed by target id; for all others it comes
        // from the sender's cached user info.
        boolean isPublicService = (message.getConversationType().getName().equals(Conversation.ConversationType.APP_PUBLIC_SERVICE.getName())) || (message.getConversationType().getName().equals(Conversation.ConversationType.PUBLIC_SERVICE.getName()));
        // Stays null when no profile or user info is cached, so the dialog then gets a null title.
        String name = null;

        if (isPublicService) {
            // Maps the conversation type's numeric value to the matching public service type that
            // the profile lookup needs.
            Conversation.PublicServiceType publicServiceType = Conversation.PublicServiceType.setValue(message.getConversationType().getValue());
            PublicServiceProfile info = RongUserInfoManager.getInstance().getPublicServiceProfile(publicServiceType, message.getTargetId());

            if (info != null)
                name = info.getName();
        } else {
            UserInfo info = RongUserInfoManager.getInstance().getUserInfo(message.getSenderUserId());
            if (info != null) {
                name = info.getName();
            }
        }

        // The dialog has one item, so any selection deletes this message by its id.
        // view.getContext() must be a FragmentActivity for the cast that shows the dialog.
        ArraysDialogFragment.newInstance(name, new String[]{view.getContext().getResources().getString(R.string._de_dialog_item_message_delete)})
                .setArraysDialogItemListener(new ArraysDialogFragment.OnArraysDialogItemListener() {
                    @Override
                    public void OnArraysDialogItemClick(DialogInterface dialog, int which) {
                        RongIM.getInstance().deleteMessages(new int[]{message.getMessageId()
                        }, new RongIMClient.ResultCallback<Boolean>() {
                            // Both result callbacks are empty, so neither success nor failure of
                            // the delete is reported to the user.
                            @Override
                            public void onSuccess(Boolean bool) {
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {
                            }
                        });
                    }
                }).show(((FragmentActivity) view.getContext()).getSupportFragmentManager());
    }


}
