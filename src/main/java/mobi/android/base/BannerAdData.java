package mobi.android.base;

import android.view.View;

import com.meldeto.BannerAdController;

/**
 * A loaded banner of one network, handed out by the banner engine (its controller) that loaded it.
 */
public abstract class BannerAdData {

    protected BannerAdController bannerAdController;
    protected String slotId;
    protected String unitId;
    protected String platform;

    public BannerAdData(BannerAdController bannerAdController) {
        this.bannerAdController = bannerAdController;
    }

    public abstract <T extends View> T getAdView();

    public abstract void destroyView();

    public abstract String getSlotId();
}
