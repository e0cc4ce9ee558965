/*
 * Part of the backend stand-in (see Backend): the bargain products from the data file, their
 * bargains and detail views, and the buyers' reviews.
 */
package standin;

import static standin.Backend.ok;
import static standin.Backend.record;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Products {

    private final Backend backend;
    public final List<JSONObject> reviews = new ArrayList<>();

    Products(Backend backend) {
        this.backend = backend;
    }

    void reset() {
        reviews.clear();
    }

    void register() {
        backend.route("/app/product/list.do", req -> {
            Integer userId = req.opt("userId") == null ? null : req.getInt("userId");
            List<JSONObject> list = new ArrayList<>();
            for (Object item : backend.data("products")) {
                JSONObject view = view((JSONObject) item);
                view.put("isKan", userId != null && bargainers((JSONObject) item).contains(userId));
                list.add(view);
            }
            return pageData(list, req.page());
        });
        backend.route("/app/kan/kan.do", req -> {
            JSONObject user = backend.users.user(req);
            JSONObject product = product(req.getInt("kanId"));
            int price = product.getIntValue("curPrice");
            int floor = product.getIntValue("minPrice");
            if (price <= floor) {
                throw new Backend.Reject("已经是底价了");
            }
            // 每刀砍掉离底价差额的十分之一，至少一元
            int cut = Math.max(1, (price - floor) / 10);
            product.put("curPrice", price - cut);
            if (bargainers(product).add(user.getIntValue("id"))) {
                product.put("kanCount", product.getIntValue("kanCount") + 1);
            }
            return ok(record("curPrice", price - cut, "kanPrice", cut, "kanCount", product.getIntValue("kanCount")));
        });
        backend.route("/app/product/reviews.do", req -> {
            List<JSONObject> newest = new ArrayList<>(reviews);
            java.util.Collections.reverse(newest);
            return pageData(newest, req.page());
        });
        backend.route("/app/kan/detail.do", req -> {
            JSONObject product = product(req.getInt("kanId"));
            product.put("hitsCount", product.getIntValue("hitsCount") + 1);
            return ok(record("product", view(product)));
        });
        backend.route("/app/product/review.do", req -> {
            JSONObject user = backend.users.user(req);
            int productId = req.getInt("productId");
            JSONObject order = null;
            for (JSONObject candidate : Applications.mine(backend.orders.orders, user)) {
                if (candidate.getIntValue("productId") == productId
                        && (candidate.getIntValue("state") == 1 || candidate.getIntValue("state") == 3)) {
                    order = candidate;
                    break;
                }
            }
            if (order == null) {
                throw new Backend.Reject("没有可评论的订单");
            }
            int star = req.getInt("reviewStar");
            if (star < 1 || star > 5) {
                throw new Backend.Reject("请选择星级");
            }
            order.put("state", 2);
            reviews.add(record("id", reviews.size() + 1, "productId", productId,
                    "order", record("id", order.getIntValue("id"), "orderNum", order.getString("orderNo"),
                            "orderMoney", order.getBigDecimal("money").intValue()),
                    "reviewImages", req.opt("reviewImages"), "reviewCreateTime", Backend.now(),
                    "user", record("id", user.getIntValue("id"), "userName", user.getString("username"),
                            "userAvatar", user.getString("userAvatar")),
                    "reviewZan", 0, "reviewStar", star, "isDelete", false, "reviewContent", req.get("reviewContent")));
            return ok(null);
        });
    }

    public JSONObject product(int id) {
        for (Object item : backend.data("products")) {
            if (((JSONObject) item).getIntValue("id") == id) {
                return (JSONObject) item;
            }
        }
        throw new Backend.Reject("商品不存在");
    }

    /** The users who have bargained a product, kept with it. */
    @SuppressWarnings("unchecked")
    private static java.util.Set<Integer> bargainers(JSONObject product) {
        Object set = product.get("bargainers");
        if (!(set instanceof java.util.Set)) {
            set = new java.util.HashSet<Integer>();
            product.put("bargainers", set);
        }
        return (java.util.Set<Integer>) set;
    }

    /** A page in the data envelope: {pageNo, totalPage, list}. */
    private static String pageData(List<?> all, int pageNo) {
        JSONObject page = com.alibaba.fastjson.JSON.parseObject(Backend.page(all, pageNo, Applications.PAGE_SIZE));
        page.remove("code");
        page.remove("msg");
        return ok(page);
    }

    /** What the app is sent of a product: its current bargained price as curKanPrice too. */
    static JSONObject view(JSONObject product) {
        JSONObject view = (JSONObject) product.clone();
        view.remove("bargainers");
        view.put("curKanPrice", product.getIntValue("curPrice"));
        return view;
    }
}
