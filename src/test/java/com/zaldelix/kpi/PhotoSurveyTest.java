/*
 * Walks the photo survey under Robolectric: menu, input form, four car photos, car condition and
 * claim documents, agreement, send, review, and taking a saved survey up again. A shared insurer
 * server records accesses, surveys, uploads and references, and the tests read these back. The
 * helpers build on one another: menu opens the entry, form declines the profile and waits for the
 * provinces, fill completes the form, specify adds four photos, agreement adds a damaged car with
 * one claim document, and send waits for the review. Each screen passes its data on as the
 * "psurvey_info" JSON extra, which info parses. Offline is simulated by clearing the
 * ConnectivityManager's active network, which the tests restore afterwards.
 */
package com.zaldelix.kpi;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.zaldelix.kpi.database.DBprofile;
import com.zaldelix.kpi.utils.Shared;
import com.zaldelix.kpi.utils.Utils;

import insurer.InsurerServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The photo survey (menu entry "Photo survey"): the form, the four car photos, the car condition
 * and claim documents, the send, the review, and taking a saved survey up again.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoSurveyTest {

	/**
	 * The server is shared by every test, so tests take a list's size before their own action and
	 * compare against that, not against a fixed count.
	 */
	private static InsurerServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = TestSupport.server();
	}

	/**
	 * Runs before every test, as the photo steps start the camera.
	 */
	@Before
	public void installCamera() {
		TestSupport.installCamera();
	}

	@Test
	public void menuRecordsTheAccessAndTheFormOffersProfileAndProvinces() throws Exception {
		// Title 2 in the stored profile comes back below as "Mrs." in the title spinner.
		Shared.commitMyProfile(app(), "{\"title\":2,\"name\":\"Malee\",\"surname\":\"Dee\","
				+ "\"mobile\":\"0899999999\",\"email\":\"malee@example.com\"}");
		// The count is taken before the menu opens, so the wait and the index below point at the
		// access this menu records.
		int accesses = server.accesses().size();
		Activity menu = menu();
		TestSupport.waitFor(() -> server.accesses().size() == accesses + 1);
		Map<String, String> access = server.accesses().get(accesses);
		// The double space is the empty licence plate: opening the menu records type psurvey,
		// access type 1 and province 0.
		assertEquals("psurvey 1  0", access.get("type") + " " + access.get("accessType") + " "
				+ access.get("licensePlate") + " " + access.get("provinceId"));
		// With the default language the English label shows and the Thai one is hidden.
		assertEquals(View.VISIBLE, menu.findViewById(R.id.label_menu_eng).getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.label_menu_th).getVisibility());

		click(menu, R.id.btn_report_psurvey);
		Activity input = TestSupport.next(menu);
		// The positive button copies the stored profile into the form.
		tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals("Mrs.", ((Spinner) input.findViewById(R.id.spinner_title1)).getSelectedItem());
		// Once a title is set, the hint over the title spinner is hidden.
		assertEquals(View.GONE, input.findViewById(R.id.spinner_title_hint1).getVisibility());
		assertEquals("Malee Dee 0899999999 malee@example.com", text(input, R.id.edt_name) + " "
				+ text(input, R.id.edt_surname) + " " + text(input, R.id.edt_mobile) + " " + text(input, R.id.edt_email));
		Spinner provinces = (Spinner) input.findViewById(R.id.spinner_province);
		// The provinces arrive asynchronously; the test server offers four.
		TestSupport.waitFor(() -> provinces.getCount() == 4);
		assertEquals("Bangkok", provinces.getItemAtPosition(0));

		// After the language is set to Thai, a new form lists the same first province by its Thai
		// name.
		Shared.commitLang(app(), "th");
		Spinner thai = (Spinner) form(menu).findViewById(R.id.spinner_province);
		assertEquals("กรุงเทพมหานคร", thai.getItemAtPosition(0));
	}

	@Test
	public void formNamesTheFirstMissingOrWrongField() throws Exception {
		Activity input = form(menu());
		int[] fields = { R.id.edt_name, R.id.edt_surname, R.id.edt_mobile, R.id.edt_email, R.id.edt_car_id };
		String[] values = { "Somchai", "Jaidee", "0812345678", "somchai@", "AB 1234" };
		int[] messages = { R.string.alert_please_selected_title_for_insured,
				R.string.alert_please_selected_name_for_insured, R.string.alert_please_selected_surname_for_insured,
				R.string.alert_please_fill_in_mobile, R.string.alert_please_fill_in_email,
				R.string.alert_please_fill_in_car_registration_number };
		// Each submit names the first missing field, and the step then fills exactly that field,
		// so the next submit names the next one. At i = 0 there is no text field, and tapping the
		// title hint picks a title instead.
		for (int i = 0; i < messages.length; i++) {
			click(input, R.id.btn_submit);
			assertEquals(str(messages[i]), ShadowToast.getTextOfLatestToast());
			if (i == 0) {
				click(input, R.id.spinner_title_hint1);
			} else {
				type(input, fields[i - 1], values[i - 1]);
			}
		}
		type(input, R.id.edt_car_id, "AB 1234");
		click(input, R.id.btn_submit);
		// The e-mail's format is checked only after every field is present; "somchai@" passes the
		// presence check.
		assertEquals(str(R.string.alert_email_invalid), ShadowToast.getTextOfLatestToast());
		type(input, R.id.edt_email, "somchai@example.com");
		click(input, R.id.btn_submit);
		assertEquals(str(R.string.alert_please_selected_province), ShadowToast.getTextOfLatestToast());

		// offline, the province list does not open
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the real network can be restored; clearing the active network makes the app see
		// the device as offline.
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		click(input, R.id.spinner_hint_province);
		assertEquals("Error, please check your internet connection", ShadowToast.getTextOfLatestToast());
		// The hint is still visible, so the province list did not open.
		assertEquals(View.VISIBLE, input.findViewById(R.id.spinner_hint_province).getVisibility());
		shadowOf(cm).setActiveNetworkInfo(network);

		// Position 3 is sent on as province_id 67.
		click(input, R.id.spinner_hint_province);
		((Spinner) input.findViewById(R.id.spinner_province)).setSelection(3);
		click(input, R.id.btn_submit);
		JSONObject info = info(shadowOf(input).getNextStartedActivity());
		// firstname carries the title, firstname_db only the name, and mode is "new" for a car
		// with no saved survey.
		assertEquals("Mr. Somchai|Somchai|67|new", info.getString("firstname") + "|" + info.getString("firstname_db")
				+ "|" + info.getString("province_id") + "|" + info.getString("mode"));
	}

	@Test
	public void fourCarPhotosAreTakenViewedRetakenAndDeleted() throws Exception {
		Activity photo = fill(form(menu()), "AB 1234");
		// A submit with no photo names the front side as the first missing one.
		click(photo, R.id.btn_submit);
		assertEquals(str(R.string.label_psurvey_alert_front_side), ShadowToast.getTextOfLatestToast());
		click(photo, R.id.btn_camera);
		// The front photo is retaken once; its file name ends in "_1", the number of its slot.
		String front = shoot(photo, true);
		assertTrue(front.endsWith("_1.jpg") && photo(front).exists());
		assertEquals(View.VISIBLE, photo.findViewById(R.id.btn_close_1).getVisibility());
		click(photo, R.id.btn_submit);
		assertEquals(str(R.string.label_psurvey_alert_left_side), ShadowToast.getTextOfLatestToast());
		// Each camera press fills the next empty slot, 2 to 4 here; a fifth press says all photos
		// are already taken.
		for (int i = 2; i <= 4; i++) {
			click(photo, R.id.btn_camera);
			shoot(photo, false);
		}
		click(photo, R.id.btn_camera);
		assertEquals(str(R.string.label_psurvey_alert_pic_already), ShadowToast.getTextOfLatestToast());

		// the left photo full size: back keeps it, "capture again" takes it anew
		click(photo, R.id.iv_claim2);
		// Tapping a filled slot opens that photo full size; back returns with the slot unchanged.
		Activity viewer = TestSupport.next(photo);
		assertTrue(((ImageView) viewer.findViewById(R.id.image_view_psruvey)).getDrawable() instanceof BitmapDrawable);
		click(viewer, R.id.btn_back);
		back(photo, viewer);
		click(photo, R.id.iv_claim2);
		viewer = TestSupport.next(photo);
		click(viewer, R.id.btn_capture_again);
		back(photo, viewer);
		// "Capture again" empties slot 2 and sends the screen back to the camera, so the next
		// shoot fills that slot.
		assertEquals(View.GONE, photo.findViewById(R.id.btn_close_2).getVisibility());
		String left = shoot(photo, false);
		assertTrue(left.endsWith("_2.jpg"));

		// Deleting a photo goes through a custom confirm dialog; afterwards the right side is
		// named as missing.
		click(photo, R.id.btn_close_3);
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));
		assertEquals(View.GONE, photo.findViewById(R.id.btn_close_3).getVisibility());
		click(photo, R.id.btn_submit);
		assertEquals(str(R.string.label_psurvey_alert_right_side), ShadowToast.getTextOfLatestToast());
		// Tapping an empty slot's image starts the camera for that slot.
		click(photo, R.id.iv_claim3);
		String right = shoot(photo, false);

		click(photo, R.id.btn_submit);
		JSONObject info = info(shadowOf(photo).getNextStartedActivity());
		// image1 to image3 carry the names of the photos now in each slot, including the retaken
		// and replaced ones.
		assertEquals(front + left + right, info.getString("image1") + info.getString("image2") + info.getString("image3"));
		assertTrue(info.getString("image4").endsWith("_4.jpg"));
	}

	@Test
	public void carConditionAndClaimDocuments() throws Exception {
		Activity specify = specify(menu(), "AB 1234");
		click(specify, R.id.btn_submit);
		// With neither condition ticked, and with a crash ticked but no claim-document answer, the
		// submit asks for car details.
		assertEquals("Please specify car detail.", ShadowToast.getTextOfLatestToast());
		click(specify, R.id.check_car_crash);
		assertEquals(View.VISIBLE, specify.findViewById(R.id.layout_ask_claim).getVisibility());
		click(specify, R.id.btn_submit);
		assertEquals("Please specify car detail.", ShadowToast.getTextOfLatestToast());
		click(specify, R.id.check_have_claim_doc);
		click(specify, R.id.btn_submit);
		// "Have claim documents" needs at least one claim photo.
		assertEquals(str(R.string.label_psurvey_alert_take_claim_pic), ShadowToast.getTextOfLatestToast());

		click(specify, R.id.btn_cap_pic_claim);
		TestSupport.answerCamera(specify);
		// Tapping the second claim slot's image takes a photo for it, named with "_claim2".
		click(specify, R.id.iv_claim_doc5);
		String second = TestSupport.answerCamera(specify).getName();
		assertTrue(second.endsWith("_claim2.jpg"));
		// After the first claim photo is deleted, one document remains: image_claim1 is empty and
		// image_claim2 keeps its name, so slots keep their positions.
		click(specify, R.id.btn_delete_claim1);
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));
		assertEquals(View.GONE, specify.findViewById(R.id.btn_delete_claim1).getVisibility());
		click(specify, R.id.btn_submit);
		JSONObject info = info(shadowOf(specify).getNextStartedActivity());
		assertEquals("1 1  " + second, info.getInt("car_property_num") + " " + info.getInt("num_claim_doc") + " "
				+ info.getString("image_claim1") + " " + info.getString("image_claim2"));

		// Switching to "no claim documents" sends a count of 0 and clears image_claim2.
		click(specify, R.id.check_no_claim_doc);
		click(specify, R.id.btn_submit);
		info = info(shadowOf(specify).getNextStartedActivity());
		assertEquals("1 0 ", info.getInt("car_property_num") + " " + info.getInt("num_claim_doc") + " "
				+ info.getString("image_claim2"));
		// A fine car sends car_property_num 0.
		click(specify, R.id.check_car_fine);
		click(specify, R.id.btn_submit);
		info = info(shadowOf(specify).getNextStartedActivity());
		assertEquals("0 0", info.getInt("car_property_num") + " " + info.getInt("num_claim_doc"));
	}

	@Test
	public void agreeAndSendSavesTheSurveyAndTheReviewShowsItsReference() throws Exception {
		Activity agree = agreement(menu(), "AB 1234");
		// The agreement shows the damaged condition and one claim document, as built by
		// agreement().
		assertEquals(str(R.string.label_psurvey_car_crash), text(agree, R.id.label_car_property));
		assertEquals("1", text(agree, R.id.label_number_claim_doc));
		JSONObject info = new JSONObject(agree.getIntent().getStringExtra("psurvey_info"));
		int surveys = server.surveys().size();
		Activity review = send(agree);

		String ref = server.surveyRefs().get(surveys);
		Map<String, String> survey = server.surveys().get(surveys);
		// Province 11 is position 1 from fill, and is_car_damage 1 is the crash tick.
		assertEquals("Mr. Somchai|AB 1234|11|1|" + info.getString("image_claim1"), survey.get("firstname") + "|"
				+ survey.get("license_plate") + "|" + survey.get("province_id") + "|" + survey.get("is_car_damage")
				+ "|" + survey.get("image_claim1"));
		// Each photo named in the survey was uploaded under its file name.
		for (String key : new String[] { "image1", "image2", "image3", "image4", "image_claim1" }) {
			assertTrue(server.uploads().containsKey(info.getString(key)));
		}
		// Sending records an access of type 2 with the car's plate and province.
		assertTrue(server.accesses().stream().anyMatch(a -> "2".equals(a.get("accessType"))
				&& "AB 1234".equals(a.get("licensePlate")) && "11".equals(a.get("provinceId"))));
		assertEquals(MainActivity.class.getName(), shadowOf(agree).getNextStartedActivity().getComponent().getClassName());
		assertEquals(ref, text(review, R.id.label_reference_id));
		assertEquals("AB 1234", text(review, R.id.label_car_number));
		// The local store keeps the server's reference with the car id.
		Cursor row = new DBprofile(app()).getReadableDatabase().rawQuery("SELECT ref_id, car_id FROM PsurveyProfile", null);
		assertTrue(row.moveToFirst());
		assertEquals(ref + " AB 1234", row.getString(0) + " " + row.getString(1));
		row.close();

		click(review, R.id.btn_confirm);
		assertEquals(str(R.string.label_psurvey_capture_complete), ShadowToast.getTextOfLatestToast());
		// Confirming the review writes exactly one screenshot file into the photo folder.
		assertTrue(new File(Utils.KPI_MAIN_PATH + "/photo").list((d, n) -> n.endsWith("_screenshot.jpg")).length == 1);
	}

	@Test
	public void aFailedSendSavesNothingAndTheNextSendUploadsEveryPhotoAgain() throws Exception {
		Activity agree = agreement(menu(), "CD 5678");
		JSONObject info = new JSONObject(agree.getIntent().getStringExtra("psurvey_info"));
		int surveys = server.surveys().size();
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// Offline, confirm only shows the connection toast.
		shadowOf(cm).setActiveNetworkInfo(null);
		click(agree, R.id.btn_confirm);
		assertEquals("Error, please check your internet connection", ShadowToast.getTextOfLatestToast());
		shadowOf(cm).setActiveNetworkInfo(network);

		// the third photo is gone, so its upload fails after the first two went
		File third = photo(info.getString("image3"));
		// The bytes are kept so the file can be put back before the retry.
		byte[] jpeg = Files.readAllBytes(third.toPath());
		assertTrue(third.delete());
		int toasts = ShadowToast.shownToastCount();
		click(agree, R.id.btn_confirm);
		// The upload fails asynchronously, so the test waits for a new toast.
		TestSupport.waitFor(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals("Error, please check your internet connection", ShadowToast.getTextOfLatestToast());
		// No survey was saved, and the progress dialog is closed again.
		assertEquals(surveys, server.surveys().size());
		assertTrue(!((BaseActivity) agree).isShowProgressDialog());

		Files.write(third.toPath(), jpeg);
		// With the file back, the retry uploads it and saves exactly one survey.
		send(agree);
		assertEquals(surveys + 1, server.surveys().size());
		assertTrue(server.uploads().containsKey(third.getName()));
	}

	@Test
	public void aSavedSurveyIsTakenUpAgainByItsCarRegistration() throws Exception {
		Activity menu = menu();
		Activity agree = agreement(menu, "EF 9012");
		JSONObject sent = new JSONObject(agree.getIntent().getStringExtra("psurvey_info"));
		send(agree);
		// The local photos are deleted, so the later exists checks show that taking the survey up
		// brings them back.
		for (String key : new String[] { "image1", "image2", "image3", "image4", "image_claim1" }) {
			assertTrue(photo(sent.getString(key)).delete());
		}

		// on a slow network the car is found before the province list is in: the province is
		// left to choose
		CountDownLatch slow = new CountDownLatch(1);
		// With one network slot and a task blocked on the latch holding it, the province list
		// cannot load while the car is looked up.
		AjaxCallback.setNetworkLimit(1);
		AjaxCallback.execute(() -> {
			try {
				slow.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		});
		try {
			click(menu, R.id.btn_report_psurvey);
			Activity early = TestSupport.next(menu);
			tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
			EditText id = (EditText) early.findViewById(R.id.edt_car_id);
			// Moving focus off the car field after typing starts the lookup.
			id.requestFocus();
			id.setText("EF 9012");
			early.findViewById(R.id.edt_name).requestFocus();
			assertEquals(str(R.string.label_psurvey_alert_found_car_id), ShadowToast.getTextOfLatestToast());
			assertEquals("Somchai", text(early, R.id.edt_name));
			// The province hint stays, as the list is not in yet and no province is chosen.
			assertEquals(View.VISIBLE, early.findViewById(R.id.spinner_hint_province).getVisibility());
		} finally {
			// Frees the blocked slot and sets the limit back to 4 even if an assertion failed, so
			// later tests are not held up.
			slow.countDown();
			AjaxCallback.setNetworkLimit(4);
		}

		Activity input = form(menu);
		EditText car = (EditText) input.findViewById(R.id.edt_car_id);
		car.requestFocus();
		// An unknown car id leaves the form empty.
		car.setText("ZZ 9999");
		input.findViewById(R.id.edt_name).requestFocus();
		assertEquals("", text(input, R.id.edt_name));
		car.requestFocus();
		car.setText("EF 9012");
		input.findViewById(R.id.edt_name).requestFocus();
		assertEquals(str(R.string.label_psurvey_alert_found_car_id), ShadowToast.getTextOfLatestToast());
		assertEquals("Somchai Jaidee somchai@example.com", text(input, R.id.edt_name) + " "
				+ text(input, R.id.edt_surname) + " " + text(input, R.id.edt_email));
		// The found survey also restores its province, chosen at position 1 by fill.
		assertEquals("Chon Buri", ((Spinner) input.findViewById(R.id.spinner_province)).getSelectedItem());

		// a car id submitted while its field still has focus is looked up first
		car.requestFocus();
		// The car field still has focus when the form is submitted; an unknown id goes on as
		// "new".
		car.setText("ZZ 9999");
		click(input, R.id.btn_submit);
		assertEquals("new", info(shadowOf(input).getNextStartedActivity()).getString("mode"));
		// Focus leaves and returns, so the car field is focused again before the known id is
		// typed.
		input.findViewById(R.id.edt_name).requestFocus();
		car.requestFocus();
		car.setText("EF 9012");
		click(input, R.id.btn_submit);
		Activity photo = TestSupport.next(input);
		// A known id goes on in "edit" mode with the saved photos back in their slots and files.
		assertEquals("edit", info(photo.getIntent()).getString("mode"));
		assertEquals(View.VISIBLE, photo.findViewById(R.id.btn_close_4).getVisibility());
		assertTrue(photo(sent.getString("image1")).exists());
		click(photo, R.id.btn_submit);
		Activity specify = TestSupport.next(photo);
		assertTrue(((CheckBox) specify.findViewById(R.id.check_have_claim_doc)).isChecked());
		// The claim document photo is restored asynchronously, so the test waits for its delete
		// button.
		TestSupport.waitFor(() -> specify.findViewById(R.id.btn_delete_claim1).getVisibility() == View.VISIBLE);
		assertTrue(photo(sent.getString("image_claim1")).exists());
	}

	@Test
	public void aClaimPhotoTakenWhileTheScreenIsRecreatedIsKept() throws Exception {
		Activity photo = fill(form(menu()), "GH 3456");
		for (int i = 1; i <= 4; i++) {
			click(photo, R.id.btn_camera);
			shoot(photo, false);
		}
		click(photo, R.id.btn_submit);
		ActivityController<PSurveySpecifyActivity> screen = Robolectric.buildActivity(PSurveySpecifyActivity.class,
				shadowOf(photo).getNextStartedActivity()).setup();
		click(screen.get(), R.id.check_car_crash);
		click(screen.get(), R.id.check_have_claim_doc);
		click(screen.get(), R.id.btn_cap_pic_claim);
		// The camera request is captured before recreation; its EXTRA_OUTPUT URI says where the
		// photo is to be written.
		ShadowActivity.IntentForResult camera = shadowOf(screen.get()).getNextStartedActivityForResult();

		// the phone recreates the screen while the camera is open
		screen.recreate();
		// The recreated screen has only what it kept across recreation to match the result to its
		// file.
		Activity specify = screen.get();
		File shot = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// Plays the camera: writes a 640x480 JPEG to the requested path, then returns RESULT_OK
		// with no data intent.
		ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg", shot);
		shadowOf(specify).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);
		shadowOf(getMainLooper()).idle();
		assertEquals(View.VISIBLE, specify.findViewById(R.id.btn_delete_claim1).getVisibility());
		click(specify, R.id.btn_submit);
		assertEquals(shot.getName(), info(shadowOf(specify).getNextStartedActivity()).getString("image_claim1"));
	}

	@Test
	public void aLeftAgreementNoLongerAnswersNetworkChanges() throws Exception {
		Activity specify = specify(menu(), "IJ 7890");
		click(specify, R.id.check_car_fine);
		click(specify, R.id.btn_submit);
		ActivityController<PSurveyAgreementActivity> agree = Robolectric.buildActivity(PSurveyAgreementActivity.class,
				shadowOf(specify).getNextStartedActivity()).setup();
		// Cancel, then a full teardown of the agreement screen.
		click(agree.get(), R.id.btn_cancel);
		agree.pause().stop().destroy();

		int toasts = ShadowToast.shownToastCount();
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		try {
			// A connectivity broadcast with no network would show the offline toast if the left
			// screen still listened; the toast count must not change.
			app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			shadowOf(getMainLooper()).idle();
		} finally {
			shadowOf(cm).setActiveNetworkInfo(network);
		}
		assertEquals(toasts, ShadowToast.shownToastCount());
	}

	@Test
	public void theStoreGivesEachCarItsOwnNewestPhotos() throws Exception {
		DBprofile db = new DBprofile(app());
		// An unknown car has no stored photo.
		assertNull(db.getImagePsurvey("KL 1234").getByteArray("image_p01"));

		// Sets of 64 and 32 pixels wide give different JPEGs, so the update can be told apart from
		// the old photos.
		db.insertPsurveyProfileImage(stored("IJ 7890", 64));
		db.insertPsurveyProfileImage(stored("GH 3456", 64));
		byte[] other = db.getImagePsurvey("IJ 7890").getByteArray("image_p01");
		byte[] before = db.getImagePsurvey("GH 3456").getByteArray("image_p01");
		db.updatePsurveyProfileImage(stored("GH 3456", 32));
		// Updating one car leaves the other car's photo as it was.
		assertArrayEquals(other, db.getImagePsurvey("IJ 7890").getByteArray("image_p01"));
		assertTrue(!Arrays.equals(before, db.getImagePsurvey("GH 3456").getByteArray("image_p01")));
	}

	// ---- helpers: the user's steps

	/** Home, then the menu's "Photo survey" entry. */
	private static Activity menu() throws Exception {
		// Position and id 6 select the photo survey entry.
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ListView) home.findViewById(R.id.menu_listview)).performItemClick(null, 6, 6);
		return TestSupport.next(home);
	}

	/** The form, its profile offer declined, once the provinces are in. */
	private static PSurveyInputActivity form(Activity menu) throws Exception {
		// Declines the profile offer and waits for the four provinces, so selection by position is
		// safe.
		click(menu, R.id.btn_report_psurvey);
		PSurveyInputActivity input = TestSupport.next(menu);
		tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
		Spinner provinces = (Spinner) input.findViewById(R.id.spinner_province);
		TestSupport.waitFor(() -> provinces.getCount() == 4);
		return input;
	}

	/** Fills in the form for the car (province Chon Buri) and goes on to the photos. */
	private static Activity fill(Activity input, String car) throws Exception {
		// Tapping the title hint picks a title; the province at position 1 is sent as id 11.
		click(input, R.id.spinner_title_hint1);
		type(input, R.id.edt_name, "Somchai");
		type(input, R.id.edt_surname, "Jaidee");
		type(input, R.id.edt_mobile, "0812345678");
		type(input, R.id.edt_email, "somchai@example.com");
		type(input, R.id.edt_car_id, car);
		click(input, R.id.spinner_hint_province);
		((Spinner) input.findViewById(R.id.spinner_province)).setSelection(1);
		click(input, R.id.btn_submit);
		return TestSupport.next(input);
	}

	/** Form and the four car photos, on to the car condition. */
	private static Activity specify(Activity menu, String car) throws Exception {
		// Four photos without retakes fill slots 1 to 4.
		Activity photo = fill(form(menu), car);
		for (int i = 1; i <= 4; i++) {
			click(photo, R.id.btn_camera);
			shoot(photo, false);
		}
		click(photo, R.id.btn_submit);
		return TestSupport.next(photo);
	}

	/** On to the agreement: a damaged car with one claim document. */
	private static Activity agreement(Activity menu, String car) throws Exception {
		// The camera is answered once for the single claim document.
		Activity specify = specify(menu, car);
		click(specify, R.id.check_car_crash);
		click(specify, R.id.check_have_claim_doc);
		click(specify, R.id.btn_cap_pic_claim);
		TestSupport.answerCamera(specify);
		click(specify, R.id.btn_submit);
		return TestSupport.next(specify);
	}

	/** Agree and send; returns the review once it is started. */
	private static Activity send(Activity agree) throws Exception {
		click(agree, R.id.btn_confirm);
		// Waits for the review itself, as the agreement also starts the home screen.
		ComponentName review = new ComponentName(agree, PSurveyReviewDetailActivity.class);
		TestSupport.waitFor(() -> shadowOf(agree).peekNextStartedActivity() != null
				&& review.equals(shadowOf(agree).peekNextStartedActivity().getComponent()));
		return TestSupport.next(agree);
	}

	/**
	 * Takes the photo the screen asked for: the camera, then its preview's "use" (after one
	 * "capture again" when retake). Returns the photo's file name.
	 */
	private static String shoot(Activity screen, boolean retake) throws Exception {
		// The screen started a taker; its camera answer starts a preview. Results are handed back
		// from preview to taker, then from taker to screen, as a real back stack would.
		Activity taker = TestSupport.next(screen);
		TestSupport.answerCamera(taker);
		Activity preview = TestSupport.next(taker);
		if (retake) {
			click(preview, R.id.btn_capture_again);
			back(taker, preview);
			TestSupport.answerCamera(taker);
			preview = TestSupport.next(taker);
		}
		click(preview, R.id.btn_use_photo);
		back(taker, preview);
		back(screen, taker);
		return shadowOf(taker).getResultIntent().getStringExtra("img_name");
	}

	/** Hands the finished child's result to the screen that started it. */
	private static void back(Activity caller, Activity child) {
		// Delivers the result under the child's own intent, so the caller sees the request it
		// made.
		assertTrue(child.isFinishing());
		shadowOf(caller).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
	}

	private static void click(Activity screen, int id) {
		tap(screen.findViewById(id));
	}

	private static void tap(View view) {
		view.performClick();
		// Idles so work posted by the click has run before the next step.
		shadowOf(getMainLooper()).idle();
	}

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	private static String str(int id) {
		return app().getString(id);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static JSONObject info(Intent started) throws Exception {
		return new JSONObject(started.getStringExtra("psurvey_info"));
	}

	private static File photo(String name) {
		return new File(Utils.KPI_MAIN_PATH + "/photo/" + name);
	}

	/** Four car photos of the given width in the photo folder, named as the store reads them. */
	private static JSONObject stored(String car, int width) throws Exception {
		// Each file name holds the car with "_" for spaces, the width and the slot: "GH 3456" at
		// 64 gives "GH_3456_64_1.jpg", a 64x48 image.
		JSONObject info = new JSONObject().put("numbercar", car);
		for (int i = 1; i <= 4; i++) {
			File file = photo(car.replace(' ', '_') + "_" + width + "_" + i + ".jpg");
			file.getParentFile().mkdirs();
			ImageIO.write(new BufferedImage(width, width * 3 / 4, BufferedImage.TYPE_INT_RGB), "jpg", file);
			info.put("image" + i, file.getName());
		}
		return info;
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}
}
