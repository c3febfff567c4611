// Stand-in for the app's REST backend (see Backend): accounts, sign-in tokens, the SMS gateway, follows and
// each account's QR code (a PNG holding the phone number, which the app's scanner looks up).
package backend;

import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import io.rong.imlib.IMServer;

import org.json.JSONObject;

public class Accounts {
    private static final String[] OPENID_KEYS = {"", "wx_openid", "qq_openid", "sina_openid"};
    private final Backend backend;
    private final Map<String, JSONObject> users = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    /** Follows (name, content, headIma) with the follower's userId and the type (0 微甩货, 1 微团队, 2 我要代理). */
    private final List<JSONObject> follows = new ArrayList<>();
    private final Random random = new Random();
    private int nextId = 1;

    Accounts(Backend backend) {
        this.backend = backend;
        backend.register("toLogin", this::login);
        backend.register("sendSMS", this::sendSms);
        backend.register("toReg", this::register);
        backend.register("getForgetPwd", this::resetPassword);
        backend.register("upPwd", this::resetPassword);
        backend.register("getUserInfo", this::userInfo);
        backend.register("upUserInfo", this::updateUserInfo);
        backend.register("seachmdgz", r -> Backend.page(follows(r.get("userId", ""), r.get("type")), r.get("page")));
    }

    synchronized void reset() {
        users.clear();
        smsCodes.clear();
        follows.clear();
        nextId = 1;
    }

    /** The code the SMS gateway last sent to this phone (null if none is pending). */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** The stored user with this id, or null. */
    public synchronized JSONObject user(String id) {
        return id == null ? null : users.get(id);
    }

    /** The user follows this row (name, content, headIma) under the type; nothing in the app adds follows. */
    public synchronized void follow(String userId, int type, JSONObject row) throws Exception {
        follows.add(row.put("userId", userId).put("type", String.valueOf(type)));
    }

    /** The user's follows of this type (all types when null), oldest first. */
    private List<JSONObject> follows(String userId, String type) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject follow : follows) {
            if (follow.optString("userId").equals(userId) && (type == null || follow.optString("type").equals(type))) {
                found.add(follow);
            }
        }
        return found;
    }

    private JSONObject byPhone(String phone) {
        for (JSONObject user : users.values()) {
            if (user.optString("phone").equals(phone)) {
                return user;
            }
        }
        return null;
    }

    private JSONObject byOpenId(String type, String openId) throws Exception {
        int index = "123".indexOf(type) + 1;
        if (index == 0 || type.length() != 1 || openId.isEmpty()) {
            return null;
        }
        for (JSONObject user : users.values()) {
            if (user.optString(OPENID_KEYS[index]).equals(openId)) {
                return user;
            }
        }
        return null;
    }

    private static JSONObject reply(JSONObject user) throws Exception {
        JSONObject reply = Backend.ok();
        for (Iterator<String> keys = user.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (key.equals("payment")) {
                // The pay password stays here: a set one is answered as a mask, so the app knows it is set.
                reply.put(key, user.getString(key).isEmpty() ? "" : "******");
            } else if (!key.equals("password")) {
                reply.put(key, user.get(key));
            }
        }
        return reply;
    }

    private JSONObject login(Backend.Request r) throws Exception {
        String phone = r.get("telphone", "");
        JSONObject user = !phone.isEmpty() ? byPhone(phone) : byOpenId(r.get("type", ""), r.get("openId", ""));
        if (user == null) {
            return Backend.error(3, "用户未注册");
        }
        if (!phone.isEmpty() && !user.getString("password").equals(r.get("password", ""))) {
            return Backend.error(1, "密码错误");
        }
        String token = UUID.randomUUID().toString();
        user.put("token", token);
        IMServer.registerToken(token, user.getString("id"));
        return reply(user);
    }

    private JSONObject sendSms(Backend.Request r) throws Exception {
        String phone = r.get("telphone", "");
        if (!phone.matches("1\\d{10}")) {
            return Backend.error(1, "手机号不正确");
        }
        boolean registering = "1".equals(r.get("type"));
        if (registering && byPhone(phone) != null) {
            return Backend.error(1, "该手机号已注册");
        }
        if (!registering && byPhone(phone) == null) {
            return Backend.error(1, "该手机号未注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        Log.i("SMS", "to " + phone + ": " + code);
        return Backend.ok();
    }

    /** Checks and uses up the phone's pending code. */
    private boolean codeMatches(String phone, String code) {
        if (code == null || !code.equals(smsCodes.get(phone))) {
            return false;
        }
        smsCodes.remove(phone);
        return true;
    }

    private JSONObject register(Backend.Request r) throws Exception {
        String phone = r.get("telphone", "");
        String password = r.get("password", "");
        if (byPhone(phone) != null) {
            return Backend.error(1, "该手机号已注册");
        }
        if (password.isEmpty()) {
            return Backend.error(1, "密码不能为空");
        }
        if (!codeMatches(phone, r.get("vcode"))) {
            return Backend.error(1, "验证码错误");
        }
        String id = String.valueOf(nextId++);
        JSONObject user = new JSONObject().put("id", id).put("phone", phone).put("password", password)
                .put("nickname", phone).put("head_img_url", "").put("signature", "").put("sign_count", 0)
                .put("account_num", "0").put("myCollectionCount", "0").put("goodMessageCount", "0")
                .put("qrcode_url", backend.store(new AbstractMap.SimpleEntry<>("qrcode.png", qrCode(phone))));
        user.put(OPENID_KEYS[1], r.get("wxOpenid", "")).put(OPENID_KEYS[2], r.get("qqOpenid", ""))
                .put(OPENID_KEYS[3], r.get("sinaOpenid", ""));
        users.put(id, user);
        return Backend.ok();
    }

    /** A PNG of a QR code holding the text. */
    private static byte[] qrCode(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        return Backend.png(image);
    }

    private JSONObject resetPassword(Backend.Request r) throws Exception {
        JSONObject user = byPhone(r.get("telphone", ""));
        if (user == null) {
            return Backend.error(1, "该手机号未注册");
        }
        if (r.get("password", "").isEmpty()) {
            return Backend.error(1, "密码不能为空");
        }
        if (!codeMatches(user.getString("phone"), r.get("vcode"))) {
            return Backend.error(1, "验证码错误");
        }
        user.put("password", r.get("password"));
        return Backend.ok();
    }

    /** The profile, with the counts taken from the stores as it is answered. */
    private JSONObject userInfo(Backend.Request r) throws Exception {
        JSONObject user = user(r.get("id"));
        return user == null ? Backend.error(1, "用户不存在") : reply(user)
                .put("myCollectionCount", String.valueOf(backend.posts.collectionsOf(user.getString("id"))))
                .put("goodMessageCount", String.valueOf(backend.posts.messagesOf(user.getString("id")).size()))
                .put("account_num", String.valueOf(follows(user.getString("id"), null).size()));
    }

    /** JSON body: the user's id and the fields to change. */
    private JSONObject updateUserInfo(Backend.Request r) throws Exception {
        JSONObject user = user(r.get("id"));
        if (user == null) {
            return Backend.error(1, "用户不存在");
        }
        for (Map.Entry<String, String> field : r.params.entrySet()) {
            if (!field.getKey().matches("id|password|phone|token")) {
                user.put(field.getKey(), field.getValue());
            }
        }
        if (r.params.containsKey("category1_id")) {
            user.put("category1_name", OffGoods.categoryName(r.get("category1_id")));
        }
        return Backend.ok();
    }

    /** The stored user with this phone, or null. */
    public synchronized JSONObject userByPhone(String phone) {
        return byPhone(phone);
    }
}
