package com.meldeto;

import mobi.android.base.GuideConfigBean;

/**
 * Holds the guide config of the last config received; null until one arrives.
 */
public class AdConfigHolder {

    private static volatile GuideConfigBean guideConfig;

    public static GuideConfigBean getGuideConfig() {
        return guideConfig;
    }

    public static void setGuideConfig(GuideConfigBean bean) {
        guideConfig = bean;
    }
}
