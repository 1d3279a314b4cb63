/*
 * Ties a CallStateListener's lifetime to this service. onCreate builds one listener and registers
 * it for call-state events, onDestroy unregisters that same instance with LISTEN_NONE, and binding
 * is refused by returning null.
 */
package com.quasavan.callernamespeaker.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Keeps a CallStateListener registered for call-state changes while it runs. Started by the call
 * settings screen and on boot; stopped when call announcements are turned off.
 */
public class MyService extends Service
{
	private CallStateListener callStateListener;

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		callStateListener = new CallStateListener(this);
		TelephonyManager telephony = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		telephony.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// START_STICKY asks the system to recreate the service after killing it, which runs
		// onCreate and so registers a listener again.
		return START_STICKY;
	}

	@Override
	public void onDestroy()
	{
		TelephonyManager telephony = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		telephony.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
		super.onDestroy();
	}
}
