/*
 * Checks that frames appended with an offset lose their leading bytes: the first frame keeps all
 * three bytes, the next keeps two, and a frame of only a header adds none, so five bytes remain.
 */
package com.calsalio.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ByteArrayListTest {

    @Test
    public void reassemblesFramesSkippingEachHeader() {
        ByteArrayList list = new ByteArrayList();
        list.add(new byte[]{9, 1, 2});
        list.add(new byte[]{9, 3, 4}, 1);
        list.add(new byte[]{9}, 1);
        assertEquals(5, list.lenght());
        assertArrayEquals(new byte[]{2, 3, 4}, list.getArray(2, 3));
        assertEquals(4, list.getValue(4));
        assertEquals(-1, list.getValue(5));
    }
}
