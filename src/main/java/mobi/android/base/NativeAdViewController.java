package mobi.android.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.MediaView;

/**
 * The views of the app's native layout, found by the binder's ids. The media container gets the
 * network's media view added into it; the ad choices container is itself the ad choices view.
 */
public class NativeAdViewController {

    private final TextView titleText;
    private final TextView subTitleText;
    private final TextView callToActionText;
    private final ImageHolder iconImage = new ImageHolder();
    private final ImageHolder coverImage = new ImageHolder();
    private final ImageHolder adChoiceImage = new ImageHolder();

    public NativeAdViewController(View layout, NativeAdViewBinder binder) {
        titleText = layout.findViewById(binder.getTitleTextId());
        subTitleText = layout.findViewById(binder.getSubtitleTextId());
        callToActionText = layout.findViewById(binder.getCallToActionTextId());
        iconImage.mImageView = layout.findViewById(binder.getIconImageId());
        ViewGroup media = layout.findViewById(binder.getMediaId());
        if (media != null) {
            coverImage.admobMediaView = new MediaView(layout.getContext());
            media.addView(coverImage.admobMediaView);
        }
        adChoiceImage.admobAdchoicesView = layout.findViewById(binder.getAdChoicesImageId());
    }

    public TextView getTitleText() {
        return titleText;
    }

    public TextView getSubTitleText() {
        return subTitleText;
    }

    public TextView getCallToActionText() {
        return callToActionText;
    }

    public ImageHolder getIconImage() {
        return iconImage;
    }

    public ImageHolder getCoverImage() {
        return coverImage;
    }

    public ImageHolder getAdChoiceImage() {
        return adChoiceImage;
    }

    /**
     * One image place of the layout: a plain ImageView, or the network's media or ad choices view.
     */
    public static class ImageHolder {
        private ImageView mImageView;
        private MediaView admobMediaView;
        private View admobAdchoicesView;

        public ImageView getmImageView() {
            return mImageView;
        }

        public MediaView getAdmobMediaView() {
            return admobMediaView;
        }

        public View getAdmobAdchoicesView() {
            return admobAdchoicesView;
        }
    }
}
