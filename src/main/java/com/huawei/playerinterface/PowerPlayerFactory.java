package com.huawei.playerinterface;

import android.content.Context;

import com.huawei.player.dmpbase.CallerLogger;

/**
 * Builds the PowerPlayer behind a PlayerAdapter.
 */
public class PowerPlayerFactory {
    private static final String TAG = "HAPlayer_PowerPlayerFactory";

    private PowerPlayerFactory() {
    }

    /**
     * Returns null when there is no context, when the constructor throws, or when the engine or
     * the proxy could not be set up (the constructor then leaves the context unset); such a
     * player is released first.
     */
    public static PowerPlayer createPlayer(Context context) {
        if (context == null) {
            CallerLogger.error(TAG, "createPlayer fail, context is null");
            return null;
        }
        PowerPlayer player;
        try {
            player = new PowerPlayer(context);
        } catch (Exception e) {
            CallerLogger.error(TAG, e);
            return null;
        }
        if (player.getContext() == null) {
            CallerLogger.error(TAG, "createPlayer fail, engine or proxy not set up");
            player.release();
            return null;
        }
        return player;
    }
}
