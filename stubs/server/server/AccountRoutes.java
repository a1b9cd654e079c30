// The server replacement's account endpoints: SMS codes, register, log in (mobile and password,
// or a third-party account, binding a mobile when asked), reset the password, invite codes, the
// user's info, avatar upload, session check and logout. The codes it would text are kept under
// "smsCodes" in its data and printed.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Random;

final class AccountRoutes {
    /** The key the app encrypts mobiles with, and, joined with nonce and deviceID, decrypts signStr. */
    static final String CIPHER_KEY = "CIPHER_KEY_PLACEHOLDER";
    private static final Random RANDOM = new Random();

    private AccountRoutes() {
    }

    static void install(NewsServer s) {
        s.signed("/api/sendSMSVerifyCode", req -> {
            String mobile = clear(req.param("mobile"));
            if (!mobile.matches("1\\d{10}")) {
                return Json.fail("请输入正确的手机号");
            }
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            codes(s).addProperty(mobile, code);
            System.out.println("SMS code for " + mobile + ": " + code);
            return Json.ok("msg", "验证码已发送");
        });
        s.signed("/api/registerDy", req -> {
            String mobile = clear(req.param("mobile"));
            JsonObject refused = checkCode(s, mobile, req.param("verifyCode"));
            if (refused != null) {
                return refused;
            }
            if (find(s, "mobile", mobile) != null) {
                return Json.fail("该手机号已注册");
            }
            if (blank(req.param("nickName")) || blank(req.param("password"))) {
                return Json.fail("请输入昵称和密码");
            }
            JsonObject user = newUser(s, mobile, req.param("nickName"), "", 0);
            user.addProperty("password", clear(req.param("password")));
            user.addProperty("isFirstRegister", true);
            codes(s).remove(mobile);
            return login(req, user, "注册成功");
        });
        s.signed("/api/loginDy", req -> {
            String mobile = clear(req.param("mobile"));
            if (mobile.isEmpty()) {
                return Json.fail("请输入手机号");
            }
            JsonObject user = find(s, "mobile", mobile);
            if (user == null) {
                return Json.fail("该手机号未注册");
            }
            if (!user.get("password").getAsString().equals(clear(req.param("password")))) {
                return Json.fail("密码错误");
            }
            return login(req, user, "登录成功");
        });
        s.signed("/api/forgetPasswordDy", req -> {
            String mobile = clear(req.param("mobile"));
            JsonObject refused = checkCode(s, mobile, req.param("verifyCode"));
            if (refused != null) {
                return refused;
            }
            JsonObject user = find(s, "mobile", mobile);
            if (user == null) {
                return Json.fail("该手机号未注册");
            }
            if (blank(req.param("password"))) {
                return Json.fail("请输入新密码");
            }
            user.addProperty("password", clear(req.param("password")));
            codes(s).remove(mobile);
            return Json.ok("msg", "密码已重置");
        });
        s.signed("/api/loginByOtherDy", req -> {
            JsonObject user = third(s, req);
            if (user == null) {
                return Json.fail("缺少第三方账号");
            }
            return login(req, user, "登录成功");
        });
        s.signed("/api/loginByOtherNewDy", req -> {
            if (blank(req.param("code")) || blank(req.param("uType"))) {
                return Json.fail("缺少第三方账号");
            }
            String key = req.param("uType") + ":" + req.param("code");
            JsonObject user = find(s, "third", key);
            if (user != null && !user.get("mobile").getAsString().isEmpty()) {
                return login(req, user, "登录成功");
            }
            String mobile = clear(req.param("mobile"));
            JsonObject bindCodes = object(s, "bindCodes");
            if (mobile.isEmpty()) {
                // The app asks the user for a mobile and comes back with this code.
                String bindDataCode = Integer.toHexString(RANDOM.nextInt());
                bindCodes.addProperty(bindDataCode, key);
                JsonObject info = Json.obj("success", true, "bindDataCode", bindDataCode, "uType", req.intParam("uType", 0));
                return Json.ok("msg", "请绑定手机号", "signStr", signStr(req, info));
            }
            JsonObject refused = checkCode(s, mobile, req.param("verifyCode"));
            if (refused != null) {
                return refused;
            }
            if (!blank(req.param("bindDataCode")) && !key.equals(string(bindCodes.get(req.param("bindDataCode"))))) {
                return Json.fail("绑定信息已失效，请重新登录");
            }
            bindCodes.remove(String.valueOf(req.param("bindDataCode")));
            codes(s).remove(mobile);
            JsonObject owner = find(s, "mobile", mobile);
            if (owner == null) {
                owner = user != null ? user : newUser(s, mobile, decoded(req, "nickName"), decoded(req, "faceUrl"), req.intParam("uType", 0));
                owner.addProperty("mobile", mobile);
            }
            if (user != null && user != owner) {
                user.remove("third");
            }
            owner.addProperty("third", key);
            return login(req, owner, "登录成功");
        });
        s.signedPlain("/api/activateInviteDy", req -> {
            JsonObject user = find(s, "uid", req.param("uid"));
            if (user == null) {
                return Json.fail("请先登录");
            }
            JsonObject inviter = find(s, "inviteCode", req.param("code"));
            if (inviter == null || inviter == user) {
                return Json.fail("邀请码无效");
            }
            if (user.has("invitedBy")) {
                return Json.fail("已激活过邀请码");
            }
            user.add("invitedBy", inviter.get("uid"));
            inviter.addProperty("inviteNum", inviter.get("inviteNum").getAsInt() + 1);
            return Json.ok("msg", "邀请码激活成功");
        });
        s.signed("/api/modifyUserInfoDy", req -> {
            JsonObject user = find(s, "uid", req.param("uid"));
            if (user == null) {
                return Json.fail("用户不存在");
            }
            for (String field : new String[]{"nickName", "faceUrl", "password"}) {
                if (!blank(req.param(field))) {
                    user.addProperty(field, field.equals("password") ? clear(req.param(field)) : req.param(field));
                }
            }
            JsonObject info = account(user);
            info.addProperty("msg", "修改成功");
            return info;
        });
        s.signedPlain("/api/uploadImage", req -> {
            if (req.body.length == 0) {
                return Json.fail("没有文件");
            }
            String path = "/uploads/" + nextID(s) + ".png";
            s.files.put(path, req.body);
            return Json.ok("msg", "上传成功", "url", s.url() + path);
        });
        s.signedPlain("/api/checkSession", req -> Json.ok("msg", ""));
        s.signed("/api/logout", req -> Json.ok("msg", "退出成功"));
    }

    /** A value the app may have encrypted with its cipher key (mobile, password), in clear. */
    static String clear(String value) {
        if (value == null) {
            return "";
        }
        try {
            return NewsServer.decrypt(CIPHER_KEY, value);
        } catch (Exception e) {
            return value.trim();
        }
    }

    static boolean blank(String value) {
        return value == null || value.trim().isEmpty();
    }

    /** A third-party login's nickName and faceUrl arrive URL-encoded once more than the form. */
    static String decoded(NewsServer.Req req, String name) {
        return req.param(name) == null ? "" : java.net.URLDecoder.decode(req.param(name), StandardCharsets.UTF_8);
    }

    static String string(JsonElement value) {
        return value == null ? null : value.getAsString();
    }

    static JsonObject object(NewsServer s, String name) {
        if (!s.data.has(name)) {
            s.data.add(name, new JsonObject());
        }
        return s.data.getAsJsonObject(name);
    }

    /** The codes texted, by mobile. */
    static JsonObject codes(NewsServer s) {
        return object(s, "smsCodes");
    }

    /** A refusal when the mobile is empty or the code is not the one texted to it, else null. */
    static JsonObject checkCode(NewsServer s, String mobile, String code) {
        if (mobile.isEmpty()) {
            return Json.fail("请输入手机号");
        }
        if (code == null || !code.equals(string(codes(s).get(mobile)))) {
            return Json.fail("验证码错误");
        }
        return null;
    }

    /** The user whose field has this value, or null. */
    static JsonObject find(NewsServer s, String field, String value) {
        for (JsonElement user : s.data.getAsJsonArray("users")) {
            JsonElement v = user.getAsJsonObject().get(field);
            if (v != null && value != null && v.getAsString().equals(value)) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    /** The user of a third-party login (loginByOtherDy), made on its first login. */
    static JsonObject third(NewsServer s, NewsServer.Req req) {
        if (blank(req.param("code")) || blank(req.param("uType"))) {
            return null;
        }
        String key = req.param("uType") + ":" + req.param("code");
        JsonObject user = find(s, "third", key);
        if (user == null) {
            user = newUser(s, "", decoded(req, "nickName"), decoded(req, "faceUrl"), req.intParam("uType", 0));
            user.addProperty("third", key);
        }
        return user;
    }

    static int nextID(NewsServer s) {
        int id = s.data.get("nextID").getAsInt();
        s.data.addProperty("nextID", id + 1);
        return id;
    }

    static JsonObject newUser(NewsServer s, String mobile, String nickName, String faceUrl, int uType) {
        int uid = nextID(s);
        JsonObject user = Json.obj("uid", uid, "userID", String.valueOf(uid), "mobile", mobile, "password", "", "nickName", nickName,
                "faceUrl", faceUrl, "uType", uType, "scores", 0, "inviteCode", Integer.toHexString(uid * 7919).toUpperCase(), "inviteNum", 0);
        s.data.getAsJsonArray("users").add(user);
        return user;
    }

    /** The account the app keeps: the user without password and third-party key. */
    static JsonObject account(JsonObject user) {
        JsonObject info = user.deepCopy();
        info.remove("password");
        info.remove("third");
        info.addProperty("success", true);
        return info;
    }

    /** A login reply: the account in signStr, which the app decrypts with its key, nonce and deviceID. */
    static JsonObject login(NewsServer.Req req, JsonObject user, String msg) throws Exception {
        JsonObject info = account(user);
        if (req.param("uType") != null) {
            info.addProperty("uType", req.intParam("uType", 0));
        }
        return Json.ok("msg", msg, "signStr", signStr(req, info));
    }

    /**
     * The register callback decrypts a signStr only when it ends in '=' (Base64 padding), so the
     * text is padded with spaces until its cipher text needs padding.
     */
    static String signStr(NewsServer.Req req, JsonObject info) throws Exception {
        String text = new Gson().toJson(info);
        while ((text.getBytes(StandardCharsets.UTF_8).length / 16 + 1) % 3 == 0) {
            text += " ";
        }
        return NewsServer.encrypt(CIPHER_KEY + req.header("nonce") + req.param("deviceID"), text);
    }
}
