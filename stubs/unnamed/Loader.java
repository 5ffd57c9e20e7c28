/*
 * Stand-in for the ad service (not this game's code): loads one GIF banner from the classpath into
 * the ad cache, fitted to its band on the scaling pass.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

final class Loader {

    private final String path;
    private final int width, height;
    private int progress;

    Loader(String path, int width, int height) {
        this.path = path;
        this.width = width;
        this.height = height;
    }

    static void setProgress(Loader loader, int stage) {
        loader.progress = stage;
    }

    static void finishLoad(Loader loader, boolean scalingPass) throws IOException {
        InputStream in = Loader.class.getResourceAsStream(loader.path);
        GifDecoder decoder = new GifDecoder();
        if (decoder.read(in == null ? null : new DataInputStream(in)) != 0) {
            throw new IOException("Not a GIF banner: " + loader.path);
        }
        Image banner = decoder.getFirstFrame();
        if (scalingPass) {
            banner = ImageUtils.scaleImage(banner, loader.width, loader.height);
        }
        AdsHelper.banner = banner;
        AdsHelper.resetState();
    }

    static void reportError(Loader loader) {
        System.out.println("Ad banner " + loader.path + " failed at stage " + loader.progress);
    }
}
