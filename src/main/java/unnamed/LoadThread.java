/*
 * Runs the Loader's finishing work on its own thread. It first sets progress to 1 for the first
 * pass or 2 for the scaling pass. Any exception is printed, reported to the Loader, and followed
 * by calls to AdsHelper.clearCache and resetState.
 */
package unnamed;

final class LoadThread extends Thread {

    private final Loader owner;
    private final boolean scalingPass;

    LoadThread(Loader loader, boolean scalingPass) {
        this.owner = loader;
        this.scalingPass = scalingPass;
    }

    public final void run() {
        try {
            if (!this.scalingPass) {
                Loader.setProgress(this.owner, 1);
            } else {
                Loader.setProgress(this.owner, 2);
            }

            Loader.finishLoad(this.owner, this.scalingPass);
        } catch (Exception ex) {
            ex.printStackTrace();
            Loader.reportError(this.owner);
            AdsHelper.clearCache();
            AdsHelper.resetState();
        }
    }
}
