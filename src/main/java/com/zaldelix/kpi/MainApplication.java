package com.zaldelix.kpi;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.zaldelix.kpi.utils.ConnectivityReceiver;
import com.zaldelix.kpi.utils.Shared;

import java.util.Locale;

public class MainApplication extends Application {

	private static MainApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static MainApplication getInstance() {
		return instance;
	}

	public void setConnectivityListener(ConnectivityReceiver.ConnectivityReceiverListener listener) {
		ConnectivityReceiver.connectivityReceiverListener = listener;
	}

	/**
	 * Applies the language chosen in the menu (Shared.getLang) to the default locale and to the
	 * resources of the given context; with no choice yet, the device's language stays.
	 */
	public static Context applyLang(Context base) {
		String lang = Shared.getLang(base);
		if (lang.length() == 0) {
			return base;
		}
		Locale locale = new Locale(lang);
		Locale.setDefault(locale);
		Configuration config = new Configuration(base.getResources().getConfiguration());
		config.setLocale(locale);
		return base.createConfigurationContext(config);
	}
}
