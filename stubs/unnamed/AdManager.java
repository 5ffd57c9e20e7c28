/*
 * Stand-in for the ad service (not this game's code): asks for a banner for a band of the given
 * size. The request reads the ad list shipped beside it, ads.json, and loads its first banner.
 */
package unnamed;

import org.json.JSONTokener;

public final class AdManager {

    private static final String AD_LIST = "/ads.json";

    private final int width, height;

    public AdManager(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Requests a banner, fitted to the band, on a thread of its own, unless a request is out.
     */
    public void fetch() {
        if (!AdsHelper.requesting) {
            AdsHelper.requesting = true;
            new AdFetchTask(this, true).start();
        }
    }

    static void requestAd(AdManager manager, boolean scalingPass) {
        try {
            JsonArray ads = new JsonArray(new JSONTokener(AdManager.class.getResourceAsStream(AD_LIST)));
            new LoadThread(new Loader(ads.getString(0), manager.width, manager.height), scalingPass).start();
        } catch (Exception e) {
            e.printStackTrace();
            AdsHelper.resetState();
        }
    }
}
