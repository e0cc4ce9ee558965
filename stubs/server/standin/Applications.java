/*
 * Part of the backend stand-in (see Backend): the users' car-insurance and loan applications.
 */
package standin;

import static standin.Backend.ok;
import static standin.Backend.record;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Applications {

    private final Backend backend;
    static final int PAGE_SIZE = 10;
    public final List<JSONObject> insurances = new ArrayList<>();
    public final List<JSONObject> loans = new ArrayList<>();

    Applications(Backend backend) {
        this.backend = backend;
    }

    void reset() {
        insurances.clear();
        loans.clear();
    }

    void register() {
        backend.route("/app/ins/insure.do", req -> {
            JSONObject user = backend.users.user(req);
            int id = insurances.size() + 1;
            insurances.add(record("id", id, "insNum", number("BX", id), "plate", req.get("plate"),
                    "realname", req.get("realname"), "mobilePhone", req.get("mobilePhone"),
                    "carAddr", req.get("carAddr"), "idcard", req.get("idcard"),
                    "driverLicense", req.get("driverLicense"), "listing", "1".equals(req.get("listing")),
                    "second", "1".equals(req.get("second")), "carName", null, "createTime", Backend.now(),
                    "insState", 1, "user", record("id", user.getIntValue("id"), "userPhone", user.getString("userPhone"))));
            backend.users.message(user, "车险申请已提交", "车牌" + req.get("plate") + "的车险申请已提交，我们将电话回访。");
            return ok(null);
        });
        backend.route("/app/ins/list.do", req -> Backend.page(mine(insurances, backend.users.user(req)), req.page(), PAGE_SIZE));
        backend.route("/app/ins/detail.do", req -> ok(byId(insurances, req.getInt("insId"), "保单不存在")));
        backend.route("/app/loan/apply.do", req -> {
            JSONObject user = backend.users.user(req);
            int id = loans.size() + 1;
            JSONObject finance = (JSONObject) backend.data("finances").get((id - 1) % backend.data("finances").size());
            JSONObject loan = record("id", id, "orderNum", number("DK", id), "loanType", req.getInt("loanType"),
                    "carType", req.opt("carType"), "carPic", req.opt("carPic"), "realname", req.get("realname"),
                    "idcardNum", req.opt("idcardNum"), "mobilePhone", req.opt("mobilePhone"),
                    "loanAddr", req.opt("loanAddr"), "registerTime", req.opt("registerTime"), "loanMoney", money(req.opt("loanMoney")),
                    "loanPeroid", money(req.opt("loanPeroid")), "loanCreateTime", Backend.now(), "loanState", 0,
                    "finance", record("name", finance.getString("name"), "remark", finance.getString("remark")),
                    "user", record("id", user.getIntValue("id"), "userPhone", user.getString("userPhone")));
            loans.add(loan);
            backend.users.message(user, "贷款申请已提交", "贷款单" + loan.getString("orderNum") + "已提交，审核中。");
            return ok(record("loanId", id, "orderNum", loan.getString("orderNum"), "loanMoney", loan.get("loanMoney")));
        });
        backend.route("/app/loan/list.do", req -> Backend.page(mine(loans, backend.users.user(req)), req.page(), PAGE_SIZE));
        backend.route("/app/loan/detail.do", req -> ok(byId(loans, req.getInt("loanId"), "贷款不存在")));
        backend.route("/app/loan/finances.do", req -> {
            List<JSONObject> finances = new ArrayList<>();
            for (Object item : backend.data("finances")) {
                JSONObject finance = (JSONObject) ((JSONObject) item).clone();
                String name = finance.getString("name");
                finance.put("applyCount", finance.getIntValue("applyCount")
                        + loans.stream().filter(loan -> name.equals(loan.getJSONObject("finance").getString("name"))).count());
                finances.add(finance);
            }
            return ok(finances);
        });
    }

    /** A user's records, newest first. */
    static List<JSONObject> mine(List<JSONObject> records, JSONObject user) {
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject record : records) {
            if (record.getJSONObject("user").getIntValue("id") == user.getIntValue("id")) {
                mine.add(0, record);
            }
        }
        return mine;
    }

    static JSONObject byId(List<JSONObject> records, int id, String missing) {
        for (JSONObject record : records) {
            if (record.getIntValue("id") == id) {
                return record;
            }
        }
        throw new Backend.Reject(missing);
    }

    /** A whole number the app sends as text, or 0 when it sends none. */
    static int money(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new Backend.Reject("金额有误");
        }
    }

    /** An order number: its kind, the date and the record's id. */
    static String number(String kind, int id) {
        return kind + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", id);
    }
}
