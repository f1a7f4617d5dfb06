/*
 * Checks and cleans scene names against one allowed set: basic-range CJK ideographs, ASCII letters
 * and digits, space, underscore and hyphen.
 */
package scene.utils;

import java.util.regex.Pattern;

/**
 * 场景名称的校验与过滤：只允许中文、字母、数字、空格、下划线和短横线
 */
public class StringUtils {

    /**
     * Matches any single character outside the allowed set. isValidName fails on the first one
     * found; filterInput deletes them all, e.g. "a!b" becomes "ab".
     */
    private static final Pattern BAD = Pattern.compile("[^\\u4e00-\\u9fa5A-Za-z0-9 _\\-]");

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean isValidName(String s) {
        return s != null && !BAD.matcher(s).find();
    }

    public static String filterInput(String s) {
        return s == null ? null : BAD.matcher(s).replaceAll("");
    }
}
