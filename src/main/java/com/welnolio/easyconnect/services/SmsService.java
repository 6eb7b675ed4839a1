/*
 * Listens for incoming SMS broadcasts for as long as the service lives: onCreate registers an
 * IncomingSmsReceiver for the SMS_RECEIVED action, and onDestroy unregisters it.
 */
package com.welnolio.easyconnect.services;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.welnolio.easyconnect.task.receiver.IncomingSmsReceiver;
import com.elitecorelib.core.EliteSession;

public class SmsService extends Service {

private final String serviceTag = "SmsService";
private IncomingSmsReceiver smsReceiver;
private IntentFilter smsIntentFilter;
    public SmsService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means no client can bind, so the service can run only after being
        // started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EliteSession.eLog.info(serviceTag,"SmsReceiver Services Invoked!");
        smsReceiver = new IncomingSmsReceiver();
        smsIntentFilter = new IntentFilter();
        smsIntentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
        registerReceiver(smsReceiver, smsIntentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This unregisters the same instance that onCreate registered.
        unregisterReceiver(smsReceiver);
    }
}
