/*
 * Gathers app-wide helpers. They prepare a photo folder on external storage and load fonts from
 * assets once, keeping them in static fields for later calls. They also start a camera capture
 * into a given file and build timestamped photo paths. A day counter, an email check and an MD5
 * hex string round them out. The file-name builders only form File paths and create nothing on
 * disk, so initMainFolder should run first for the photo directory to exist when the camera writes
 * into it.
 */
package com.zaldelix.kpi.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Utils {

	private static final String KPI_MAIN_FOLDER_NAME = "KPI";
	public static final String KPI_PATH_ENDSWITH_PHOTO = "/photo";
	public static final String KPI_PATH_ENDSWITH_PHOTO_EDIT = "/photo_edit";
	/**
	 * Computed once when the class loads, as the external storage root plus "/KPI". Photo paths
	 * append "/photo" to it.
	 */
	public static final String KPI_MAIN_PATH = Environment
			.getExternalStorageDirectory() + "/" + KPI_MAIN_FOLDER_NAME;

	private static Typeface tpCordia;
	private static Typeface tpCordiaIta;
	private static Typeface tpCordiaBold;
	private static Typeface tpCordiaBoldIta;
	private static Typeface tpPLS54;
	private static Typeface tpPLSExtra;
	
	/**
	 * Creates the main folder, then its "photo" subfolder. The subfolder is attempted only if the
	 * main folder existed or mkdirs succeeded. A failure in either step is silent, so callers get
	 * no signal.
	 */
	public static void initMainFolder(Context context) {
		File m_fileMain = new File(Utils.KPI_MAIN_PATH);
		boolean isExistFolderMain = true;
		if (m_fileMain.exists() == false) {
			isExistFolderMain = m_fileMain.mkdirs();
		}

		// mkdirs on the subfolder would also create the parent, but this check skips that attempt
		// entirely when the parent could not be made.
		if (isExistFolderMain) {
			File m_fileContent = new File(Utils.KPI_MAIN_PATH
					+ KPI_PATH_ENDSWITH_PHOTO);
			if (m_fileContent.exists() == false) {
				m_fileContent.mkdirs();
			}
		}
	}
	
	/**
	 * Loads the font asset on the first call and returns the same cached instance on every later
	 * call for the life of the process. The same lazy pattern is used by each typeface getter
	 * below.
	 */
	public static Typeface getCordiaTypeface(Context context){
		if(tpCordia == null){
			tpCordia = Typeface.createFromAsset(context.getAssets(),
					"UPC-Cordia.ttf");	
		}
		
		return tpCordia;
	}
	
	public static Typeface getCordiaItalicTypeface(Context context){
		if(tpCordiaIta == null){
			tpCordiaIta = Typeface.createFromAsset(context.getAssets(),
					"UPC-Cordiai.ttf");	
		}
		
		return tpCordiaIta;
	}
	
	public static Typeface getCordiaBoldTypeface(Context context){
		if(tpCordiaBold == null){
			tpCordiaBold = Typeface.createFromAsset(context.getAssets(),
					"UPC-Cordiab.ttf");	
		}
		
		return tpCordiaBold;
	}
	
	public static Typeface getCordiaBoldItalicTypeface(Context context){
		if(tpCordiaBoldIta == null){
			tpCordiaBoldIta = Typeface.createFromAsset(context.getAssets(),
					"UPC-Cordiabi.ttf");	
		}
		
		return tpCordiaBoldIta;
	}
	
	public static Typeface getPLS54Typeface(Context context){
		if(tpPLS54 == null){
			tpPLS54 = Typeface.createFromAsset(context.getAssets(),
					"PSL154pro.ttf");	
		}
		
		return tpPLS54;
	}
	
	public static Typeface getPLSExtraTypeface(Context context){
		if(tpPLSExtra == null){
			// This font lives under the "fonts/" asset subfolder, unlike the others, which sit at
			// the asset root.
			tpPLSExtra = Typeface.createFromAsset(context.getAssets(),
					"fonts/PSL_Kanda_Extra.ttf");	
		}
		
		return tpPLSExtra;
	}

	/**
	 * Request code passed by dispatchTakePictureIntent, so the result reaches the fragment's
	 * onActivityResult with the value 1. The survey codes below are for callers to use.
	 */
	public static final int REQUEST_IMAGE_CAPTURE = 1;
	public static final int REQUEST_CAPTURE_PSURVEY = 100;
	public static final int REQUEST_VIEW_PICTURE_PSURVEY = 101;

	/**
	 * Returns null when no installed activity can handle image capture. Otherwise it returns the
	 * given file unchanged, starting the capture only when that file is non-null. The camera
	 * writes the photo to that file's URI, and the activity is used only to reach the package
	 * manager.
	 */
	public static File dispatchTakePictureIntent(Activity act, Fragment fragment, File pictureFile) {
		Intent takePictureIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// Ensure that there's a camera activity to handle the intent
		if (takePictureIntent.resolveActivity(act.getPackageManager()) != null) {
			// Continue only if a target file was given
			if (pictureFile != null) {
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(pictureFile));
				fragment.startActivityForResult(takePictureIntent,
						REQUEST_IMAGE_CAPTURE);
			}
		} else {
			pictureFile = null;
		}
		
		return pictureFile;
	}
	
	/**
	 * Produces "<timestamp>_<email>_<numPic>.jpg" inside the photo folder, for example ending in
	 * "_2.jpg" for numPic 2. The timestamp has one-second resolution, so two calls in the same
	 * second with the same email and number give the same path.
	 */
	public static File createImageFile(String email, int numPic) throws IOException {
		// Create an image file name
		String timeStamp = new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss")
				.format(new Date());
		String imageFileName = timeStamp + "_" + email + "_"
				+ numPic;
		File storageDir = new File(Utils.KPI_MAIN_PATH
				+ KPI_PATH_ENDSWITH_PHOTO);

		return new File(storageDir, imageFileName + ".jpg");
	}
	
	public static File createImageFilePSurvey(String identifyNo, int numPic)
			throws IOException {
		// Create an image file name
		String timeStamp = new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss")
				.format(new Date());
		String imageFileName = timeStamp + "_" + identifyNo + "_"
				+ numPic;
		File storageDir = new File(Utils.KPI_MAIN_PATH
				+ KPI_PATH_ENDSWITH_PHOTO);

		return new File(storageDir, imageFileName + ".jpg");
	}
	
	public static File createImageFilePSurveyClaim(String identifyNo, int numPic)
			throws IOException {
		// Create an image file name
		String timeStamp = new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss")
				.format(new Date());
		// The "_claim" marker sits directly before the number, with no separator: identifyNo "A7"
		// and numPic 3 give a name ending "_A7_claim3.jpg".
		String imageFileName = timeStamp + "_" + identifyNo + "_claim"
				+ numPic;
		File storageDir = new File(Utils.KPI_MAIN_PATH
				+ KPI_PATH_ENDSWITH_PHOTO);

		return new File(storageDir, imageFileName + ".jpg");
	}

	/**
	 * Counts days inclusively by stepping a clone forward one day at a time, which leaves the
	 * caller's startDate unchanged. Equal dates give 1. With start at 10:00 and end at 09:00 the
	 * next day, one step reaches 10:00, no longer before the end, so the result is 2. A start
	 * after the end also gives 1, and time grows with the span in days.
	 */
	public static long daysBetween(Calendar startDate, Calendar endDate) {
		Calendar date = (Calendar) startDate.clone();
		long daysBetween = 1;
		while (date.before(endDate)) {
			date.add(Calendar.DAY_OF_MONTH, 1);
			daysBetween++;
		}
		return daysBetween;
	}

	public final static boolean isValidEmail(CharSequence target) {
		// TextUtils.isEmpty treats null and "" alike, so both return false before the pattern is
		// tried.
		if (TextUtils.isEmpty(target)) {
			return false;
		} else {
			return android.util.Patterns.EMAIL_ADDRESS.matcher(target)
					.matches();
		}
	}

	/**
	 * Returns the MD5 of s as lower-case hex, or an empty string if hashing throws.
	 */
	public static String md5(String s) {
		String hash = "";

		try {
			MessageDigest mdEnc;
			mdEnc = MessageDigest.getInstance("MD5");
			// getBytes() uses the platform default charset, so non-ASCII input hashes differently
			// if that charset differs.
			byte[] bytes = s.getBytes();
			mdEnc.update(bytes, 0, bytes.length);
			// hex digest without leading zeros
			hash = new BigInteger(1, mdEnc.digest()).toString(16);
		} catch (Exception e) {
			// The error is only printed. The method still returns the initial empty hash, so
			// callers cannot tell a failure from a result.
			System.out.println(e.toString());
		}

		return hash;
	}
}
