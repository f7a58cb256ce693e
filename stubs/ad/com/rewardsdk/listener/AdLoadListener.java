// Stand-in for the Reposal reward SDK's AdLoadListener: the answer to a rewarded ad load.
package ad.com.rewardsdk.listener;

public interface AdLoadListener {

    void onAdLoad(String uid);

    void onError(String uid, Throwable throwable);
}
