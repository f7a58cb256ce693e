/*
 * Adapts an AdMob UnifiedNativeAd to NativeAdData. The getters return its headline, advertiser,
 * call to action and a whole-number rating, and return no image URLs. render builds a
 * UnifiedNativeAdView sized like the container. It registers the controller's title, subtitle,
 * button, icon, media and AdChoices views as the ad's asset views, sets the icon drawable, binds
 * the ad, and adds the view to the container.
 */
package com.meldeto;

import android.view.ViewGroup;

import com.dotc.ll.LocalLogTag;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import mobi.android.base.DspType;
import mobi.android.base.NativeAdData;
import mobi.android.base.NativeAdViewBinder;

@LocalLogTag("AdmobNativeAdData")
public class AdmobNativeData extends NativeAdData {

    private UnifiedNativeAd unifiedNativeAd;
    public AdmobNativeData(UnifiedNativeAd unifiedNativeAd, String slotId, String unitId,
                           NativeAdViewBinder viewBinder){
        this.unifiedNativeAd=unifiedNativeAd;
        this.slotId=slotId;
        this.unitId=unitId;
        this.nativeAdViewBinder=viewBinder;
        this.platform=DspType.ADMOB_NATIVE.toString();
        this.reportPlatform= DspType.ADMOB_NATIVE.getPlatform();
    }
    @Override
    public String getSlotId() {
        return slotId;
    }

    @Override
    public void render(ViewGroup viewGroup) {
        // With no container or no ad, nothing is rendered.
        if(viewGroup==null || unifiedNativeAd==null){
            return;
        }
        ViewGroup.LayoutParams params = viewGroup.getLayoutParams();
        UnifiedNativeAdView adView = new UnifiedNativeAdView(viewGroup.getContext());
        // The ad view takes the container's own layout params.
        adView.setLayoutParams(params);

        // Runs before nativeAdViewController is read below, so the asset views come from whatever
        // this call sets up.
        setViewAndAdd(adView);

        MediaView mediaView =null;
        if(nativeAdViewController.getCoverImage()!=null){
            mediaView=nativeAdViewController.getCoverImage().getAdmobMediaView();
        }
        // A media view is registered only when the controller has a cover image that yields an
        // AdMob media view.
        if (mediaView != null) {
            adView.setMediaView(nativeAdViewController.getCoverImage().getAdmobMediaView());
        }

        adView.setHeadlineView(nativeAdViewController.getTitleText());
        adView.setAdvertiserView(nativeAdViewController.getSubTitleText());
        adView.setCallToActionView(nativeAdViewController.getCallToActionText());
        // Icon and AdChoices views are used with no null check, unlike the cover image.
        adView.setIconView(nativeAdViewController.getIconImage().getmImageView());
        adView.setAdChoicesView(nativeAdViewController.getAdChoiceImage().getAdmobAdchoicesView());

        try {
            // Errors while reading or setting the icon are caught and printed, so binding still
            // continues.
            NativeAd.Image image =unifiedNativeAd.getIcon();
            if (image != null) {
                nativeAdViewController.getIconImage().getmImageView().setImageDrawable(image.getDrawable());
            }
        }catch (Exception exception){
            exception.printStackTrace();
        }

        // The ad is bound only after all asset views are registered, and the view is then added to
        // the container.
        adView.setNativeAd(unifiedNativeAd);
        viewGroup.addView(adView);

    }

    @Override
    public String getTitle() {
        if(unifiedNativeAd!=null){
            return unifiedNativeAd.getHeadline();
        }
        return null;
    }

    @Override
    public String getSubTitle() {
        if(unifiedNativeAd!=null){
            return unifiedNativeAd.getAdvertiser();
        }
        return null;
    }

    @Override
    public String getCallToAction() {
        if(unifiedNativeAd!=null){
            return unifiedNativeAd.getCallToAction();
        }
        return null;
    }

    @Override
    public int getRatingBar() {
        if(unifiedNativeAd!=null && unifiedNativeAd.getStarRating()!=null){
           // The rating is truncated toward zero; for example, 4.7 becomes 4. A missing rating
           // gives 0.
           return (int) unifiedNativeAd.getStarRating().floatValue();

        }
        return 0;
    }

    @Override
    public String getIconUrl() {
        // Always null; render sets the icon from the ad's drawable instead.
        return null;
    }

    @Override
    public String getCoverUrl() {
        return null;
    }

    @Override
    public String getAdChoiceUrl() {
        return null;
    }

    @Override
    public boolean isCache() {
        // Always false for this ad type.
        return false;
    }
}
