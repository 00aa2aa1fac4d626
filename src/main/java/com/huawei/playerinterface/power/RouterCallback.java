package com.huawei.playerinterface.power;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.view.Display;

import com.huawei.player.dmpbase.CallerLogger;

/**********************************************************
 * @Description:
 * Tells whether the picture can leave the device through an external display
 **********************************************************/
public class RouterCallback {
	private static final String TAG = "RouterCallback";

	private Context context;

	/**
	 * With no context, no display is ever reported.
	 */
	public RouterCallback(Context context, Handler handler) {
		this.context = context;
		CallerLogger.info(TAG, "into " + this + " context:" + context + " handle:" + handler);
	}

	/**
	 * True while a presentation display (HDMI, wireless display, ...) is attached.
	 */
	public boolean hasOutputDisplay() {
		if (context == null) {
			return false;
		}
		DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
		if (displayManager == null) {
			return false;
		}
		Display[] displays = displayManager.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION);
		CallerLogger.info(TAG, "outputCtrl presentation displays:" + displays.length);
		return displays.length > 0;
	}
}
