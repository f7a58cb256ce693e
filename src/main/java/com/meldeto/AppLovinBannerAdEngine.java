/*
 * Banner engine that creates a new AppLovin banner view on each loadAd call and loads a single ad
 * into it. A received ad becomes onLoaded, with the view wrapped in AppLovinBannerAdData. A load
 * failure becomes onError, a click becomes onClicked, and closing the full-screen view becomes
 * onDismissed. All other display and view events are only logged. The listeners are attached
 * before loadNextAd, so the first result is not missed.
 */
package com.meldeto;

import android.content.Context;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinAdViewDisplayErrorCode;
import com.applovin.adview.AppLovinAdViewEventListener;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.dotc.ll.LocalLog;

import mobi.android.base.DspType;

public class AppLovinBannerAdEngine extends BannerAdController {
    public AppLovinBannerAdEngine(Context context, AdConfig.AdConfigItem flowConfig) {
        super(context, flowConfig);
    }

    @Override
    public DspType getDspType() {
        return DspType.APPLOVIN_BANNER;
    }

    @Override
    public void loadAd(final String slotId, final BannerAdController.BannerAdListener bannerAdListener) {

        // The zone comes from the config unit id.
        final AppLovinAdView adView = new AppLovinAdView( AppLovinAdSize.BANNER, getConfig().getUnitId(), getContext() );
        adView.setAdLoadListener( new AppLovinAdLoadListener()
        {
            @Override
            public void adReceived(AppLovinAd ad)
            {
                LocalLog.d( "Banner loaded" );
                // The unit id is passed as an empty string, so the data does not carry the zone
                // id. The engine is passed so the data can refer back to its controller.
                bannerAdListener.onLoaded(new AppLovinBannerAdData(adView, slotId, "", AppLovinBannerAdEngine.this));
            }

            @Override
            public void failedToReceiveAd(int errorCode)
            {
                LocalLog.d( "Banner failed to load with error code " + errorCode ) ;
                // The listener receives only a prefixed text. Example: code 204 becomes "appLovin
                // Code:204".
                bannerAdListener.onError("appLovin Code:" + errorCode);
            }
        } );
        adView.setAdDisplayListener( new AppLovinAdDisplayListener()
        {
            @Override
            public void adDisplayed(AppLovinAd ad)
            {
                LocalLog.d( "Banner Displayed" );
            }

            @Override
            public void adHidden(AppLovinAd ad)
            {
                LocalLog.d( "Banner Hidden" );
            }
        } );
        adView.setAdClickListener( new AppLovinAdClickListener()
        {
            @Override
            public void adClicked(AppLovinAd ad)
            {
                LocalLog.d( "Banner Clicked");
                bannerAdListener.onClicked();
            }
        } );
        adView.setAdViewEventListener( new AppLovinAdViewEventListener()
        {
            @Override
            public void adOpenedFullscreen(AppLovinAd ad, AppLovinAdView adView)
            {
                LocalLog.d( "Banner opened fullscreen" );
            }

            @Override
            public void adClosedFullscreen(AppLovinAd ad, AppLovinAdView adView)
            {
                LocalLog.d( "Banner closed fullscreen" );
                // Dismissal is reported only when an expanded full-screen view closes; hiding the
                // banner itself only logs.
                bannerAdListener.onDismissed();
            }

            @Override
            public void adLeftApplication(AppLovinAd ad, AppLovinAdView adView)
            {
                LocalLog.d( "Banner left application" );
            }

            @Override
            public void adFailedToDisplay(AppLovinAd ad, AppLovinAdView adView, AppLovinAdViewDisplayErrorCode code)
            {
                // A display failure is only logged, so the listener, which has already had
                // onLoaded, hears nothing.
                LocalLog.d( "Banner failed to display with error code " + code );
            }
        } );

        // Load an ad!
        adView.loadNextAd();

    }


}
