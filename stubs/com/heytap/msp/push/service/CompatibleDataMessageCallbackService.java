/*
 * Stand-in for the OPPO/Heytap push SDK (com.heytap.msp.push), which is not served: no Heytap push service
 * exists here, so calls complete as on a device without it. Only what the app uses.
 */
package com.heytap.msp.push.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The older-protocol data message service; nothing binds here. */
public class CompatibleDataMessageCallbackService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
