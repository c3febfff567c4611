// Stand-in for the app's REST backend (see Backend): the "mine" tab's endpoints: sign-in days,
// trade guarantees, avatar and ID-card uploads, shipping addresses, the wallet (balance, records,
// bank/Alipay accounts, withdrawals, recharges), deals between two users and the express-tracking
// service the deal screens ask (api.jisuapi.com, reached through the same proxy: served by path).
package backend;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

public class Mine {
    private static final String ON = "1001";
    private final Backend backend;
    private final Map<String, JSONObject> addresses = new LinkedHashMap<>();
    private final Map<String, JSONObject> cards = new LinkedHashMap<>();
    private final Map<String, JSONObject> deals = new LinkedHashMap<>();
    private final Map<String, Long> balances = new LinkedHashMap<>();
    private final List<JSONObject> records = new ArrayList<>();
    private int nextId = 1;

    Mine(Backend backend) {
        this.backend = backend;
        backend.register("toSign", this::sign);
        backend.register("seachSecuried", r -> Backend.ok().put("content", text("担保交易")));
        backend.register("seachGuarantee", r -> Backend.ok().put("content", text("退货保障")));
        backend.register("clickSecuried", r -> turnOn(r, "sec_transaction_type"));
        backend.register("clickGuarantee", r -> turnOn(r, "return_type"));
        backend.register("changeImg", this::changeHead);
        backend.register("idcardFile", backend::upload);
        backend.register("serachMyAddress", this::searchAddresses);
        backend.register("insertMyAddress", this::saveAddress);
        backend.register("updateMyAddress", this::saveAddress);
        backend.register("searchAccount", r -> Backend.ok().put("data", Posts.yuan(balance(r.get("id", "")))));
        backend.register("seachAccountList", this::searchRecords);
        backend.register("seachCreditCard", this::searchCards);
        backend.register("unbindCreditCard", this::unbindCard);
        backend.register("insertCreditCard", this::bindCard);
        backend.register("getBankList", r -> Backend.ok().put("data", banks()));
        backend.register("drawDeposits", this::withdraw);
        backend.register("createwm", backend::createCharge);
        backend.register("createdm", backend::createCharge);
        backend.register("rechargewm", this::recharge);
        backend.register("selectDmBaseInfo", this::dealBaseInfo);
        backend.register("submitDMOrder", this::submitDeal);
        backend.register("getSellerList", r -> dealList(r, "sellerId"));
        backend.register("getBuyerList", r -> dealList(r, "buyerId"));
        backend.register("getDmSellerBaseInfo", r -> dealDetail(r, "sellerId"));
        backend.register("getDmBuyerBaseInfo", r -> dealDetail(r, "buyerId"));
        backend.register("confirmDM", this::acceptMoney);
        backend.register("deliverGoods", this::deliver);
        backend.register("confirmReceipt", this::confirmReceipt);
        backend.register("elayReceiving", this::delay);
        backend.register("returnGoods", r -> applyReturn(r, 3));
        backend.register("exchangeGoods", r -> applyReturn(r, 5));
        backend.register("query", this::express);
    }

    synchronized void reset() {
        addresses.clear();
        cards.clear();
        deals.clear();
        balances.clear();
        records.clear();
        nextId = 1;
    }

    /** The user's wallet balance in fen. */
    public synchronized long balance(String userId) {
        Long fen = balances.get(userId);
        return fen == null ? 0 : fen;
    }

    /** The stored deal with this id, or null. */
    public synchronized JSONObject deal(String id) {
        return deals.get(id);
    }

    /** All stored addresses of the user (deleted ones included), oldest first. */
    public synchronized List<JSONObject> addresses(String userId) {
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject address : addresses.values()) {
            if (address.optString("user_id").equals(userId)) {
                mine.add(address);
            }
        }
        return mine;
    }

    /**
     * Opens a deal: the buyer has paid {@code fen} to the seller (held until the buyer confirms
     * receipt), to be shipped to the buyer's address. Answers the deal's id.
     */
    public synchronized String openDeal(String buyerId, String sellerId, long fen, String addressId, String remark) throws Exception {
        String id = String.valueOf(nextId++);
        JSONObject address = addresses.get(addressId);
        JSONObject deal = new JSONObject().put("orderId", id).put("buyerId", buyerId).put("sellerId", sellerId)
                .put("orderNo", new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()) + id)
                .put("money", String.valueOf(fen)).put("moneyStr", Posts.yuan(fen)).put("remark", remark == null ? "" : remark)
                .put("myAddressId", addressId).put("createTime", now()).put("status", 0).put("deliveStatus", 0)
                .put("isDelayed", 1).put("expressType", "").put("expressNo", "");
        if (address != null) {
            deal.put("name", address.getString("name")).put("phone", address.getString("phone"))
                    .put("address", address.getString("address"));
        }
        deals.put(id, deal);
        return id;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    private static String text(String service) {
        return "<p>开通" + service + "后，买家在交易中的权益由平台保障。</p>";
    }

    private JSONObject user(Backend.Request r, String key) {
        return backend.accounts.user(r.get(key));
    }

    private JSONObject sign(Backend.Request r) throws Exception {
        JSONObject user = user(r, "id");
        if (user == null) {
            return Backend.error(1, "用户不存在");
        }
        String today = now().substring(0, 10);
        if (today.equals(user.optString("sign_date"))) {
            return Backend.error(1, "今天已签到");
        }
        user.put("sign_date", today).put("sign_count", user.optInt("sign_count") + 1);
        return Backend.ok();
    }

    private JSONObject turnOn(Backend.Request r, String flag) throws Exception {
        JSONObject user = user(r, "userId");
        if (user == null) {
            return Backend.error(1, "用户不存在");
        }
        user.put(flag, ON);
        return Backend.ok();
    }

    private JSONObject changeHead(Backend.Request r) throws Exception {
        JSONObject user = user(r, "id");
        if (user == null) {
            return Backend.error(1, "用户不存在");
        }
        JSONObject reply = backend.upload(r);
        if (reply.getInt("result") == 0) {
            user.put("head_img_url", reply.getString("data"));
        }
        return reply;
    }

    private JSONObject searchAddresses(Backend.Request r) throws Exception {
        JSONArray data = new JSONArray();
        for (JSONObject address : addresses(r.get("user_id", ""))) {
            if (address.getInt("state") == 0) {
                data.put(address);
            }
        }
        return Backend.ok().put("data", data);
    }

    /** JSON body; with an id it edits that address: type 1 makes it the default, state 1 deletes it. */
    private JSONObject saveAddress(Backend.Request r) throws Exception {
        String userId = r.get("user_id", "");
        if (backend.accounts.user(userId) == null) {
            return Backend.error(1, "用户不存在");
        }
        JSONObject address;
        if (r.get("id") != null) {
            address = addresses.get(r.get("id"));
            if (address == null || !address.getString("user_id").equals(userId)) {
                return Backend.error(1, "地址不存在");
            }
        } else {
            String id = String.valueOf(nextId++);
            address = new JSONObject().put("id", id).put("user_id", userId).put("create_time", now());
            addresses.put(id, address);
        }
        for (String key : new String[]{"name", "phone", "address"}) {
            address.put(key, r.get(key, ""));
        }
        address.put("state", Integer.parseInt(r.get("state", "0"))).put("type", Integer.parseInt(r.get("type", "0")));
        if (address.getInt("type") == 1) {
            for (JSONObject other : addresses(userId)) {
                if (other != address) {
                    other.put("type", 0);
                }
            }
        }
        return Backend.ok().put("data", address.getString("id"));
    }

    /** Moves money in or out of the wallet and keeps the record (type 1 income, 2 expense). */
    private void book(String userId, long fen, int type, String typeStr) throws Exception {
        long before = balance(userId);
        long after = type == 1 ? before + fen : before - fen;
        balances.put(userId, after);
        records.add(new JSONObject().put("user_id", userId).put("type", type).put("typeStr", typeStr)
                .put("money", fen).put("moneyStr", (type == 1 ? "+" : "-") + Posts.yuan(fen))
                .put("last_balance", Posts.yuan(before)).put("balance", Posts.yuan(after)).put("create_time", now()));
    }

    /** The user's records of one type grouped by month, newest month first, ten months a page. */
    private JSONObject searchRecords(Backend.Request r) throws Exception {
        Map<String, List<JSONObject>> months = new LinkedHashMap<>();
        List<JSONObject> newestFirst = new ArrayList<>(records);
        Collections.reverse(newestFirst);
        for (JSONObject record : newestFirst) {
            if (record.getString("user_id").equals(r.get("id")) && String.valueOf(record.getInt("type")).equals(r.get("type"))) {
                String month = record.getString("create_time").substring(0, 7);
                if (!months.containsKey(month)) {
                    months.put(month, new ArrayList<JSONObject>());
                }
                months.get(month).add(record);
            }
        }
        List<JSONObject> groups = new ArrayList<>();
        for (Map.Entry<String, List<JSONObject>> month : months.entrySet()) {
            long sum = 0;
            for (JSONObject record : month.getValue()) {
                sum += record.getLong("money");
            }
            groups.add(new JSONObject().put("month", month.getKey()).put("sumMoney", Posts.yuan(sum))
                    .put("list", new JSONArray(month.getValue())));
        }
        return Backend.page(groups, r.get("page"));
    }

    private JSONObject searchCards(Backend.Request r) throws Exception {
        JSONArray data = new JSONArray();
        for (JSONObject card : cards.values()) {
            if (card.getString("user_id").equals(r.get("userId")) && card.getString("state").equals("1")) {
                data.put(card);
            }
        }
        return Backend.ok().put("data", data);
    }

    private JSONObject unbindCard(Backend.Request r) throws Exception {
        JSONObject card = cards.get(r.get("id", ""));
        if (card == null || !card.getString("user_id").equals(r.get("userId")) || !card.getString("state").equals("1")) {
            return Backend.error(1, "账户不存在");
        }
        card.put("state", "0");
        return Backend.ok();
    }

    /** JSON body: account_number, cardholder, user_id and, when a bank was chosen, bank_type. */
    private JSONObject bindCard(Backend.Request r) throws Exception {
        String userId = r.get("user_id", "");
        if (backend.accounts.user(userId) == null) {
            return Backend.error(1, "用户不存在");
        }
        if (r.get("account_number", "").isEmpty() || r.get("cardholder", "").isEmpty()) {
            return Backend.error(1, "请填写姓名和账号");
        }
        JSONObject bank = null;
        JSONArray banks = banks();
        for (int i = 0; i < banks.length(); i++) {
            if (banks.getJSONObject(i).getString("dictdataValue").equals(r.get("bank_type"))) {
                bank = banks.getJSONObject(i);
            }
        }
        String id = String.valueOf(nextId++);
        cards.put(id, new JSONObject().put("id", id).put("user_id", userId).put("account_number", r.get("account_number"))
                .put("cardholder", r.get("cardholder")).put("bank_type", r.get("bank_type", "")).put("state", "1")
                .put("dictdataName", bank == null ? "支付宝" : bank.getString("dictdataName"))
                .put("imgUrl", bank == null ? "" : bank.getString("imgUrl")).put("create_time", now()));
        return Backend.ok();
    }

    private static JSONArray banks() throws Exception {
        try (InputStream in = Mine.class.getResourceAsStream("banks.json");
             Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return new JSONArray(scanner.next());
        }
    }

    /** JSON body: creditCardId, money (yuan), userId, payment (the user's pay password, checked here). */
    private JSONObject withdraw(Backend.Request r) throws Exception {
        String userId = r.get("userId", "");
        JSONObject card = cards.get(r.get("creditCardId", ""));
        if (card == null || !card.getString("user_id").equals(userId) || !card.getString("state").equals("1")) {
            return Backend.error(1, "提现账户不存在");
        }
        String payment = backend.accounts.user(userId).optString("payment");
        if (payment.isEmpty() || !payment.equals(r.get("payment"))) {
            return Backend.error(1, "密码不正确,请重新输入");
        }
        long fen = Math.round(Double.parseDouble(r.get("money", "0")) * 100);
        if (fen <= 0) {
            return Backend.error(1, "提现金额不正确");
        }
        if (fen > balance(userId)) {
            return Backend.error(1, "余额不足");
        }
        book(userId, fen, 2, "提现");
        return Backend.ok().put("result_info", "提现申请已提交");
    }

    private JSONObject recharge(Backend.Request r) throws Exception {
        String userId = r.get("userId", "");
        long fen = Long.parseLong(r.get("amount", "0"));
        if (backend.useCharge(r.get("chargeId"), userId, fen) == null) {
            return Backend.error(1, "支付信息无效");
        }
        book(userId, fen, 1, "充值");
        return Backend.ok();
    }

    /** The seller's name and badges and the buyer's default address, for the "打米" screen. */
    private JSONObject dealBaseInfo(Backend.Request r) throws Exception {
        JSONObject seller = user(r, "sellerId");
        if (seller == null || user(r, "buyerId") == null) {
            return Backend.error(1, "用户不存在");
        }
        JSONObject reply = Backend.ok().put("buyerId", r.get("buyerId")).put("sellerId", r.get("sellerId"))
                .put("nickname", seller.optString("nickname")).put("nickhead_img_urlname", seller.optString("head_img_url"));
        for (String flag : new String[]{"realname_type", "sec_transaction_type", "return_type"}) {
            reply.put(flag, seller.optString(flag));
        }
        for (JSONObject address : addresses(r.get("buyerId"))) {
            if (address.getInt("state") == 0 && (!reply.has("myAddress") || address.getInt("type") == 1)) {
                reply.put("myAddress", address);
            }
        }
        return reply;
    }

    /**
     * Query: paytype (1: the paid charge chargeId; 2: the buyer's wallet balance), chargeId; JSON
     * body: buyerId, sellerId, money (fen), myAddressId, remark.
     */
    private JSONObject submitDeal(Backend.Request r) throws Exception {
        String buyerId = r.get("buyerId", "");
        long fen = Long.parseLong(r.get("money", "0"));
        if (user(r, "sellerId") == null || backend.accounts.user(buyerId) == null) {
            return Backend.error(1, "用户不存在");
        }
        if ("2".equals(r.get("paytype"))) {
            if (fen <= 0 || fen > balance(buyerId)) {
                return Backend.error(1, "余额不足");
            }
            book(buyerId, fen, 2, "打米");
        } else if (backend.useCharge(r.get("chargeId"), buyerId, fen) == null) {
            return Backend.error(1, "支付信息无效");
        }
        return Backend.ok().put("data", openDeal(buyerId, r.get("sellerId"), fen, r.get("myAddressId"), r.get("remark")));
    }

    /** The deal as one party sees it: the other party's name, head and badges beside the deal's fields. */
    private JSONObject view(JSONObject deal, String side) throws Exception {
        JSONObject other = backend.accounts.user(deal.getString(side.equals("sellerId") ? "buyerId" : "sellerId"));
        JSONObject view = new JSONObject(deal.toString()).put("user_type", side.equals("sellerId") ? 1 : 0);
        for (String key : new String[]{"nickname", "head_img_url", "realname_type", "sec_transaction_type", "return_type"}) {
            view.put(key, other == null ? "" : other.optString(key));
        }
        return view;
    }

    private JSONObject dealList(Backend.Request r, String side) throws Exception {
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject deal : deals.values()) {
            if (deal.getString(side).equals(r.get(side))) {
                mine.add(0, view(deal, side));
            }
        }
        return Backend.page(mine, r.get("page"));
    }

    private JSONObject dealDetail(Backend.Request r, String side) throws Exception {
        JSONObject deal = deals.get(r.get("orderId", ""));
        if (deal == null || !deal.getString(side).equals(r.get("userId"))) {
            return Backend.error(1, "交易不存在");
        }
        JSONObject reply = Backend.ok();
        JSONObject view = view(deal, side);
        for (java.util.Iterator<String> keys = view.keys(); keys.hasNext(); ) {
            String key = keys.next();
            reply.put(key, view.get(key));
        }
        return reply;
    }

    /** The deal of this order where the given parameter names its party (sellerId or buyerId). */
    private JSONObject party(Backend.Request r, String side) throws Exception {
        JSONObject deal = deals.get(r.get("orderId", ""));
        return deal == null || !deal.getString(side).equals(r.get(side)) ? null : deal;
    }

    private JSONObject acceptMoney(Backend.Request r) throws Exception {
        JSONObject deal = party(r, "sellerId");
        if (deal == null || deal.getInt("status") != 0) {
            return Backend.error(1, "交易状态有误");
        }
        deal.put("status", 1);
        return Backend.ok();
    }

    /** Ships the goods (deliveStatus 0), a return (3) or an exchange (5). */
    private JSONObject deliver(Backend.Request r) throws Exception {
        JSONObject deal = party(r, "sellerId");
        int delive = deal == null ? -1 : deal.getInt("deliveStatus");
        if (deal == null || deal.getInt("status") != 1 || (delive != 0 && delive != 3 && delive != 5)) {
            return Backend.error(1, "交易状态有误");
        }
        if (r.get("expressNo", "").isEmpty()) {
            return Backend.error(1, "请填写快递单号");
        }
        String prefix = delive == 0 ? "express" : "refundExpress";
        deal.put(prefix + "Type", r.get("expressType", "")).put(prefix + "No", r.get("expressNo")).put("deliveStatus", delive + 1);
        return Backend.ok();
    }

    /** The buyer confirms receipt: the deal is done and the money goes to the seller's wallet. */
    private JSONObject confirmReceipt(Backend.Request r) throws Exception {
        JSONObject deal = party(r, "buyerId");
        if (deal == null || deal.getInt("status") != 1 || deal.getInt("deliveStatus") > 2) {
            return Backend.error(1, "交易状态有误");
        }
        deal.put("status", 2).put("deliveStatus", 2).put("collectTime", now());
        book(deal.getString("sellerId"), deal.getLong("money"), 1, "收米");
        return Backend.ok();
    }

    private JSONObject delay(Backend.Request r) throws Exception {
        JSONObject deal = party(r, "buyerId");
        if (deal == null || deal.getInt("status") != 1) {
            return Backend.error(1, "交易状态有误");
        }
        if (deal.getInt("isDelayed") == 0) {
            return Backend.error(1, "已延时收货");
        }
        deal.put("isDelayed", 0);
        return Backend.ok();
    }

    /** deliveStatus 3 asks to return the goods, 5 to exchange them; the seller must offer 退货保障. */
    private JSONObject applyReturn(Backend.Request r, int delive) throws Exception {
        JSONObject deal = party(r, "buyerId");
        if (deal == null || deal.getInt("status") != 1 || deal.getInt("deliveStatus") > 2) {
            return Backend.error(1, "交易状态有误");
        }
        JSONObject seller = backend.accounts.user(deal.getString("sellerId"));
        if (seller == null || !ON.equals(seller.optString("return_type"))) {
            return Backend.error(1, "对方未开通退货保障");
        }
        deal.put("deliveStatus", delive);
        return Backend.ok();
    }

    /** The express-tracking service: status 0 with the waybill's carrier and entries, 201 not a waybill number, 203 unknown. */
    private JSONObject express(Backend.Request r) throws Exception {
        String number = r.get("number", "");
        if (!number.matches("[0-9A-Za-z]{8,20}")) {
            return new JSONObject().put("status", 201).put("msg", "快递单号错误");
        }
        JSONArray waybills;
        try (InputStream in = Mine.class.getResourceAsStream("waybills.json");
             Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            waybills = new JSONArray(scanner.next());
        }
        for (int i = 0; i < waybills.length(); i++) {
            if (waybills.getJSONObject(i).getString("number").equals(number)) {
                return new JSONObject().put("status", 0).put("msg", "ok").put("result", waybills.getJSONObject(i));
            }
        }
        return new JSONObject().put("status", 203).put("msg", "快递公司不存在");
    }
}
