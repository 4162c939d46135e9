/*
 * Stores and reads three string settings: language, a profile kept as JSON text, and a survey
 * profile state. Every method opens the same private preferences file. Each commit method writes
 * its one key and calls commit(), which writes synchronously before returning, so a getter called
 * afterwards sees the new value. Each getter returns an empty string for a key never written,
 * which callers must treat as unset.
 */
package com.zaldelix.kpi.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps user settings as strings in one preferences file named by KPI_PREFERENCE, each under its
 * own key.
 */
public abstract class Shared {
	
	// ========================================= Lang
	public static void commitLang(Context context, String lang) {
		SharedPreferences preference = context.getSharedPreferences(
				Enum.PREFS_KEY.KPI_PREFERENCE.getValue(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		editor.putString(Enum.PREFS_KEY.KPI_PREFERENCE_LANG.getValue(), lang);
		// commit() blocks until the write finishes. Its boolean result is ignored, so a failed
		// write goes unreported.
		editor.commit();
	}
	
	public static String getLang(Context context) {
		SharedPreferences preference = context.getSharedPreferences(
				Enum.PREFS_KEY.KPI_PREFERENCE.getValue(), Context.MODE_PRIVATE);
		// Gives an empty string until commitLang has run once on this device.
		return preference.getString(
				Enum.PREFS_KEY.KPI_PREFERENCE_LANG.getValue(), "");
	}

	// ========================================= MyProfile
	public static void commitMyProfile(Context context,
			String jsonObjDataUser) {
		SharedPreferences preference = context.getSharedPreferences(
				Enum.PREFS_KEY.KPI_PREFERENCE.getValue(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		// The profile is stored exactly as the given string. No JSON parsing or checking happens
		// here or in getMyProfile.
		editor.putString(
				Enum.PREFS_KEY.KPI_PREFERENCE_MYPROFILE.getValue(),
				jsonObjDataUser);
		editor.commit();
	}

	public static String getMyProfile(Context context) {
		SharedPreferences preference = context.getSharedPreferences(
				Enum.PREFS_KEY.KPI_PREFERENCE.getValue(), Context.MODE_PRIVATE);
		return preference.getString(
				Enum.PREFS_KEY.KPI_PREFERENCE_MYPROFILE.getValue(), "");
	}

	// ========================================= PSurveyProfileState
	public static void commitPSurveyProfileState(Context context,
			String profileState) {
		SharedPreferences preference = context.getSharedPreferences(
				Enum.PREFS_KEY.KPI_PREFERENCE.getValue(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		// The survey state shares the file with language and profile but has its own key, so
		// writing it leaves the other settings unchanged.
		editor.putString(
				Enum.PREFS_KEY.KPI_PREFERENCE_PSURVEYPROFILESTATE.getValue(),
				profileState);
		editor.commit();
	}

	public static String getPSurveyProfileState(Context context) {
		SharedPreferences preference = context.getSharedPreferences(
				Enum.PREFS_KEY.KPI_PREFERENCE.getValue(), Context.MODE_PRIVATE);
		return preference.getString(
				Enum.PREFS_KEY.KPI_PREFERENCE_PSURVEYPROFILESTATE.getValue(),
				"");
	}
}
