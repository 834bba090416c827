package com.ellelor.csms.ui.activity.wisdom;

import com.ellelor.csms.R;
import com.ellelor.csms.business.config.AppConfig;

/**
 * 扬尘监测 (dust monitoring) page of the smart site, home wisdom menu position 0.
 */
public class YcjcWebViewActivty extends WisdomWebViewActivity {

    /** The page on the app's own server: http://203.0.113.10:100/safety/client/wisdom/ycjc */
    public static final String PAGE_URL = AppConfig.WEBSERVICE_URL + "client/wisdom/ycjc";

    @Override
    protected String getPageTitle() {
        return getString(R.string.wisdom_ycjc_title);
    }

    @Override
    protected String getPageUrl() {
        return PAGE_URL;
    }
}
