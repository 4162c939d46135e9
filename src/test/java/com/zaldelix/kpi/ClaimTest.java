/*
 * Drives the claim screens end to end under Robolectric against one insurer server shared by every
 * test in the class: reporting a claim through the input, photo and review screens, looking claims
 * up by car registration, the order of the form's checks, photo slot handling, and a failed photo
 * upload. Screens are reached by clicking a button and then taking the next started activity
 * through TestSupport.next. Camera captures are answered either by TestSupport.answerCamera or by
 * writing a JPEG to the file named in the capture intent. The server keeps every claim and upload
 * sent during the run, so tests note a count before sending and read the new record at that index.
 * Small helpers build a complete claim JSON, open the review screen with it, and read text,
 * thumbnails and the terms image from views.
 */
package com.zaldelix.kpi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zaldelix.kpi.utils.Shared;

import core.AdvanceFragmentDialog;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.graphics.IBitmapDrawable;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import insurer.InsurerServer;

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
import org.robolectric.shadows.ShadowToast;

/**
 * Claim online: reporting a claim with its photos, and checking the claims of a car registration.
 */
@RunWith(RobolectricTestRunner.class)
public class ClaimTest {

	/**
	 * Static, so claims and uploads from earlier tests stay on it; no test may assume it is empty.
	 */
	private static InsurerServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = TestSupport.server();
	}

	/**
	 * Runs before each test so that every test gets a camera to answer capture intents.
	 */
	@Before
	public void installCamera() {
		TestSupport.installCamera();
	}

	@Test
	public void reportClaimWithPhotosSendsItAndGoesHome() throws Exception {
		// The profile is saved before the input screen opens because the profile offer fills the
		// form from this stored JSON; a title of 2 shows up as "Mrs." below.
		Shared.commitMyProfile(RuntimeEnvironment.getApplication(), "{\"title\":2,\"name\":\"Malee\",\"surname\":\"Suk\","
				+ "\"gender\":1,\"mobile\":\"0812345678\",\"email\":\"malee@example.com\"}");
		Activity menu = claimMenu();
		menu.findViewById(R.id.btn_report_online).performClick();
		ClaimOnlineInputActivity input = TestSupport.next(menu);

		// the terms, then the profile offer
		AdvanceFragmentDialog terms = (AdvanceFragmentDialog) input.getSupportFragmentManager().findFragmentByTag("dialog");
		assertTrue(termsImage(terms).sameAs(BitmapFactory.decodeResource(input.getResources(), R.drawable.text_claim_accident_en)));
		terms.getDialog().findViewById(R.id.btn_submit).performClick();
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(input.getString(R.string.alert_use_profile_information), shadowOf(offer).getMessage().toString());
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Accepting the offer posts the form filling to the main looper, so it is drained before
		// the fields are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Mrs.", ((Spinner) input.findViewById(R.id.spinner_title1)).getSelectedItem());
		assertEquals("Malee", text(input, R.id.edt_name));
		assertEquals("malee@example.com", text(input, R.id.edt_email));

		input.findViewById(R.id.spinner_title_hint2).performClick();
		type(input, R.id.edt_driver_name, "Somchai");
		type(input, R.id.edt_driver_surname, "Suk");
		type(input, R.id.edt_driver_license, "123456789");
		type(input, R.id.edt_car_number, "1AB 2345");
		type(input, R.id.edt_policy_number, "P-777");
		type(input, R.id.edt_damage_detail1, "Front bumper");
		type(input, R.id.edt_damage_detail3, "Left mirror");
		input.findViewById(R.id.btn_submit).performClick();
		ClaimOnlinePhotoActivity photo = TestSupport.next(input);

		// two photos, each a thumbnail of a third of the shorter side
		photo.findViewById(R.id.btn_camera).performClick();
		File first = TestSupport.answerCamera(photo);
		photo.findViewById(R.id.btn_camera).performClick();
		File second = TestSupport.answerCamera(photo);
		assertEquals(160, thumb(photo, R.id.iv_claim1).getWidth());
		assertNotNull(thumb(photo, R.id.iv_claim2));
		photo.findViewById(R.id.btn_submit).performClick();
		ClaimOnlineSubmitActivity submit = TestSupport.next(photo);

		// the review
		assertEquals("Mrs.Malee", text(submit, R.id.tv_claim_name));
		// Drops the three-character title that the review puts ahead of the driver's name.
		assertEquals("Somchai", text(submit, R.id.tv_claim_drive_name).substring(3));
		assertEquals("1AB 2345", text(submit, R.id.tv_claim_license_car_number));
		assertEquals("P-777", text(submit, R.id.tv_claim_license_policy_number));
		ViewGroup details = (ViewGroup) submit.findViewById(R.id.panel_damage_detail);
		// Only the two filled damage lines are shown, so the second child holds the third detail
		// field, not an empty second one.
		assertEquals(2, details.getChildCount());
		assertEquals("Left mirror", ((TextView) details.getChildAt(1)).getText().toString());
		assertNotNull(thumb(submit, R.id.iv_claim1));
		assertNotNull(thumb(submit, R.id.iv_claim2));

		// Records accumulate across tests, so the new claim is the one at this index once sending
		// ends.
		int before = server.claims().size();
		submit.findViewById(R.id.btn_submit).performClick();
		// Sending runs in the background, and the progress dialog closing marks its end.
		TestSupport.waitFor(() -> !submit.isShowProgressDialog());
		Map<String, String> claim = server.claims().get(before);
		assertEquals("Mrs.Malee", claim.get("firstname"));
		assertEquals("1AB 2345", claim.get("numbercar"));
		assertEquals("Front bumper", claim.get("detail1"));
		assertEquals(first.getName(), claim.get("image1"));
		assertEquals(second.getName(), claim.get("image2"));
		// No third photo was taken, so its slot is sent as an empty string.
		assertEquals("", claim.get("image3"));
		// the photos as downscaled on the device, one after another
		Map<String, byte[]> uploads = server.uploads();
		assertArrayEquals(Files.readAllBytes(first.toPath()), uploads.get(first.getName()));
		assertArrayEquals(Files.readAllBytes(second.toPath()), uploads.get(second.getName()));
		List<String> names = new ArrayList<>(uploads.keySet());
		// Compares the two names' positions in the key order of uploads(), expecting the first
		// photo ahead of the second.
		assertTrue(names.indexOf(first.getName()) < names.indexOf(second.getName()));
		assertEquals(input.getString(R.string.alert_transmission_complete), ShadowToast.getTextOfLatestToast());
		assertTrue(TestSupport.next(submit) instanceof MainActivity);
	}

	@Test
	public void checkClaimsOfARegistration() throws Exception {
		// a Thai registration, sent by the review screen without photos (it then goes home at once)
		String car = "กข 1234";
		send(claim(car, "25691218093015", "18-12-2569 09:30:15 น."));
		send(claim("9ZZ 9999", "25691218093016", "18-12-2569 09:30:16 น."));
		// Counts every claim on the server with this registration, including any from other tests,
		// since the list screen shows them all.
		int held = 0;
		for (Map<String, String> sent : server.claims()) {
			held += car.equals(sent.get("numbercar")) ? 1 : 0;
		}

		Activity menu = claimMenu();
		menu.findViewById(R.id.btn_view_claim_number).performClick();
		ViewClaimNumberInputActivity input = TestSupport.next(menu);
		// With the registration empty, submitting shows a toast and starts no screen.
		input.findViewById(R.id.btn_submit).performClick();
		assertEquals(input.getString(R.string.alert_please_fill_in_car_registration_number), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(input).getNextStartedActivity());

		type(input, R.id.edt_car_number, car);
		input.findViewById(R.id.btn_submit).performClick();
		ViewClaimNumberActivity list = TestSupport.next(input);
		// The list is loaded once its progress view is gone.
		TestSupport.waitFor(() -> list.findViewById(R.id.view_claim_progress).getVisibility() == View.GONE);
		ListView claims = (ListView) list.findViewById(R.id.view_claim_listview);
		assertEquals(held, claims.getAdapter().getCount());
		// The claim sent first with this car is the newest with that registration, so it is
		// expected as the last row.
		int last = held - 1;
		// Builds the row straight from the adapter, with no recycled view, to read its claim
		// number.
		View row = claims.getAdapter().getView(last, null, claims);
		assertEquals("25691218093015", ((TextView) row.findViewById(R.id.tv_number_claim)).getText().toString());

		// Passes the same index as both position and id.
		claims.performItemClick(row, last, last);
		ViewClaimNumberDetailActivity detail = TestSupport.next(list);
		assertEquals(car, text(detail, R.id.tv_car_number));
		assertEquals("25691218093015", text(detail, R.id.tv_claim_number));
		// The detail screen splits the claim's date string at its space into a date field and a
		// time field.
		assertEquals("18-12-2569", text(detail, R.id.tv_claim_date));
		assertEquals("09:30:15 น.", text(detail, R.id.tv_claim_time));
	}

	@Test
	public void claimFormChecksEachFieldInOrder() throws Exception {
		// Forces English so that the terms image is the English resource.
		Shared.commitLang(RuntimeEnvironment.getApplication(), "en");
		Shared.commitMyProfile(RuntimeEnvironment.getApplication(), "{\"title\":1,\"name\":\"Malee\",\"surname\":\"Suk\","
				+ "\"gender\":1,\"mobile\":\"0812345678\",\"email\":\"malee@example.com\"}");
		ClaimOnlineInputActivity input = Robolectric.buildActivity(ClaimOnlineInputActivity.class).setup().get();
		AdvanceFragmentDialog terms = (AdvanceFragmentDialog) input.getSupportFragmentManager().findFragmentByTag("dialog");
		assertTrue(termsImage(terms).sameAs(BitmapFactory.decodeResource(input.getResources(), R.drawable.text_claim_accident_en)));
		// declining the terms also asks about the profile; declining the profile leaves the form empty
		terms.getDialog().findViewById(R.id.btn_cancel).performClick();
		// The negative button declines the profile offer, so every field starts empty.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", text(input, R.id.edt_name));

		// Each check is a message and a field id, plus a value when the field is a text box; a
		// spinner id is clicked instead and has no value. Entries follow the form's check order,
		// so a changed check order or message breaks the alignment. An eight-digit licence still
		// fails while nine digits pass, "AB" fails as a registration while "AB1" passes, and an
		// email without a domain gets the invalid message.
		Object[] steps = { R.string.alert_please_selected_title_for_insured, R.id.spinner_title_hint1,
				R.string.alert_please_selected_name_for_insured, R.id.edt_name, "Malee",
				R.string.alert_please_selected_surname_for_insured, R.id.edt_surname, "Suk",
				R.string.alert_please_selected_title_for_driver, R.id.spinner_title_hint2,
				R.string.alert_please_selected_name_for_driver, R.id.edt_driver_name, "Somchai",
				R.string.alert_please_selected_surname_for_driver, R.id.edt_driver_surname, "Suk",
				R.string.alert_driver_license_wrong, R.id.edt_driver_license, "12345678",
				R.string.alert_driver_license_wrong, R.id.edt_driver_license, "123456789",
				R.string.alert_car_regis_wrong, R.id.edt_car_number, "AB",
				R.string.alert_car_regis_wrong, R.id.edt_car_number, "AB1",
				R.string.alert_please_fill_in_policy_number, R.id.edt_policy_number, "P-1",
				R.string.alert_please_fill_in_mobile, R.id.edt_mobile, "0812345678",
				R.string.alert_please_fill_in_email, R.id.edt_email, "malee@",
				R.string.alert_email_invalid, R.id.edt_email, "malee@example.com" };
		int shown = ShadowToast.shownToastCount();
		// The index moves inside the body as well: once for the field id, and once more for a text
		// value.
		for (int i = 0; i < steps.length; i++) {
			input.findViewById(R.id.btn_submit).performClick();
			// Each submit must show exactly one new toast, the next expected message, and start
			// nothing.
			assertEquals(++shown, ShadowToast.shownToastCount());
			assertEquals(input.getString((Integer) steps[i]), ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(input).getNextStartedActivity());
			View field = input.findViewById((Integer) steps[++i]);
			if (field instanceof EditText) {
				((EditText) field).setText((String) steps[++i]);
			} else {
				field.performClick();
			}
		}
		// With every field valid, one more submit shows no toast and starts the photo screen.
		input.findViewById(R.id.btn_submit).performClick();
		assertEquals(shown, ShadowToast.shownToastCount());
		Intent photos = shadowOf(input).getNextStartedActivity();
		assertEquals(ClaimOnlinePhotoActivity.class.getName(), photos.getComponent().getClassName());
		JSONObject claim = new JSONObject(photos.getStringExtra("claim_info"));
		// the title left at its first entry is joined to the name; the claim's date and number in the Buddhist Era
		assertEquals("Mr.Somchai", claim.getString("firstname2"));
		assertEquals("Mr.Malee", claim.getString("firstname"));
		// The year of the claim's date and number is the current calendar year plus 543.
		String year = String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) + 543);
		// The actual value is the failure message, so a mismatch shows what was sent.
		assertTrue(claim.getString("dateclaim"), claim.getString("dateclaim")
				.matches("\\d\\d-\\d\\d-" + year + " \\d\\d:\\d\\d:\\d\\d \u0e19\\."));
		// The claim number is that year followed by ten digits, fourteen digits in all, the same
		// length as the numbers claim() uses.
		assertTrue(claim.getString("numberclaim"), claim.getString("numberclaim").matches(year + "\\d{10}"));
		assertEquals("", claim.getString("detail5"));
	}

	@Test
	public void photosFillTheFirstFreeSlotOrTheTappedOneDownscaled() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClaimOnlinePhotoActivity.class)
				.putExtra("claim_info", claim("1AB 2345", "25690101000000", "01-01-2569 00:00:00 \u0e19.").toString());
		ClaimOnlinePhotoActivity photo = Robolectric.buildActivity(ClaimOnlinePhotoActivity.class, intent).setup().get();

		// slot 3 tapped: a 3264x2448 photo comes back as 1088x816 (a third), its thumbnail a quarter of that
		photo.findViewById(R.id.iv_claim3).performClick();
		// Tapping a slot starts the camera for a result, and its EXTRA_OUTPUT names the file the
		// photo must go to.
		ShadowActivity.IntentForResult capture = shadowOf(photo).getNextStartedActivityForResult();
		File big = new File(((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// The file name ends with the claim's email and the slot number.
		assertTrue(big.getName().endsWith("_a@example.com_3.jpg"));
		// ImageIO.write does not create missing directories.
		big.getParentFile().mkdirs();
		// Writes a blank camera-sized JPEG where the capture intent asked for it, as the camera
		// would.
		ImageIO.write(new BufferedImage(3264, 2448, BufferedImage.TYPE_INT_RGB), "jpg", big);
		// The result carries no data, so the screen must find the photo through the output path it
		// chose.
		shadowOf(photo).receiveResult(capture.intent, Activity.RESULT_OK, null);
		// Reads only the size of the file left on disk, which the screen has overwritten: 3264/3 =
		// 1088 and 2448/3 = 816.
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(big.getPath(), bounds);
		assertEquals(1088, bounds.outWidth);
		assertEquals(816, bounds.outHeight);
		// 816/3 = 272, a third of the shorter side of the downscaled photo.
		assertEquals(272, thumb(photo, R.id.iv_claim3).getWidth());

		// the camera button takes the first free slot; a cancelled photo leaves it free
		photo.findViewById(R.id.btn_camera).performClick();
		capture = shadowOf(photo).getNextStartedActivityForResult();
		// Cancelling leaves slot 1 free, so the next camera press targets it again, as the
		// "_1.jpg" name shows.
		shadowOf(photo).receiveResult(capture.intent, Activity.RESULT_CANCELED, null);
		photo.findViewById(R.id.btn_camera).performClick();
		File first = TestSupport.answerCamera(photo);
		assertTrue(first.getName().endsWith("_1.jpg"));

		photo.findViewById(R.id.btn_submit).performClick();
		JSONObject claim = new JSONObject(shadowOf(photo).getNextStartedActivity().getStringExtra("claim_info"));
		assertEquals(first.getName(), claim.getString("image1"));
		// Slot 2 was never filled, while the tapped slot 3 keeps its photo.
		assertEquals("", claim.getString("image2"));
		assertEquals(big.getName(), claim.getString("image3"));
		assertEquals("1AB 2345", claim.getString("numbercar"));
	}

	@Test
	public void photosSurviveTheScreenBeingTurnedWhileTheCameraIsOpen() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClaimOnlinePhotoActivity.class)
				.putExtra("claim_info", claim("1AB 2345", "25690101000002", "01-01-2569 00:00:02 \u0e19.").toString());
		// The controller is kept so that the same screen can be recreated as on a rotation.
		ActivityController<ClaimOnlinePhotoActivity> screen = Robolectric.buildActivity(ClaimOnlinePhotoActivity.class, intent).setup();
		screen.get().findViewById(R.id.btn_camera).performClick();
		File first = TestSupport.answerCamera(screen.get());

		// the second photo is taken while the screen is turned; the camera answers the new screen
		screen.get().findViewById(R.id.btn_camera).performClick();
		ShadowActivity.IntentForResult capture = shadowOf(screen.get()).getNextStartedActivityForResult();
		File second = new File(((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// The photo is on disk before the screen is recreated, as if the camera finished during
		// the turn.
		ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg", second);
		// Destroys the activity and builds a new instance from its saved state.
		screen.recreate();
		ClaimOnlinePhotoActivity photo = screen.get();
		// The result goes to the new instance with the original request code; it passes only if
		// that instance still knows which file and slot the pending capture used.
		shadowOf(photo).callOnActivityResult(capture.requestCode, Activity.RESULT_OK, null);

		assertEquals(160, thumb(photo, R.id.iv_claim1).getWidth());
		// The second photo is 640x480, and 480/3 = 160 matches the first thumbnail.
		assertEquals(160, thumb(photo, R.id.iv_claim2).getWidth());
		photo.findViewById(R.id.btn_submit).performClick();
		JSONObject claim = new JSONObject(shadowOf(photo).getNextStartedActivity().getStringExtra("claim_info"));
		assertEquals(first.getName(), claim.getString("image1"));
		assertEquals(second.getName(), claim.getString("image2"));
		assertEquals("", claim.getString("image3"));
	}

	@Test
	public void failedPhotoUploadTellsTheUserAndStaysOnTheReview() throws Exception {
		// the photo named in the claim is no longer on the device
		JSONObject claim = claim("7KK 7777", "25690101000001", "01-01-2569 00:00:01 \u0e19.").put("image1", "gone_1.jpg");
		int before = server.claims().size();
		ClaimOnlineSubmitActivity submit = review(claim);
		// The progress dialog shows at once after submit.
		assertTrue(submit.isShowProgressDialog());
		TestSupport.waitFor(() -> !submit.isShowProgressDialog());
		// The claim record still reaches the server even though its photo does not.
		assertEquals(before + 1, server.claims().size());
		assertFalse(server.uploads().containsKey("gone_1.jpg"));
		assertEquals(submit.getString(R.string.alert_connection_timeout), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(submit).getNextStartedActivity());

		// Edit closes the review, returning to the screen before it.
		submit.findViewById(R.id.btn_edit).performClick();
		assertTrue(submit.isFinishing());
	}

	/**
	 * Builds a complete claim JSON with the given car, number and date; each other text key holds
	 * its own name as a value.
	 */
	private static JSONObject claim(String car, String number, String date) throws Exception {
		JSONObject claim = new JSONObject().put("dateclaim", date).put("numberclaim", number).put("numbercar", car)
				.put("email", "a@example.com");
		for (String key : new String[] { "firstname", "lastname", "firstname2", "lastname2", "numberdriver",
				"numberinsure", "numberphone", "detail1", "detail2", "detail3", "detail4", "detail5", "image1", "image2",
				"image3", "image4", "image5", "image6" }) {
			// Detail and image keys stay empty, so a claim built here is sent without photos.
			claim.put(key, key.startsWith("detail") || key.startsWith("image") ? "" : key);
		}
		return claim;
	}

	/** Sends the claim from the review screen; answers the screen. */
	private static ClaimOnlineSubmitActivity review(JSONObject claim) {
		// The review screen reads the whole claim from the "claim_info" extra.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClaimOnlineSubmitActivity.class)
				.putExtra("claim_info", claim.toString());
		ClaimOnlineSubmitActivity submit = Robolectric.buildActivity(ClaimOnlineSubmitActivity.class, intent).setup().get();
		// Submit starts sending at once; callers wait on the returned screen's progress dialog.
		submit.findViewById(R.id.btn_submit).performClick();
		return submit;
	}

	/**
	 * Sends a claim and requires success: the completion toast, then the home screen.
	 */
	private static void send(JSONObject claim) throws Exception {
		ClaimOnlineSubmitActivity submit = review(claim);
		TestSupport.waitFor(() -> !submit.isShowProgressDialog());
		assertEquals(submit.getString(R.string.alert_transmission_complete), ShadowToast.getTextOfLatestToast());
		assertTrue(TestSupport.next(submit) instanceof MainActivity);
	}

	/**
	 * Opens the claim menu by clicking item 5 of the home menu with no view and an id of 5.
	 */
	private static Activity claimMenu() throws Exception {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ListView) home.findViewById(R.id.menu_listview)).performItemClick(null, 5, 5);
		return TestSupport.next(home);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * The terms dialog shows its text as a picture in a zoomable image view, whose drawable gives
	 * the bitmap that the tests compare pixel by pixel with a resource.
	 */
	private static Bitmap termsImage(AdvanceFragmentDialog terms) {
		return ((IBitmapDrawable) ((ImageViewTouch) terms.getDialog().findViewById(R.id.img_text)).getDrawable()).getBitmap();
	}

	/**
	 * Returns null when a slot has no picture, so assertNotNull on it checks that a photo was set.
	 */
	private static Bitmap thumb(Activity activity, int id) {
		BitmapDrawable image = (BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable();
		return image == null ? null : image.getBitmap();
	}
}
