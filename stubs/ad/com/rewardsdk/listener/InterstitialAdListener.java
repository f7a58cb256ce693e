// Stand-in for the Reposal reward SDK's InterstitialAdListener.
package ad.com.rewardsdk.listener;

public interface InterstitialAdListener {

    void onAdLoaded();

    void onError(String adError);

    void onClicked();

    void onShowed();

    void onClosed();
}
