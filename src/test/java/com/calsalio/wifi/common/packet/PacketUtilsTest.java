/*
 * Checks that PacketUtils.in parses the SAMPLE packet's bytes into PacketModel fields, and that
 * PacketUtils.out rebuilds exactly the same bytes from those fields.
 */
package com.calsalio.wifi.common.packet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.calsalio.wifi.common.model.PacketModel;
import com.calsalio.wifi.common.protocol.coder.utils.StringUtil;

import org.junit.Test;

public class PacketUtilsTest {
    static final String SAMPLE = "f241000007accf235614bc0b030000166011182c0100030113129988776655443322110100089f01";

    @Test
    public void parsesAndRebuildsTheSamplePacket() throws Exception {
        PacketModel m = new PacketModel();
        m.setData(StringUtil.hexStringToByteArray(SAMPLE));
        PacketUtils.in(m);
        assertEquals("accf235614bc", m.getMacAddr());
        assertEquals(7, m.getCommand());
        assertEquals(22, m.getBody().length);
        // Clearing the data makes out() work from the parsed fields only, so equal bytes prove a
        // full round trip.
        m.setData(null);
        assertArrayEquals(StringUtil.hexStringToByteArray(SAMPLE), PacketUtils.out(m));
    }

    @Test(expected = PacketParseException.class)
    public void rejectsACorruptedPacket() throws Exception {
        PacketModel m = new PacketModel();
        // Changing a single hex digit inside the packet must make in() throw PacketParseException.
        m.setData(StringUtil.hexStringToByteArray(SAMPLE.replace("99887766", "99887767")));
        PacketUtils.in(m);
    }
}
