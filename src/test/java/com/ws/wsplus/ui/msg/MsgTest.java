/*
 * Robolectric tests of the messaging side: friend requests, the friend and group lists, private
 * and group chats with their plugin panels, QR scanning, the dami transfer screen and the phone
 * contact list. The tests switch accounts with logIn, which logs in against the backend and puts
 * the user into WxAppContext, so the next screen or request runs as that user. Friendships are set
 * up through the app's MessageModel requests. Groups are set up by posting raw JSON the way the
 * group form does. The messages tab is hosted on its own after the IM is connected with the saved
 * token, and the in-test Contacts provider feeds three address-book rows to the contact screens
 * and to ContactHelper.
 */
package com.ws.wsplus.ui.msg;

import static com.ws.wsplus.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import backend.Backend;

import cn.rongcloud.im.db.Friend;

import com.ws.wsplus.R;
import com.ws.wsplus.Screens;
import com.ws.wsplus.TestSupport;
import com.ws.wsplus.WxAppContext;
import com.ws.wsplus.api.SeverUrl;
import com.ws.wsplus.api.ApiHelper;
import com.ws.wsplus.api.BaseRestApi;
import com.ws.wsplus.api.user.UserModel;
import com.ws.wsplus.bean.message.MessageModel;
import com.ws.wsplus.ui.msg.contacthelper.MikyouLetterListView;

import io.rong.imkit.ConversationActivity;
import io.rong.imlib.IMServer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

@RunWith(RobolectricTestRunner.class)
public class MsgTest {
    /**
     * Phone numbers of the two accounts; they double as login names and as search and scan input.
     */
    private static final String ME = "13800000001", FRIEND = "13800000002";
    private Backend backend;
    /**
     * The friend's backend id, read back by phone after registering.
     */
    private String friendId;
    private UserModel me;
    /**
     * Hosts fragments and opens activities; tearDown closes everything it opened.
     */
    private final Screens screens = new Screens();

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.backend();
        TestSupport.register(backend, FRIEND, "pass");
        friendId = backend.accounts.userByPhone(FRIEND).getString("id");
        // Gives the friend a nickname, a signature and a photo, which the search, list and chat
        // screens show.
        backend.accounts.user(friendId).put("nickname", "小王").put("signature", "卖茶叶")
                .put("head_img_url", "http://app-host.example/files/wang.png");
        // This account logs in last, so each test begins as this account.
        me = TestSupport.login(backend, ME);
    }

    @After
    public void tearDown() {
        // Resets the payment stub that the dami tests turn on.
        payment.Payments.answerPaid(false);
        screens.closeAll();
    }

    /** The messages tab as TabMainActivity shows it, after connecting the IM as it does. */
    private FragmentActivity openTab() {
        // Connects the IM with the token saved at login before the tab is created, so the chat
        // list has a connection to read from.
        WxAppContext.getInstance().loginRongCloud(WxAppContext.getInstance().getAppPref().getUserToken());
        return screens.host(new MsgMainFragment());
    }

    /**
     * Reads the text of the TextView with the given id under view.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Sends a request through the app's model and waits for the reply. */
    private static BaseRestApi call(java.util.function.Consumer<foundation.callback.ICallback1<BaseRestApi>> request) throws Exception {
        final BaseRestApi[] done = new BaseRestApi[1];
        // The request is sent inside accept with a callback that stores the reply; the array lets
        // the lambda write the reply, and waitFor polls until it is set.
        request.accept(api -> done[0] = api);
        waitFor(() -> done[0] != null);
        return done[0];
    }

    /** The friend invites me (as the friend); then I am logged in again. */
    private void friendInvitesMe() throws Exception {
        // The friend sends the request while logged in, so the backend records the friend as the
        // sender; me is then refreshed from the new login.
        logIn(FRIEND);
        assertTrue(ApiHelper.filterError(call(cb -> new MessageModel(cb).sendAddFriendInfo(me.id, "我是小王"))));
        me = logIn(ME);
    }

    private void befriend() throws Exception {
        friendInvitesMe();
        // Accepting the pending invitation as me makes the two accounts friends.
        assertTrue(ApiHelper.filterError(call(cb -> new MessageModel(cb).addFriend(friendId))));
    }

    private void group(String name, String owner, String member) throws Exception {
        // type 0 and a one-entry userList give a group whose creator is owner and whose only
        // listed member is member.
        JSONObject group = new JSONObject().put("group_name", name).put("type", 0).put("user_id", owner)
                .put("userList", new JSONArray().put(new JSONObject().put("userId", member)));
        // Posted as CreateGroupFriendActivity posts it.
        java.net.HttpURLConnection http = (java.net.HttpURLConnection) new java.net.URL(SeverUrl.CREATE_GROUP).openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json;charset=utf-8");
        http.getOutputStream().write(group.toString().getBytes("UTF-8"));
        // The Scanner with the \A delimiter reads the whole reply body as one token.
        assertEquals(0, new JSONObject(new java.util.Scanner(http.getInputStream(), "UTF-8").useDelimiter("\\A").next()).getInt("result"));
    }

    /** Logs in again as an already registered user. */
    private UserModel logIn(String phone) throws Exception {
        // Every account in these tests uses the same password, with empty extra login fields.
        BaseRestApi api = call(cb -> new UserModel(cb).login(phone, "pass", "", ""));
        UserModel user = foundation.util.JSONUtils.getObject(api.responseData, UserModel.class);
        // Puts the new user into the app context so that later requests and screens run as this
        // user.
        WxAppContext.getInstance().onlogin(user, "pass");
        return user;
    }

    private static MenuItem plusMenu(FragmentActivity host, String title) {
        // Opens the plus menu and calls the matching item's click listener directly; if no title
        // matches, the test fails with an AssertionError.
        host.findViewById(R.id.img_add).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < menu.getMenu().size(); i++) {
            if (menu.getMenu().getItem(i).getTitle().toString().equals(title)) {
                shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(i));
                return menu.getMenu().getItem(i);
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /** The titles of the conversation screen's plus-panel. */
    private static List<String> plugins(ConversationActivity chat) {
        List<String> titles = new ArrayList<>();
        // Walks the whole window, since the plus panel is not reached by id.
        collect(chat.getWindow().getDecorView(), titles);
        return titles;
    }

    private static View pluginItem(View view, String title) {
        // A depth-first search that returns the first TextView whose text equals title, or null if
        // none does.
        if (view instanceof TextView && title.equals(((TextView) view).getText().toString())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = pluginItem(((ViewGroup) view).getChildAt(i), title);
            if (found != null) return found;
        }
        return null;
    }

    private static void collect(View view, List<String> titles) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // A group counts as the plugin panel when it is GONE and holds at least one TextView;
            // each of its children is then read as a titled item, and every other group is
            // searched further.
            boolean panel = false;
            for (int i = 0; i < group.getChildCount(); i++) {
                panel |= group.getChildAt(i) instanceof TextView && group.getVisibility() == View.GONE;
            }
            for (int i = 0; i < group.getChildCount(); i++) {
                if (panel) titles.add(((TextView) group.getChildAt(i)).getText().toString());
                else collect(group.getChildAt(i), titles);
            }
        }
    }

    @Test
    public void findsAUserByPhoneAndSendsAFriendRequest() throws Exception {
        NewFriendActivity invites = screens.open(NewFriendActivity.class, null);
        invites.findViewById(R.id.title_right).performClick();
        // The add screen is opened with the intent the invites screen recorded.
        AddFriendActivity search = screens.open(AddFriendActivity.class, shadowOf(invites).getNextStartedActivity());
        ((EditText) search.findViewById(R.id.et_search_code)).setText("13900000000");
        search.findViewById(R.id.iv_search).performClick();
        // Searching for an unregistered number reports that no user was found.
        waitFor(() -> "未找到该好友信息".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) search.findViewById(R.id.et_search_code)).setText(FRIEND);
        search.findViewById(R.id.iv_search).performClick();
        // The search is asynchronous; the send screen's intent appears only once the user is
        // found.
        waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
        SendAddFriendInfoActivity send = screens.open(SendAddFriendInfoActivity.class, shadowOf(search).getNextStartedActivity());
        assertEquals("昵称：小王", text(send.getWindow().getDecorView(), R.id.txt_team_name));
        assertEquals("卖茶叶", text(send.getWindow().getDecorView(), R.id.txt_business_info));
        ((EditText) send.findViewById(R.id.et_input)).setText("你好");
        send.findViewById(R.id.title_right).performClick();
        waitFor(send::isFinishing);
        assertEquals("请求发送成功", ShadowToast.getTextOfLatestToast());

        // The friend sees the request with the agree button.
        logIn(FRIEND);
        NewFriendActivity theirs = screens.open(NewFriendActivity.class, null);
        RecyclerView list = ((foundation.refreshlayout.RefreshLayout) theirs.findViewById(R.id.refresh_layout)).getRecyclerView();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // Without a nickname, the requester is listed by phone number.
        assertEquals(ME, ((TextView) Screens.cell(list, 0, R.id.tv_user_name)).getText().toString());
        assertEquals(View.VISIBLE, Screens.cell(list, 0, R.id.tv_agree).getVisibility());
    }

    @Test
    public void acceptsAnInvitation() throws Exception {
        friendInvitesMe();
        NewFriendActivity invites = screens.open(NewFriendActivity.class, null);
        RecyclerView list = ((foundation.refreshlayout.RefreshLayout) invites.findViewById(R.id.refresh_layout)).getRecyclerView();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals("小王", ((TextView) Screens.cell(list, 0, R.id.tv_user_name)).getText().toString());
        Screens.cell(list, 0, R.id.tv_agree).performClick();
        // Agreeing swaps the agree button for the agreed label and records the friendship on both
        // sides.
        waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> Screens.cell(list, 0, R.id.tv_agreed).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, Screens.cell(list, 0, R.id.tv_agree).getVisibility());
        assertTrue(backend.messages.areFriends(me.id, friendId));
        assertTrue(backend.messages.areFriends(friendId, me.id));
    }

    @Test
    public void friendListOpensAPrivateChatThatTheChatListShows() throws Exception {
        // Befriending comes first, so the friend list has one row to open.
        befriend();
        FragmentActivity host = openTab();
        host.findViewById(R.id.radio_friend).performClick();
        // Runs pending main-thread work so that the fragment switch and its list are in place.
        ShadowLooper.idleMainLooper();
        RecyclerView list = host.findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("卖茶叶", ((TextView) Screens.cell(list, 0, R.id.tv_user_sign)).getText().toString());
        Screens.cell(list, 0, R.id.rel_root).performClick();
        // Tapping a friend records a conversation intent: private type, the friend's id as target
        // and the nickname as title.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("PRIVATE", intent.getStringExtra(ConversationActivity.EXTRA_TYPE));
        assertEquals(friendId, intent.getStringExtra(ConversationActivity.EXTRA_TARGET_ID));
        assertEquals("小王", intent.getStringExtra(ConversationActivity.EXTRA_TITLE));

        // The chat has the registered plugins; a message sent there heads the chat list.
        ConversationActivity chat = screens.open(ConversationActivity.class, intent);
        // The private chat lists eight plugins in this order; the calculator one only toasts.
        assertEquals(java.util.Arrays.asList("图片", "拍摄", "位置", "红包", "打米", "收藏", "微相册", "计算器"), plugins(chat));
        pluginItem(chat.getWindow().getDecorView(), "计算器").performClick();
        assertEquals("开发中", ShadowToast.getTextOfLatestToast());
        // The input bar is reached by position: it is the third child of the content's first view,
        // with the text field at index 1 and the send button at index 2, so a layout change moves
        // these.
        ViewGroup bar = (ViewGroup) ((ViewGroup) ((ViewGroup) chat.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2);
        ((EditText) bar.getChildAt(1)).setText("在吗");
        bar.getChildAt(2).performClick();
        host.findViewById(R.id.radio_msg).performClick();
        ShadowLooper.idleMainLooper();
        // The chat list is the first child of the fragment container; its only row shows the
        // friend's nickname and the last message sent.
        ListView chats = (ListView) ((ViewGroup) host.findViewById(R.id.layout_fragment)).getChildAt(0);
        assertEquals(1, chats.getAdapter().getCount());
        View row = chats.getAdapter().getView(0, null, chats);
        assertEquals("小王", text(row, android.R.id.text1));
        assertEquals("在吗", text(row, android.R.id.text2));
    }

    @Test
    public void theLocationPluginAsksOnlyForAPermissionTheAppDeclares() throws Exception {
        ConversationActivity chat = screens.open(ConversationActivity.class, new Intent().putExtra(ConversationActivity.EXTRA_TYPE, "PRIVATE")
                .putExtra(ConversationActivity.EXTRA_TARGET_ID, friendId).putExtra(ConversationActivity.EXTRA_TITLE, "小王"));
        pluginItem(chat.getWindow().getDecorView(), "位置").performClick();
        // Exactly one permission is requested, and it must be among those the app's manifest
        // declares.
        String[] asked = shadowOf(chat).getLastRequestedPermission().requestedPermissions;
        assertEquals(1, asked.length);
        String[] declared = chat.getPackageManager().getPackageInfo(chat.getPackageName(), android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions;
        assertTrue(java.util.Arrays.asList(declared).contains(asked[0]));
    }

    /** An address of mine as the address form stores it; answers its id. */
    private String address(String detail, int isDefault) throws Exception {
        // Posts the form as the address screen does; isDefault goes in as type, and the reply's
        // "data" is the new address id.
        return TestSupport.post("insertMyAddress", "user_id=" + me.id + "&name=张三&phone=" + ME + "&address=" + detail + "&type=" + isDefault)
                .getString("data");
    }

    @Test
    public void damiTakesThePickedAddressAndTheWholeAmount() throws Exception {
        // The address with type 1 is the one the dami screen shows first.
        address("北京市朝阳区", 1);
        String picked = address("杭州文三路1号", 0);
        DamiToFriendActivity dami = screens.open(DamiToFriendActivity.class, new Intent().putExtra("mTargetId", friendId));
        waitFor(() -> "北京市朝阳区".equals(text(dami.getWindow().getDecorView(), R.id.tv_address)));
        dami.findViewById(R.id.tv_edit_address).performClick();
        ShadowActivity.IntentForResult request = shadowOf(dami).getNextStartedActivityForResult();
        com.ws.wsplus.ui.mine.MineAddressActivity list = screens.open(com.ws.wsplus.ui.mine.MineAddressActivity.class, request.intent);
        // Both addresses are listed; the one at position 1 is picked and returned to the dami
        // screen as its result.
        waitFor(() -> list.mRecyclerView.getAdapter().getItemCount() == 2);
        Screens.cell(list.mRecyclerView, 1, R.id.ll_root).performClick();
        shadowOf(dami).receiveResult(request.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("杭州文三路1号", text(dami.getWindow().getDecorView(), R.id.tv_address));

        payment.Payments.answerPaid(true);
        ((EditText) dami.findViewById(R.id.et_money)).setText("12.345");
        dami.findViewById(R.id.tv_confirm).performClick();
        waitFor(dami::isFinishing);
        JSONObject deal = backend.mine.deal("3"); // the ids after the two addresses'
        assertEquals("1234", deal.getString("money"));
        assertEquals(picked, deal.getString("myAddressId"));
    }

    @Test
    public void damiPaidFromTheBalanceIsRefusedUntilTheBalanceCoversIt() throws Exception {
        address("北京市朝阳区", 1);
        DamiToFriendActivity dami = screens.open(DamiToFriendActivity.class, new Intent().putExtra("mTargetId", friendId));
        waitFor(() -> "北京市朝阳区".equals(text(dami.getWindow().getDecorView(), R.id.tv_address)));
        ((EditText) dami.findViewById(R.id.et_money)).setText("12.5");
        // Switches payment to the wallet balance, which is zero at this point.
        dami.findViewById(R.id.check_dami).performClick();
        dami.findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal leaves the screen open, so the same screen can retry below.
        assertFalse(dami.isFinishing());

        // Recharges 2000 fen through the raw endpoints, with the charge paid by the stub.
        String charge = payment.Payments.pay(TestSupport.post("createwm", "userId=" + me.id + "&amount=2000&channel=wx"));
        TestSupport.post("rechargewm", "userId=" + me.id + "&amount=2000&chargeId=" + charge);
        dami.findViewById(R.id.tv_confirm).performClick();
        waitFor(dami::isFinishing);
        // Only one address precedes this deal, so its id is "2"; 12.5 yuan is 1250 fen, and 2000 −
        // 1250 leaves 750.
        assertEquals("1250", backend.mine.deal("2").getString("money"));
        assertEquals(750, backend.mine.balance(me.id));
    }

    @Test
    public void groupListOpensAGroupChat() throws Exception {
        group("我的群", me.id, friendId);
        group("茶友群", friendId, me.id);
        FragmentActivity host = openTab();
        host.findViewById(R.id.radio_friend).performClick();
        ShadowLooper.idleMainLooper();
        host.findViewById(R.id.rel_group).performClick();
        GroupAndTeamActivity groups = screens.open(GroupAndTeamActivity.class, shadowOf(host).getNextStartedActivity());
        ExpandableListView list = groups.findViewById(R.id.expandableListView);
        waitFor(() -> list.getExpandableListAdapter().getChildrenCount(1) == 1);
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));
        View section = list.getExpandableListAdapter().getGroupView(1, false, null, list);
        assertEquals("我加入的群聊", text(section, R.id.tv_group_name));
        View child = list.getExpandableListAdapter().getChildView(1, 0, true, null, list);
        assertEquals("茶友群", text(child, R.id.tv_group_name));
        child.findViewById(R.id.ll_root).performClick();
        Intent intent = shadowOf(groups).getNextStartedActivity();
        assertEquals("GROUP", intent.getStringExtra(ConversationActivity.EXTRA_TYPE));
        assertEquals("茶友群", intent.getStringExtra(ConversationActivity.EXTRA_TITLE));
        // A group chat offers only two plugins.
        assertEquals(java.util.Arrays.asList("图片", "红包"), plugins(screens.open(ConversationActivity.class, intent)));
    }

    @Test
    public void theGroupsPageListsTheGroupsICreatedWithTheirMembers() throws Exception {
        group("我的群", me.id, friendId);
        group("茶友群", friendId, me.id);
        FragmentActivity host = openTab();
        host.findViewById(R.id.radio_group_member).performClick();
        ShadowLooper.idleMainLooper();
        ExpandableListView list = host.findViewById(R.id.expandableListView);
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 1);
        View section = list.getExpandableListAdapter().getGroupView(0, false, null, list);
        assertEquals("我的群", text(section, R.id.tv_group_name));
        // The count of 2 is the owner and the added friend, who is the second child.
        assertEquals("2", text(section, R.id.tv_num));
        assertEquals("小王", text(list.getExpandableListAdapter().getChildView(0, 1, true, null, list), R.id.tv_user_name));
        host.findViewById(R.id.rel_new_friend).performClick();
        assertEquals(NewFriendActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        host.findViewById(R.id.rel_group).performClick();
        assertEquals(GroupAndTeamActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void allMembersOfAGroupWithAFriendAddedByTheCreator() throws Exception {
        befriend();
        // A group whose member list is me alone; the friend is added later through the member
        // screen.
        group("我的群", me.id, me.id);
        // The group id is read from the backend's first team.
        String groupId = backend.teams.all().get(0).getString("id");
        Activity caller = screens.open(Activity.class, null);
        // launch needs a calling activity; the intent it records there is opened by hand.
        AllGroupMemberActivity.launch(caller, groupId);
        AllGroupMemberActivity members = screens.open(AllGroupMemberActivity.class, shadowOf(caller).getNextStartedActivity());
        GridView grid = members.findViewById(R.id.gridview);
        waitFor(() -> grid.getAdapter() != null);
        // For the creator, the grid starts with my own entry, and the tile at index 1 opens member
        // selection for this group.
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals(ME, text(grid.getAdapter().getView(0, null, grid), R.id.tv_username));
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.iv_avatar).performClick();
        ShadowActivity.IntentForResult add = shadowOf(members).getNextStartedActivityForResult();
        assertEquals(groupId, add.intent.getStringExtra("GroupId"));
        SelectGroupFriendActivity select = screens.open(SelectGroupFriendActivity.class, add.intent);
        ListView friends = select.findViewById(R.id.list_friends);
        waitFor(() -> friends.getAdapter().getCount() == 1);
        // Checks the only friend and confirms; the selection screen finishes, and its result code
        // makes the member screen reload.
        friends.setItemChecked(0, true);
        select.findViewById(R.id.title_right).performClick();
        waitFor(select::isFinishing);
        shadowOf(members).receiveResult(add.intent, shadowOf(select).getResultCode(), null);
        // The friend now takes index 1, and the tile at index 3 opens member removal.
        waitFor(() -> grid.getAdapter().getCount() == 4);
        assertEquals("小王", text(grid.getAdapter().getView(1, null, grid), R.id.tv_username));
        grid.getAdapter().getView(3, null, grid).findViewById(R.id.iv_avatar).performClick();
        Intent remove = shadowOf(members).getNextStartedActivityForResult().intent;
        assertTrue(remove.getBooleanExtra("isDeleteGroupMember", false));

        // Other members get the add tile only.
        logIn(FRIEND);
        AllGroupMemberActivity.launch(caller, groupId);
        GridView theirs = screens.open(AllGroupMemberActivity.class, shadowOf(caller).getNextStartedActivity()).findViewById(R.id.gridview);
        waitFor(() -> theirs.getAdapter() != null);
        // The friend sees both members plus only the add tile, three in all.
        assertEquals(3, theirs.getAdapter().getCount());
    }

    @Test
    public void createsAGroupChatWithChosenFriends() throws Exception {
        backend.accounts.user(friendId).put("head_img_url", ""); // a friend who set no photo
        befriend();
        FragmentActivity host = openTab();
        plusMenu(host, "发起群聊");
        SelectGroupFriendActivity select = screens.open(SelectGroupFriendActivity.class, shadowOf(host).getNextStartedActivity());
        ListView friends = select.findViewById(R.id.list_friends);
        waitFor(() -> friends.getAdapter().getCount() == 1);
        select.findViewById(R.id.title_right).performClick();
        // Confirming with nothing checked only toasts.
        assertEquals("请选择联系人", ShadowToast.getTextOfLatestToast());
        friends.setItemChecked(0, true);
        select.findViewById(R.id.title_right).performClick();
        Intent next = shadowOf(select).getNextStartedActivity();
        // The checked friends go to the create screen as a serialized Friend list under
        // "GroupMember".
        assertEquals(friendId, ((List<Friend>) next.getSerializableExtra("GroupMember")).get(0).getUserId());

        CreateGroupFriendActivity create = screens.open(CreateGroupFriendActivity.class, next);
        EditText name = create.findViewById(R.id.create_groupname);
        create.findViewById(R.id.create_ok).performClick();
        // Empty names and one-character names are refused with their string resources.
        assertEquals(create.getString(R.string.group_name_not_is_null), ShadowToast.getTextOfLatestToast());
        name.setText("茶");
        create.findViewById(R.id.create_ok).performClick();
        assertEquals(create.getString(R.string.group_name_size_is_one), ShadowToast.getTextOfLatestToast());
        name.setText("茶友群");
        create.findViewById(R.id.create_ok).performClick();
        waitFor(create::isFinishing);
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
        // The IM server side records the group under id "g1" with the chosen name.
        assertEquals("茶友群", IMServer.getGroupName("g1"));

        // The friend finds it among the groups they joined.
        logIn(FRIEND);
        // Opened without an intent as the friend, it loads the groups of the current session.
        GroupAndTeamActivity groups = screens.open(GroupAndTeamActivity.class, null);
        ExpandableListView list = groups.findViewById(R.id.expandableListView);
        waitFor(() -> list.getExpandableListAdapter().getChildrenCount(1) == 1);
    }

    @Test
    public void showsMyQrCode() throws Exception {
        // real_name is set only in the backend, so a new login is needed before the QR screen
        // shows it.
        backend.accounts.userByPhone(ME).put("real_name", "李明");
        me = logIn(ME);
        FragmentActivity host = openTab();
        plusMenu(host, "我的二维码");
        QrcodeDetailActivity qr = screens.open(QrcodeDetailActivity.class, shadowOf(host).getNextStartedActivity());
        assertEquals("李明", text(qr.getWindow().getDecorView(), R.id.tv_name));
        // The QR screen shows the real name and puts an image in the code view.
        assertNotNull(((android.widget.ImageView) qr.findViewById(R.id.iv_qrcode)).getDrawable());
    }

    @Test
    public void aScannedAccountOpensTheFriendRequest() throws Exception {
        FragmentActivity host = openTab();
        plusMenu(host, "扫一扫");
        ShadowActivity.IntentForResult scan = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(ScanActivity.class.getName(), scan.intent.getComponent().getClassName());
        // A camera scan returns the scanned text with type TYPE_SACN; a phone number leads, after
        // the lookup, to the friend request screen for that user.
        shadowOf(host).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra(ScanActivity.TAG_RESULT, FRIEND).putExtra(ScanActivity.TAG_TYPE, ScanActivity.TYPE_SACN));
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(SendAddFriendInfoActivity.class.getName(), next.getComponent().getClassName());
        // The intent carries the found user under "data".
        assertEquals(friendId, ((UserModel) next.getSerializableExtra("data")).id);

        // A picture without a code is reported.
        plusMenu(host, "扫一扫");
        scan = shadowOf(host).getNextStartedActivityForResult();
        shadowOf(host).receiveResult(scan.intent, Activity.RESULT_OK, new Intent()
                .putExtra(ScanActivity.TAG_RESULT, TestSupport.imageFile("blank.jpg")).putExtra(ScanActivity.TAG_TYPE, ScanActivity.TYPE_PIC));
        // A picture result is decoded on the spot, so a blank image gives this toast without any
        // wait.
        assertEquals("未识别到二维码", ShadowToast.getTextOfLatestToast());

        // A picture of the friend's QR code (the image at the friend's qrcode_url) finds the friend.
        String picture = TestSupport.imageFile("qr.png");
        // Downloads the friend's QR image and writes it to the picture path, replacing any earlier
        // file.
        try (java.io.InputStream in = new java.net.URL(backend.accounts.user(friendId).getString("qrcode_url")).openStream()) {
            java.nio.file.Files.copy(in, java.nio.file.Paths.get(picture), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
        plusMenu(host, "扫一扫");
        scan = shadowOf(host).getNextStartedActivityForResult();
        shadowOf(host).receiveResult(scan.intent, Activity.RESULT_OK, new Intent()
                .putExtra(ScanActivity.TAG_RESULT, picture).putExtra(ScanActivity.TAG_TYPE, ScanActivity.TYPE_PIC));
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        assertEquals(friendId, ((UserModel) shadowOf(host).getNextStartedActivity().getSerializableExtra("data")).id);
    }

    /** The device's address book (艾米 with an empty sort key). */
    public static class Contacts extends ContentProvider {
        /**
         * The cursor returned by the latest query, kept so a test can check that its reader closed
         * it.
         */
        static Cursor last;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Columns come from the caller's projection; each row is cut or padded with nulls to
            // its length, so the values fill the first three columns in order.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(java.util.Arrays.copyOf(new Object[]{"王五", "13700000003", "王五"}, projection.length));
            cursor.addRow(java.util.Arrays.copyOf(new Object[]{"Bob", "13700000002", "Bob"}, projection.length));
            cursor.addRow(java.util.Arrays.copyOf(new Object[]{"艾米", "13700000001", ""}, projection.length));
            return last = cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The remaining operations return null or 0 and change nothing.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void contactsAreListedByLetterAndTheLetterBarJumps() throws Exception {
        // Registers the provider under the contacts authority so the app's contact queries reach
        // it.
        Robolectric.buildContentProvider(Contacts.class).create("com.android.contacts");
        AddFriendActivity add = screens.open(AddFriendActivity.class, null);
        add.findViewById(R.id.rel_phone_num).performClick();
        PhoneContactListActivity contacts = screens.open(PhoneContactListActivity.class, shadowOf(add).getNextStartedActivity());
        ListView list = contacts.findViewById(R.id.id_listview);
        // All three rows are listed; on this screen the entry with the empty sort key comes first
        // under A, and 王五 comes last under W.
        assertEquals(3, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("A", text(first, R.id.tv_letter));
        assertEquals("艾米", text(first, R.id.tv_name));
        assertEquals("W", text(list.getAdapter().getView(2, null, list), R.id.tv_letter));

        MikyouLetterListView bar = contacts.findViewById(R.id.id_letterview);
        // Touches the middle of slot 22 of the letter bar so the point cannot fall on a
        // neighbouring letter.
        float y = bar.getHeight() * (22 + 0.5f) / MikyouLetterListView.LETTERS.length; // "W"
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
        TextView overlay = null;
        // The letter overlay is a TextView added to the window manager; the visible one is taken.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(contacts.getWindowManager())).getViews()) {
            if (view instanceof TextView && view.getVisibility() == View.VISIBLE) overlay = (TextView) view;
        }
        assertEquals("W", overlay.getText().toString());
        // After 1.5 seconds of main-thread time, the overlay is hidden again.
        ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, overlay.getVisibility());
        add.findViewById(R.id.rel_erwei_code).performClick();
        // The QR entry on the add-friend screen only toasts.
        assertEquals("建设中", ShadowToast.getTextOfLatestToast());
        screens.closeAll();
        // Closing the screens must also remove the overlay from the window manager.
        assertFalse(((ShadowWindowManagerImpl) Shadow.extract(contacts.getWindowManager())).getViews().contains(overlay));
    }

    @Test
    public void contactHelperLoadsAContactWithAnEmptySortKeyAndClosesTheCursor() throws Exception {
        Robolectric.buildContentProvider(Contacts.class).create("com.android.contacts");
        List<foundation.contancts.Contacts> loaded = new ArrayList<>();
        foundation.contancts.help.ContactHelper.getInstance().setOnContactsLoad(new foundation.contancts.help.ContactHelper.OnContactsLoad() {
            @Override
            public void onContactsLoadSuccess(List<foundation.contancts.Contacts> list) {
                // Collects the loaded contacts for the assertions below.
                loaded.addAll(list);
            }

            @Override
            public void onContactsLoadFailed() {
            }
        });
        foundation.contancts.help.ContactHelper.getInstance().startLoadContacts();
        // The helper reports through the listener asynchronously, hence the wait for all three
        // rows.
        waitFor(() -> loaded.size() == 3);
        assertEquals("艾米", loaded.get(2).getContactName());
        // Here the contact with the empty sort key comes third, with "#" as its first letter.
        assertEquals("#", loaded.get(2).getFirstLetter());
        // The helper must close the cursor it read.
        assertTrue(Contacts.last.isClosed());
    }

    @Test
    public void friendRequestRules() throws Exception {
        // Each rule is checked through the app's requests: a refused reply makes filterError false
        // and toasts the backend's message. Here, sending a request to myself is refused.
        assertFalse(ApiHelper.filterError(call(cb -> new MessageModel(cb).sendAddFriendInfo(me.id, ""))));
        assertEquals("不能添加自己为好友", ShadowToast.getTextOfLatestToast());
        // Accepting when no request is pending is refused.
        assertFalse(ApiHelper.filterError(call(cb -> new MessageModel(cb).addFriend(friendId))));
        assertEquals("没有该好友请求", ShadowToast.getTextOfLatestToast());
        befriend();
        // A request between accounts that are already friends is refused.
        assertFalse(ApiHelper.filterError(call(cb -> new MessageModel(cb).sendAddFriendInfo(friendId, ""))));
        assertEquals("你们已经是好友了", ShadowToast.getTextOfLatestToast());
        // An accepted invitation cannot be accepted twice.
        assertFalse(ApiHelper.filterError(call(cb -> new MessageModel(cb).addFriend(friendId))));
    }
}
