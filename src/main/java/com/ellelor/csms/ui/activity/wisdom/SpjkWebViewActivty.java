package com.ellelor.csms.ui.activity.wisdom;

import com.ellelor.csms.R;
import com.ellelor.csms.business.config.AppConfig;

/**
 * 视频监控 (video monitoring) page of the smart site, home wisdom menu position 1.
 */
public class SpjkWebViewActivty extends WisdomWebViewActivity {

    /** The page on the app's own server: http://203.0.113.10:100/safety/client/wisdom/spjk */
    public static final String PAGE_URL = AppConfig.WEBSERVICE_URL + "client/wisdom/spjk";

    @Override
    protected String getPageTitle() {
        return getString(R.string.wisdom_spjk_title);
    }

    @Override
    protected String getPageUrl() {
        return PAGE_URL;
    }
}
