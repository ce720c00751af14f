package backend.parts;

import backend.ApiException;
import backend.Backend;
import backend.Endpoints;
import backend.Reply;
import backend.Request;
import backend.Store;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * SMS codes (kept in the store and written to the log, as a gateway would send them),
 * register, password and code login, WeChat login and binding, reset password, restoring a frozen
 * account, profile changes, logout and account deletion, uploads, face binding and matching, the
 * Alipay payout account and feedback. Also stands in for WeChat's sns web API (code -> openid,
 * user info), which the app's wxapi.WXEntryActivity calls.
 *
 * Table users: id, phone, password, nickname, icon, email, openid, unionid, wx_num, frozen,
 * rs_status, level_id, user_type, face, real_name, pay_account. sms_codes: phone, type, code
 * (types: 1 register, 2 reset password, 3 code login, 4 payout account, 7 restore account).
 */
public class AccountEndpoints implements Endpoints {
    private final Random random = new Random();
    private Store store;

    @Override
    public void register(Backend backend) {
        store = backend.store;
        store.seed("account");
        backend.on("sms/send", this::sendCode);
        backend.on("user/login", this::login);
        backend.on("user/smslogin", this::codeLogin);
        backend.on("user/register", this::register);
        backend.on("user/resetpwd", this::resetPassword);
        backend.on("user/relieve", this::restore);
        backend.on("user/wxlogin", this::wxLogin);
        backend.on("user/wxbind", this::wxBindPhone);
        backend.on("account/wxbind", this::wxBind);
        backend.on("account/change", this::change);
        backend.on("account/logout", this::logout);
        backend.on("account/cancel", this::cancel);
        backend.on("upload/up", this::upload);
        backend.on("face/set", this::faceSet);
        backend.on("face/metch", this::faceMatch);
        backend.on("bindtbpay/bind", this::bindPayout);
        backend.on("feedback/feed", this::feedback);
        backend.onRaw("sns/oauth2/access_token", this::wxAccessToken);
        backend.onRaw("sns/userinfo", this::wxUserInfo);
    }

    private Object sendCode(Request request) {
        String phone = required(request, "phone", "手机号码不能为空");
        String type = request.param("type", "0");
        String code = String.format("%06d", random.nextInt(1000000));
        synchronized (store) {
            store.table("sms_codes").removeAll(codes(phone, type));
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("phone", phone);
            row.put("type", type);
            row.put("code", code);
            store.insert("sms_codes", row);
        }
        Backend.LOG.info("SMS to " + phone + " (type " + type + "): 验证码 " + code);
        return new Reply(200, "验证码已发送", null);
    }

    private Object login(Request request) {
        Map<String, Object> user = store.find("users", "phone", request.param("username"));
        if (user == null || !String.valueOf(user.get("password")).equals(request.param("password"))) {
            throw new ApiException(400, "账号或密码错误");
        }
        return session(user, "登录成功");
    }

    private Object codeLogin(Request request) {
        String phone = request.param("username");
        checkCode(phone, "3", request.param("code"));
        return session(existing(phone), "登录成功");
    }

    private Object register(Request request) {
        String phone = required(request, "username", "手机号码不能为空");
        String password = required(request, "password", "密码不能为空");
        checkCode(phone, "1", request.param("code"));
        if (store.find("users", "phone", phone) != null) throw new ApiException(400, "该手机号已注册");
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("id", String.valueOf(store.nextId("users")));
        user.put("phone", phone);
        user.put("password", password);
        user.put("nickname", "用户" + phone.substring(Math.max(0, phone.length() - 4)));
        user.put("icon", request.param("icon", ""));
        user.put("email", "");
        user.put("openid", request.param("openid", ""));
        user.put("unionid", request.param("unionid", ""));
        user.put("invite", request.param("invite", ""));
        user.put("wx_num", "");
        user.put("frozen", false);
        user.put("rs_status", 0);
        user.put("level_id", 1);
        user.put("user_type", "1");
        user.put("face", "");
        user.put("real_name", "");
        user.put("pay_account", "");
        store.insert("users", user);
        return session(user, "注册成功");
    }

    private Object resetPassword(Request request) {
        String phone = request.param("mobile");
        checkCode(phone, "2", request.param("code"));
        Map<String, Object> user = existing(phone);
        user.put("password", required(request, "password", "新密码不能为空"));
        return new Reply(200, "密码重置成功", null);
    }

    private Object restore(Request request) {
        String phone = request.param("phone");
        checkCode(phone, "7", request.param("code"));
        existing(phone).put("frozen", false);
        return new Reply(200, "账号已解冻，请重新登录", null);
    }

    private Object wxLogin(Request request) {
        Map<String, Object> user = byOpenid(request.param("openid"));
        if (user == null) throw new ApiException(250, "该微信还未绑定手机号，请先注册");
        return session(user, "登录成功");
    }

    /** Binds the WeChat account that just logged in to an account given by phone and password. */
    private Object wxBindPhone(Request request) {
        String openid = required(request, "openid", "微信授权失败");
        Map<String, Object> user = store.find("users", "phone", request.param("username"));
        if (user == null || !String.valueOf(user.get("password")).equals(request.param("password"))) {
            throw new ApiException(400, "账号或密码错误");
        }
        Map<String, Object> other = byOpenid(openid);
        if (other != null && other != user) throw new ApiException(400, "该微信已绑定其他账号");
        user.put("openid", openid);
        return session(user, "绑定成功");
    }

    /** Binds WeChat to the logged-in account (settings). */
    private Object wxBind(Request request) {
        Map<String, Object> user = request.requireUser();
        String openid = required(request, "openid", "微信授权失败");
        Map<String, Object> other = byOpenid(openid);
        if (other != null && other != user) throw new ApiException(400, "该微信已绑定其他账号");
        user.put("openid", openid);
        user.put("unionid", request.param("unionid", ""));
        if (request.param("nickname") != null) user.put("nickname", request.param("nickname"));
        if (request.param("icon") != null) user.put("icon", request.param("icon"));
        return new Reply(200, "绑定成功", null);
    }

    private Object change(Request request) {
        Map<String, Object> user = request.requireUser();
        for (String field : new String[]{"nickname", "wx_num", "icon"}) {
            if (request.param(field) != null) user.put(field, request.param(field));
        }
        return new Reply(200, "修改成功", null);
    }

    private Object logout(Request request) {
        store.logout(request.token);
        return new Reply(200, "已退出登录", null);
    }

    private Object cancel(Request request) {
        Map<String, Object> user = request.requireUser();
        synchronized (store) {
            store.table("users").remove(user);
        }
        store.logout(request.token);
        return new Reply(200, "账号已注销", null);
    }

    private Object upload(Request request) {
        byte[] file = request.files.get("file");
        if (file == null) throw new ApiException(400, "请选择文件");
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("filename", "upload/" + store.nextId() + ".png");
        row.put("user_id", request.param("user_id", ""));
        row.put("type", request.param("type", ""));
        row.put("size", file.length);
        store.insert("uploads", row);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("filename", row.get("filename"));
        return new Reply(200, "上传成功", data);
    }

    private Object faceSet(Request request) {
        Map<String, Object> user = request.requireUser();
        user.put("face", required(request, "icon", "请上传人脸照片"));
        return new Reply(200, "人脸绑定成功", null);
    }

    private Object faceMatch(Request request) {
        Map<String, Object> user = request.requireUser();
        required(request, "icon", "请上传人脸照片");
        if (String.valueOf(user.get("face")).isEmpty()) throw new ApiException(267, "您还未绑定人脸，请先绑定");
        return new Reply(200, "验证成功", null);
    }

    private Object bindPayout(Request request) {
        Map<String, Object> user = request.requireUser();
        checkCode(Store.text(user.get("phone")), "4", request.param("code"));
        user.put("real_name", required(request, "real_name", "请输入真实姓名"));
        user.put("pay_account", required(request, "pay_account", "请输入支付宝账号"));
        return new Reply(200, "绑定成功", null);
    }

    private Object feedback(Request request) {
        Map<String, Object> user = request.user();
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("user_id", user != null ? user.get("id") : request.param("user_id", ""));
        row.put("type", request.param("type", "1"));
        row.put("content", required(request, "content", "请输入内容"));
        row.put("images", request.files.size());
        row.put("trader_phone", request.param("trader_phone", ""));
        store.insert("feedback", row);
        return new Reply(200, "提交成功，感谢您的反馈", null);
    }

    /** WeChat's sns/oauth2/access_token: the code the WeChat app handed over -> openid. */
    private Object wxAccessToken(Request request) {
        // Only the code is looked up here; appid, secret and grant_type are never read, unlike
        // WeChat's sns/oauth2/access_token, which refuses a request whose appid and secret don't
        // match. The access and refresh tokens are built from the openid, where WeChat issues
        // opaque ones.
        Map<String, Object> account = store.find("wx_accounts", "code", request.param("code"));
        Map<String, Object> body = new LinkedHashMap<>();
        if (account == null) {
            body.put("errcode", 40029);
            body.put("errmsg", "invalid code");
            return body;
        }
        body.put("access_token", "at-" + account.get("openid"));
        body.put("expires_in", 7200);
        body.put("refresh_token", "rt-" + account.get("openid"));
        body.put("openid", account.get("openid"));
        body.put("scope", "snsapi_userinfo");
        body.put("unionid", account.get("unionid"));
        return body;
    }

    /** WeChat's sns/userinfo. */
    private Object wxUserInfo(Request request) {
        Map<String, Object> account = store.find("wx_accounts", "openid", request.param("openid"));
        Map<String, Object> body = new LinkedHashMap<>();
        if (account == null || !("at-" + account.get("openid")).equals(request.param("access_token"))) {
            body.put("errcode", 40001);
            body.put("errmsg", "invalid credential");
            return body;
        }
        body.put("openid", account.get("openid"));
        body.put("nickname", account.get("nickname"));
        // Every account gets sex 1 and country CN and no province or city field, whereas WeChat's
        // sns/userinfo reports each user's own profile values.
        body.put("sex", 1);
        body.put("country", "CN");
        body.put("headimgurl", account.get("headimgurl"));
        body.put("privilege", new ArrayList<>());
        body.put("unionid", account.get("unionid"));
        return body;
    }

    /** A login's reply: 200 with the token, or 300 with the phone when the account is frozen. */
    private Reply session(Map<String, Object> user, String msg) {
        Map<String, Object> data = new LinkedHashMap<>();
        if (Boolean.TRUE.equals(user.get("frozen"))) {
            data.put("phone", user.get("phone"));
            return new Reply(300, "账号已冻结，请先解冻", data);
        }
        data.put("uid", Integer.parseInt(Store.text(user.get("id"))));
        data.put("token", store.login(user));
        data.put("rs_status", number(user.get("rs_status")));
        data.put("level_id", number(user.get("level_id")));
        data.put("user_type", Store.text(user.get("user_type")));
        data.put("username", user.get("nickname"));
        data.put("phone", user.get("phone"));
        data.put("email", user.get("email"));
        return new Reply(200, msg, data);
    }

    private Map<String, Object> existing(String phone) {
        Map<String, Object> user = store.find("users", "phone", phone);
        if (user == null) throw new ApiException(400, "该手机号未注册");
        return user;
    }

    private Map<String, Object> byOpenid(String openid) {
        return openid == null || openid.isEmpty() ? null : store.find("users", "openid", openid);
    }

    /** Uses up the SMS code sent to the phone for this purpose; a wrong one ends the request. */
    private void checkCode(String phone, String type, String code) {
        synchronized (store) {
            for (Map<String, Object> row : codes(phone, type)) {
                if (String.valueOf(row.get("code")).equals(code)) {
                    store.table("sms_codes").remove(row);
                    return;
                }
            }
        }
        throw new ApiException(400, "验证码错误");
    }

    private List<Map<String, Object>> codes(String phone, String type) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : store.where("sms_codes", "phone", phone)) {
            if (type.equals(row.get("type"))) rows.add(row);
        }
        return rows;
    }

    private static String required(Request request, String name, String msg) {
        String value = request.param(name);
        if (value == null || value.trim().isEmpty()) throw new ApiException(400, msg);
        return value;
    }

    private static int number(Object value) {
        return value == null ? 0 : (int) Double.parseDouble(Store.text(value));
    }
}
