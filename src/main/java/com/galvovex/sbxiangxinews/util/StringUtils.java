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
        return s == null || s.toString().trim().isEmpty();
    }

    /**
     * The wToken digest of a request: the MD5 of its URL, or, when no URL is given, of its form
     * fields in key order.
     */
    public static String buildUrl(String url, Map<String, String> form) {
        if (url != null) {
            return hash(url);
        }
        StringBuilder text = new StringBuilder();
        if (form != null) {
            for (Map.Entry<String, String> field : new TreeMap<>(form).entrySet()) {
                text.append(field.getKey()).append('=').append(field.getValue()).append('&');
            }
        }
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
            return SignUtils.decrypt(nonce + deviceID, body);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    /** MD5 in hex. */
    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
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
            return text == null ? "" : URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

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
        String query = url.contains("?") ? url.substring(url.indexOf('?') + 1) : url;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                try {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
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
        return text != null && text.matches("1\\d{10}");
    }

    /** Blank, or the text "null" a server sends for a missing value. */
    public static boolean isInvalid(String text) {
        return isBlank(text) || "null".equalsIgnoreCase(text.trim());
    }

    /** An http or https address. */
    public static boolean isUrl(String text) {
        return text != null && (text.startsWith("http://") || text.startsWith("https://"));
    }

    /** Digits only (at least one). */
    public static boolean isNumeric(String s) {
        return !isEmpty(s) && s.chars().allMatch(Character::isDigit);
    }

    /** Shows the HTML text in the view. */
    public static void setRichText(Context context, TextView view, String html) {
        view.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
    }
}
