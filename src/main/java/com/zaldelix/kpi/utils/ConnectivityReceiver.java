/*
 * Turns every connectivity broadcast into a single boolean callback. The listener lives in a
 * static field that MainApplication.setConnectivityListener writes. onReceive asks isConnected for
 * the current state rather than reading the broadcast intent.
 */
package com.zaldelix.kpi.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zaldelix.kpi.MainApplication;

/**
 * Tells the listener set on MainApplication when the network connection comes or goes.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

	/**
	 * Holds one listener at a time: each call to MainApplication.setConnectivityListener replaces
	 * the previous one, and null silences onReceive.
	 */
	public static ConnectivityReceiverListener connectivityReceiverListener;

	public interface ConnectivityReceiverListener {
		void onNetworkConnectionChanged(boolean isConnected);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (connectivityReceiverListener != null) {
			// Checks the live network state, so two broadcasts in a row report whatever holds at
			// the moment each one is handled.
			connectivityReceiverListener.onNetworkConnectionChanged(isConnected());
		}
	}

	/**
	 * Goes through MainApplication.getInstance(), so it only works once the application's onCreate
	 * has run. With no active network, or one that is not yet connected, it returns false.
	 */
	public static boolean isConnected() {
		ConnectivityManager cm = (ConnectivityManager) MainApplication.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		return activeNetwork != null && activeNetwork.isConnected();
	}
}
