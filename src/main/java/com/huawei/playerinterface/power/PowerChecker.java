/*
 * Watches battery broadcasts and tells the player through a Handler when a broadcast reports a
 * zero or negative level or scale. registerReceiver builds and registers the receiver once,
 * guarded by the registered flag. unregisterReceiver undoes it and clears the flag so a later
 * register works again; both depend on a non-null Context.
 */
package com.huawei.playerinterface.power;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Message;

import com.huawei.player.dmpbase.CallerLogger;

/**********************************************************
 * @Description:
 * Player notification of power events
 **********************************************************/
public class PowerChecker {
	private static final String TAG = "PowerCheck";

	private BroadcastReceiver receiver = null;

	/**
	 * True only after registerReceiver has actually registered with a context; it stops a second
	 * receiver from being registered.
	 */
	private boolean registered = false;

	private Context context;

	private Handler handler;


	public PowerChecker(Context context, Handler handler) {
		this.handler = handler;
		this.context = context;
		CallerLogger.info(TAG, "create finished");
		CallerLogger.info(TAG, "into " + this + " context:" + context + " handle:" + handler);
	}

	/**
	 * Builds a new Message each time; when handler is null the event is dropped with nothing else
	 * done.
	 */
	private void sendEvent(int what, int arg1, int arg2) {
		Message msg = new Message();
		msg.what = what;
		msg.arg1 = arg1;
		msg.arg2 = arg2;
		if (handler != null) {
			handler.sendMessage(msg);
		}
	}

	public void unregisterReceiver() {
		if (receiver != null && context != null) {
			context.unregisterReceiver(receiver);
			receiver = null;
			registered = false;
			CallerLogger.info(TAG, "unregPowerBroadcastReceiver hasRegPowerBroadcastReceiver:" + registered);
		}
	}

	/**
	 * register broadcast receiver
	 */
	public void registerReceiver() {
		if (!registered) {
			IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
			receiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context receiverContext, Intent intent) {
					String action = intent.getAction();
					if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
						// A missing level defaults to 0 and so triggers the event, while a missing
						// scale defaults to 100 and on its own does not.
						int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
						int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
						CallerLogger.info(TAG, "BatteryReceiver:" + intent.getAction()
								+ " level:" + level + " scale:" + scale);
						// battery reports no charge: notify the player
						if (level <= 0 || scale <= 0) {
							sendEvent(100, 110, 0);
						}
					}
				}
			};
			CallerLogger.info(TAG, "openOutPutBlocking registerReceiver hasRegPowerBroadcastReceiver:"
					+ registered + ",receiver:" + receiver);
			// With a null context the receiver is built but not registered and the flag stays
			// false, so unregisterReceiver does nothing and a later call builds a new receiver.
			if (context != null) {
				context.registerReceiver(receiver, filter);
				registered = true;
			}
		}
	}
}
