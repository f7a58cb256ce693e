/*
 * Loads Reposal interstitial ads for one flow config entry. It turns the SDK's listener events
 * into InterstitialAdListener2 calls and hands a loaded ad over as a ReposalInterstitialAd.
 */
package com.meldeto;

import ad.com.rewardsdk.listener.InterstitialAdListener;
import ad.com.rewardsdk.model.InterstitialAd;

import android.content.Context;

import com.dotc.ll.LocalLog;
import com.dotc.ll.LocalLogTag;

import mobi.android.base.DspType;

@LocalLogTag("ReposalInterstitialAdEngine")
public class ReposalInterstitialAdEngine extends InterstitialAdEngine {


    public ReposalInterstitialAdEngine(Context context, AdConfig.AdConfigItem flowConfig) {
        super(context,flowConfig);
    }

    @Override
    protected DspType getDspType() {
        return DspType.REPOSAL_INTERSTITIAL;
    }

    @Override
    public void loadAd(final String slotId, final InterstitialAdEngine.InterstitialAdListener2 listener) {
        LocalLog.d("load ad start");
        // Each call builds a fresh InterstitialAd for the flow's unit id. The slotId argument only
        // labels the wrapper given to onLoaded.
        final InterstitialAd interstitialAd = new InterstitialAd(getContext(),getFlowConfig().getUnitId());
        // The listener is attached before loadAd starts the request. Each SDK event maps to one
        // listener2 call: onShowed becomes onShown, onClosed becomes onDismissed, and error text
        // is passed unchanged.
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded() {
                LocalLog.d("ReposalInterstitialAdEngine loadAd listener onAdLoaded");
                listener.onLoaded(new ReposalInterstitialAd(interstitialAd,slotId,getFlowConfig().getUnitId()));
            }

            @Override
            public void onError(String adError) {
                LocalLog.d("ReposalInterstitialAdEngine loadAd listener onError adError:"+adError);
                listener.onError(adError);
            }

            @Override
            public void onClicked() {
                LocalLog.d("ReposalInterstitialAdEngine loadAd listener clicked");
                listener.onClicked();
            }

            @Override
            public void onShowed() {
                LocalLog.d("ReposalInterstitialAdEngine loadAd listener onAdOpened");
                listener.onShown();
            }

            @Override
            public void onClosed() {
                listener.onDismissed();
                LocalLog.d("ReposalInterstitialAdEngine loadAd listener onAdClosed");
            }
        });
        interstitialAd.loadAd();
    }
}
