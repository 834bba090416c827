/*
 * Handles JPush broadcasts by dispatching on the intent action. Custom messages are printed, and
 * received notifications are re-broadcast inside the app under a local action. Opened
 * notifications launch the main screen, and any other action is only logged. The registration-id
 * action is ignored.
 */
package com.ellelor.csms.business.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.ellelor.csms.ui.activity.main.MainActivity;

public class MyReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			// registration id: nothing to do
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			System.out.println("收到了自定义消息。消息内容是：" + message);
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
			String text = bundle.getString(JPushInterface.EXTRA_ALERT);

			// Re-broadcasts under a local action name so the app's own receivers can react without
			// registering for JPush actions.
			Intent msgIntent = new Intent();
			msgIntent.setAction("action_jpush_notification_received");
			// Setting the package limits delivery to receivers in this application.
			msgIntent.setPackage(context.getPackageName());
			// Copies every original extra, so listeners can read the notification title and alert
			// themselves.
			msgIntent.putExtras(bundle);
			context.sendBroadcast(msgIntent);

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			System.out.println("用户点击打开了通知");
			Intent mIntent = new Intent(context, MainActivity.class);
			// NEW_TASK is required because a receiver's context is not an Activity;
			// EXCLUDE_FROM_RECENTS keeps the launched task out of the recent-apps list.
			mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			context.startActivity(mIntent);
		} else {
			Log.d("TAG", "Unhandled intent - " + intent.getAction());
		}
	}
}
