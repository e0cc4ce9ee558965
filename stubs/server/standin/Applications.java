/*
 * Part of the backend stand-in (see Backend): the users' car-insurance applications.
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
    public final List<JSONObject> insurances = new ArrayList<>();

    Applications(Backend backend) {
        this.backend = backend;
    }

    void reset() {
        insurances.clear();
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
            return ok(null);
        });
    }

    /** An order number: its kind, the date and the record's id. */
    static String number(String kind, int id) {
        return kind + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", id);
    }
}
