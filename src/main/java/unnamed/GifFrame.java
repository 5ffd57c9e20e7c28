package unnamed;

import javax.microedition.lcdui.Image;

/**
 * One decoded GIF frame and its delay in milliseconds.
 */
final class GifFrame {

    /**
     * Both fields are final, so a frame never changes once made.
     */
    final Image image;
    final int delay;

    GifFrame(Image image, int delay) {
        this.image = image;
        this.delay = delay;
    }
}
