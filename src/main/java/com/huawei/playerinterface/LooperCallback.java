/*
 * Forwards each message from the event-thread Handler to the owning PlayerLogic's dispatchMessage
 * and returns that method's result to the Handler.
 */
package com.huawei.playerinterface;

import android.os.Handler;
import android.os.Message;

class LooperCallback implements Handler.Callback {
    final LooperThread looperThread;

    LooperCallback(LooperThread thread) {
        looperThread = thread;
    }

    @Override
    public boolean handleMessage(Message msg) {
        return looperThread.playerLogic.dispatchMessage(msg);
    }
}
