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
