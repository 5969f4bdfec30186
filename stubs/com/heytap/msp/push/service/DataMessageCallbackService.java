/*
 * Stand-in for the OPPO/Heytap push SDK (com.heytap.msp.push), which is not served: no Heytap push service
 * exists here, so calls complete as on a device without it. Only what the app uses.
 */
package com.heytap.msp.push.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The service the Heytap push process binds to deliver data messages; nothing binds here. */
public class DataMessageCallbackService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
