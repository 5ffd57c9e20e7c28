package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import org.json.JSONException;
import org.junit.BeforeClass;
import org.junit.Test;

public class AdCodeTest {

    @BeforeClass
    public static void startPhone() {
        Phone.start();
    }

    @Test
    public void jsonArrayParsesAnArrayText() {
        JsonArray array = new JsonArray("[1,,\"b\",[2]]");
        assertEquals(4, array.size());
        assertEquals("b", array.getString(2));
        assertEquals("[1,null,\"b\",[2]]", array.toString());
        for (int index : new int[] { 1, 9 }) {
            try {
                array.getString(index);
                fail();
            } catch (JSONException e) {
                assertTrue(e.getMessage().endsWith("not found."));
            }
        }
    }

    @Test
    public void gifDecoderReadsEveryFrameWithItsDelay() {
        GifDecoder decoder = new GifDecoder();
        assertEquals(0, decoder.read(new DataInputStream(getClass().getResourceAsStream("/banner.gif"))));
        assertEquals(2, decoder.getFrameCount());
        assertEquals(500, decoder.getDelay(1));
        assertEquals(120, decoder.getFrame(1).getWidth());
        assertNull(decoder.getFrame(2));

        assertEquals(1, decoder.read(new DataInputStream(new ByteArrayInputStream("PNG!".getBytes()))));
        assertEquals(2, decoder.read(null));
    }
}
