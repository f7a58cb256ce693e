package mobi.android.base;

import java.util.Locale;

/**
 * One network and ad format. toString() is the name a config flow and a DSP entry use;
 * getPlatform() is the lower-case network, as reports and AdInfoCenter name it.
 */
public enum DspType {
    ADMOB_REWARD("AdmobReward"),
    MOPUB_REWARD("MopubReward"),
    FACEBOOK_REWARD("FacebookReward"),
    VUNGLE_REWARD("VungleReward"),
    UNITY_REWARD("UnityReward"),
    IRONSOURCE_REWARD("IronSourceReward"),
    APPLOVIN_REWARD("ApplovinReward"),
    ADCOLONY_REWARD("AdColonyReward"),
    REPOSAL_REWARD("ReposalReward"),
    ADCOLONY_INTERSTITIAL("AdColonyInterstitial"),
    ADMOB_INTERSTITIAL("AdmobInterstitial"),
    APPLOVIN_INTERSTITIAL("ApplovinInterstitial"),
    MOPUB_INTERSTITIAL("MopubInterstitial"),
    REPOSAL_INTERSTITIAL("ReposalInterstitial"),
    ADMOB_BANNER("AdmobBanner"),
    APPLOVIN_BANNER("ApplovinBanner"),
    ADMOB_NATIVE("AdmobNative"),
    MOPUB_NATIVE("MopubNative"),
    FACEBOOK_NATIVE("FacebookNative");

    private final String configName;

    DspType(String configName) {
        this.configName = configName;
    }

    public String getPlatform() {
        return name().substring(0, name().indexOf('_')).toLowerCase(Locale.US);
    }

    @Override
    public String toString() {
        return configName;
    }
}
