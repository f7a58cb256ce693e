// Stand-in for the Reposal reward SDK's AdPlayListener: a rewarded ad's playback.
package ad.com.rewardsdk.listener;

public interface AdPlayListener {

    void onAdStart(String uid);

    void onAdEnd(String uid, boolean success, boolean isCTAClicked);

    void onError(String uid, Throwable throwable);
}
