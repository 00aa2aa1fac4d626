/*
 * Body of the player event thread: it prepares a Looper, stores a Handler that routes through
 * LooperCallback into PlayerLogic.eventHandler, loops until quit, then logs the exit.
 */
package com.huawei.playerinterface;

import android.os.Handler;
import android.os.Looper;

import com.huawei.player.dmpbase.CallerLogger;

class LooperThread implements Runnable {
    final PlayerLogic playerLogic;

    LooperThread(PlayerLogic logic) {
        playerLogic = logic;
    }

    @Override
    public void run() {
        Looper.prepare();
        playerLogic.eventHandler = new Handler(new LooperCallback(this));
        Looper.loop();
        CallerLogger.info("HAPlayer_PlayerLogic",
                "InstanceId:" + playerLogic.instanceId + " PlayerLogic thread to exit.");
    }
}
