/*
 * Static string helpers: null and blank checks, regex checks for email, phone, password, URL and
 * image URL, and conversions to and from backslash-u Unicode escapes. They also cover lenient
 * number parsing and a relative time label in Chinese. Most methods stand alone; isUrl calls
 * isEmail, and the varargs isEmpty calls the CharSequence one. Shared patterns are compiled once
 * as static fields; isPwd, isContainChinese and isNumber compile theirs on each call.
 */
package com.lanmenex.siweike.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    // 编码
    public final static String UTF_8 = "UTF-8";

    private final static Pattern EMAIL = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");

    /**
     * Eleven digits: a 1, then 3 to 9, then any nine. "13812345678" matches; "12812345678" does
     * not.
     */
    private final static Pattern PHONE = Pattern.compile("^[1][3-9][0-9]{9}$");

    /**
     * matches() needs the whole string, so it must end with one of the extensions: "a/b.png"
     * matches, "a/b.png?x=1" does not.
     */
    private final static Pattern IMG_URL = Pattern.compile(".*?(gif|jpeg|png|jpg|bmp)");

    private final static Pattern URL = Pattern.compile("^(https|http)://.*?$(net|com|.com.cn|org|me|)");

    /**
     * 判断给定字符串是否为空。 若输入字符串为null、空字符串或"null"，返回true
     */
    public static boolean isEmpty(String input) {

        // A String argument picks this overload over isEmpty(CharSequence). So " " is not empty
        // here, but is when passed as a CharSequence.
        return TextUtils.isEmpty(input) ? true : "null".equals(input);
    }

    /*** unicode编码转中文显示 */
    public static String decodeUnicode(String str) {
        StringBuffer sb = new StringBuffer();
        int start = 0;
        int end;
        while (start > -1) {
            // 跳过 \\u 前缀
            start += 2;
            end = str.indexOf("\\u", start);
            String charStr = end == -1 ? str.substring(start, str.length()) : str.substring(start, end);
            char ch = (char) Integer.parseInt(charStr, 16);
            sb.append(new Character(ch).toString());
            start = end;
        }
        return sb.toString();
    }

    /**
     * unicode编码转中文
     *
     * @param unicode
     * @return <br>
     */
    public static String unicodeToCn(String unicode) {
        /** 以 \ u 分割，因为java注释也能识别unicode，因此中间加了一个空格 */
        String[] strArr = unicode.split("\\\\u");// split返回0-szie范围
        String returnStr = "";
        // 由于unicode字符串以 \ u 开头，因此分割出的第一个字符是""。
        for (int i = 1; i < strArr.length; i++) {
            // Each piece is parsed whole as hex, so trailing non-hex text in a piece throws. Any
            // text before the first escape is dropped.
            returnStr += (char) Integer.parseInt(strArr[i], 16);
        }
        return returnStr;
    }

    /**
     * 判断是否为邮箱地址
     */
    public static boolean isEmail(CharSequence input) {

        return !TextUtils.isEmpty(input) && EMAIL.matcher(input).matches();
    }

    /**
     * 判断是否为手机号码
     */
    public static boolean isPhone(CharSequence input) {
        return !TextUtils.isEmpty(input) && PHONE.matcher(input).matches();
    }

    /**
     * 验证密码是否合法 必须包含字母和数字
     *
     * @param password
     * @return
     */
    public static boolean isPwd(String password) {
        // Accepts 8 to 16 ASCII letters or digits after trimming, not all digits and not all
        // letters. "abc12345" passes; "12345678" fails. A null password throws.
        String regex = "^(?!\\d+$|[a-zA-Z]+$)[a-zA-Z0-9]{8,16}$";
        Pattern pattern = Pattern.compile(regex);
        String str = password.trim();
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();

    }

    /**
     * 是不是一个合法的网址
     */
    public static boolean isUrl(CharSequence url) {
        return !isEmail(url) && URL.matcher(url).matches();
    }

    /**
     * 是不是一个图片地址
     */
    public static boolean isImgUrl(CharSequence imgUrl) {

        return !TextUtils.isEmpty(imgUrl) && IMG_URL.matcher(imgUrl).matches();
    }

    /**
     * ASCII码:英文字符转16进制
     *
     * @param str
     * @return
     */
    public static String stringToUnicode(String str) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // Characters above 255 get backslash-u plus hex; others get only a backslash plus hex,
            // with no padding. "A" becomes a backslash followed by 41.
            if (c > 255) {
                sb.append("\\");
                sb.append("u");
                sb.append(Integer.toHexString(c));
            } else {
                sb.append("\\");
                sb.append(Integer.toHexString(c));
            }
        }
        return sb.toString();
    }

    /**
     * 验证是否包含中文
     *
     * @param str
     * @return
     */
    public static boolean isContainChinese(String str) {
        // find() is true as soon as any one character in U+4E00 to U+9FA5 appears.
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher m = p.matcher(str);
        if (m.find()) {
            return true;
        }
        return false;
    }

    public static int StringToInt(String str) {
        int value = 0;
        try {
            // Returns 0 for null or unparsable input, so a result of 0 cannot tell "0" apart from
            // bad input. StringToFloat follows the same rule.
            value = Integer.parseInt(str);
        } catch (Exception e) {

        }
        return value;
    }

    public static float StringToFloat(String str) {
        float value = 0;
        try {
            value = Float.parseFloat(str);
        } catch (Exception e) {

        }
        return value;
    }

    /**
     * 检查是否为空（null、空串或仅由空格、制表符、回车符、换行符组成）
     */
    public static boolean isEmpty(CharSequence str) {
        if (str == null || str.length() == 0)
            return true;
        else {
            for (int i = 0; i < str.length(); i++) {
                char c = str.charAt(i);
                // Only space, tab, carriage return and newline count as blank.
                if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * 检查是否为空
     */
    public static boolean isEmpty(CharSequence... CharSequences) {

        // True with no arguments, or when any one argument is blank by the CharSequence rule.
        if (CharSequences == null || CharSequences.length == 0)
            return true;

        for (CharSequence cs : CharSequences) {
            if (isEmpty(cs)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Buckets the gap from now. Under a minute gives "刚刚"; under an hour, whole minutes. Under a
     * day gives hours if the day of year matches, else "昨天". Under two days gives "昨天" when one
     * day later is today, else the default "前天". Under three days gives a date unless two days
     * later is today; anything older gives a date. Only DAY_OF_YEAR is compared, never the year.
     * Example: 90 minutes earlier the same day gives 5400000 / 3600000 = 1, "1小时前"; a future time
     * gives "刚刚".
     */
    public static String getTimeDisplayNameNormal(final long time) {
        final Calendar nowDate = Calendar.getInstance();
        long nowTime = System.currentTimeMillis();

        final Calendar dateAndTime = Calendar.getInstance();
        dateAndTime.setTimeInMillis(time);
        long timeDifference = nowTime - time;
        String timeStr = "前天";
        if (timeDifference < 60 * 1000) { // 相差1分钟内
            timeStr = "刚刚";
        } else if (timeDifference < 60 * 60 * 1000) { // 相差1小时内
            timeStr = timeDifference / (60 * 1000) + "分钟前";
        } else if (timeDifference < 24 * 60 * 60 * 1000) { // 相差1天内
            if (nowDate.get(Calendar.DAY_OF_YEAR) == dateAndTime
                    .get(Calendar.DAY_OF_YEAR)) {
                timeStr = timeDifference / (60 * 60 * 1000) + "小时前";
            } else {
                timeStr = "昨天";
            }
        } else if (timeDifference < (24 * 60 * 60 * 1000) * 2) {
            dateAndTime.add(Calendar.DAY_OF_YEAR, 1);
            if (nowDate.get(Calendar.DAY_OF_YEAR) == dateAndTime
                    .get(Calendar.DAY_OF_YEAR)) {
                timeStr = "昨天";
            }
        } else if (timeDifference < (24 * 60 * 60 * 1000) * 3) {
            dateAndTime.add(Calendar.DAY_OF_YEAR, 2);
            if (nowDate.get(Calendar.DAY_OF_YEAR) != dateAndTime
                    .get(Calendar.DAY_OF_YEAR)) {
                timeStr = new SimpleDateFormat("yy年MM月dd日", Locale.CHINA).format(time);
            }
        } else {
            timeStr = new SimpleDateFormat("yy年MM月dd日", Locale.CHINA).format(time);
        }
        return timeStr;
    }

    /**
     * 验证一个字符串是否是数字
     */
    public static boolean isNumber(String str) {
        // Accepts one or more ASCII digits only. Signs, decimals and the empty string give false;
        // null throws.
        Pattern pattern = Pattern.compile("[0-9]+");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;

    }
}
