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

    /** 为空或只有空白 */
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }
}
