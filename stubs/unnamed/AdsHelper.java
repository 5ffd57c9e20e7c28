/*
 * Stand-in for the ad service (not this game's code): the cached banner that the overlay draws,
 * and whether a request is out.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class AdsHelper {

    public static Image banner;
    static boolean requesting;

    static void clearCache() {
        banner = null;
    }

    /**
     * Lets the next fetch make a new request.
     */
    static void resetState() {
        requesting = false;
    }
}
