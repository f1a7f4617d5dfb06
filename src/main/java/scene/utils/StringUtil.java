/*
 * Null-or-empty checks for strings. isNullOrEmpty also treats the four-letter text "null" as
 * empty. Whitespace counts as content in both methods.
 */
package scene.utils;

/**
 * 字符串判空
 */
public class StringUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNullOrEmpty(String s) {
        return isEmpty(s) || "null".equals(s);
    }
}
