// Stand-in for the red-packet/wallet server of the com.velnetor.rylib library (host rp.velnetor.example), which
// can't be had. Served by Backend by path like the app's endpoints. It accepts the IM vendor token
// (IMServer.vendorTokenFor) of the userId a request names. Real-name and bank-card binding with SMS codes (a
// random code per phone, logged and readable by tests), the pay password (set, check, reset by SMS code or
// identity) and red-packet orders. The wallet has no money and no charge path: every payment ends unpaid.
// Replies: respstat "0000" ok, respmsg, payload fields beside them.
package backend;

import android.util.Log;

import java.math.BigDecimal;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import io.rong.imlib.IMServer;

import org.json.JSONArray;
import org.json.JSONObject;

public class RedPackets {
    private static final String[][] BANKS = {{"622202", "ICBC", "工商银行"}, {"622848", "ABC", "农业银行"},
            {"621661", "BOC", "中国银行"}, {"621700", "CCB", "建设银行"}, {"621483", "CMB", "招商银行"}};
    private static final String[][] AREAS = {{"110000", "北京市", ""}, {"110100", "北京市", "110000"},
            {"440000", "广东省", ""}, {"440100", "广州市", "440000"}, {"440300", "深圳市", "440000"},
            {"330000", "浙江省", ""}, {"330100", "杭州市", "330000"}};
    private static final BigDecimal MAX_AMOUNT = new BigDecimal("200");

    /** What the server knows of one user. */
    private static class Wallet {
        String realName, identityNo, payPassword, name;
        final List<JSONObject> cards = new ArrayList<>();
        final BigDecimal balance = BigDecimal.ZERO;
    }

    private final Backend backend;
    private final Map<String, Wallet> wallets = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, JSONObject> codeRequests = new HashMap<>(); // mobileToken -> what the code was sent for
    private final Map<String, String> valiTokens = new HashMap<>(); // valiToken -> user id
    private final Map<String, JSONObject> envelopes = new LinkedHashMap<>();
    private final Random random = new Random();

    RedPackets(Backend backend) {
        this.backend = backend;
        backend.register("jrmfToken", r -> checked(r, w -> {
            w.name = r.get("name");
            return ok();
        }));
        backend.register("jrmfRpInfo", r -> ok().put("maxLimitMoney", MAX_AMOUNT.setScale(2).toPlainString()));
        backend.register("jrmfRealName", r -> checked(r, w -> realName(w, r)));
        backend.register("jrmfSubmitCardNo", r -> checked(r, w -> submitCard(w, r)));
        backend.register("jrmfBindCardCode", r -> checked(r, w -> bindCardCode(r.get("userId"), w, r)));
        backend.register("jrmfBindCard", r -> checked(r, w -> bindCard(r.get("userId"), w, r)));
        backend.register("jrmfSetPwd", r -> checked(r, w -> setPassword(w, r.get("password", ""))));
        backend.register("jrmfResetPwdCode", r -> checked(r, w -> resetCode(r.get("userId"), w, r)));
        backend.register("jrmfResetPwd", r -> checked(r, w -> resetPassword(r.get("userId"), w, r)));
        backend.register("walletCheckCode", r -> checked(r, w -> checkCode(r.get("userId"), r)));
        backend.register("walletCheckPwd", r -> checked(r, w -> checkPassword(r.get("userId"), w, r)));
        backend.register("walletCheckIdentity", r -> checked(r, w -> checkIdentity(r.get("userId"), w, r)));
        backend.register("walletSetPwd", r -> checked(r, w -> walletSetPassword(r.get("userId"), w, r)));
        backend.register("walletCities", r -> checked(r, w -> cities(r.get("areacode", ""))));
        backend.register("walletBranches", r -> checked(r, w -> branches(r)));
        backend.register("jrmfSendSingle", r -> checked(r, w -> sendSingle(r.get("userId"), w, r)));
        backend.register("jrmfPay", r -> checked(r, w -> pay(r.get("userId"), w, r)));
        backend.register("jrmfOpenRp", r -> checked(r, w -> openRp(r)));
    }

    synchronized void reset() {
        wallets.clear();
        smsCodes.clear();
        codeRequests.clear();
        valiTokens.clear();
        envelopes.clear();
    }

    /** The code last sent to this phone (null if none is pending). */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** The bank cards bound by a user (bankCardNo, bankNo, bankName, mobileNo). */
    public synchronized List<JSONObject> cards(String userId) {
        return new ArrayList<>(wallet(userId).cards);
    }

    /** The red-packet orders taken, each with "paid" (never true: nothing is paid here). */
    public synchronized List<JSONObject> envelopes() {
        return new ArrayList<>(envelopes.values());
    }

    private interface Job {
        org.json.JSONObject run(Wallet wallet) throws Exception;
    }

    private Wallet wallet(String userId) {
        Wallet w = wallets.get(userId);
        if (w == null) {
            w = new Wallet();
            wallets.put(userId, w);
        }
        return w;
    }

    /** Runs the job for the user the request names when its token is that user's vendor token. */
    private JSONObject checked(Backend.Request r, Job job) throws Exception {
        String userId = r.get("userId", "");
        String token = URLDecoder.decode(r.get("token", ""), "UTF-8");
        if (userId.isEmpty() || !userId.equals(IMServer.userIdForVendorToken(token))) {
            return fail("身份校验失败，请重新登录");
        }
        synchronized (this) {
            return job.run(wallet(userId));
        }
    }

    private static JSONObject ok() throws Exception {
        return new JSONObject().put("respstat", "0000").put("respmsg", "成功");
    }

    private static JSONObject fail(String msg) throws Exception {
        return new JSONObject().put("respstat", "0001").put("respmsg", msg);
    }

    private static boolean isIdentity(String id) {
        if (!id.matches("\\d{17}[\\dXx]")) return false;
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * weights[i];
        return Character.toUpperCase(id.charAt(17)) == "10X98765432".charAt(sum % 11);
    }

    private static boolean luhn(String card) {
        if (!card.matches("\\d{16,19}")) return false;
        int sum = 0;
        for (int i = card.length() - 1, n = 0; i >= 0; i--, n++) {
            int d = card.charAt(i) - '0';
            if (n % 2 == 1 && (d *= 2) > 9) d -= 9;
            sum += d;
        }
        return sum % 10 == 0;
    }

    private static String[] bank(String card) {
        for (String[] bank : BANKS) {
            if (card.startsWith(bank[0])) return bank;
        }
        return null;
    }

    private boolean cardBound(String card) {
        for (Wallet w : wallets.values()) {
            for (JSONObject c : w.cards) {
                if (c.optString("bankCardNo").equals(card)) return true;
            }
        }
        return false;
    }

    private boolean matchesRealName(Wallet w, String name, String id) {
        return w.realName == null || w.realName.equals(name) && w.identityNo.equalsIgnoreCase(id);
    }

    private String sendCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        Log.i("SMS", "to " + phone + ": " + code);
        return code;
    }

    /** Checks and uses up the phone's pending code. */
    private boolean codeMatches(String phone, String code) {
        if (code == null || !code.equals(smsCodes.get(phone))) return false;
        smsCodes.remove(phone);
        return true;
    }

    private String newValiToken(String userId) {
        String token = UUID.randomUUID().toString();
        valiTokens.put(token, userId);
        return token;
    }

    private JSONObject realName(Wallet w, Backend.Request r) throws Exception {
        String name = r.get("realName", "").trim(), id = r.get("identityNo", "").trim();
        if (name.isEmpty()) return fail("请输入真实姓名");
        if (!isIdentity(id)) return fail("身份证号码格式不正确");
        if (!matchesRealName(w, name, id)) return fail("已实名认证，不能更改实名信息");
        w.realName = name;
        w.identityNo = id.toUpperCase();
        return ok();
    }

    private JSONObject submitCard(Wallet w, Backend.Request r) throws Exception {
        String card = r.get("bankCardNo", "").trim();
        String[] bank = bank(card);
        if (!luhn(card)) return fail("银行卡号不正确");
        if (bank == null) return fail("暂不支持该银行的卡");
        if (cardBound(card)) return fail("该银行卡已绑定");
        return ok().put("isAuthentication", w.realName == null ? "0" : "1").put("bankName", bank[2]).put("bankNo", bank[1])
                .put("bankCardNo", card).put("realName", w.realName == null ? "" : w.realName)
                .put("identityNo", w.identityNo == null ? "" : w.identityNo);
    }

    private JSONObject bindCardCode(String userId, Wallet w, Backend.Request r) throws Exception {
        String name = r.get("realName", ""), id = r.get("identityNo", ""), card = r.get("bankCardNo", "");
        String phone = r.get("mobileNo", "");
        String[] bank = bank(card);
        if (name.isEmpty()) return fail("请输入持卡人姓名");
        if (!isIdentity(id)) return fail("身份证号码格式不正确");
        if (!phone.matches("1[3-9]\\d{9}")) return fail("手机号码不正确");
        if (!luhn(card) || bank == null || !bank[1].equals(r.get("bankNo"))) return fail("银行卡信息不正确");
        if (cardBound(card)) return fail("该银行卡已绑定");
        if (!matchesRealName(w, name, id)) return fail("持卡人与实名信息不一致");
        sendCode(phone);
        String mobileToken = UUID.randomUUID().toString();
        codeRequests.put(mobileToken, new JSONObject().put("kind", "bind").put("userId", userId).put("realName", name)
                .put("identityNo", id.toUpperCase()).put("bankNo", bank[1]).put("bankName", bank[2]).put("bankCardNo", card)
                .put("mobileNo", phone));
        return ok().put("mobileToken", mobileToken);
    }

    private JSONObject request(String kind, String userId, String mobileToken) {
        JSONObject request = mobileToken == null ? null : codeRequests.get(mobileToken);
        return request != null && kind.equals(request.optString("kind")) && userId.equals(request.optString("userId")) ? request : null;
    }

    private JSONObject bindCard(String userId, Wallet w, Backend.Request r) throws Exception {
        JSONObject request = request("bind", userId, r.get("mobileToken"));
        if (request == null) return fail("请先获取验证码");
        for (String key : new String[]{"realName", "identityNo", "bankNo", "bankCardNo", "mobileNo"}) {
            if (!request.getString(key).equalsIgnoreCase(r.get(key, ""))) return fail("绑卡信息与获取验证码时不一致");
        }
        if (!codeMatches(request.getString("mobileNo"), r.get("verifyCode"))) return fail("验证码错误");
        codeRequests.remove(r.get("mobileToken"));
        w.realName = request.getString("realName");
        w.identityNo = request.getString("identityNo");
        w.cards.add(new JSONObject().put("bankCardNo", request.getString("bankCardNo")).put("bankNo", request.getString("bankNo"))
                .put("bankName", request.getString("bankName")).put("mobileNo", request.getString("mobileNo")));
        return ok();
    }

    private JSONObject setPassword(Wallet w, String password) throws Exception {
        if (!password.matches("\\d{6}")) return fail("支付密码须为6位数字");
        if (w.payPassword != null) return fail("已设置支付密码，如忘记请找回密码");
        w.payPassword = password;
        return ok();
    }

    private JSONObject resetCode(String userId, Wallet w, Backend.Request r) throws Exception {
        String phone = r.get("mobileNo", "").trim();
        if (w.realName == null) return fail("您还未实名认证");
        if (!matchesRealName(w, r.get("realName", "").trim(), r.get("identityNo", "").trim())) {
            return fail("姓名或身份证号与实名信息不一致");
        }
        boolean reserved = false;
        for (JSONObject card : w.cards) reserved |= card.optString("mobileNo").equals(phone);
        if (!reserved) return fail("该手机号不是绑卡时预留的手机号");
        sendCode(phone);
        String mobileToken = UUID.randomUUID().toString();
        codeRequests.put(mobileToken, new JSONObject().put("kind", "reset").put("userId", userId).put("mobileNo", phone));
        return ok().put("mobileToken", mobileToken);
    }

    private JSONObject resetPassword(String userId, Wallet w, Backend.Request r) throws Exception {
        JSONObject request = request("reset", userId, r.get("mobileToken"));
        if (request == null) return fail("请先获取验证码");
        if (!request.getString("mobileNo").equals(r.get("mobileNo", "").trim())) return fail("手机号与获取验证码时不一致");
        if (!r.get("password", "").matches("\\d{6}")) return fail("支付密码须为6位数字");
        if (!codeMatches(request.getString("mobileNo"), r.get("verifyCode", "").trim())) return fail("验证码错误");
        codeRequests.remove(r.get("mobileToken"));
        w.payPassword = r.get("password");
        return ok();
    }

    private JSONObject checkCode(String userId, Backend.Request r) throws Exception {
        JSONObject request = request("reset", userId, r.get("mobileToken"));
        if (request == null) return fail("请先获取验证码");
        if (!codeMatches(request.getString("mobileNo"), r.get("verifyCode", "").trim())) return fail("验证码错误");
        codeRequests.remove(r.get("mobileToken"));
        return ok().put("valiToken", newValiToken(userId));
    }

    private JSONObject checkPassword(String userId, Wallet w, Backend.Request r) throws Exception {
        if (w.payPassword == null) return fail("请先设置支付密码");
        if (!w.payPassword.equals(r.get("password"))) return fail("支付密码错误");
        return ok().put("valiToken", newValiToken(userId));
    }

    private JSONObject checkIdentity(String userId, Wallet w, Backend.Request r) throws Exception {
        if (w.realName == null || !matchesRealName(w, r.get("realName", ""), r.get("identityNo", ""))) {
            return fail("姓名或身份证号与实名信息不一致");
        }
        return ok().put("valiToken", newValiToken(userId));
    }

    private JSONObject walletSetPassword(String userId, Wallet w, Backend.Request r) throws Exception {
        String valiToken = r.get("valiToken", "");
        if (!valiToken.isEmpty()) {
            if (!userId.equals(valiTokens.get(valiToken))) return fail("校验已失效，请重新验证");
            if (!r.get("password", "").matches("\\d{6}")) return fail("支付密码须为6位数字");
            valiTokens.remove(valiToken);
            w.payPassword = r.get("password");
            return ok();
        }
        JSONObject named = realName(w, r);
        return named.getString("respstat").equals("0000") ? setPassword(w, r.get("password", "")) : named;
    }

    private JSONObject cities(String parent) throws Exception {
        JSONArray list = new JSONArray();
        for (String[] area : AREAS) {
            if (area[2].equals(parent)) list.put(new JSONObject().put("areacode", area[0]).put("areaname", area[1]));
        }
        return ok().put("cityList", list);
    }

    private JSONObject branches(Backend.Request r) throws Exception {
        JSONArray list = new JSONArray();
        String bankName = null, cityName = null;
        for (String[] bank : BANKS) if (bank[1].equals(r.get("bankNo"))) bankName = bank[2];
        for (String[] area : AREAS) if (area[0].equals(r.get("cityCode")) && area[2].equals(r.get("provinceCode"))) cityName = area[1];
        if (bankName != null && cityName != null) {
            for (String suffix : new String[]{"分行营业部", "第一支行", "第二支行"}) {
                list.put(new JSONObject().put("bankname", bankName + cityName.replace("市", "") + suffix));
            }
        }
        return ok().put("bankArea", list);
    }

    private JSONObject sendSingle(String userId, Wallet w, Backend.Request r) throws Exception {
        BigDecimal amount;
        try {
            amount = new BigDecimal(r.get("amount", ""));
        } catch (NumberFormatException e) {
            return fail("请输入正确金额");
        }
        String receiver = r.get("receiveUserId", "");
        if (amount.compareTo(new BigDecimal("0.01")) < 0) return fail("单个红包金额不可低于0.01元");
        if (amount.compareTo(MAX_AMOUNT) > 0) return fail("单个红包金额不可超过200.00元");
        if (backend.accounts.user(receiver) == null) return fail("收红包的用户不存在");
        if (receiver.equals(userId)) return fail("不能给自己发红包");
        String id = UUID.randomUUID().toString().replace("-", "");
        envelopes.put(id, new JSONObject().put("envelopesID", id).put("userId", userId).put("receiveUserId", receiver)
                .put("amount", amount.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()).put("summary", r.get("summary", ""))
                .put("paid", false));
        boolean hasPassword = w.payPassword != null;
        return ok().put("envelopesID", id).put("isVailPwd", hasPassword ? "1" : "0").put("bSetPwd", hasPassword ? "0" : "1")
                .put("balance", w.balance.setScale(2).toPlainString());
    }

    private JSONObject pay(String userId, Wallet w, Backend.Request r) throws Exception {
        JSONObject envelope = envelopes.get(r.get("envelopesID", ""));
        if (envelope == null || !userId.equals(envelope.getString("userId"))) return fail("红包不存在");
        if (envelope.getBoolean("paid")) return fail("红包已支付");
        if (w.payPassword == null) return fail("请先设置支付密码");
        if (!w.payPassword.equals(r.get("password"))) return fail("支付密码错误");
        if (w.balance.compareTo(new BigDecimal(envelope.getString("amount"))) < 0) return fail("零钱余额不足，请先充值");
        envelope.put("paid", true);
        return ok();
    }

    private JSONObject openRp(Backend.Request r) throws Exception {
        JSONObject envelope = envelopes.get(r.get("envelopesID", ""));
        if (envelope == null || !envelope.getBoolean("paid")) return fail("红包不存在或未支付");
        return ok().put("amount", envelope.getString("amount")).put("summary", envelope.getString("summary"));
    }
}
