package unnamed;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class ImageUtils {

    private static final Random random = new Random();

    /**
     * Nearest-pixel resize that keeps each pixel's alpha, so transparent parts stay transparent.
     */
    public static Image scaleImage(Image source, int width, int height) {
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();
        int[] in = new int[sourceWidth * sourceHeight];
        source.getRGB(in, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);

        int[] out = new int[width * height];
        for (int y = 0; y < height; y++) {
            // Start of the source row. For example, 100 source rows onto 50 takes row 2y;
            // multiplying before dividing avoids losing the fraction early.
            int row = y * sourceHeight / height * sourceWidth;
            for (int x = 0; x < width; x++) {
                // For example, 100 wide onto 50 reads source columns 0, 2, 4 and so on.
                out[y * width + x] = in[row + x * sourceWidth / width];
            }
        }
        return Image.createRGBImage(out, width, height, true);
    }

    /**
     * The given percent of a length, e.g. 12 percent of 320 is 38.
     */
    public static int scaleValue(int length, int percent) {
        return length * percent / 100;
    }

    /**
     * Gives the same result as scaleValue.
     */
    public static int scaleFactor(int length, int percent) {
        return scaleValue(length, percent);
    }

    /**
     * Breaks the text into lines no wider than width, at spaces and at line breaks. A word wider
     * than width stands on a line of its own.
     */
    public static String[] wrapText(String text, Font font, int width) {
        Vector lines = new Vector();
        int paragraphStart = 0;
        // The <= lets a trailing line break yield an empty last line, and empty text yield one
        // empty line.
        while (paragraphStart <= text.length()) {
            int paragraphEnd = text.indexOf('\n', paragraphStart);
            if (paragraphEnd == -1) {
                paragraphEnd = text.length();
            }
            String line = "";
            int wordStart = paragraphStart;
            while (wordStart < paragraphEnd) {
                int wordEnd = text.indexOf(' ', wordStart);
                // A space found past this paragraph's end belongs to the next paragraph.
                if (wordEnd == -1 || wordEnd > paragraphEnd) {
                    wordEnd = paragraphEnd;
                }
                String word = text.substring(wordStart, wordEnd);
                String joined = line.length() == 0 ? word : line + " " + word;
                // The first word on a line is always taken, however wide it is.
                if (line.length() > 0 && font.stringWidth(joined) > width) {
                    lines.addElement(line);
                    line = word;
                } else {
                    line = joined;
                }
                wordStart = wordEnd + 1;
            }
            lines.addElement(line);
            paragraphStart = paragraphEnd + 1;
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    /**
     * A random number from min up to, but not including, max: max is the bound.
     */
    public static int randomInt(int min, int max) {
        // max must exceed min, or Random.nextInt throws.
        return min + random.nextInt(max - min);
    }
}
