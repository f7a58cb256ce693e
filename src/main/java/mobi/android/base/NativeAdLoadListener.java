/*
 * Callbacks through which a native ad load reports its loaded ad, an error or a click.
 */
package mobi.android.base;

/**
 * The app's callbacks for NativeAdFlowLoader.loadNativeAd.
 */
public interface NativeAdLoadListener {

    void onAdLoaded(String slotId, NativeAdData data);

    void onError(String slotId, String errorMsg);

    void onAdClicked(String slotId);
}
