/*
 * Part of the backend stand-in (see Backend): users and their SMS codes, passwords, real-name
 * approvals and feedback.
 */
package standin;

import static standin.Backend.ok;
import static standin.Backend.record;

import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Users {

    private final Backend backend;
    private final SecureRandom random = new SecureRandom();
    /** Users by id; each keeps its passwords apart from what the app is sent. */
    final Map<Integer, JSONObject> byId = new LinkedHashMap<>();
    private final Map<String, String> smsCodes = new LinkedHashMap<>();
    /** Real-name approvals by user id: the latest one. */
    public final Map<Integer, JSONObject> approvals = new LinkedHashMap<>();
    public final List<JSONObject> feedback = new ArrayList<>();
    private int nextId;

    Users(Backend backend) {
        this.backend = backend;
    }

    void reset() {
        byId.clear();
        smsCodes.clear();
        approvals.clear();
        feedback.clear();
        nextId = 1000;
    }

    void register() {
        backend.route("/app/sms.do", req -> {
            String phone = phone(req);
            String code = String.format("%06d", random.nextInt(1000000));
            smsCodes.put(phone, code);
            return ok(null);
        });
        backend.route("/app/set_pwd.do", req -> {
            user(req).put("loginPwd", req.get("userPassword"));
            return ok(null);
        });
        backend.route("/app/update_pwd.do", req -> changePassword(req, "loginPwd"));
        backend.route("/app/update_paypwd.do", req -> changePassword(req, "payPwd"));
        backend.route("/app/forget_pwd.do", req -> resetPassword(req, "loginPwd"));
        backend.route("/app/forget_paypwd.do", req -> resetPassword(req, "payPwd"));
        backend.route("/app/feedback.do", req -> {
            feedback.add(record("userId", user(req).getIntValue("id"), "content", req.get("content"),
                    "createTime", Backend.now()));
            return ok(null);
        });
        backend.route("/app/approval.do", req -> {
            JSONObject user = user(req);
            JSONObject appr = record("id", approvals.size() + 1, "apprRealname", req.get("apprRealname"),
                    "apprIdcard", req.get("apprIdcard"), "apprFront", req.get("apprFront"),
                    "apprBack", req.get("apprBack"), "apprState", 0, "apprCreateTime", Backend.now(),
                    "apprHandleTime", null, "apprHandler", null,
                    "user", record("id", user.getIntValue("id"), "userPhone", user.getString("userPhone")));
            approvals.put(user.getIntValue("id"), appr);
            return ok(null);
        });
        backend.route("/app/appr.do", req -> ok(approvals.get(user(req).getIntValue("id"))));
        backend.route("/app/userinfo.do", req -> ok(info(user(req))));
        backend.route("/app/update_info.do", req -> {
            JSONObject info = info(user(req));
            for (String field : new String[]{"profession", "birth"}) {
                if (req.opt(field) != null) {
                    info.put(field, req.get(field));
                }
            }
            for (String field : new String[]{"creadit", "house", "income"}) {
                if (req.opt(field) != null) {
                    info.put(field, req.getInt(field));
                }
            }
            for (String field : new String[]{"social", "fund"}) {
                if (req.opt(field) != null) {
                    info.put(field, Boolean.parseBoolean(req.get(field)));
                }
            }
            // 性别：0 男，1 女；资料里以 "true" 表示女
            if (req.opt("gender") != null) {
                info.put("gender", String.valueOf("1".equals(req.get("gender"))));
            }
            return ok(null);
        });
    }

    // ---- users ----

    /** The user with this phone, made if there is none yet (as the first SMS log-in does). */
    public JSONObject create(String phone) {
        JSONObject user = byPhone(phone);
        if (user == null) {
            int id = ++nextId;
            user = record("id", id, "username", "用户" + phone.substring(phone.length() - 4),
                    "userPhone", phone, "accountMoney", java.math.BigDecimal.ZERO, "score", 0, "grade", 1, "userAvatar", null,
                    "userCreateTime", Backend.now(), "userLoginTime", Backend.now(), "isDelete", false,
                    "realName", null, "kanCount", 0);
            byId.put(id, user);
        }
        return user;
    }

    public JSONObject byPhone(String phone) {
        for (JSONObject user : byId.values()) {
            if (phone.equals(user.getString("userPhone"))) {
                return user;
            }
        }
        return null;
    }

    /** The user named by the request's userId. */
    JSONObject user(Backend.Req req) {
        JSONObject user = byId.get(req.getInt("userId"));
        if (user == null) {
            throw new Backend.Reject("用户不存在");
        }
        return user;
    }

    /** A user's qualifications and details, as the qualification and profile screens give them. */
    static JSONObject info(JSONObject user) {
        JSONObject info = user.getJSONObject("info");
        if (info == null) {
            info = new JSONObject(new LinkedHashMap<>());
            user.put("info", info);
        }
        return info;
    }

    /** What the app is sent of a user: the password fields only say whether one is set (1) or not (0). */
    static JSONObject view(JSONObject user) {
        JSONObject view = new JSONObject(new LinkedHashMap<>(user));
        view.remove("loginPwd");
        view.remove("payPwd");
        view.remove("info");
        view.put("userPassword", user.get("loginPwd") == null ? 0 : 1);
        view.put("payPassword", user.get("payPwd") == null ? 0 : 1);
        return view;
    }

    // ---- SMS codes and passwords ----

    private static String phone(Backend.Req req) {
        String phone = req.get("phone");
        if (!phone.matches("1\\d{10}")) {
            throw new Backend.Reject("手机号有误");
        }
        return phone;
    }

    /** The code last sent to this phone, as the user would read it off the SMS. */
    public String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Checks the SMS code sent to the request's phone and uses it up. */
    String checkSms(Backend.Req req) {
        String phone = phone(req);
        String code = smsCodes.get(phone);
        if (code == null || !code.equals(req.get("sms"))) {
            throw new Backend.Reject("验证码错误");
        }
        smsCodes.remove(phone);
        return phone;
    }

    private String changePassword(Backend.Req req, String field) {
        JSONObject user = user(req);
        if (!req.get("userPassword").equals(user.getString(field))) {
            throw new Backend.Reject("原密码错误");
        }
        user.put(field, req.get("newPassword"));
        return ok(null);
    }

    private String resetPassword(Backend.Req req, String field) {
        JSONObject user = byPhone(phone(req));
        if (user == null) {
            throw new Backend.Reject("该手机号未注册");
        }
        checkSms(req);
        user.put(field, req.get("newPassword"));
        return ok(null);
    }

    // ---- real-name approvals ----

    /** The back office's review of a user's latest approval: passed (2, the real name is kept) or refused (1). */
    public void review(int userId, boolean passed) {
        JSONObject appr = approvals.get(userId);
        appr.put("apprState", passed ? 2 : 1);
        appr.put("apprHandleTime", Backend.now());
        appr.put("apprHandler", "审核员");
        if (passed) {
            byId.get(userId).put("realName", appr.getString("apprRealname"));
        }
    }
}
