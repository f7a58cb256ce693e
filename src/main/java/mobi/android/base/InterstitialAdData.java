package mobi.android.base;

/**
 * A loaded interstitial of one network, handed out by an interstitial engine's onLoaded.
 */
public abstract class InterstitialAdData {

    protected String slotId;
    protected String unitId;
    protected String platform;

    public abstract void show();

    public abstract boolean isReady();

    public abstract String getSlotId();
}
