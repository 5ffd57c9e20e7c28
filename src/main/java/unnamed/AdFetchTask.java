/*
 * Runs AdManager.requestAd for its owning manager on a separate thread, passing the scalingPass
 * flag given at construction.
 */
package unnamed;

final class AdFetchTask extends Thread {

    private final AdManager owner;
    private final boolean scalingPass;

    AdFetchTask(AdManager manager, boolean scalingPass) {
        this.owner = manager;
        this.scalingPass = scalingPass;
    }

    public final void run() {
        AdManager.requestAd(this.owner, this.scalingPass);
    }
}
