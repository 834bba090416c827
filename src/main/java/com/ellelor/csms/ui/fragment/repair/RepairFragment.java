/*
 * Hosts a four-tab rectification screen whose pager pages are list fragments, coordinated mostly
 * through local broadcasts. initView finds the views, registers the receiver, restores the
 * online/offline toggle for the current acceptance category and builds the pager with
 * setFragmentPage. Child lists report record counts back by broadcast, which update tab badges and
 * hide the loading view. Toggling the wifi icon writes the state to shared preferences and
 * broadcasts a change that this same fragment answers by rebuilding the pager. A push notification
 * broadcast shows its alert text in a reusable dialog.
 */
package com.ellelor.csms.ui.fragment.repair;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.ellelor.csms.R;
import com.ellelor.csms.business.common.utils.StringUtils;
import com.ellelor.csms.business.common.view.BadgeView;
import com.ellelor.csms.business.common.view.MyTextView;
import com.ellelor.csms.business.common.view.MyViewPager;
import com.ellelor.csms.business.context.AppContext;
import com.ellelor.csms.business.storage.SharedPreferencesManager;
import com.ellelor.csms.ui.activity.repair.RepairCreatActivity;
import com.ellelor.csms.ui.base.BaseFragment;

public class RepairFragment extends BaseFragment {
	private ImageView mIvWifi;

	private FragmentActivity activity;
	private TextView tvTitle;
	private TabLayout tlTitle;
	private MyViewPager viewPager;
	private TabLayout.TabLayoutOnPageChangeListener pageChangeListener;

	
	// tab的标题
	private int[] TAB_TITLES = { R.string.repair_assign,
			R.string.repair_repair, R.string.repair_review,
			R.string.repair_result };

	// tab对应的fragment，顺序必须与TAB_TITLES对应
	private final Fragment[] TAB_FRAGMENTS = {
			new AssignListFragment(),
			new RepairListFragment(), 
			new RepairListFragment(),
			new ResultListFragment()

	};
	
	private View view;

	String acceptanceCategory;
	private Dialog mDialog;

	/**
	 * 记录当前fragment是否第一次加载数据
	 */
	public static boolean isFisrtLoadedVP = true;

	@Override
	protected void onFragmentCreate(@Nullable Bundle savedInstanceState) {
		activity = getActivity();
	}

	@Override
	protected int getLayoutRes() {
		return R.layout.fragment_repair;
	}
	 

	@Override
	protected void initView(View view) {
		this.view=view;
		registerBroadcast();
		viewPager = (MyViewPager) view.findViewById(R.id.viewpager);
		tlTitle = (TabLayout) view.findViewById(R.id.tl_title);
		tvTitle = (TextView) view.findViewById(R.id.tv_title);
		tvTitle.setText("整改");
		// getArguments() must be set by the creator, and this category is suffixed to the
		// preference key that keeps the offline toggle per category.
		acceptanceCategory = (String) getArguments().get("acceptanceCategory");
		RelativeLayout mRlBack=(RelativeLayout) view.findViewById(R.id.rl_back);
		mRlBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		TextView tvRight = (TextView) view.findViewById(R.id.tv_mod_btn);
		tvRight.setText("发起");
		tvRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RepairCreatActivity.startRepairCreatActivity(getActivity(), "1", acceptanceCategory);
			}
		});
		mIvWifi = (ImageView) view.findViewById(R.id.ivWifi);
		mIvWifi.setVisibility(View.VISIBLE);
		initWifiState();
		setFragmentPage();
	}

	private void initWifiState() {
		// Copies the per-category setting into the global "repair_networkstate" key, which the
		// toggle and the tab-jump handler read. Anything other than the stored "off" value,
		// including a missing one, is treated as online.
		String repair_type = SharedPreferencesManager.getString("repair_type"+acceptanceCategory);
		if(repair_type!=null && repair_type.equals("repair_networkstate_off")){
			mIvWifi.setImageResource(R.drawable.home_nav_right_icon_wifi_no);
			SharedPreferencesManager.putString("repair_networkstate","repair_networkstate_off");
		}else {
			mIvWifi.setImageResource(R.drawable.home_nav_right_icon_wifi);
			SharedPreferencesManager.putString("repair_networkstate","repair_networkstate_on");
		}
	}

	@Override
	protected void setListener() {
		mIvWifi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The current state is taken from the global key, so the two keys are written
				// together below to stay in step.
				String networkstate = SharedPreferencesManager.getString("repair_networkstate");
				SharedPreferencesManager.getString("repair_type"+acceptanceCategory);

				if(StringUtils.equals(networkstate, "repair_networkstate_off")){
					SharedPreferencesManager.putString("repair_networkstate","repair_networkstate_on");
					SharedPreferencesManager.putString("repair_type"+acceptanceCategory,"repair_networkstate_on");
					mIvWifi.setImageResource(R.drawable.home_nav_right_icon_wifi);
				}else {
					SharedPreferencesManager.putString("repair_networkstate","repair_networkstate_off");
					SharedPreferencesManager.putString("repair_type"+acceptanceCategory,"repair_networkstate_off");
					mIvWifi.setImageResource(R.drawable.home_nav_right_icon_wifi_no);
					AppContext.showToast(R.string.current_be_in_offline_state);
				}

				// This fragment's own receiver also listens for this action and rebuilds the
				// pager, so the lists reload under the new state.
				Intent intent = new Intent();
				intent.setAction("csms_repair_state_wifi_change");
				if (getActivity() != null) {
					getActivity().sendBroadcast(intent);
				}

			}
		});

	}

	/**
	 * Called from initView before the pager is built, so count broadcasts sent by child lists
	 * during their first load are not missed.
	 */
	protected void registerBroadcast() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("csms_repair_state_wifi_change");
		intentFilter.addAction("action_repair_totalrecord");
		intentFilter.addAction("jump_reform_currentItem");
		intentFilter.addAction("action_jpush_notification_received");
		registerReceiver(receiver, intentFilter);
	}

	/**
	 * Counts "action_repair_totalrecord" broadcasts since the last pager rebuild. The loading view
	 * is hidden on the fourth, and setFragmentPage resets the count to zero.
	 */
	int broadcastTimes=0;
	protected BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (StringUtils.equals("action_repair_totalrecord",intent.getAction())) {
				broadcastTimes++;
				if(broadcastTimes==4){
					broadcastTimes=0;
					hideLoading();
				}
				String type = intent.getStringExtra("type");
				int totalSize = intent.getIntExtra("totalSize", 0);
				// Types "1" to "3" map to tabs 0 to 2. Any other type still counts toward hiding
				// the loading view but changes no badge.
				if (StringUtils.equals(type,"1")) {
					refreshMsgView(0, totalSize);
				} else if (StringUtils.equals(type,"2")) {
					refreshMsgView(1, totalSize);
				} else if (StringUtils.equals(type,"3")) {
					refreshMsgView(2, totalSize);
				}
			}else if (StringUtils.equals("csms_repair_state_wifi_change",intent.getAction())){
				setFragmentPage();
			}else if (StringUtils.equals("jump_reform_currentItem",intent.getAction())){
				int currentIndex = intent.getIntExtra("currentIndex", 0);
				// An index outside 0..3 is ignored. With index 1 while offline, the pager goes to
				// tab 0 instead, e.g. currentIndex=1 and "repair_networkstate_off" gives page 0.
				if (currentIndex < 0 || currentIndex >= TAB_TITLES.length) {
					return;
				}
				String networkstate = SharedPreferencesManager.getString("repair_networkstate");
				if(currentIndex==1 && StringUtils.equals(networkstate, "repair_networkstate_off")){
					viewPager.setCurrentItem(0);
				}else {
					viewPager.setCurrentItem(currentIndex);
				}
			}else if (StringUtils.equals("action_jpush_notification_received",intent.getAction())){
				// One dialog is created and reused. If it is already showing, it is dismissed
				// first so the new alert replaces the old one.
				if(mDialog == null){
					mDialog = new Dialog(getActivity(), R.style.select_dialog);
					mDialog.setOwnerActivity(getActivity());
				}else {
					Activity dactivity = mDialog.getOwnerActivity();
					if(dactivity!=null && mDialog.isShowing()){
						mDialog.dismiss();
					}
				}

				// The message stays empty when the intent carries no extras. Otherwise it is the
				// alert text under JPush's EXTRA_ALERT key.
				String message="";
				if (intent.getExtras() != null) {
					Bundle bundle = intent.getExtras();
					message = bundle.getString(JPushInterface.EXTRA_ALERT);
				}

				mDialog.setContentView(R.layout.dialog_recevier_notification);

				MyTextView tvNotice = (MyTextView) mDialog.findViewById(R.id.tvNotice);
				Button btnCancle = (Button) mDialog.findViewById(R.id.btnInspect);
				tvNotice.setText(message);
				btnCancle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						mDialog.dismiss();
					}
				});
				// Showing a dialog on a finishing activity is skipped, since the window would have
				// no valid host.
				if(!mDialog.getOwnerActivity().isFinishing()){
					mDialog.show();
				}
			}
		}
	};

	/**
	 * Can run more than once, on first view creation and on each wifi toggle, so each run builds a
	 * fresh adapter and resets the loading counter.
	 */
	private void setFragmentPage(){

		initLoading("",view);
		broadcastTimes=0;
		MyPagerAdapter adapter = new MyPagerAdapter(getChildFragmentManager());
		tlTitle.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				((RepairBaseListFragment)TAB_FRAGMENTS[tab.getPosition()]).currentFragment(tab.getPosition());
				viewPager.setCurrentItem(tab.getPosition(), false);
				// Only the very first selection of tab 0 across the app process passes false to
				// updateView. Every later selection passes true.
				if ((isFisrtLoadedVP)&&(tab.getPosition() == 0)) {
					((RepairBaseListFragment)TAB_FRAGMENTS[tab.getPosition()]).updateView(false);
				}else{
					((RepairBaseListFragment)TAB_FRAGMENTS[tab.getPosition()]).updateView(true);
				}
				if(isFisrtLoadedVP){
					isFisrtLoadedVP = false;
				}
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
				((RepairBaseListFragment)TAB_FRAGMENTS[tab.getPosition()]).updateView(false);
				((RepairBaseListFragment)TAB_FRAGMENTS[tab.getPosition()]).currentFragment(tab.getPosition());
			}
		});
		// Removing the previous page listener keeps rebuilds from stacking several listeners on
		// the same pager.
		if (pageChangeListener != null) {
			viewPager.removeOnPageChangeListener(pageChangeListener);
		}
		pageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(tlTitle);
		viewPager.addOnPageChangeListener(pageChangeListener);
		// Returning true consumes every touch, so pages cannot be swiped and change only through
		// tab selection or setCurrentItem.
		viewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		tlTitle.setTabsFromPagerAdapter(adapter);
		viewPager.setAdapter(adapter);
		// A limit of 3 keeps all four pages alive: the current page plus three off-screen.
		viewPager.setOffscreenPageLimit(3);
		// Selecting tab 0 last fires onTabSelected, which triggers the first updateView call for
		// that tab.
		viewPager.setCurrentItem(0, false);
		setTabs();
		tlTitle.setTabMode(TabLayout.MODE_FIXED);
		tlTitle.getTabAt(0).select();
	}


	/**
	 * Expects setTabs to have attached a BadgeView with id titletab_count to this tab's custom
	 * view. setTabs does this only for positions 0 to 2.
	 */
	private void refreshMsgView(int position,int totalSize){
		TabLayout.Tab tab= tlTitle.getTabAt(position);
		BadgeView badgeView=(BadgeView) tab.getCustomView().findViewById(R.id.titletab_count);
		if(totalSize>0){
			badgeView.setVisibility(View.VISIBLE);
			badgeView.setBadgeCount(totalSize);
		}else{
			// A count of zero or less hides the badge instead of showing 0.
			badgeView.setVisibility(View.GONE);
		}

	}

	/**
	 * ViewPager的adapter
	 *
	 */
	class MyPagerAdapter extends FragmentPagerAdapter {
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return getActivity().getResources().getString(
					TAB_TITLES[position]);
		}

		@Override
		public Fragment getItem(int position) {
			// The array's prebuilt instance is handed out with fresh arguments carrying the title
			// resource, the 1-based type and the category.
			Fragment fragment = TAB_FRAGMENTS[position];
			Bundle bundle = new Bundle();
			bundle.putInt("title", TAB_TITLES[position]);
			bundle.putInt("type", position + 1);
			bundle.putString("acceptanceCategory", acceptanceCategory);
			fragment.setArguments(bundle);
			return fragment;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// super.instantiateItem may return a fragment already held by the FragmentManager
			// rather than the one from getItem. Storing it back keeps the tab listener's casts and
			// calls on the attached fragment.
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			TAB_FRAGMENTS[position] = fragment;
			return fragment;
		}

		@Override
		public int getCount() {
			return TAB_TITLES.length;
		}
	}

	private void setTabs() {
		// The badge size and left margin are raw pixel values, not dp.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(42, 42);
		lp.setMargins(142, 0, 0, 0);
		for (int i = 0; i < TAB_TITLES.length; i++) {
			TabLayout.Tab tab = tlTitle.getTabAt(i);
			View view=View.inflate(getActivity(), R.layout.main_top_menu_item, null);
			TextView textView=(TextView)view.findViewById(R.id.tv_main_menu_title);
			textView.setText(TAB_TITLES[i]);
			tab.setCustomView(view);
			tab.setCustomView(view).setTag(tab.setCustomView(view));
			// Tab index 3, the result tab, gets no badge, which matches the count broadcasts
			// covering only types 1 to 3.
			if (i!=3){
				BadgeView badgeView=new BadgeView(getActivity());
				badgeView.setId(R.id.titletab_count);
				badgeView.setBadgeCount(0);
				badgeView.setTargetView(textView);
				badgeView.setLayoutParams(lp);
			}
		}
	}

	@Override
	protected boolean hasLoading() {
		return true;
	}
	
	@Override
	public void onDestroy() {
		// Exceptions from unregistering, such as a receiver that is not registered, are caught and
		// printed so that super.onDestroy still runs.
		try {
			getActivity().unregisterReceiver(receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

}
