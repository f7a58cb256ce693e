package mobi.android.base;

/**
 * The app's native ad layout and the ids of its views: title, subtitle and call to action
 * TextViews, an icon ImageView, and containers for the media view and the ad choices view.
 */
public class NativeAdViewBinder {

    private final int layoutId;
    private final int mediaId;
    private final int iconImageId;
    private final int titleTextId;
    private final int subtitleTextId;
    private final int callToActionTextId;
    private final int adChoicesImageId;

    public NativeAdViewBinder(int layoutId, int mediaId, int iconImageId, int titleTextId,
                              int subtitleTextId, int callToActionTextId, int adChoicesImageId) {
        this.layoutId = layoutId;
        this.mediaId = mediaId;
        this.iconImageId = iconImageId;
        this.titleTextId = titleTextId;
        this.subtitleTextId = subtitleTextId;
        this.callToActionTextId = callToActionTextId;
        this.adChoicesImageId = adChoicesImageId;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public int getMediaId() {
        return mediaId;
    }

    public int getIconImageId() {
        return iconImageId;
    }

    public int getTitleTextId() {
        return titleTextId;
    }

    public int getSubtitleTextId() {
        return subtitleTextId;
    }

    public int getCallToActionTextId() {
        return callToActionTextId;
    }

    public int getAdChoicesImageId() {
        return adChoicesImageId;
    }
}
