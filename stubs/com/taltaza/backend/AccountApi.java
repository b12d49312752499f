/*
 * Part of the backend stand-in (stubs/com/taltaza/backend), the small in-memory replacement for
 * the app's own server. AccountApi: SMS codes, sign-up and every way of logging in (phone + code,
 * phone + password, one-key, WeChat), password reset / change / set, binding a phone to a WeChat
 * account, the second sign-up step, the official account, push tokens and logout.
 *
 * Rules: an SMS code is 6 digits, kept 5 minutes, used once, 5 wrong tries void it (10002 wrong,
 * 10004 none/expired). Login by code signs an unknown phone up; login by password needs a
 * registered account (10001) with that password (10006). One-key login: the JVerification
 * stand-in's token is the device's phone number. WeChat: an unknown unionid (or one without a
 * phone) answers code 0 with isRegister "1" (the app then binds a phone); loginWithWechat before
 * the binding answers 10003. Every login issues a new login token (UserInfoVo.loginToken), which
 * the app sends back in the "token" header.
 */
package com.taltaza.backend;

import com.alibaba.fastjson.JSONObject;
import com.taltaza.taltaza.enums.ResponseEnum;
import java.util.regex.Pattern;

final class AccountApi implements Router.Domain {
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    /** getCode types (CommPresenter.requestGetCode): 0 sign-up, 1 password, 2 login, 3 bind phone. */
    static final int CODE_REGISTER = 0, CODE_PASSWORD = 1, CODE_LOGIN = 2, CODE_BIND = 3;
    /** UserRegTypeEnum. */
    static final int REG_PHONE = 1, REG_WECHAT = 2, REG_ONE_TOUCH = 6;

    private static final String[] PHONE_NAMES = {"mobile", "phone", "account", "userName", "username"};
    private static final String[] CODE_NAMES = {"code", "smsCode", "captcha", "validator", "verifyCode"};
    private static final String[] PWD_NAMES = {"pwd", "password", "passWord", "newPassword", "newPwd"};
    private static final String[] UNIONID_NAMES = {"unionid", "unionId", "openId", "openid"};

    private final BackendServer server;

    AccountApi(BackendServer server) {
        this.server = server;
    }

    @Override
    public void register(Router r) {
        r.api("api/common/getCode", this::getCode);
        r.api("api/login/login", this::login);
        r.api("api/login/oneKeyLogin", this::oneKeyLogin);
        r.api("api/login/wxLogin", this::wxLogin);
        r.api("api/login/loginWithWechat", this::loginWithWechat);
        r.api("api/login/register", this::registerUser);
        r.api("api/login/resetPassword", this::resetPassword);
        r.api("api/login/bindPhone", this::bindPhone);
        r.api("api/login/registerSecond", this::registerSecond);
        r.api("api/login/logout", this::logout);
        r.api("api/user/changePassword", this::changePassword);
        r.api("api/user/setLoginPassword", this::setLoginPassword);
        r.api("api/system/getSystemUser", this::systemUser);
        r.api("api/common/setPushData", this::setPushData);
    }

    // ------------------------------------------------------------------ SMS

    private Object getCode(Req q) {
        String phone = phone(q);
        Integer type = q.integer("type", "codeType");
        int t = type == null ? CODE_LOGIN : type;
        User u = q.store.userByPhone(phone);
        if (t == CODE_REGISTER && u != null) throw ApiError.of(ResponseEnum.USER_IS_REG);
        if (t == CODE_PASSWORD && u == null) throw ApiError.of(ResponseEnum.USER_IS_NOT_REG);
        if (t < CODE_REGISTER || t > CODE_BIND) throw ApiError.fail("验证码类型错误");
        String code = q.store.sendSms(phone, t);
        if (Boolean.getBoolean("taltaza.backend.log")) System.out.println("[backend] SMS to " + phone + ": " + code);
        return Router.reply(new JSONObject(), "验证码已发送");
    }

    // ------------------------------------------------------------------ logins

    private Object login(Req q) {
        String account = q.need("请输入手机号", PHONE_NAMES);
        String code = q.text(CODE_NAMES);
        String pwd = q.text(PWD_NAMES);
        Store s = q.store;
        if (code != null) {
            String phone = checkPhone(account);
            s.verifySms(phone, code);
            User u = s.userByPhone(phone);
            if (u == null) u = s.createUser(phone, regType(q, REG_PHONE));
            return loginAnswer(s, u);
        }
        if (pwd == null) throw ApiError.fail("请输入验证码或密码");
        User u = s.userByPhone(account);
        if (u == null) u = s.userBySysCode(account);
        if (u == null || u.system) throw ApiError.of(ResponseEnum.USER_IS_NOT_REG);
        if (u.passwordHash == null) throw ApiError.of(ResponseEnum.LOGIN_PASSWD_ERROR, "该账号未设置登录密码，请使用验证码登录");
        if (!s.checkPassword(u, pwd)) throw ApiError.of(ResponseEnum.LOGIN_PASSWD_ERROR);
        return loginAnswer(s, u);
    }

    private Object oneKeyLogin(Req q) {
        String token = q.text("jverifyToken", "loginToken", "token", "oneKeyToken", "verifyToken", "accessToken");
        // the JVerification stand-in's token is "jvlocal:" + the carrier's number
        if (token != null && token.startsWith("jvlocal:")) token = token.substring("jvlocal:".length());
        if (token == null || !PHONE.matcher(token).matches()) throw ApiError.fail("一键登录认证失败，请使用其他方式登录");
        User u = q.store.userByPhone(token);
        if (u == null) u = q.store.createUser(token, regType(q, REG_ONE_TOUCH));
        return loginAnswer(q.store, u);
    }

    private Object wxLogin(Req q) {
        String unionid = q.text(UNIONID_NAMES);
        String accessToken = q.text("accessToken", "access_token");
        if (unionid == null || accessToken == null) throw ApiError.fail("微信授权失败，请重试");
        User u = q.store.userByUnionid(unionid);
        if (u != null && u.phone != null) return loginAnswer(q.store, u);
        JSONObject o = new JSONObject(true);
        o.put("isRegister", "1");
        o.put("userId", 0);
        o.put("anchorType", 0);
        o.put("unionid", unionid);
        return Router.reply(o, "请绑定手机号");
    }

    private Object loginWithWechat(Req q) {
        String unionid = q.text(UNIONID_NAMES);
        if (unionid == null) throw ApiError.fail("请返回重新授权");
        User u = q.store.userByUnionid(unionid);
        if (u == null || u.phone == null) throw ApiError.of(ResponseEnum.USER_NOT_BIND_PHONE, "请先绑定手机号");
        return loginAnswer(q.store, u);
    }

    // ------------------------------------------------------------------ sign-up, passwords, binding

    private Object registerUser(Req q) {
        String phone = phone(q);
        String pwd = password(q.text(PWD_NAMES));
        String code = q.need("请输入验证码", CODE_NAMES);
        Store s = q.store;
        if (s.userByPhone(phone) != null) throw ApiError.of(ResponseEnum.USER_IS_REG);
        s.verifySms(phone, code);
        User u = s.createUser(phone, regType(q, REG_PHONE));
        s.setPassword(u, pwd);
        return Router.reply(Views.userInfo(s, u, u, null), "注册成功");
    }

    private Object resetPassword(Req q) {
        String phone = phone(q);
        String pwd = password(q.text(PWD_NAMES));
        String code = q.need("请输入验证码", CODE_NAMES);
        Store s = q.store;
        User u = s.userByPhone(phone);
        if (u == null) throw ApiError.of(ResponseEnum.USER_IS_NOT_REG);
        s.verifySms(phone, code);
        s.setPassword(u, pwd);
        s.revokeTokens(u.userId);
        return Router.reply(new JSONObject(), "密码已重置，请重新登录");
    }

    private Object changePassword(Req q) {
        User me = q.me();
        String pwd = password(q.text(PWD_NAMES));
        String code = q.text(CODE_NAMES);
        if (code != null && me.phone != null) q.store.verifySms(me.phone, code);
        q.store.setPassword(me, pwd);
        return Router.reply(new JSONObject(), "修改成功");
    }

    private Object setLoginPassword(Req q) {
        User me = q.me();
        q.store.setPassword(me, password(q.text(PWD_NAMES)));
        return Router.reply(new JSONObject(), "设置成功");
    }

    /** Binds a phone to a WeChat account (the WeChat account or the phone's account may exist). */
    private Object bindPhone(Req q) {
        String phone = phone(q);
        String code = q.need("请输入验证码", CODE_NAMES);
        String unionid = q.text(UNIONID_NAMES);
        if (unionid == null) throw ApiError.fail("请返回重新授权");
        Store s = q.store;
        User byPhone = s.userByPhone(phone);
        User byWx = s.userByUnionid(unionid);
        if (byPhone != null && byPhone.unionid != null && !byPhone.unionid.equals(unionid)) {
            throw ApiError.of(ResponseEnum.USER_PHONE_IS_USE, "该手机号已绑定其他微信");
        }
        if (byWx != null && byWx.phone != null && !byWx.phone.equals(phone)) {
            throw ApiError.of(ResponseEnum.USER_NAME_EXIST, "该微信已绑定其他手机号");
        }
        s.verifySms(phone, code);
        if (byPhone != null) {
            s.setUnionid(byPhone, unionid);
        } else if (byWx != null) {
            s.setPhone(byWx, phone);
        } else {
            User u = s.createUser(phone, REG_WECHAT);
            s.setUnionid(u, unionid);
        }
        return Router.reply(new JSONObject(), "绑定成功");
    }

    /** Second sign-up step: nickname, avatar, gender (birthday, signature) of a new account. */
    private Object registerSecond(Req q) {
        User me = q.me();
        String nickname = q.text("nickname", "nickName");
        String avatar = q.text("avatar");
        Integer gender = q.integer("gender", "sex");
        if (nickname == null) throw ApiError.of(ResponseEnum.USER_NOT_NICKNAME, "请输入昵称");
        if (gender == null || gender < 0 || gender > 1) throw ApiError.of(ResponseEnum.USER_NOT_GENDER, "请选择性别");
        me.nickname = UserApi.checkNickname(nickname);
        me.userName = me.nickname;
        me.gender = gender;
        if (avatar != null) me.avatar = avatar;
        String birthday = q.text("birthday");
        if (birthday != null) me.birthday = UserApi.checkBirthday(birthday, q.store);
        String sig = q.text("sig", "desc");
        if (sig != null) me.sig = sig;
        return Views.userInfo(q.store, me, me, q.token());
    }

    private Object logout(Req q) {
        User me = q.me();
        q.store.revokeToken(q.token());
        me.onlineState = User.OFFLINE;
        return Router.reply(new JSONObject(), "已退出登录");
    }

    private Object systemUser(Req q) {
        User u = q.store.systemUser();
        JSONObject o = Views.userInfo(q.store, u, null, null);
        return o;
    }

    /**
     * Vendor push token (HUAWEI/OPPO/VIVO/JPUSH ...) of the device: kept with the caller's account;
     * a guest's (the app refreshes tokens before login) is accepted and dropped.
     */
    private Object setPushData(Req q) {
        User viewer = q.viewer();
        String brand = q.need("缺少推送品牌", "brandType", "brand");
        String token = q.text("pushToken", "regId");
        if (viewer != null && token != null) {
            JSONObject tokens = (JSONObject) viewer.ext.computeIfAbsent("pushTokens", k -> new JSONObject(true));
            tokens.put(brand, token);
        }
        return new JSONObject();
    }

    // ------------------------------------------------------------------ helpers

    /** The login answer: UserInfoVo with a new login token and isRegister "0". */
    static JSONObject loginAnswer(Store s, User u) {
        u.loginTime = s.now();
        if (u.onlineState == User.OFFLINE) u.onlineState = u.isAnchor() ? User.FREE : User.ONLINE;
        String token = s.issueToken(u);
        JSONObject o = Views.userInfo(s, u, u, token);
        o.put("isRegister", "0");
        return o;
    }

    private static int regType(Req q, int def) {
        Integer t = q.integer("regType");
        return t == null ? def : t;
    }

    private static String phone(Req q) {
        return checkPhone(q.need("请输入手机号", PHONE_NAMES));
    }

    static String checkPhone(String phone) {
        String p = phone.trim();
        if (!PHONE.matcher(p).matches()) throw ApiError.fail("手机号格式错误");
        return p;
    }

    static String password(String pwd) {
        if (pwd == null) throw ApiError.fail("请输入密码");
        if (pwd.length() < 6 || pwd.length() > 20 || pwd.contains(" ")) throw ApiError.fail("请输入6-20位数字+字母的密码");
        return pwd;
    }
}
