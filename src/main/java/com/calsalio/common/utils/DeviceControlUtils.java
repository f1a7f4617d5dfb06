/*
 * Turns lists of 1-based bit positions into a decimal bitmask string and parses optional integers.
 */
package com.calsalio.common.utils;

import java.util.List;


public class DeviceControlUtils {

    /**
     * Each value n sets bit n-1: [1, 3] gives 1 | 4 = 5, returned as "5".
     */
    public static String toBitmaskString(List<Integer> inputBitmask) {
        int bitmask = 0;
        for (int i = 0; i < inputBitmask.size(); i++) {
            bitmask |= (1 << (inputBitmask.get(i) - 1));
        }
        return String.valueOf(bitmask);
    }

    /**
     * Empty input returns null; any other non-numeric text makes Integer.parseInt throw
     * NumberFormatException.
     */
    public static Integer parseIntOrNull(String value) {
        return (StringUtils.isEmpty(value) || value.equals("")) ? null : Integer.parseInt(value);
    }

}
