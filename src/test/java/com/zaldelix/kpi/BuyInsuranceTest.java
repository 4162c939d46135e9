/*
 * Drives the travel-insurance screens as a user would, with the insurer server from
 * TestSupport.server() running for the whole class. Each test seeds the language or a saved
 * profile through Shared, opens a screen directly with extras or through the menu, and then acts
 * through the private helpers. click and type idle the main looper, choose and answer work the
 * latest AlertDialog, pickDate the latest DatePickerDialog, and waitFor polls until an
 * asynchronously loaded list arrives. The WebView shadow TestSupport.PostingWebView records the
 * URL and bytes BuyInsSubmitActivity posts, and decode turns those bytes back into the field map
 * the assertions compare.
 */
package com.zaldelix.kpi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.zaldelix.kpi.utils.Enum.URLS;
import com.zaldelix.kpi.utils.Shared;

import insurer.InsurerServer;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Buying travel insurance, from the menu to the insurer's purchase page and its (unpaid) payment step, against the
 * insurer's server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.PostingWebView.class)
public class BuyInsuranceTest {

	/**
	 * One server serves every test, and its insureForms and billingForms lists keep growing, so
	 * tests read only the last recorded entry.
	 */
	private static InsurerServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// Started once before the first test; the test methods never stop it.
		server = TestSupport.server();
	}

	/**
	 * Robolectric's framework clock starts at 1970, the app reads the real one: the trip form's date picker then
	 * holds tomorrow at an earlier time of day than its minimum (tomorrow, real time) and setMinDate throws. As on a
	 * device, where the picker is made after the minimum, the framework clock is set to today, later than now.
	 */
	@Before
	public void setDeviceClock() {
		// The target is tomorrow at 00:00:00 in local time.
		Calendar midnight = day(1);
		midnight.set(Calendar.HOUR_OF_DAY, 0);
		midnight.set(Calendar.MINUTE, 0);
		midnight.set(Calendar.SECOND, 0);
		long now = System.currentTimeMillis();
		// Sets the framework clock halfway between now and that midnight. For example, at 10:00
		// midnight is 14 hours away, so the framework clock reads 17:00 today, later than now but
		// still today.
		SystemClock.setCurrentTimeMillis(now + (midnight.getTimeInMillis() - now) / 2);
	}

	@Test
	public void domesticDailyTripForTwoPostsEveryValue() throws Exception {
		// Saved profile title index 2 comes out as "Mrs." in the posted firstname1.
		profile(2, "Jane");
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ListView) home.findViewById(R.id.menu_listview)).performItemClick(null, 3, 3);
		// Menu row 3 is BuyInsMenuActivity in FragmentMainMenu's list, so the next started screen
		// is the travel-insurance menu.
		Activity plan = openPlanForm(TestSupport.next(home), R.id.btn_domestic);
		// The route hints open nothing until the province list has loaded, so the test waits for
		// it first.
		waitForList(plan, R.id.spinner_departure);
		// Daily cover makes the end date choosable; the start date keeps its default of tomorrow.
		click(plan, R.id.chk_type_day);
		click(plan, R.id.spinner_title_hint_departure);
		choose(0);
		click(plan, R.id.spinner_title_hint_destination);
		// Departure row 0 and destination row 3 are posted later as Bangkok and Phuket.
		choose(3);
		click(plan, R.id.edt_end_date);
		pickDate(day(3));
		// With the start tomorrow (day 1) and the end on day 3, the period counts both ends: days
		// 1, 2 and 3 give "3".
		assertEquals("3", text(plan, R.id.edt_day_period));
		type(plan, R.id.edt_number_traveler, "2");
		click(plan, R.id.btn_submit);

		Activity plans = TestSupport.next(plan);
		// Waits for exactly four child views in the plan panel; the assertions read children 0 and
		// 2.
		ViewGroup cards = waitForCards(plans, 4);
		assertEquals("Premium 90 baht", text(cards.getChildAt(0), R.id.tv_coverage_price));
		assertEquals("Premium 150 baht", text(cards.getChildAt(2), R.id.tv_coverage_price));
		assertEquals("3 days", text(cards.getChildAt(0), R.id.tv_coverage_date));
		click(cards.getChildAt(0).findViewById(R.id.btn_info));
		// The info button opens a WebViewActivity with no post data, so the PDF address goes
		// through loadUrl and shows up as the last loaded URL.
		WebViewActivity document = TestSupport.next(plans);
		String pdf = "http://app.insurer.example/cms/pdf_files/domestic-ecoPlan.pdf";
		assertEquals(pdf, shadowOf(document.m_webView).getLastLoadedUrl());
		// the WebView hands the PDF over as a download, which opens in the phone's viewer
		shadowOf(document.m_webView).getDownloadListener().onDownloadStart(pdf, "", "", "application/pdf", 0);
		// WebViewActivity's download listener starts an ACTION_VIEW intent carrying the download's
		// URL and MIME type.
		Intent viewer = shadowOf(document).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals(Uri.parse(pdf), viewer.getData());
		assertEquals("application/pdf", viewer.getType());
		// Card 0 is the plan that is posted later as DOMESTIC ECO at 90.
		click(cards.getChildAt(0).findViewById(R.id.btn_submit));

		Activity person = TestSupport.next(plans);
		// The positive answer to the first dialog copies the saved profile into the form, as the
		// name field then shows; the negative answer leaves it empty.
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Jane", text(person, R.id.edt_name));
		// In the domestic form card type 0 is posted as "ID card"; its 13-digit number is
		// accepted.
		fillPerson(person, 0, "1234567890123");
		type(person, R.id.edt_confirm_email, "jane@example.com");
		click(person, R.id.btn_submit);

		Activity travellers = TestSupport.next(person);
		// The travellers form has one row for each traveller after the first, so 2 travellers give
		// a single row labelled #2.
		View row = ((ViewGroup) travellers.findViewById(R.id.panel_coverage_traveler)).getChildAt(0);
		assertEquals("Traveller #2", text(row, R.id.tv_traveler_no));
		click(row.findViewById(R.id.spinner_title_hint));
		choose(1);
		type(row, R.id.edt_name, "John");
		type(row, R.id.edt_surname, "Doe");
		click(row.findViewById(R.id.spinner_id_pass_hint));
		choose(1);
		type(row, R.id.edt_number, "AB123");
		click(row.findViewById(R.id.edt_date_of_birth));
		// Months are zero-based, so (1988, 0, 20) is 20 January 1988 and is posted as 20/01/2531,
		// that is 1988 + 543.
		pickDate(1988, 0, 20);
		click(travellers, R.id.btn_submit);

		// The travellers form hands over to BuyInsSubmitActivity, whose recorded post is decoded
		// here.
		Map<String, String> sent = posted(TestSupport.next(travellers));
		// Posted lang 1 and ins_type 1 appear here for English and domestic; the Thai test reads
		// lang 0, and international trips post ins_type 2.
		assertEquals("DOMESTIC ECO|90|Daily|Bangkok|Phuket|3|2|1|1", join(sent, "planname", "planprice", "plantype",
				"planfrom", "planto", "countday", "countpeople", "lang", "ins_type"));
		assertEquals(date(day(1)) + "|" + date(day(3)), join(sent, "planday1", "planday2"));
		// pickDate(1990, 2, 5) gives 5 March 1990, which is posted as 05/03/2533.
		assertEquals("Mrs. Jane|Doe|ID card|1234567890123|05/03/2533|99 Beach Road|Saen Suk|Mueang Chon Buri|Chon Buri"
				+ "|20130|jane@example.com|021234567|0812345678", join(sent, "firstname1", "lastname1", "cardtype1",
				"cardnumber1", "birthday1", "addressmain1", "subdistrict1", "district1", "province1", "postalcode1",
				"email1", "phone1", "mobile1"));
		assertEquals("Mr. John|Doe|Passport|AB123|20/01/2531", join(sent, "firstname2", "lastname2", "cardtype2",
				"cardnumber2", "birthday2"));
	}

	@Test
	public void domesticYearlyTripInThaiShowsTheYearlyPrices() throws Exception {
		// Stored before any activity is built, so attachBaseContext applies Thai to every screen
		// in this test.
		Shared.commitLang(RuntimeEnvironment.getApplication(), "th");
		profile(0, "Somchai");
		Activity menu = Robolectric.buildActivity(BuyInsMenuActivity.class).setup().get();
		assertEquals(View.VISIBLE, menu.findViewById(R.id.tv_label_4easy_steps_sub).getVisibility());
		Activity plan = openPlanForm(menu, R.id.btn_domestic);
		// Yearly cover fixes the destination to Thailand and the end date to one year after
		// tomorrow, and leaves the end date field with no click listener.
		click(plan, R.id.chk_type_year);
		assertEquals("ประเทศไทย", text(plan, R.id.spinner_title_hint_destination));
		Calendar end = day(1);
		end.add(Calendar.YEAR, 1);
		assertEquals(date(end), text(plan, R.id.edt_end_date));
		assertFalse(plan.findViewById(R.id.edt_end_date).hasOnClickListeners());
		type(plan, R.id.edt_number_traveler, "1");
		click(plan, R.id.btn_submit);

		Activity plans = TestSupport.next(plan);
		Intent trip = plans.getIntent();
		// The trip extras carry the Thai labels and lang 0; the default of 1 would show if lang
		// were missing.
		assertEquals("รายปี ประเทศไทย ประเทศไทย 0", trip.getStringExtra("plantype") + " " + trip.getStringExtra("planfrom")
				+ " " + trip.getStringExtra("planto") + " " + trip.getIntExtra("lang", 1));
		ViewGroup cards = waitForCards(plans, 4);
		assertEquals("เบี้ยประกัน 1200 บาท", text(cards.getChildAt(0), R.id.tv_coverage_price));
		assertEquals("เบี้ยประกัน 1900 บาท", text(cards.getChildAt(2), R.id.tv_coverage_price));
		assertEquals("รายปี", text(cards.getChildAt(2), R.id.tv_coverage_date));
		// Card 2 is the yearly DOMESTIC CARE plan, whose price 1900 goes into the person form's
		// extras.
		click(cards.getChildAt(2).findViewById(R.id.btn_submit));

		Activity person = TestSupport.next(plans);
		assertEquals("DOMESTIC CARE 1900", person.getIntent().getStringExtra("planname") + " "
				+ person.getIntent().getStringExtra("planprice"));
		answer(AlertDialog.BUTTON_POSITIVE);
		// Profile title 0 is shown in Thai because the form's list follows the app language.
		assertEquals("นาย", selected(person, R.id.spinner_title));
		assertEquals("กรุงเทพมหานคร", waitForList(person, R.id.spinner_province).getItemAtPosition(0));
	}

	@Test
	public void internationalTripKeepsTheProfileTitleAndTakesEnglishOnly() throws Exception {
		profile(1, "Anna");
		Activity plan = openPlanForm(Robolectric.buildActivity(BuyInsMenuActivity.class).setup().get(),
				R.id.btn_international);
		// International trips start from a fixed departure of Thailand.
		assertEquals("Thailand", text(plan, R.id.spinner_title_hint_departure));
		final View destination = plan.findViewById(R.id.spinner_title_hint_destination);
		// the first tap ticks the Schengen box; the list opens once it has arrived
		TestSupport.waitFor(() -> {
			click(destination);
			return destination.getVisibility() == View.GONE;
		});
		// Row 1 of the day-cover destination list is Germany.
		choose(1);
		assertEquals("Germany", selected(plan, R.id.spinner_destination));
		// the year list may arrive after the day list; ticking the year box again then shows it
		final Spinner destinations = (Spinner) plan.findViewById(R.id.spinner_destination);
		// The two ticks switch to day cover and back to year cover; the loop repeats until row 1
		// of the destination adapter is United Kingdom.
		TestSupport.waitFor(() -> {
			click(plan, R.id.chk_type_day);
			click(plan, R.id.chk_type_year);
			return "United Kingdom".equals(destinations.getAdapter().getItem(1));
		});
		click(plan, R.id.spinner_destination);
		choose(1);
		assertEquals("United Kingdom", selected(plan, R.id.spinner_destination));
		click(plan, R.id.btn_select_end_date);
		// Day 100 is picked, yet yearly cover keeps the end at one year after tomorrow, as the
		// next assertion checks.
		pickDate(day(100));
		Calendar end = day(1);
		end.add(Calendar.YEAR, 1);
		assertEquals(date(end), text(plan, R.id.edt_end_date));
		type(plan, R.id.edt_number_traveler, "1");
		click(plan, R.id.btn_submit);

		Activity plans = TestSupport.next(plan);
		// International plans fill six child views, against four for domestic.
		ViewGroup cards = waitForCards(plans, 6);
		assertEquals("VISA PLUS Plan", text(cards.getChildAt(2), R.id.tv_coverage_name));
		// The card shows 8000.00, but the posted planprice below is 8000.
		assertEquals("Premium 8000.00 baht", text(cards.getChildAt(2), R.id.tv_coverage_price));
		click(cards.getChildAt(2).findViewById(R.id.btn_submit));

		Activity person = TestSupport.next(plans);
		// Two dialogs come up: the profile question and then the English-only reminder.
		answer(AlertDialog.BUTTON_POSITIVE);
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Miss", selected(person, R.id.spinner_title));
		// The international form offers a single card type, which is posted as Passport.
		assertEquals(1, ((Spinner) person.findViewById(R.id.spinner_id_pass)).getCount());
		// Thai text in a name field clears the name and raises the English-only message, which is
		// answered before typing in English.
		type(person, R.id.edt_surname, "สมิธ");
		assertEquals("", text(person, R.id.edt_name));
		assertEquals(person.getString(R.string.alert_please_fill_in_your_info_in_eng), dialogMessage());
		answer(AlertDialog.BUTTON_POSITIVE);
		type(person, R.id.edt_name, "Anna");
		type(person, R.id.edt_surname, "Doe");
		type(person, R.id.edt_email, "anna@example.com");
		type(person, R.id.edt_mobile, "0812345678");
		// With one card type, card type 0 is Passport; province row 1 yields Chon Buri.
		fillPerson(person, 0, "P1234");
		type(person, R.id.edt_confirm_email, "anna@example.com");
		click(person, R.id.btn_submit);

		Map<String, String> sent = posted(TestSupport.next(person));
		assertEquals("Miss Anna|Doe|Passport|P1234|Chon Buri", join(sent, "firstname1", "lastname1", "cardtype1",
				"cardnumber1", "province1"));
		assertEquals("VISA PLUS Plan|8000|Yearly|Thailand|United Kingdom|false|2", join(sent, "planname", "planprice",
				"plantype", "planfrom", "planto", "schengen", "ins_type"));
		// From tomorrow to the same date a year later, counting both ends: 365 days apart plus 1
		// gives 366, or 367 when a 29 February falls in between.
		assertTrue(sent.get("countday").matches("36[67]"));
		// With one traveller the person form goes straight to submission and no second traveller's
		// fields are posted.
		assertNull(sent.get("firstname2"));
	}

	@Test
	public void planWithAFractionalPriceCarriesItAsShown() throws Exception {
		// The plan list is opened directly with the trip extras for five days and one traveller,
		// skipping the trip form.
		Activity plans = Robolectric.buildActivity(BuyInsChPlanActivity.class, new Intent().putExtra("ins_type", 1)
				.putExtra("countday", "5").putExtra("countpeople", 1)).setup().get();
		ViewGroup cards = waitForCards(plans, 4);
		assertEquals("Premium 200.50 baht", text(cards.getChildAt(2), R.id.tv_coverage_price));
		click(cards.getChildAt(2).findViewById(R.id.btn_submit));
		// The fractional price is handed on as the same string the card shows, "200.50", not
		// rounded.
		assertEquals("200.50", TestSupport.next(plans).getIntent().getStringExtra("planprice"));
	}

	@Test
	public void menuDialsTheEmergencyLineAndOpensTheEmbassies() throws Exception {
		Activity menu = Robolectric.buildActivity(BuyInsMenuActivity.class).setup().get();
		click(menu, R.id.btn_call_emergency);
		Intent dial = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The emergency button only opens the dialer with the number filled in; it places no call.
		assertEquals(Uri.parse("tel:+6620000002"), dial.getData());
		click(menu, R.id.btn_embassy);
		final ListView list = (ListView) TestSupport.next(menu).findViewById(R.id.thai_embassy_listview);
		// The embassy list loads asynchronously, so the test polls until it has rows.
		TestSupport.waitFor(() -> list.getAdapter() != null && list.getCount() > 0);
	}

	@Test
	public void purchasePageShowsWhatWasPostedAndPaymentStaysUnpaid() throws Exception {
		Intent order = new Intent(RuntimeEnvironment.getApplication(), BuyInsSubmitActivity.class);
		// planprice is an int extra and firstname1 holds an ampersand, so the test covers both
		// conversion to text and escaping.
		order.putExtra("planname", "DOMESTIC CARE").putExtra("planprice", 1900).putExtra("planto", "ประเทศไทย")
				.putExtra("firstname1", "Mr. John & Co");
		BuyInsSubmitActivity submit = Robolectric.buildActivity(BuyInsSubmitActivity.class, order).setup().get();
		TestSupport.PostingWebView web = Shadow.extract(submit.m_webView);
		// getPostPage overrides the KEY_URL path, so the post goes to URL_BUY_INSURANCE whatever
		// else the intent holds.
		assertEquals(URLS.URL_BUY_INSURANCE.getValue(), web.postedUrl);

		// Sends the recorded bytes over HTTP as a form post and reads back the page the server
		// answers with.
		String page = post(web.postedUrl, web.postedData);
		// Thai arrives intact, which shows the extras were URL-encoded as UTF-8.
		assertTrue(page, page.contains("<th>planto</th><td>ประเทศไทย</td>"));
		// The page escapes the ampersand, so the raw "&" in the value must not have split the
		// field.
		assertTrue(page, page.contains("<th>firstname1</th><td>Mr. John &amp; Co</td>"));
		Map<String, String> received = server.insureForms().get(server.insureForms().size() - 1);
		// The server received exactly the fields the WebView posted, no more and no fewer, in the
		// form they were encoded.
		assertEquals(decode(web.postedData), received);
		assertEquals("1900", received.get("planprice"));
		// the page's "Pay" button posts the same fields to the billing step
		Matcher pay = Pattern.compile("<form method=\"post\" action=\"([^\"]+)\"").matcher(page);
		assertTrue(pay.find());
		String bill = post(server.origin() + pay.group(1), web.postedData);
		assertTrue(bill, bill.contains("<b id=\"status\">UNPAID</b>"));
		// The billing step receives the same fields as the purchase page.
		assertEquals(received, server.billingForms().get(server.billingForms().size() - 1));
	}

	@Test
	public void thaiInternationalFormTakesTheProfileTitleInEnglish() throws Exception {
		Shared.commitLang(RuntimeEnvironment.getApplication(), "th");
		profile(1, "Anna");
		Activity p = Robolectric.buildActivity(BuyInsInputActivity.class,
				new Intent().putExtra("ins_type", 2).putExtra("countpeople", 1)).setup().get();
		// Back leaves the question and the English reminder up: only their buttons switch to English-only
		backStaysUp();
		answer(AlertDialog.BUTTON_POSITIVE);
		backStaysUp();
		answer(AlertDialog.BUTTON_POSITIVE);
		// Even with the app in Thai, the international form shows the profile title in English
		// ("Miss") and lists provinces in English.
		assertEquals("Miss Anna", selected(p, R.id.spinner_title) + " " + text(p, R.id.edt_name));
		assertEquals("Bangkok", waitForList(p, R.id.spinner_province).getItemAtPosition(0));
	}

	@Test
	public void tripFormRefusesWhatIsMissingOrOutOfRange() throws Exception {
		Activity plan;
		// AQuery fetches on 4 threads: while they are held, the province list cannot arrive
		final CountDownLatch held = new CountDownLatch(1);
		for (int i = 0; i < 4; i++) {
			AjaxCallback.execute(() -> {
				try {
					held.await();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			});
		}
		// The finally block opens the latch even when an assertion fails, so later fetches in this
		// class can run.
		try {
			plan = Robolectric.buildActivity(BuyInsInputPlanActivity.class,
					new Intent().putExtra("ins_type", 1)).setup().get();
			// Submitting before a travel type is chosen is refused with its own message.
			refused(plan, R.string.alert_please_selected_travel_type);
			click(plan, R.id.chk_type_day);
			// before the province list has arrived, the route hints open nothing
			click(plan, R.id.spinner_title_hint_departure);
			click(plan, R.id.spinner_title_hint_destination);
			// The hint taps had no effect, so the departure is still missing.
			refused(plan, R.string.alert_please_selected_departure);
		} finally {
			held.countDown();
		}
		waitForList(plan, R.id.spinner_departure);
		click(plan, R.id.spinner_title_hint_departure);
		choose(1);
		refused(plan, R.string.alert_please_selected_destination);
		click(plan, R.id.spinner_title_hint_destination);
		choose(2);
		refused(plan, R.string.alert_please_selected_destination_date);
		click(plan, R.id.btn_select_start_date);
		pickDate(day(5));
		click(plan, R.id.edt_end_date);
		pickDate(day(2));
		// An end date before the start is refused at once with a toast and the field is cleared.
		assertEquals(plan.getString(R.string.alert_destination_date_wrong), ShadowToast.getTextOfLatestToast());
		assertEquals("", text(plan, R.id.edt_end_date));
		click(plan, R.id.edt_end_date);
		pickDate(day(95));
		// From day 5 to day 95, counting both ends, is 91 days.
		assertEquals("91", text(plan, R.id.edt_day_period));
		refused(plan, R.string.alert_please_selected_number_traveler);
		type(plan, R.id.edt_number_traveler, "6");
		// Six travellers are refused; with five the traveller check passes, and the 91-day period
		// is refused next.
		refused(plan, R.string.alert_people_not_invalid);
		type(plan, R.id.edt_number_traveler, "5");
		refused(plan, R.string.alert_period_not_invalid);
	}

	@Test
	public void personFormRefusesEachMissingOrWrongField() throws Exception {
		Activity p = Robolectric.buildActivity(BuyInsInputActivity.class,
				new Intent().putExtra("ins_type", 1).putExtra("countpeople", 1)).setup().get();
		// The negative answer leaves the profile out, so every field starts empty.
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("", text(p, R.id.edt_name));
		refused(p, R.string.alert_please_selected_title);
		click(p, R.id.spinner_title_hint);
		choose(1);
		refused(p, R.string.alert_please_selected_name);
		type(p, R.id.edt_name, "John");
		refused(p, R.string.alert_please_selected_surname);
		type(p, R.id.edt_surname, "Doe");
		refused(p, R.string.alert_please_selected_card_type);
		click(p, R.id.spinner_id_pass_hint);
		choose(0);
		type(p, R.id.edt_number, "123456");
		// Card type 0 is refused with the six-digit number; switching to type 1 (posted as
		// Passport) makes the same number pass.
		refused(p, R.string.alert_please_selected_card_number);
		((Spinner) p.findViewById(R.id.spinner_id_pass)).setSelection(1);
		refused(p, R.string.alert_please_selected_date_of_birth);
		click(p, R.id.btn_select_date);
		pickDate(1990, 2, 5);
		refused(p, R.string.alert_please_selected_address1);
		type(p, R.id.edt_address1, "1 Beach Road");
		refused(p, R.string.alert_please_selected_province);
		waitForList(p, R.id.spinner_province);
		click(p, R.id.spinner_province_hint);
		choose(0);
		refused(p, R.string.alert_please_selected_district);
		waitForList(p, R.id.spinner_district);
		click(p, R.id.spinner_district_hint);
		// District row 1 of Bangkok (province row 0) is posted as Dusit.
		choose(1);
		refused(p, R.string.alert_please_selected_sub_district);
		type(p, R.id.edt_sub_district, "Wang Burapha");
		refused(p, R.string.alert_please_selected_zip_code);
		type(p, R.id.edt_zip_code, "10200");
		refused(p, R.string.alert_please_selected_email_and_confirm_email);
		type(p, R.id.edt_email, "john@example.com");
		type(p, R.id.edt_confirm_email, "john@example.org");
		// Two different emails are refused with the same message as a missing one.
		refused(p, R.string.alert_please_selected_email_and_confirm_email);
		type(p, R.id.edt_email, "john@");
		type(p, R.id.edt_confirm_email, "john@");
		// "john@" matches in both fields but fails the email format check.
		refused(p, R.string.alert_email_invalid);
		type(p, R.id.edt_email, "john@example.com");
		type(p, R.id.edt_confirm_email, "john@example.com");
		refused(p, R.string.alert_please_selected_phone_number);
		type(p, R.id.edt_phone, "021234567");
		refused(p, R.string.alert_please_fill_in_mobile);
		type(p, R.id.edt_mobile, "0812345678");
		click(p, R.id.btn_submit);
		Intent next = shadowOf(p).getNextStartedActivity();
		// With one traveller the person form goes straight to BuyInsSubmitActivity, skipping the
		// travellers form.
		assertEquals(BuyInsSubmitActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("Mr. John Dusit Bangkok Passport", next.getStringExtra("firstname1") + " "
				+ next.getStringExtra("district1") + " " + next.getStringExtra("province1") + " "
				+ next.getStringExtra("cardtype1"));
	}

	@Test
	public void travellersFormNamesTheTravellerItRefusesAndTakesEnglishOnly() throws Exception {
		Activity t = Robolectric.buildActivity(BuyInsInputTravelerActivity.class,
				new Intent().putExtra("ins_type", 2).putExtra("countpeople", 3)).setup().get();
		ViewGroup rows = (ViewGroup) t.findViewById(R.id.panel_coverage_traveler);
		// Three travellers give two rows, one each for #2 and #3.
		assertEquals(2, rows.getChildCount());
		View row = rows.getChildAt(0);
		String second = " Traveller #2";
		// Every refusal on a row ends with that row's label, as in " Traveller #2".
		refused(t, R.string.alert_please_selected_title, second);
		click(row.findViewById(R.id.spinner_title_hint));
		choose(2);
		refused(t, R.string.alert_please_selected_name, second);
		type(row, R.id.edt_name, "Mary");
		refused(t, R.string.alert_please_selected_surname, second);
		type(row, R.id.edt_surname, "ดี");
		// Thai text typed into the surname also empties the name field and raises the English-only
		// message.
		assertEquals("", text(row, R.id.edt_name));
		assertEquals(t.getString(R.string.alert_please_fill_in_your_info_in_eng), dialogMessage());
		type(row, R.id.edt_name, "Mary");
		type(row, R.id.edt_surname, "Lee");
		refused(t, R.string.alert_please_selected_card_type, second);
		click(row.findViewById(R.id.spinner_id_pass_hint));
		choose(0);
		type(row, R.id.edt_number, "P123");
		// A four-character passport number is refused and a five-character one is accepted.
		refused(t, R.string.alert_please_selected_card_number, second);
		type(row, R.id.edt_number, "P1234");
		refused(t, R.string.alert_please_selected_date_of_birth, second);
		click(row.findViewById(R.id.btn_select_date));
		pickDate(1990, 2, 5);
		// Once row #2 is complete, the first refusal moves on to row #3.
		refused(t, R.string.alert_please_selected_title, " Traveller #3");
		assertEquals("Miss Mary", selected(row, R.id.spinner_title) + " " + text(row, R.id.edt_name));
	}

	// ------------------------------------------------------------------ what a user does

	private static void profile(int title, String name) {
		// title is the index into the form's title list, and the email is built from the
		// lower-cased name.
		Shared.commitMyProfile(RuntimeEnvironment.getApplication(), "{\"title\":" + title + ",\"name\":\"" + name
				+ "\",\"surname\":\"Doe\",\"gender\":1,\"mobile\":\"0812345678\",\"email\":\""
				+ name.toLowerCase() + "@example.com\"}");
	}

	/** From the travel insurance menu: buy online, then the domestic or international button. */
	private static Activity openPlanForm(Activity menu, int cover) throws Exception {
		// Each step starts a new activity; TestSupport.next returns the one started from the
		// screen it is given.
		click(menu, R.id.btn_buy_ins_online);
		Activity country = TestSupport.next(menu);
		click(country, cover);
		return TestSupport.next(country);
	}

	/** The rest of the first traveller's form after the name: Chon Buri and its first district. */
	private static void fillPerson(Activity p, int cardType, String card) throws Exception {
		click(p, R.id.spinner_id_pass_hint);
		choose(cardType);
		type(p, R.id.edt_number, card);
		click(p, R.id.edt_date_of_birth);
		pickDate(1990, 2, 5);
		type(p, R.id.edt_address1, "99 Beach Road");
		// The district spinner must be filled before the province hint is tapped.
		waitForList(p, R.id.spinner_district);
		click(p, R.id.spinner_province_hint);
		choose(1);
		// Choosing a province reloads the district list, so the test waits until its first
		// district is selected before picking row 0.
		TestSupport.waitFor(() -> "Mueang Chon Buri".equals(selected(p, R.id.spinner_district)));
		click(p, R.id.spinner_district_hint);
		choose(0);
		type(p, R.id.edt_sub_district, "Saen Suk");
		type(p, R.id.edt_zip_code, "20130");
		type(p, R.id.edt_phone, "021234567");
	}

	private static void idle() {
		// Runs every task pending on the main looper, so the effects of a click or text change are
		// in place before the next step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void click(View view) {
		view.performClick();
		idle();
	}

	private static void click(Activity a, int id) {
		click(a.findViewById(id));
	}

	/**
	 * Form rows are plain views, so the helpers accept either a whole screen or a single row.
	 */
	private static View find(Object screen, int id) {
		return screen instanceof Activity ? ((Activity) screen).findViewById(id) : ((View) screen).findViewById(id);
	}

	private static void type(Object screen, int id, String text) {
		((TextView) find(screen, id)).setText(text);
		idle();
	}

	private static String text(Object screen, int id) {
		return ((TextView) find(screen, id)).getText().toString();
	}

	private static String selected(Object screen, int id) {
		Object item = ((Spinner) find(screen, id)).getSelectedItem();
		// Returns null when the spinner has no selection yet.
		return item == null ? null : item.toString();
	}

	/** Picks the n-th entry in the list that the last tap on a spinner opened. */
	private static void choose(int n) {
		// The spinner hints in these forms open their choices as an AlertDialog list, and n is the
		// row to pick in it.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(n);
		idle();
	}

	private static void answer(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}

	private static void backStaysUp() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Back is sent to the dialog itself, which must stay showing afterwards.
		dialog.onBackPressed();
		idle();
		assertTrue(dialog.isShowing());
	}

	private static String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static Calendar day(int n) {
		Calendar c = Calendar.getInstance();
		// Keeps the current time of day and moves n days on from now.
		c.add(Calendar.DATE, n);
		return c;
	}

	/** As the forms show a date: day/month/Buddhist year. */
	private static String date(Calendar c) {
		// For example, 5 March 1990 becomes "05/03/2533".
		return new SimpleDateFormat("dd/MM/").format(c.getTime()) + (c.get(Calendar.YEAR) + 543);
	}

	private static void pickDate(Calendar c) {
		pickDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
	}

	private static void pickDate(int year, int month, int day) {
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Month is zero-based, as in Calendar.
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static Spinner waitForList(Activity a, int spinner) throws Exception {
		final Spinner s = (Spinner) a.findViewById(spinner);
		// Lists arrive from the network, so this polls through TestSupport.waitFor rather than
		// idling once.
		TestSupport.waitFor(() -> s.getAdapter() != null && s.getCount() > 0);
		return s;
	}

	private static ViewGroup waitForCards(Activity plans, int views) throws Exception {
		final ViewGroup cards = (ViewGroup) plans.findViewById(R.id.panel_coverage_plan);
		// Requires the exact child count, not a minimum.
		TestSupport.waitFor(() -> cards.getChildCount() == views);
		return cards;
	}

	private static void refused(Activity a, int message) {
		refused(a, message, "");
	}

	private static void refused(Activity a, int message, String traveller) {
		click(a, R.id.btn_submit);
		// Checks both that the latest toast equals the message plus the traveller suffix and that
		// no screen was started.
		assertEquals(a.getString(message) + traveller, ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	// ------------------------------------------------------------------ what the WebView posts

	private static Map<String, String> posted(Activity submit) throws Exception {
		TestSupport.PostingWebView web = Shadow.extract(((BuyInsSubmitActivity) submit).m_webView);
		assertEquals(URLS.URL_BUY_INSURANCE.getValue(), web.postedUrl);
		return decode(web.postedData);
	}

	private static String join(Map<String, String> fields, String... keys) {
		StringBuilder values = new StringBuilder();
		for (String key : keys) {
			// A missing key is appended as the text "null", which makes an absent field show up in
			// the joined string.
			values.append(values.length() > 0 ? "|" : "").append(fields.get(key));
		}
		return values.toString();
	}

	private static Map<String, String> decode(byte[] form) throws Exception {
		Map<String, String> fields = new LinkedHashMap<>();
		for (String pair : new String(form, StandardCharsets.UTF_8).split("&")) {
			String[] kv = pair.split("=", 2);
			// Splits each pair at the first "=" only, so values that contain "=" stay whole; the
			// percent-escapes are decoded as UTF-8.
			fields.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
		}
		return fields;
	}

	/** Posts the form as the WebView does and answers the page. */
	private static String post(String url, byte[] form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) {
			out.write(form);
		}
		// Any status other than 200 fails the test here, before the body is read.
		assertEquals(200, c.getResponseCode());
		try (Scanner page = new Scanner(c.getInputStream(), "UTF-8")) {
			// The "\\A" delimiter makes the whole response a single token.
			return page.useDelimiter("\\A").next();
		}
	}
}
