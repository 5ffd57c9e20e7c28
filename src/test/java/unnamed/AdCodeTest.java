/*
 * Checks two helpers on a started emulated phone: JsonArray parsing and GifDecoder. The JSON case
 * covers an empty slot read back as null, and failed reads both on that null and on an index past
 * the end. The GIF case covers the frame count and delays, a reused decoder reading a second
 * image, and the status returned for a stream that is not a GIF and for a null stream.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

import org.json.JSONException;
import org.junit.BeforeClass;
import org.junit.Test;

public class AdCodeTest {

    @BeforeClass
    public static void startPhone() {
        // Runs once for the whole class, before any test builds an Image.
        Phone.start();
    }

    @Test
    public void jsonArrayParsesAnArrayText() {
        // The double comma leaves an empty slot that still counts as an element and prints as
        // null.
        JsonArray array = new JsonArray("[1,,\"b\",[2]]");
        assertEquals(4, array.size());
        assertEquals("b", array.getString(2));
        assertEquals("[1,null,\"b\",[2]]", array.toString());
        // Index 1 holds the empty slot and index 9 lies past the end, and both must throw a
        // message with the same ending.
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
        // read returns 0 here, while the asserts at the end expect 1 for bytes that are not a GIF
        // and 2 for a null stream.
        assertEquals(0, decoder.read(new DataInputStream(getClass().getResourceAsStream("/banner.gif"))));
        assertEquals(2, decoder.getFrameCount());
        assertEquals(500, decoder.getDelay(1));
        assertEquals(120, decoder.getFrame(1).getWidth());
        // An index past the last frame gives null, not an exception.
        assertNull(decoder.getFrame(2));

        // A 1x1 GIF whose only pixel is transparent, read again by the same decoder: its frame
        // starts from a blank canvas, not from the banner's last frame.
        byte[] clearPixel = { 'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, -128, 0, 0, -1, 0, 0, 0, 0, 0,
                0x21, -7, 4, 1, 0, 0, 0, 0, 0x2C, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 1, 0, 0x3B };
        assertEquals(0, decoder.read(new DataInputStream(new ByteArrayInputStream(clearPixel))));
        GifDecoder fresh = new GifDecoder();
        assertEquals(0, fresh.read(new DataInputStream(new ByteArrayInputStream(clearPixel))));
        // Comparing against a decoder that has only read this image shows that no pixel carries
        // over from the banner.
        assertEquals(pixel(fresh.getFrame(0)), pixel(decoder.getFrame(0)));

        assertEquals(1, decoder.read(new DataInputStream(new ByteArrayInputStream("PNG!".getBytes()))));
        assertEquals(2, decoder.read(null));
    }

    private static int pixel(Image image) {
        int[] argb = new int[1];
        // Reads only the top-left pixel, as ARGB.
        image.getRGB(argb, 0, 1, 0, 0, 1, 1);
        return argb[0];
    }
}
