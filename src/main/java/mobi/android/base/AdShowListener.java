package mobi.android.base;

/**
 * The app's show callbacks for a reward slot; onFinish tells whether the reward was earned.
 */
public interface AdShowListener {
    void onStart(String slotId);

    void onError(String slotId, String msg);

    void onFinish(String slotId, boolean rewarded);

    void onClick(String slotId);
}
