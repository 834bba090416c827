/*
 * Returns the fragment for each of the four main tabs, building it on the first request and giving
 * back the same static instance after that. No method here resets those fields, so each tab keeps
 * its first arguments for as long as the class stays loaded. Positions other than 0 to 3 get a new
 * placeholder fragment on every call.
 */
package com.ellelor.csms.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ellelor.csms.R;
import com.ellelor.csms.ui.application.ApplicationFragment;
import com.ellelor.csms.ui.fragment.main.HomePageFragment;
import com.ellelor.csms.ui.fragment.main.MessageFragment;
import com.ellelor.csms.ui.fragment.main.MyInfoFragment;

public class MainFragmentManager {

    private static HomePageFragment homePageFragment;
    private static MessageFragment messageFragment;
    private static MyInfoFragment myInfoFragment;
    private static ApplicationFragment applicationFragment;

    public static final int[] TAB_TITLES = new int[]{
            R.string.tab_first, R.string.message, R.string.tab_apps,R.string.tab_mine
    };

    public static Fragment getFragment(int position){
        Fragment fragment = null;
        Bundle bundle = null;
        switch (position) {
            case 0:
                if(homePageFragment == null){
                    homePageFragment = new HomePageFragment();
                    bundle = new Bundle();
                    // Uses R.string.tab_first directly, the same value as TAB_TITLES[0].
                    bundle.putInt("title", R.string.tab_first);
                    homePageFragment.setArguments(bundle);
                }
                fragment = homePageFragment;
                break;
            case 1:
                if(messageFragment == null){
                    messageFragment = new MessageFragment();
                    bundle = new Bundle();
                    bundle.putInt("title", TAB_TITLES[1]);
                    messageFragment.setArguments(bundle);
                }
                fragment = messageFragment;
                break;
            case 2:
                if(applicationFragment == null){
                    applicationFragment = new ApplicationFragment();
                    bundle = new Bundle();
                    // The title stored is tab_tools, not tab_apps at TAB_TITLES[2], so this
                    // fragment's title can differ from the tab label.
                    bundle.putInt("title", R.string.tab_tools);
                    applicationFragment.setArguments(bundle);
                }
                fragment = applicationFragment;
                break;
            case 3:
                if(myInfoFragment == null){
                    // No arguments are set, so this fragment gets no "title" key.
                    myInfoFragment = new MyInfoFragment();
                }
                fragment = myInfoFragment;
                break;
            // Any other position, negative ones included, gets a new WorkSpaceFragment each call;
            // the index is fixed at 1, so nothing here throws.
            default:
                fragment = new WorkSpaceFragment();
                bundle = new Bundle();
                bundle.putInt("title", TAB_TITLES[1]);
                fragment.setArguments(bundle);
                break;
        }
        return fragment;
    }

}
