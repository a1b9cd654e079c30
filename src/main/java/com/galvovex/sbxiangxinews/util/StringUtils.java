/*
 * Offers text checks and formats, URL query parsing, and helpers used when requests are built and
 * replies read. These cover the MD5 wToken digest, the key a request is signed with, and reply
 * decryption through SignUtils. It also parses a page's share link and hands it to ShareSDK or the
 * system share sheet. Everything is static and takes no shared state beyond the one SecureRandom.
 */
package com.galvovex.sbxiangxinews.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import crypto.SignUtils;
import android.content.Context;
import android.text.Html;
import android.widget.TextView;

/** Text checks and the request helpers: wToken digest, signing key, reply decryption. */
public final class StringUtils {
    /**
     * One shared generator; SecureRandom may be used from several threads.
     */
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String ALPHANUMERIC = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    private StringUtils() {
    }

    /** Null or "". */
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /** Null or no element. */
    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    /** Null, "" or only white space. */
    public static boolean isBlank(CharSequence s) {
        // trim drops characters up to and including space.
        return s == null || s.toString().trim().isEmpty();
    }

    /**
     * The wToken digest of a request: the MD5 of its URL, or, when no URL is given, of its form
     * fields in key order.
     */
    public static String buildUrl(String url, Map<String, String> form) {
        // A non-null URL wins, and the form is then ignored.
        if (url != null) {
            return hash(url);
        }
        StringBuilder text = new StringBuilder();
        if (form != null) {
            // The TreeMap sorts fields by key, so the digest does not depend on HashMap order.
            // Keys must be non-null, since TreeMap rejects a null key.
            for (Map.Entry<String, String> field : new TreeMap<>(form).entrySet()) {
                // Example: {b=2, a=1} becomes "a=1&b=2&", trailing ampersand included. A null
                // value is appended as "null".
                text.append(field.getKey()).append('=').append(field.getValue()).append('&');
            }
        }
        // A null form hashes the empty string.
        return hash(text.toString());
    }

    /** The key a signed request is signed with: the app token joined with the endpoint path. */
    public static String buildSignKey(String token, String path) {
        return token + path;
    }

    /**
     * Decrypts a reply with the nonce and device ID of its request; null when it can't be read.
     */
    public static String decrypt(String nonce, String deviceID, String body) {
        try {
            // The key is the request's nonce followed by its device ID, with no separator.
            return SignUtils.decrypt(nonce + deviceID, body);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    /** MD5 in hex. */
    public static String hash(String text) {
        try {
            // A null text is hashed as the four characters "null".
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x prints a negative byte as its unsigned value, so -1 becomes "ff" and every
                // byte gives two characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** URL-encodes text as UTF-8. */
    public static String encode(String text) {
        try {
            // Null becomes "". URLEncoder writes a space as "+".
            return text == null ? "" : URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Each character is drawn uniformly from the 62 letters and digits; length 0 gives "".
     */
    public static String randomString(int length) {
        StringBuilder text = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            text.append(ALPHANUMERIC.charAt(RANDOM.nextInt(ALPHANUMERIC.length())));
        }
        return text.toString();
    }

    /** The query parameters of a URL, decoded. */
    public static HashMap<String, String> parseUrlParams(String url) {
        HashMap<String, String> params = new HashMap<>();
        if (isEmpty(url)) {
            return params;
        }
        // Text without "?" is treated as the query itself. A "#" part is not removed and stays in
        // the last value.
        String query = url.contains("?") ? url.substring(url.indexOf('?') + 1) : url;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            // Pairs with no "=" or an empty key are skipped. A repeated key keeps its last value.
            // Example: "p?title=a%20b&flag" gives {title="a b"}.
            if (eq > 0) {
                try {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    // A value that cannot be decoded, such as one with a bad % escape, is kept
                    // raw.
                    params.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        return params;
    }

    /** One query parameter of a URL, or null. */
    public static String getUrlParam(String url, String key) {
        return parseUrlParams(url).get(key);
    }

    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean isMobile(String text) {
        // Example: "12345678901" matches; anything with more, fewer or non-digit characters does
        // not.
        return text != null && text.matches("1\\d{10}");
    }

    /** Blank, or the text "null" a server sends for a missing value. */
    public static boolean isInvalid(String text) {
        // Example: " NULL " counts as invalid.
        return isBlank(text) || "null".equalsIgnoreCase(text.trim());
    }

    /** An http or https address. */
    public static boolean isUrl(String text) {
        return text != null && (text.startsWith("http://") || text.startsWith("https://"));
    }

    /** Digits only (at least one). */
    public static boolean isNumeric(String s) {
        // Character.isDigit also accepts digits of other scripts.
        return !isEmpty(s) && s.chars().allMatch(Character::isDigit);
    }

    /** Shows the HTML text in the view. */
    public static void setRichText(Context context, TextView view, String html) {
        view.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
    }

    /** A count as shown: 12345 is "1.2万". */
    public static String formatCount(int count) {
        // Counts from 10000 up are shown in units of 10000 with one decimal. Example: 12345 /
        // 10000 = 1.2345, shown as "1.2万"; 9999 stays "9999".
        return count < 10000 ? String.valueOf(count) : String.format(java.util.Locale.ROOT, "%.1f万", count / 10000f);
    }

    /** The image ratio of shared article pages: 1 for the 4:3 list setting ("1.3"), else 2. */
    public static String getRelPicRatio() {
        // Reads the loaded config on the application, so it must have been set first.
        String ratio = com.galvovex.sbxiangxinews.ReaderApplication.getInstace().configBean.NewsListSetting.listThreeArticalImageShowNormalRatio;
        // Any value containing "1.3", such as "1.33", counts as the 4:3 setting.
        return ratio != null && ratio.contains("1.3") ? "1" : "2";
    }

    /** What a page hears of a share: its status (1 done, 0 failed, -1 cancelled), link and channel. */
    public static String buildShareNotifyParam(int status, String link, String channel) {
        try {
            // A null link or channel is written as the text "null".
            return new org.json.JSONObject().put("status", status).put("url", String.valueOf(link)).put("channel", String.valueOf(channel)).toString();
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Shares what a page's share link names (title, content, imgUrl, url, and type: the platform,
     * 1 WeChat Moments, 2 WeChat, 3 Weibo, 4 QZone, 5 QQ, 6 e-mail, 7 text message), or, with no
     * platform, the link (url, else the link itself) through the system's share sheet.
     */
    public static void handleShare(android.content.Context context, String sourceId, String url, com.tencent.smtt.sdk.WebView webView) {
        HashMap<String, String> params = parseUrlParams(url);
        // Example: "share?type=2&title=T&url=U" shares U, titled T, to WeChat.
        String link = isEmpty(params.get("url")) ? url : params.get("url");
        String title = isEmpty(params.get("title")) ? context.getString(com.galvovex.sbxiangxinews.R.string.app_name) : params.get("title");
        // Index 0 is null, so the array index is the type number and type 0 has no platform.
        cn.sharesdk.framework.Platform[] platforms = {null, new cn.sharesdk.wechat.moments.WechatMoments(), new cn.sharesdk.wechat.friends.Wechat(),
                new cn.sharesdk.sina.weibo.SinaWeibo(), new cn.sharesdk.tencent.qzone.QZone(), new cn.sharesdk.tencent.qq.QQ(),
                new cn.sharesdk.system.email.Email(), new cn.sharesdk.system.text.ShortMessage()};
        String type = params.get("type");
        // Only types 1 to 7 reach ShareSDK. A missing, non-numeric or out-of-range type falls
        // through to the share sheet.
        if (isNumeric(type) && Integer.parseInt(type) > 0 && Integer.parseInt(type) < platforms.length) {
            share.ShareHelper helper = share.ShareHelper.getInstance(context);
            helper.setShareInfo(title, sourceId, "0", "4");
            // A missing content becomes "", and the image URL is passed as given, even when null.
            helper.shareContent(isEmpty(params.get("content")) ? "" : params.get("content"), title, "", params.get("imgUrl"), link, platforms[Integer.parseInt(type)], sourceId, null);
            return;
        }
        android.content.Intent send = new android.content.Intent(android.content.Intent.ACTION_SEND).setType("text/plain")
                .putExtra(android.content.Intent.EXTRA_SUBJECT, title).putExtra(android.content.Intent.EXTRA_TEXT, title + " " + link);
        // NEW_TASK lets the chooser start from a context that is not an activity.
        context.startActivity(android.content.Intent.createChooser(send, title).addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
