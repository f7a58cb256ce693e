// Stand-in for the Reposal reward SDK's InitListener.
package ad.com.rewardsdk.listener;

public interface InitListener {

    void onSuccess();

    void onError(Throwable throwable);
}
