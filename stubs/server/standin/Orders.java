/*
 * Part of the backend stand-in (see Backend): orders and payments, the users' balances and their
 * records, and WeChat Pay's unified order (/pay/unifiedorder), which the app's pay setting points here.
 * Nothing here pays an order: only a test's own call to paid(orderNo) does, as the pay provider's
 * notice would, and that records the top-up.
 */
package standin;

import static standin.Backend.ok;
import static standin.Backend.record;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Orders {

    private final Backend backend;
    /** Every order: top-ups ("charge") and product orders; state 0 unpaid, 1 paid (a product: to be used). */
    public final List<JSONObject> orders = new ArrayList<>();
    /** Balance records: type 1 top-up, 2 spending; currMoney is the balance after the record. */
    public final List<JSONObject> funds = new ArrayList<>();

    Orders(Backend backend) {
        this.backend = backend;
    }

    void reset() {
        orders.clear();
        funds.clear();
    }

    void register() {
        backend.route("/app/order/charge.do", req -> {
            JSONObject user = backend.users.user(req);
            BigDecimal money = amount(req.get("price"));
            int payway = req.getInt("payway");
            if (payway != 1 && payway != 2) {
                throw new Backend.Reject("请选择支付方式");
            }
            JSONObject order = order("CZ", "charge", user, money, payway);
            return ok(record("orderNo", order.getString("orderNo"), "money", money,
                    "orderInfo", alipayOrder(order, "充值金额")));
        });
        backend.route("/app/order/order.do", req -> {
            JSONObject user = backend.users.user(req);
            int productId = req.getInt("productId");
            JSONObject product = backend.products.product(productId);
            if (product.getIntValue("productRemain") <= 0) {
                throw new Backend.Reject("商品已抢光");
            }
            BigDecimal money = new BigDecimal(product.getIntValue("curPrice")).setScale(2, BigDecimal.ROUND_HALF_UP);
            int payway = req.getInt("payway");
            if (payway < 1 || payway > 3) {
                throw new Backend.Reject("请选择支付方式");
            }
            if (payway == 3 && user.getBigDecimal("accountMoney").compareTo(money) < 0) {
                throw new Backend.Reject("余额不足");
            }
            JSONObject order = order("QG", "product", user, money, payway);
            order.put("productId", productId);
            if (payway == 3) {
                fund(user, 2, money);
                sold(order);
            }
            return ok(record("orderNo", order.getString("orderNo"), "money", money, "state", order.get("state"),
                    "orderInfo", alipayOrder(order, product.getString("productName"))));
        });
        backend.route("/app/order/fund.do", req -> {
            JSONObject user = backend.users.user(req);
            return Backend.page(Applications.mine(funds, user), req.page(), Applications.PAGE_SIZE);
        });
        backend.route("/pay/unifiedorder", this::unifiedOrder);
        backend.route("/app/order/list.do", req -> {
            JSONObject user = backend.users.user(req);
            String state = req.opt("state") == null ? "" : req.opt("state").trim();
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject order : Applications.mine(orders, user)) {
                if ("product".equals(order.getString("type")) && order.getIntValue("state") != 0
                        && (state.isEmpty() || state.equals(order.getString("state")))) {
                    JSONObject product = backend.products.product(order.getIntValue("productId"));
                    list.add(record("id", order.get("id"), "orderNum", order.get("orderNo"),
                            "orderMoney", order.get("money"), "state", order.get("state"),
                            "createTime", order.get("createTime"),
                            "product", record("id", product.get("id"), "productName", product.get("productName"),
                                    "productImg", product.get("productImg"),
                                    "vendor", record("vendorName", product.getJSONObject("vendor").get("vendorName")))));
                }
            }
            return Backend.page(list, req.page(), Applications.PAGE_SIZE);
        });
    }

    JSONObject order(String kind, String type, JSONObject user, BigDecimal money, int payway) {
        JSONObject order = record("id", orders.size() + 1, "orderNo", null, "type", type, "money", money,
                "payway", payway, "state", 0, "createTime", Backend.now(),
                "user", record("id", user.getIntValue("id")));
        order.put("orderNo", Applications.number(kind, order.getIntValue("id")));
        orders.add(order);
        return order;
    }

    static BigDecimal amount(String text) {
        try {
            BigDecimal money = new BigDecimal(text).setScale(2, BigDecimal.ROUND_HALF_UP);
            if (money.signum() > 0) {
                return money;
            }
        } catch (NumberFormatException e) {
            // refused below
        }
        throw new Backend.Reject("金额有误");
    }

    /** The order string the Alipay SDK is handed, signed with the stand-in's own key. */
    private String alipayOrder(JSONObject order, String subject) {
        String content = "app_id=standin&biz_content=" + record("out_trade_no", order.getString("orderNo"),
                "total_amount", order.getBigDecimal("money").toPlainString(), "subject", subject,
                "product_code", "QUICK_MSECURITY_PAY").toJSONString()
                + "&charset=utf-8&method=alipay.trade.app.pay&notify_url=" + backend.baseUrl
                + "/pay/notify&sign_type=RSA2&timestamp=" + order.getString("createTime") + "&version=1.0";
        // Alipay's RSA2 sign is a base64 SHA256withRSA signature made with the merchant's private
        // RSA key. This one is the hex SHA-256 of the content with a fixed text appended, so
        // Alipay itself would not accept it.
        return content + "&sign=" + sha256(content + "standin-key");
    }

    /** WeChat Pay's unified order: the order is found by its number and answered with a prepay id; it stays unpaid. */
    private String unifiedOrder(Backend.Req req) {
        Map<String, String> fields = new LinkedHashMap<>();
        Matcher matcher = Pattern.compile("<(\\w+)><!\\[CDATA\\[(.*?)\\]\\]></\\1>").matcher(req.body);
        while (matcher.find()) {
            fields.put(matcher.group(1), matcher.group(2));
        }
        // WeChat Pay checks the request's sign and requires appid, mch_id, nonce_str and its other
        // fields before it makes an order. This stub reads only out_trade_no and total_fee, and it
        // refuses any order number it has not issued itself.
        JSONObject order = find(fields.get("out_trade_no"));
        if (order == null) {
            return xml("FAIL", "订单不存在", null);
        }
        if (!order.getBigDecimal("money").movePointRight(2).toBigInteger().toString().equals(fields.get("total_fee"))) {
            return xml("FAIL", "金额与订单不符", null);
        }
        // WeChat Pay issues a prepay id of its own. This one comes from a hash of the order
        // number, so calling again for the same order gives the same id.
        return xml("SUCCESS", "OK", "wx" + sha256(order.getString("orderNo")).substring(0, 28));
    }

    private static String xml(String code, String msg, String prepayId) {
        // WeChat Pay's reply also carries appid, mch_id, nonce_str and its own sign, which this
        // reply leaves out.
        return "<xml><return_code><![CDATA[SUCCESS]]></return_code><return_msg><![CDATA[OK]]></return_msg>"
                + "<result_code><![CDATA[" + code + "]]></result_code><err_code_des><![CDATA[" + msg
                + "]]></err_code_des>" + (prepayId == null ? "" : "<prepay_id><![CDATA[" + prepayId + "]]></prepay_id>")
                + "<trade_type><![CDATA[APP]]></trade_type></xml>";
    }

    public JSONObject find(String orderNo) {
        for (JSONObject order : orders) {
            if (order.getString("orderNo").equals(orderNo)) {
                return order;
            }
        }
        return null;
    }

    /** The pay provider's notice that an order was paid: a top-up goes to the user's balance. */
    public synchronized void paid(String orderNo) {
        JSONObject order = find(orderNo);
        if (order.getIntValue("state") != 0) {
            return;
        }
        if ("charge".equals(order.getString("type"))) {
            order.put("state", 1);
            JSONObject user = backend.users.byId.get(order.getJSONObject("user").getIntValue("id"));
            fund(user, 1, order.getBigDecimal("money"));
            backend.users.message(user, "充值成功", "您已成功充值" + order.getBigDecimal("money") + "元。");
        } else {
            sold(order);
        }
    }

    /** A paid product order: to be used (state 1), and one fewer of the product left. */
    private void sold(JSONObject order) {
        order.put("state", 1);
        JSONObject product = backend.products.product(order.getIntValue("productId"));
        product.put("productRemain", product.getIntValue("productRemain") - 1);
    }

    /** A balance record: the balance moves by the money, up for a top-up (1), down for spending (2). */
    void fund(JSONObject user, int type, BigDecimal money) {
        BigDecimal balance = user.getBigDecimal("accountMoney").add(type == 1 ? money : money.negate());
        user.put("accountMoney", balance);
        if (type == 2) {
            // 消费计入积分，积分决定会员等级
            user.put("score", user.getIntValue("score") + money.intValue());
        }
        funds.add(record("type", type, "money", money, "currMoney", balance, "createTime", Backend.now(),
                "user", record("id", user.getIntValue("id"))));
    }

    private static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
