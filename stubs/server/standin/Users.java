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
    public final Map<Integer, JSONObject> byId = new LinkedHashMap<>();
    private final Map<String, String> smsCodes = new LinkedHashMap<>();
    /** Real-name approvals by user id: the latest one. */
    public final Map<Integer, JSONObject> approvals = new LinkedHashMap<>();
    public final List<JSONObject> feedback = new ArrayList<>();
    /** The messages each user is sent (msg.do), as things happen to their applications and orders. */
    public final List<JSONObject> messages = new ArrayList<>();
    private int nextId;

    Users(Backend backend) {
        this.backend = backend;
    }

    void reset() {
        byId.clear();
        smsCodes.clear();
        approvals.clear();
        feedback.clear();
        messages.clear();
        nextId = 1000;
    }

    void register() {
        backend.route("/app/sms.do", req -> {
            String phone = phone(req);
            String code = String.format("%06d", random.nextInt(1000000));
            smsCodes.put(phone, code);
            return ok(null);
        });
        backend.route("/app/login.do", req -> {
            String phone = checkSms(req);
            return logIn(req, create(phone));
        });
        backend.route("/app/login_pwd.do", req -> {
            JSONObject user = byPhone(phone(req));
            if (user == null || !req.get("password").equals(user.getString("loginPwd"))) {
                throw new Backend.Reject("手机号或密码错误");
            }
            return logIn(req, user);
        });
        backend.route("/app/login_third.do", req -> {
            String thirdId = req.get("type") + ":" + req.get("thirdId");
            for (JSONObject user : byId.values()) {
                if (thirdId.equals(user.getString("thirdId"))) {
                    return logIn(req, user);
                }
            }
            JSONObject user = newUser(null, req.opt("username") != null ? req.opt("username") : "用户" + (nextId + 1));
            user.put("thirdId", thirdId);
            return logIn(req, user);
        });
        backend.route("/app/bind_phone.do", req -> {
            JSONObject user = user(req);
            String phone = checkSms(req);
            JSONObject owner = byPhone(phone);
            if (owner != null && owner != user) {
                throw new Backend.Reject("该手机号已被绑定");
            }
            user.put("userPhone", phone);
            return logIn(req, user);
        });
        backend.route("/app/mine.do", req -> ok(view(user(req))));
        backend.route("/app/update_user.do", req -> {
            JSONObject user = user(req);
            if (req.opt("userName") != null) {
                user.put("username", req.get("userName"));
            }
            if (req.opt("userAvatar") != null) {
                user.put("userAvatar", req.get("userAvatar"));
            }
            return ok(null);
        });
        backend.route("/app/msg.do", req -> Backend.page(Applications.mine(messages, user(req)), req.page(),
                Applications.PAGE_SIZE));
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
        return user != null ? user : newUser(phone, "用户" + phone.substring(phone.length() - 4));
    }

    private JSONObject newUser(String phone, String name) {
        int id = ++nextId;
        JSONObject user = record("id", id, "username", name, "userPhone", phone,
                "accountMoney", java.math.BigDecimal.ZERO, "score", 0, "userAvatar", null,
                "userCreateTime", Backend.now(), "userLoginTime", Backend.now(), "isDelete", false,
                "realName", null, "kanCount", 0);
        byId.put(id, user);
        message(user, "欢迎加入", "您已注册成为会员，可在线申请贷款、车险与抢购优惠商品。");
        return user;
    }

    /** A log-in: the session now belongs to the user, who is answered with their details. */
    private String logIn(Backend.Req req, JSONObject user) {
        user.put("userLoginTime", Backend.now());
        req.session.put("userId", user.getIntValue("id"));
        return ok(view(user));
    }

    /** A message to a user, which msg.do lists. */
    public void message(JSONObject user, String title, String content) {
        messages.add(record("msgTitle", title, "msgContent", content, "msgCreateTime", Backend.now(),
                "user", record("id", user.getIntValue("id"))));
    }

    /** The member grade follows the score (what the user has spent): 注册、铜牌、银牌、金牌、钻石 from 1 to 5. */
    static int grade(int score) {
        int[] floors = {1000, 3000, 6000, 10000};
        int grade = 1;
        for (int floor : floors) {
            if (score >= floor) {
                grade++;
            }
        }
        return grade;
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
        view.remove("thirdId");
        view.put("grade", grade(user.getIntValue("score")));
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
        JSONObject user = byId.get(userId);
        if (passed) {
            user.put("realName", appr.getString("apprRealname"));
        }
        message(user, "实名认证", passed ? "您的实名认证已通过。" : "您的实名认证未通过，请重新提交。");
    }
}
