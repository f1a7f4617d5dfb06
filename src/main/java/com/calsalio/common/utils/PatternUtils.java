/*
 * Scans a string one code point at a time and flags emoji-like characters.
 */
package com.calsalio.common.utils;

public class PatternUtils {

    /** True if the text holds an emoji or other symbol outside the basic plane or in the symbol blocks. */
    public static boolean containsEmoji(String s) {
        // Stepping by code point counts a surrogate pair once. 0x2600–0x27BF spans the Unicode
        // Miscellaneous Symbols and Dingbats blocks. A null string throws.
        for (int i = 0; i < s.length(); ) {
            int cp = s.codePointAt(i);
            if (Character.isSupplementaryCodePoint(cp) || (cp >= 0x2600 && cp <= 0x27BF)) {
                return true;
            }
            i += Character.charCount(cp);
        }
        return false;
    }
}
