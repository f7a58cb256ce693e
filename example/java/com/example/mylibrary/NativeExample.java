/*
 * Loads a native ad for native_main through NativeAdFlowLoader, using a binder that maps the
 * native_ad layout's view ids. It loads a second time without turning the looper and compares the
 * delivered ad with the first. It then renders the first ad into a FrameLayout, prints the
 * resulting view tree, and clicks the call-to-action.
 */
package com.example.mylibrary;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldeto.NativeAdFlowLoader;

import mobi.android.base.NativeAdData;
import mobi.android.base.NativeAdLoadListener;
import mobi.android.base.NativeAdViewBinder;

/** The game loads a native ad through native_main's flows (the first fails) and renders it. */
final class NativeExample {

    static void run(Activity game) {
        NativeAdViewBinder binder = new NativeAdViewBinder(R.layout.native_ad, R.id.native_media, R.id.native_icon,
                R.id.native_title, R.id.native_subtitle, R.id.native_cta, R.id.native_adchoices);
        // A one-element array lets the anonymous listener hand the ad back, since it cannot assign
        // a local variable.
        final NativeAdData[] ad = new NativeAdData[1];
        NativeAdLoadListener listener = new NativeAdLoadListener() {
            public void onAdLoaded(String slot, NativeAdData data) {
                ad[0] = data;
                System.out.println("" + slot + " onAdLoaded: platform " + data.platform + ", title \""
                        + data.getTitle() + "\", call to action \"" + data.getCallToAction() + "\"");
            }

            public void onError(String slot, String msg) {
                System.out.println("" + slot + " onError: " + msg);
            }

            public void onAdClicked(String slot) {
                System.out.println("" + slot + " onAdClicked");
            }
        };
        NativeAdFlowLoader.loadNativeAd("native_main", binder, listener);
        // Idling lets the load callbacks posted to the main looper run, so first holds whatever
        // the first load delivered.
        shadowOf(Looper.getMainLooper()).idle();
        NativeAdData first = ad[0];
        System.out.println("load again (no looper turn):");
        NativeAdFlowLoader.loadNativeAd("native_main", binder, listener);
        // This prints true both when the listener got the same object again and when it had not
        // been called yet, because ad[0] is then still first.
        System.out.println("-> the cached ad: " + (ad[0] == first));

        FrameLayout container = new FrameLayout(game);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        container.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        first.render(container);
        // Runs the work that render posted to the main looper before the tree is printed.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("render(container) -> the container holds:");
        print(container.getChildAt(0), "  ");
        container.findViewById(R.id.native_cta).performClick();
    }

    /**
     * Prints depth-first and adds two spaces of indent per level. Each line shows the id's entry
     * name when an id is set, the text when it is not empty, and whether an image has a drawable.
     * Views that have a click listener are marked.
     */
    private static void print(View view, String indent) {
        String line = indent + view.getClass().getSimpleName();
        if (view.getId() != View.NO_ID) {
            line += " #" + view.getResources().getResourceEntryName(view.getId());
        }
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            line += " \"" + ((TextView) view).getText() + "\"";
        }
        if (view instanceof ImageView) {
            line += ((ImageView) view).getDrawable() != null ? " (icon drawable set)" : "";
        }
        System.out.println(line + (view.hasOnClickListeners() ? " [registered with the ad]" : ""));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
