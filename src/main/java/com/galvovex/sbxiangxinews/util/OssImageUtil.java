/*
 * Static helpers for OSS image handling: one hex-encodes byte arrays, one reports whether at least
 * 1000 ms passed since the previous call, and one maps an image style number to OSS processing
 * query suffixes. The interval check keeps one static timestamp shared by all callers.
 */
package com.galvovex.sbxiangxinews.util;

public class OssImageUtil {
    private static long lastCallTime = 0L; // 记录上次调用时间（毫秒）
    // 转为16进制
    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xFF keeps negative bytes in 0..255, so -1 gives "ff" rather than
            // "ffffffff".
            String hex = Integer.toHexString(b & 0xFF);
            // Single digits are zero-padded so each byte yields two characters, e.g. 10 gives
            // "0a".
            if (hex.length() == 1) {
                sb.append('0');
                sb.append(hex);
            } else {
                sb.append(hex);
            }
        }
        return sb.toString().toUpperCase();
    }

    //判断时间间隔
    public static boolean isIntervalElapsed() {
        long currentTime = System.currentTimeMillis();
        boolean result = currentTime - lastCallTime >= 1000;
        // The timestamp updates even when the result is false, so calls at 5000, 5600 and 6200 ms
        // return true, false, false.
        lastCallTime = currentTime;
        return result;
    }
    /**
     * 按图片样式类型返回 OSS 图片处理后缀
     *
     * @param imageType 图片样式类型
     * @return [webp 后缀, 普通后缀]
     */
    public static String[] getImageProcessSuffixes(int imageType) {
        String suffix = "";
        String webpSuffix = "";
        // Any number other than 1 to 4, including 0 or negative values, falls to the default
        // 720x405 fill.
        switch (imageType) {
            case 1:
                suffix = "?x-oss-process=image/resize,m_fill,w_720,h_540,limit_0/auto-orient,1";
                webpSuffix = "?x-oss-process=image/resize,m_fill,w_720,h_540,limit_0/auto-orient,1/format,webp";
                break;
            case 2:
                suffix = "?x-oss-process=image/resize,m_lfit,w_720,limit_1/auto-orient,1";
                webpSuffix = "?x-oss-process=style/lg21";
                break;
            case 3:
                suffix = "?x-oss-process=image/resize,m_fill,w_720,h_240,limit_0/auto-orient,1";
                webpSuffix = "?x-oss-process=image/resize,m_fill,w_720,h_240,limit_0/auto-orient,1/format,webp";
                break;
            case 4:
                suffix = "?x-oss-process=image/resize,m_lfit,w_720,limit_1/auto-orient,1";
                webpSuffix = "?x-oss-process=style/lg41";
                break;
            default:
                // 默认使用16:9规则
                suffix = "?x-oss-process=image/resize,m_fill,w_720,h_405,limit_0/auto-orient,1";
                webpSuffix = "?x-oss-process=image/resize,m_fill,w_720,h_405,limit_0/auto-orient,1/format,webp";
                break;
        }

        // The WebP suffix is returned at index 0 and the plain one at index 1.
        return new String[]{webpSuffix,suffix};
    }
}
