package unnamed;

/**
 * Runs AdManager.requestAd on a separate thread, passing the flag through unchanged.
 */
final class AdFetchTask extends Thread {

    private final AdManager owner;
    private final boolean screenSize;

    AdFetchTask(AdManager manager, boolean force) {
        this.owner = manager;
        this.screenSize = force;
    }

    public final void run() {
        AdManager.requestAd(this.owner, this.screenSize);
    }
}
