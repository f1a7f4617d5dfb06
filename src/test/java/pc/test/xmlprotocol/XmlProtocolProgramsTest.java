/*
 * Runs the console programs decodeTest, encodeTest and HashMapTest and captures what each one
 * prints. The test then checks that the decoded JSON, the encoded hex frame and the two-layer
 * output contain fixed fragments.
 */
package pc.test.xmlprotocol;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class XmlProtocolProgramsTest {

    /**
     * Swaps System.out for an in-memory buffer while the program runs and restores it in finally,
     * so a program that throws cannot leave later tests printing into the buffer.
     */
    static String run(Runnable program) {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out));
        try {
            program.run();
        } finally {
            System.setOut(old);
        }
        return out.toString();
    }

    @Test
    public void decodeEncodeAndTwoLayerRoundTrip() {
        String decoded = run(new Runnable() {
            public void run() {
                decodeTest.main(new String[0]);
            }
        });
        // The captured output is passed as the assertion message, so a failure shows everything
        // the program printed.
        assertTrue(decoded, decoded.contains("\"timeCloseM\":153") && decoded.contains("\"sourceFlag\":1611733036"));
        String encoded = run(new Runnable() {
            public void run() {
                encodeTest.main(new String[0]);
            }
        });
        assertTrue(encoded, encoded.startsWith("f241000000accf233c2a600b030000166011182c010003010012998877665500000000000008"));
        String layers = run(new Runnable() {
            public void run() {
                HashMapTest.main(new String[0]);
            }
        });
        assertTrue(layers, layers.contains("\"mist\":3")
                && layers.contains("编码第一层协议：------------------\nf241008007accf233c2a600b030000166011182c01000301"));
    }
}
