package com.jalbevio.commons.notifications;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.jalbevio.commons.AppConfig;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.robovm.pods.android.ActivityConfigurable;
import org.robovm.pods.android.AndroidConfig;

/**
 * Local notifications are alarms that broadcast "<package>.action.DISPLAY_NOTIFICATION". The
 * channels are kept so that unregisterDevice can undo registerDevice.
 */
class AndroidNotificationService implements NotificationService,ActivityConfigurable{

	private Activity activity;	
	private AlarmManager alarmManager;
	
	private List<String> channels;
	
	/**
	 * The launch activity must already exist here, because setActivity dereferences it to get the
	 * AlarmManager.
	 */
	public AndroidNotificationService() {
		setActivity(AndroidConfig.getLaunchActivity());	
	}
	

	@Override
	public void cancelAllNotifications() {
		
		// The action, the category and the id's request code must match scheduleNotification, or
		// the alarm is not found. Extras play no part in PendingIntent matching.
		for(String id: kept("notifications").getAll().keySet()){
			// Each its own Intent, as in scheduleNotification.
			Intent i = new Intent(AppConfig.getInstance().getPackageName() + ".action.DISPLAY_NOTIFICATION");
			i.addCategory("android.intent.category.DEFAULT");
			try{
				PendingIntent broadcast = PendingIntent.getBroadcast(activity, id.hashCode(), i, PendingIntent.FLAG_CANCEL_CURRENT);
				alarmManager.cancel(broadcast);
			}catch(Throwable t){
				t.printStackTrace();
			}
		}
		kept("notifications").edit().clear().apply();
		
	}
	@Override
	public void cancelNotification(String id) {
		
		Intent i = new Intent(AppConfig.getInstance().getPackageName() + ".action.DISPLAY_NOTIFICATION");
		i.addCategory("android.intent.category.DEFAULT");
		i.putExtra("id", id);
		// An id names a kind of notification ("bonus" for "bonus1" to "bonus3").
		for(String scheduledId: kept("notifications").getAll().keySet()){
			if(scheduledId.startsWith(id)){
				try{
					PendingIntent broadcast = PendingIntent.getBroadcast(activity, scheduledId.hashCode(), i, PendingIntent.FLAG_UPDATE_CURRENT);
					alarmManager.cancel(broadcast);
					kept("notifications").edit().remove(scheduledId).apply();
				}catch(Throwable t){
					t.printStackTrace();
				}
			}
		}
	}

	
	
	@Override
	public void registerDevice(List<String> channels,NotificationRegistrationListener listener) {
		
		// Kept for unregisterDevice. A null list throws in the loop below.
		this.channels = channels;
		
		for(String c: channels){
			FirebaseMessaging.getInstance().subscribeToTopic(c);
			kept("channels").edit().putBoolean(c, true).apply();
		}
		
		if(listener != null){
			listener.onSuccess();
		}
	}
	@Override
	public void scheduleNotification(String id, String title, String message,float seconds){

		Intent i = new Intent(AppConfig.getInstance().getPackageName() + ".action.DISPLAY_NOTIFICATION");
		i.addCategory("android.intent.category.DEFAULT");

		i.putExtra("id", id);
		i.putExtra("title", title);
		i.putExtra("message", message);
		
		
		// Each id has its own request code, so each keeps its own alarm. FLAG_UPDATE_CURRENT puts
		// this call's title and message into that id's pending intent.
		PendingIntent broadcast = PendingIntent.getBroadcast(activity, id.hashCode(), i, PendingIntent.FLAG_UPDATE_CURRENT);
		kept("notifications").edit().putBoolean(id, true).apply();

		
		
		Calendar cal = Calendar.getInstance();
		
		// Seconds become milliseconds from now, so 1.5 adds 1500. The int cast caps the delay at
		// Integer.MAX_VALUE ms, about 24.8 days.
		cal.add(Calendar.MILLISECOND, (int)(seconds*1000));

		
		try{
			// setExact exists from API 19 on. Before that, set already fired at the exact time.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
				alarmManager.setExact(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), broadcast );					
			}else{
				alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), broadcast);
			}
		}catch(Throwable t){
			t.printStackTrace();
		}
	}

	
	/**
	 * The ids with an alarm set ("notifications") and the channels registered ("channels"), kept
	 * so that a later run can cancel or unregister them.
	 */
	private SharedPreferences kept(String what) {
		return activity.getSharedPreferences(AppConfig.getInstance().getPackageName() + "." + what, Context.MODE_PRIVATE);
	}

	@Override
	public void setActivity(Activity activity){
		this.activity = activity;
		alarmManager = (AlarmManager)activity.getSystemService(Context.ALARM_SERVICE);		
	}

	@Override
	public void unregisterDevice(NotificationRegistrationListener listener) {
		
		// Null until registerDevice runs in this run: then the channels of an earlier run are undone.
		if(channels == null){
			channels = new ArrayList<>(kept("channels").getAll().keySet());
		}
		kept("channels").edit().clear().apply();
		if(channels != null){
			for(String c: channels){
				FirebaseMessaging.getInstance().unsubscribeFromTopic(c);
			}
		}		
		
		if(listener != null){
			listener.onSuccess();
		}
		
	}

}
