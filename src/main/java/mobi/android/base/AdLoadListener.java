package mobi.android.base;

/**
 * The app's load callback for a reward slot.
 */
public interface AdLoadListener {
    void onLoad(String slotId);

    void onError(String slotId, String msg);
}
