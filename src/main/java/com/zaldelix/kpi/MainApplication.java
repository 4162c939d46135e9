package com.zaldelix.kpi;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.zaldelix.kpi.utils.ConnectivityReceiver;
import com.zaldelix.kpi.utils.Enum;
import com.zaldelix.kpi.utils.Shared;

import java.util.Locale;

public class MainApplication extends Application {

	private static MainApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// with no language chosen yet, the phone's one when it is th or en, else en
		if (Shared.getLang(this).length() == 0) {
			String lang = Locale.getDefault().getLanguage();
			Shared.commitLang(this, lang.equals(Enum.LANG.TH.getValue()) ? lang : Enum.LANG.EN.getValue());
		}
	}

	public static MainApplication getInstance() {
		return instance;
	}

	public void setConnectivityListener(ConnectivityReceiver.ConnectivityReceiverListener listener) {
		ConnectivityReceiver.connectivityReceiverListener = listener;
	}

	/**
	 * Applies the stored language (Shared.getLang: the menu's choice, else the one onCreate stored)
	 * to the default locale and to the resources of the given context.
	 */
	public static Context applyLang(Context base) {
		Locale locale = new Locale(Shared.getLang(base));
		Locale.setDefault(locale);
		Configuration config = new Configuration(base.getResources().getConfiguration());
		config.setLocale(locale);
		return base.createConfigurationContext(config);
	}
}
