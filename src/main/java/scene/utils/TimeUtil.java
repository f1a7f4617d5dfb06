/*
 * Parses time text with a new SimpleDateFormat on every call, so no formatter is shared between
 * threads. The device's default time zone applies.
 */
package scene.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class TimeUtil {

    /** 按 pattern 解析时间文本，返回毫秒 */
    public static long toMillis(String text, String pattern) throws ParseException {
        // parse(String) throws ParseException when the start of text doesn't fit the pattern.
        return new SimpleDateFormat(pattern, Locale.CHINA).parse(text).getTime();
    }
}
