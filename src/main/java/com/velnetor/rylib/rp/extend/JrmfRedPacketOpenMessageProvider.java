/*
 * Shows a centred, portrait-less notice in chat when a red packet is opened, plus the matching
 * conversation-list summary. bindView and getContentSummary pick the same wording from three ids:
 * the current user, the opener and the sender. If the current user opened the packet, the text
 * says "you received" (naming the sender unless the user sent it too). If the user only sent it,
 * the text names the opener. Either way, an already-claimed tail is added when the isGetDone flag
 * is "1"; when the user is neither party, nothing is shown. Clicks and long presses do nothing.
 */
package com.velnetor.rylib.rp.extend;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnetor.rylib.R;
import com.velnetor.rylib.common.util.LogUtil;
import com.velnetor.rylib.common.util.StringUtil;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

@ProviderTag(messageContent = JrmfRedPacketOpenedMessage.class, showPortrait = false, centerInHorizontal = true, showSummaryWithName = false) //showSummaryWithName设置为false，在会话列表中显示的时候就不会是你撤回一条消息这样的格式而是消息本身的格式。
public class JrmfRedPacketOpenMessageProvider extends IContainerItemProvider.MessageProvider<JrmfRedPacketOpenedMessage> {

    class ViewHolder {
        TextView packet_message; // 自定义消息内容
    }

    @Override
    public void bindView(View v, int position, JrmfRedPacketOpenedMessage content, UIMessage message) {
        ViewHolder holder = (ViewHolder) v.getTag();
        // Cleared first so a recycled view does not keep the previous message's notice when this
        // one returns early or matches neither party.
        holder.packet_message.setText(null);
        if (null != content) {
            String myId = CurrentUser.getUserId();
            String openId = content.getOpenPacketId();
            String sendId = content.getSendPacketId();
            String valueStr = null;

            // All three ids are needed to choose the wording. If any is empty, no text is shown.
            if (TextUtils.isEmpty(myId) || TextUtils.isEmpty(openId) || TextUtils.isEmpty(sendId)) {
                LogUtil.i("JrmfRedPacketOpenedMessage:", "id不能为空!!!");
                return;
            }

            SpannableString spannableString = null;
            ForegroundColorSpan foregroundColorSpan = null;

            // Example: with myId "a", openId "a" and sendId "b", the text is 你领取了 + b's cached
            // name + 的红包. If the cache has no name for b, the sender nickname carried in the
            // message is used instead.
            if (myId.equals(openId)) { // 如果我是领取者
                if (myId.equals(sendId)) { // 发送人和领取者都是我自己
                    if("1".equals(content.getIsGetDone())){  //是否显示领完的消息   1:显示已领完    0:不显示已领完
                        valueStr = "你领取了自己的红包，你的红包已被领完";
                    }else {
                        valueStr = "你领取了自己的红包";
                    }

                } else {
                    // getNameById returns "" for an id missing from the cache, which triggers the
                    // fallback to the message's own nickname.
                    String senderName = CurrentUser.getNameById(sendId);
                    valueStr = "你领取了" + (StringUtil.isEmpty(senderName) ? content.getSendNickName() : senderName) + "的红包";
                }
                spannableString = new SpannableString(valueStr);
                // Both branches use the same orange colour; only the text differs.
                foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#fa9d3b"));
            } else if (myId.equals(sendId)) {// 如果我是发送人
                if("1".equals(content.getIsGetDone())){  //是否显示领完的消息   1:显示已领完    0:不显示已领完
                    valueStr = content.getOpenNickName() + "领取了你的红包，你的红包已被领完";
                }else {
                    valueStr = content.getOpenNickName() + "领取了你的红包";
                }

                spannableString = new SpannableString(valueStr);
                foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#fa9d3b"));

            }
           // valueStr is null only when the current user is neither opener nor sender, and the
           // view then stays empty.
           if(null!=valueStr){
               // Colours only the last two characters. For 你领取了自己的红包, which has 9 characters, the
               // span covers indices 7 to 9, which is 红包.
               spannableString.setSpan(foregroundColorSpan, valueStr.length()-2, valueStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
               holder.packet_message.setText(spannableString);
           }
        }
    }

    @Override
    public Spannable getContentSummary(JrmfRedPacketOpenedMessage data) {
        if (data == null) {
            return null;
        }

        // Repeats bindView's wording rules without colour, so both methods must be changed
        // together when the text changes.
        String myId = CurrentUser.getUserId();
        String openId = data.getOpenPacketId();
        String sendId = data.getSendPacketId();
        String valueStr = null;

        if (TextUtils.isEmpty(myId) || TextUtils.isEmpty(openId) || TextUtils.isEmpty(sendId)) {
            LogUtil.i("JrmfRedPacketOpenedMessage:", "id不能为空!!!");
            return null;
        }

        if (myId.equals(openId)) { // 如果我是领取者
            if (myId.equals(sendId)) { // 发送人和领取者都是我自己
                if("1".equals(data.getIsGetDone())){  //是否显示领完的消息   1:显示已领完    0:不显示已领完
                    valueStr = "你领取了自己的红包，你的红包已被领完";
                }else {
                    valueStr = "你领取了自己的红包";
                }

            } else {
                String senderName = CurrentUser.getNameById(sendId);
                valueStr = "你领取了" + (StringUtil.isEmpty(senderName) ? data.getSendNickName() : senderName) + "的红包";
            }

        } else if (myId.equals(sendId)) {// 如果我是发送人
            if("1".equals(data.getIsGetDone())){  //是否显示领完的消息   1:显示已领完    0:不显示已领完
                valueStr = data.getOpenNickName() + "领取了你的红包，你的红包已被领完";
            }else {
                valueStr = data.getOpenNickName() + "领取了你的红包";
            }

        }
        // Null is returned when the user is neither party, just as for a null message or an empty
        // id.
        if(null!=valueStr){
            return new SpannableString(valueStr);
        }else {
            return null;
        }

    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View view;
        ViewHolder holder;
        // Inflated with no parent, like the red-packet bubble; the holder keeps only the single
        // notice text view.
        view = LayoutInflater.from(context).inflate(R.layout._open_packet, null);
        holder = new ViewHolder();
        holder.packet_message = (TextView) view.findViewById(R.id.packet_message);
        view.setTag(holder);

        return view;
    }

    @Override
    public void onItemClick(View view, int position,
                            JrmfRedPacketOpenedMessage content, UIMessage message) {

    }

    @Override
    public void onItemLongClick(View view, int position, JrmfRedPacketOpenedMessage content, UIMessage message) {
    }

}
