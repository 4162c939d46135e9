/*
 * Drives the contact, branch office, emergency, claim and profile screens under Robolectric,
 * checking what each screen shows, what number its buttons put in the dialler and which screen
 * each tap starts. Screens are reached through the menu, click, text, string and map helpers
 * imported from GarageTest, and each test follows the activities it starts in order. Branch office
 * lookups go to the Places shadow of the geocoder: a test sets its static fields before a tap and
 * reads them after the lookup has run.
 */
package com.zaldelix.kpi;

import static com.zaldelix.kpi.GarageTest.click;
import static com.zaldelix.kpi.GarageTest.map;
import static com.zaldelix.kpi.GarageTest.menu;
import static com.zaldelix.kpi.GarageTest.string;
import static com.zaldelix.kpi.GarageTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.android.gms.maps.GoogleMap;
import com.zaldelix.kpi.utils.Shared;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Contact us and its branch offices (menu entry 1), emergency call and the Thai embassies (8),
 * claim call (9).
 */
@RunWith(RobolectricTestRunner.class)
public class ContactTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TestSupport.server();
	}

	/** The number a button of the screen put in the dialler, which places no call. */
	static String dial(Activity screen, int button) {
		// Searching from the window's decor view finds the button anywhere on the screen.
		return dial(screen, screen.getWindow().getDecorView(), button);
	}

	static String dial(Activity screen, View view, int button) {
		// getNextStartedActivity takes the intent off the queue of started intents, so a later
		// call sees only what the next click starts. If the click starts nothing, intent is null
		// and the check below fails with a NullPointerException.
		view.findViewById(button).performClick();
		Intent intent = shadowOf(screen).getNextStartedActivity();
		// ACTION_DIAL only fills the dialler, so the test places no call.
		assertEquals(Intent.ACTION_DIAL, intent.getAction());
		// The data URI is returned whole, such as "tel:025550100", so callers compare any dashes
		// or comma suffix exactly as the app wrote them.
		return intent.getData().toString();
	}

	@Test
	public void contactUsShowsTheHeadOfficeCallsAndOpensTheWebsite() throws Exception {
		// The map opened from the head office button must hold exactly one marker, at coordinates
		// compared to within 1e-9 degrees.
		BaseActivity contact = menu(1);
		assertEquals("tel:025550100", dial(contact, R.id.btn_company_call));

		BaseActivity onMap = click(contact, R.id.btn_company_location);
		GoogleMap map = map(onMap);
		assertEquals(1, map.getMarkers().size());
		assertEquals(13.7493599, map.getMarkers().get(0).getPosition().latitude, 1e-9);
		assertEquals(100.544088, map.getMarkers().get(0).getPosition().longitude, 1e-9);
		assertEquals(string(R.string.label_head_office), text(onMap, R.id.tv_title));

		WebViewActivity site = click(contact, R.id.btn_website);
		// The website screen is checked by the last URL its web view loaded, not by the page's
		// content.
		assertEquals("http://www.insurer.example", shadowOf(site.m_webView).getLastLoadedUrl());
	}

	/** Answers the device's geocoder: the place it finds for any name, or none. */
	@Implements(Geocoder.class)
	public static class Places {
		/**
		 * The fields are volatile because the lookup runs on another thread. The test writes found
		 * before a tap and reads asked and thread after it, so the writes must be visible across
		 * threads.
		 */
		static volatile Address found;
		static volatile String asked;
		static volatile Thread thread;

		@Implementation
		protected List<Address> getFromLocationName(String name, int max) {
			asked = name;
			thread = Thread.currentThread();
			// Both name and max are ignored. If found is set, every lookup gets that one place. If
			// found is null, the lookup gets an empty list, which the app reports with the
			// no-location toast.
			return found == null ? Collections.<Address>emptyList() : Collections.singletonList(found);
		}
	}

	/**
	 * Waits for the progress view to hide, checks that the list holds three branches, then builds
	 * row i fresh from the adapter with no view to reuse, so the row's texts and buttons can be
	 * read and clicked.
	 */
	static View branch(BaseActivity branches, int i) throws Exception {
		ListView list = (ListView) branches.findViewById(R.id.branch_office_listview);
		final View progress = branches.findViewById(R.id.branch_office_progress);
		TestSupport.waitFor(() -> progress.getVisibility() == View.GONE);
		assertEquals(3, list.getAdapter().getCount());
		return list.getAdapter().getView(i, null, list);
	}

	@Test
	@Config(shadows = Places.class)
	public void branchOfficesInTheChosenLanguageOnTheMapAndDialled() throws Exception {
		BaseActivity contact = menu(1);
		BaseActivity branches = click(contact, R.id.btn_branch_office);
		View chiangMai = branch(branches, 1);
		assertEquals("Chiang Mai Branch", text(chiangMai, R.id.tv_province));
		assertEquals("45 Huay Kaew Rd, Suthep, Mueang Chiang Mai, Chiang Mai 50200", text(chiangMai, R.id.tv_location));
		assertEquals("053-894-200", text(chiangMai, R.id.tv_phone_sub));
		assertEquals("053-894-201", text(chiangMai, R.id.tv_fax));
		// The shown number "053-894-200" is dialled without its dashes, as "tel:053894200".
		assertEquals("tel:053894200", dial(branches, chiangMai, R.id.btn_call));

		// the Thai address is the one looked up
		Places.found = new Address(Locale.getDefault());
		Places.found.setLatitude(18.7953);
		Places.found.setLongitude(98.9523);
		chiangMai.findViewById(R.id.btn_location).performClick();
		// the lookup, which may wait on the network, is not made on the main thread
		TestSupport.waitFor(() -> shadowOf(branches).peekNextStartedActivity() != null);
		assertEquals("45 ถนนห้วยแก้ว ตำบลสุเทพ อำเภอเมืองเชียงใหม่ เชียงใหม่ 50200", Places.asked);
		assertNotSame(Looper.getMainLooper().getThread(), Places.thread);
		// peekNextStartedActivity leaves the intent queued, so next can still follow it here.
		BaseActivity onMap = TestSupport.next(branches);
		GoogleMap map = map(onMap);
		assertEquals(18.7953, map.getMarkers().get(0).getPosition().latitude, 1e-9);
		assertEquals(98.9523, map.getMarkers().get(0).getPosition().longitude, 1e-9);
		assertEquals(string(R.string.label_branch_office), text(onMap, R.id.tv_title));

		// When no place is found, the other branch's button must end in the no-location toast with
		// no screen started.
		Places.found = null;
		branch(branches, 2).findViewById(R.id.btn_location).performClick();
		TestSupport.waitFor(() -> string(R.string.alert_no_location_found).equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(branches).getNextStartedActivity());

		// in Thai, the Thai columns
		contact.findViewById(R.id.btn_lang_th).performClick();
		// A new branch office screen is opened after the language switch on the contact screen, so
		// its rows are built in the Thai language.
		View phuket = branch(click(contact, R.id.btn_branch_office), 2);
		assertEquals("สาขาภูเก็ต", text(phuket, R.id.tv_province));
		assertEquals("12 ถนนเยาวราช ตำบลตลาดใหญ่ อำเภอเมืองภูเก็ต ภูเก็ต 83000", text(phuket, R.id.tv_location));
	}

	@Test
	public void emergencyAndClaimCallsDialAndEmbassiesOpen() throws Exception {
		BaseActivity emergency = menu(8);
		assertEquals("tel:025550102", dial(emergency, R.id.btn_call_emergency));
		assertEquals("tel:025550101", dial(emergency, R.id.btn_call_accident));
		BaseActivity claim = menu(9);
		assertEquals("tel:020000001", dial(claim, R.id.btn_call_accident));
		// The claim numbers keep their dashes and the comma-separated suffix in the tel URI, for
		// example "tel:0-2000-0003,4952".
		assertEquals("tel:0-2000-0003,4952", dial(claim, R.id.btn_call_general1));
		assertEquals("tel:0-2000-0003,4936", dial(claim, R.id.btn_call_general2));

		BaseActivity embassies = click(emergency, R.id.btn_embassy);
		final ListView list = (ListView) embassies.findViewById(R.id.thai_embassy_listview);
		// This waits for the adapter to be set rather than for the progress view. Once the adapter
		// is set, the progress view must already be gone.
		TestSupport.waitFor(() -> list.getAdapter() != null);
		assertEquals(View.GONE, embassies.findViewById(R.id.thai_embassy_progress).getVisibility());
		assertEquals(4, list.getAdapter().getCount());
		View osaka = list.getAdapter().getView(3, null, list);
		assertEquals("Japan", text(osaka, R.id.tv_country));
		assertEquals("Osaka", text(osaka, R.id.tv_province));
		assertEquals("Consulate-General", text(osaka, R.id.tv_type));
		// Position and id 3 pick the fourth row, Osaka, whose detail screen opens next.
		list.performItemClick(osaka, 3, 3);
		BaseActivity detail = TestSupport.next(embassies);
		assertEquals("Japan", text(detail, R.id.tv_country));
		assertEquals("Bangkok Bank Bldg. 4F, 1-9-16 Kyutaro-machi, Chuo-ku, Osaka 541-0056, Japan",
				text(detail, R.id.tv_address));
		assertEquals("+81 6 6262 9226", text(detail, R.id.tv_phone));
		// The callable number is the shown number with its spaces removed: "+81 6 6262 9226"
		// becomes "+81662629226".
		assertEquals("+81662629226", text(detail, R.id.tv_phone_call));
		assertEquals("+81 6 6262 9228", text(detail, R.id.tv_fax));
		assertEquals("info@osaka.thaiconsulate.example", text(detail, R.id.tv_email));
		assertEquals("http://osaka.thaiconsulate.example", text(detail, R.id.tv_web_url));
	}

	/**
	 * Replaces the field's whole text, so typing twice leaves only the second value; the e-mail
	 * retry in profileChecksEachFieldInTurn relies on this.
	 */
	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** Taps the hint over a spinner, which opens it, and picks the given entry. */
	static void choose(Activity screen, int hint, int spinner, int position) {
		screen.findViewById(hint).performClick();
		((Spinner) screen.findViewById(spinner)).setSelection(position);
		// Runs the tasks queued on the main looper, so the effects of the selection are in place
		// before the next step reads or saves the screen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String save(Activity profile) {
		// Returns the latest toast, which is either the check's message for the first missing or
		// bad field or the completion message.
		profile.findViewById(R.id.btn_submit).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void savedProfileFillsThePhotoSurveyFormWhenAccepted() throws Exception {
		// The saved profile comes back on a fresh profile screen and, once the user accepts the
		// dialog, in the photo survey form, whose title spinner and hint ids end in 1.
		BaseActivity profile = menu(0);
		choose(profile, R.id.spinner_title_hint, R.id.spinner_title, 2);
		type(profile, R.id.edt_name, "Somsri");
		type(profile, R.id.edt_surname, "Jaidee");
		choose(profile, R.id.spinner_gender_hint, R.id.spinner_gender, 1);
		type(profile, R.id.edt_mobile, "0812345678");
		type(profile, R.id.edt_email, "somsri@example.com");
		assertEquals(string(R.string.alert_transmission_complete), save(profile));

		// the profile screen shows it again
		profile = menu(0);
		// After saving, the title hint stays hidden and both spinners show the positions that were
		// saved.
		assertEquals(View.GONE, profile.findViewById(R.id.spinner_title_hint).getVisibility());
		assertEquals(2, ((Spinner) profile.findViewById(R.id.spinner_title)).getSelectedItemPosition());
		assertEquals(1, ((Spinner) profile.findViewById(R.id.spinner_gender)).getSelectedItemPosition());
		assertEquals("Jaidee", text(profile, R.id.edt_surname));

		BaseActivity survey = click(menu(6), R.id.btn_report_psurvey);
		AlertDialog question = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(string(R.string.alert_use_profile_information), shadowOf(question).getMessage());
		// The form is filled only after the positive button is pressed. The looper is idled so the
		// filling runs before the fields are read.
		question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, survey.findViewById(R.id.spinner_title_hint1).getVisibility());
		assertEquals(2, ((Spinner) survey.findViewById(R.id.spinner_title1)).getSelectedItemPosition());
		assertEquals("Somsri", text(survey, R.id.edt_name));
		assertEquals("Jaidee", text(survey, R.id.edt_surname));
		assertEquals("0812345678", text(survey, R.id.edt_mobile));
		assertEquals("somsri@example.com", text(survey, R.id.edt_email));
	}

	@Test
	public void profileChecksEachFieldInTurn() throws Exception {
		BaseActivity profile = menu(0);
		// Each save stops at the first unfilled field, in the order title, name, surname, gender,
		// mobile, e-mail, so filling the fields one at a time walks through every message.
		assertEquals(string(R.string.alert_please_fill_in_title), save(profile));
		// Position 0 counts as a choice once the hint has been tapped, and it is saved as 0, as
		// the JSON below shows.
		choose(profile, R.id.spinner_title_hint, R.id.spinner_title, 0);
		assertEquals(string(R.string.alert_please_fill_in_name), save(profile));
		type(profile, R.id.edt_name, "Somchai");
		assertEquals(string(R.string.alert_please_fill_in_surname), save(profile));
		type(profile, R.id.edt_surname, "Rakdee");
		assertEquals(string(R.string.alert_please_fill_in_gender), save(profile));
		choose(profile, R.id.spinner_gender_hint, R.id.spinner_gender, 0);
		assertEquals(string(R.string.alert_please_fill_in_mobile), save(profile));
		type(profile, R.id.edt_mobile, "0899999999");
		assertEquals(string(R.string.alert_please_fill_in_email), save(profile));
		type(profile, R.id.edt_email, "somchai@example");
		assertEquals(string(R.string.alert_email_invalid), save(profile));
		// A rejected e-mail moves focus to its field, and the stored profile is still empty.
		assertTrue(profile.findViewById(R.id.edt_email).isFocused());
		assertEquals("", Shared.getMyProfile(profile));
		type(profile, R.id.edt_email, "somchai@example.com");
		assertEquals(string(R.string.alert_transmission_complete), save(profile));
		// The stored profile is JSON text with keys such as title, name and gender.
		JSONObject saved = new JSONObject(Shared.getMyProfile(profile));
		assertEquals(0, saved.getInt("title"));
		assertEquals("Somchai", saved.getString("name"));
		assertEquals(0, saved.getInt("gender"));
	}
}
