package mobi.android.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A loaded native ad as the app gets it from NativeAdLoadListener.onAdLoaded. Each network's
 * subclass gives the ad's texts and draws it into the app's container with render.
 */
public abstract class NativeAdData {

    public String slotId;
    public String unitId;
    public String platform;
    public String reportPlatform;
    public String sessionId;
    public NativeAdViewBinder nativeAdViewBinder;
    public NativeAdViewController nativeAdViewController;

    public void setaSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Inflates the binder's layout into the network's ad view, finds the layout's views, which
     * render then registers with the ad, and writes the ad's texts into them.
     */
    protected void setViewAndAdd(View adView) {
        ViewGroup parent = (ViewGroup) adView;
        View layout = LayoutInflater.from(adView.getContext()).inflate(nativeAdViewBinder.getLayoutId(), parent, false);
        nativeAdViewController = new NativeAdViewController(layout, nativeAdViewBinder);
        nativeAdViewController.getTitleText().setText(getTitle());
        nativeAdViewController.getSubTitleText().setText(getSubTitle());
        nativeAdViewController.getCallToActionText().setText(getCallToAction());
        parent.addView(layout);
    }

    public abstract String getSlotId();

    public abstract String getTitle();

    public abstract String getSubTitle();

    public abstract String getCallToAction();

    public abstract int getRatingBar();

    public abstract String getIconUrl();

    public abstract String getCoverUrl();

    public abstract String getAdChoiceUrl();

    public abstract boolean isCache();

    public abstract void render(ViewGroup parentView);
}
