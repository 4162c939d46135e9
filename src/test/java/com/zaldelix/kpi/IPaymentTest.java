/*
 * Drives the i-Payment flow under Robolectric against a local insurer server. The home list opens
 * the type menu, a type button opens the lookup form, and the form's submit ends in a toast, a
 * dialog, or the payment screen. openForm, fill and submit are the shared steps; each test chains
 * them, then reads the started intent, the latest dialog or what the payment screen's shadowed web
 * view posted. Dialog and toast checks read Robolectric's latest dialog and toast, so every step
 * clicks and then idles the main looper before the next assertion.
 */
package com.zaldelix.kpi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldelix.kpi.utils.Enum.URLS;
import com.zaldelix.kpi.utils.Shared;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * i-Payment: menu entry 4 -> insurance type -> the lookup form -> the insurer's payment page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.PostingWebView.class)
public class IPaymentTest {

	/**
	 * Runs once before any test so the form's lookup has a server to answer it; the tests later
	 * read the same server's recorded payment forms and origin.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		TestSupport.server();
	}

	/** Opens the i-Payment menu from the home screen's menu, picks the button and answers the profile dialog. */
	private static IPaymentInputActivity openForm(int typeButton, boolean useProfile) throws Exception {
		// setup() takes the home screen through create, start and resume so its list can take a
		// click; position and id 4 select the i-Payment entry without passing a row view.
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ListView) home.findViewById(R.id.menu_listview)).performItemClick(null, 4, 4);
		IPaymentMenuActivity menu = TestSupport.next(home);
		menu.findViewById(typeButton).performClick();
		IPaymentInputActivity form = TestSupport.next(menu);
		// The profile offer is shown when the form opens, so right after TestSupport.next it is
		// the latest alert dialog.
		AlertDialog profile = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(form.getString(R.string.alert_use_profile_information), shadowOf(profile).getMessage().toString());
		profile.getButton(useProfile ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idles so the button's handler, and anything it posts, has run before the form is
		// returned.
		shadowOf(Looper.getMainLooper()).idle();
		return form;
	}

	private static void fill(IPaymentInputActivity form, String p1, String p2, String p3, String payment, String email) {
		((EditText) form.findViewById(R.id.edt_policy_number_1)).setText(p1);
		((EditText) form.findViewById(R.id.edt_policy_number_2)).setText(p2);
		((EditText) form.findViewById(R.id.edt_policy_number_3)).setText(p3);
		((EditText) form.findViewById(R.id.edt_payment_number)).setText(payment);
		// A null e-mail leaves the field as it is, so an address copied from the stored profile
		// survives.
		if (email != null) {
			((EditText) form.findViewById(R.id.edt_email)).setText(email);
		}
	}

	/** Submits the form and waits for the lookup's answer: the next screen, or the dialog. */
	private static void submit(final IPaymentInputActivity form) throws Exception {
		// The dialog showing before the click, normally the profile offer, lets the wait tell a
		// new dialog from the old one.
		final AlertDialog before = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		form.findViewById(R.id.btn_submit).performClick();
		// The ProgressDialog shown during the lookup is also a new dialog, so it is excluded;
		// otherwise the wait would end before the lookup answers.
		TestSupport.waitFor(() -> shadowOf(form).peekNextStartedActivity() != null
				|| (ShadowAlertDialog.getLatestAlertDialog() != before
						&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog)));
	}

	/**
	 * Sends the data as a form-urlencoded POST and returns the body decoded as UTF-8, so Thai text
	 * in the page can be matched with contains; any status but 200 fails the test.
	 */
	private static String post(String url, String data) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		try (OutputStream out = c.getOutputStream()) {
			out.write(data.getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(200, c.getResponseCode());
		ByteArrayOutputStream page = new ByteArrayOutputStream();
		try (InputStream in = c.getInputStream()) {
			byte[] b = new byte[4096];
			// read returns -1 at the end of the stream, which stops the loop.
			for (int n; (n = in.read(b)) > 0;) {
				page.write(b, 0, n);
			}
		}
		return new String(page.toByteArray(), StandardCharsets.UTF_8);
	}

	@Test
	public void eachTypeOpensTheFormAndItsChecksShowTheirMessages() throws Exception {
		// The second separator is "-" for motor and "/" for fire and other, so the policy-number
		// layout depends on the insurance type.
		int[] buttons = { R.id.btn_motor_ins, R.id.btn_fire_ins, R.id.btn_other_ins };
		String[] lastSeparator = { "-", "/", "/" };
		for (int i = 0; i < buttons.length; i++) {
			IPaymentInputActivity form = openForm(buttons[i], false);
			assertEquals("i-Payment", ((TextView) form.findViewById(R.id.tv_title)).getText().toString());
			assertEquals("-", ((TextView) form.findViewById(R.id.sep_line1)).getText().toString());
			assertEquals(lastSeparator[i], ((TextView) form.findViewById(R.id.sep_line2)).getText().toString());
		}

		// no stored profile: OK leaves the e-mail empty
		IPaymentInputActivity form = openForm(R.id.btn_fire_ins, true);
		// With no stored profile, accepting the offer still leaves the e-mail empty.
		assertEquals("", ((EditText) form.findViewById(R.id.edt_email)).getText().toString());
		// No case may open a progress dialog, so this profile dialog must still be the latest one
		// after each submit.
		AlertDialog profile = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// Two of the three policy parts still count as no payment number, while all three parts
		// are accepted in place of one. The e-mail is checked only after that, first for presence
		// and then for format.
		String[][] cases = {
				// policy parts, payment number, e-mail, message
				{ "", "", "", "", "jane@example.com", "alert_please_fill_in_payment_number" },
				{ "FR", "58", "", "", "jane@example.com", "alert_please_fill_in_payment_number" },
				{ "FR", "58", "000456", "", "", "alert_please_fill_in_email" },
				{ "", "", "", "INV5800456", "jane@", "alert_email_invalid" } };
		for (String[] c : cases) {
			fill(form, c[0], c[1], c[2], c[3], c[4]);
			form.findViewById(R.id.btn_submit).performClick();
			// Each message is found by its resource name at run time, so the table can hold plain
			// names.
			int message = form.getResources().getIdentifier(c[5], "string", form.getPackageName());
			assertEquals(form.getString(message), ShadowToast.getTextOfLatestToast());
			// nothing sent: no progress dialog, no next screen
			assertEquals(profile, ShadowAlertDialog.getLatestAlertDialog());
			assertNull(shadowOf(form).peekNextStartedActivity());
		}
	}

	@Test
	public void invoiceNumberIsFoundAndPostedToThePaymentPage() throws Exception {
		// The number is typed in lower case but reaches the server upper-cased.
		IPaymentInputActivity form = openForm(R.id.btn_motor_ins, false);
		fill(form, "", "", "", "inv5800123", "somchai@example.com");
		submit(form);

		ActivityController<IPaymentSubmitActivity> screen = Robolectric
				.buildActivity(IPaymentSubmitActivity.class, shadowOf(form).getNextStartedActivity()).setup();
		IPaymentSubmitActivity page = screen.get();
		assertEquals("i-Payment", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
		// The shadow records the URL and bytes the page's web view posted.
		TestSupport.PostingWebView web = Shadow.extract(page.m_webView);
		assertEquals(URLS.URL_IPAYMENT_POST.getValue(), web.postedUrl);
		String data = new String(web.postedData, StandardCharsets.UTF_8);

		// Replays the web view's POST by hand so the server records the form it got and returns
		// the page.
		String html = post(web.postedUrl, data);
		// The server's last recorded payment form is the one just posted.
		Map<String, String> sent = TestSupport.server().paymentForms().get(TestSupport.server().paymentForms().size() - 1);
		assertEquals("นายสมชาย ใจดี", sent.get("INSURANCE_NAME"));
		assertEquals("INV5800123", sent.get("INVOICE_NUMBER"));
		assertEquals("MV-58-123456", sent.get("INSURANCE_NUMBER"));
		assertEquals("กข 1234 กรุงเทพมหานคร", sent.get("CAR_LICENSE"));
		assertEquals("18500.00", sent.get("PREMIUM"));
		assertEquals("somchai@example.com", sent.get("email1"));
		assertTrue(html, html.contains("นายสมชาย ใจดี") && html.contains("18500.00") && html.contains("id=\"pay\""));

		// The same data posted to the payment endpoint reports the invoice as unpaid.
		String paid = post(TestSupport.server().origin() + "/app/CMS/payment.php", data);
		assertTrue(paid, paid.contains("<b id=\"status\">UNPAID</b>"));

		// turned: the recreated screen posts the same data again
		screen.recreate();
		// After recreate() the new web view must post byte-for-byte the same data as before.
		web = Shadow.extract(screen.get().m_webView);
		assertEquals(data, new String(web.postedData, StandardCharsets.UTF_8));
	}

	@Test
	public void policyNumberPartsAreJoinedByTypeAndTheProfileGivesTheEmail() throws Exception {
		// Parts are typed in lower case with no payment number, so the lookup goes by the joined
		// policy number; the fire case has no car licence, so an empty one is expected.
		String[][] cases = {
				// type button, parts, insured name, car licence
				{ "motor", "mv", "58", "654321", "นางสาวสมศรี มีสุข", "3กท 5678 เชียงใหม่" },
				{ "fire", "fr", "58", "000456", "Jane Smith", "" } };
		for (String[] c : cases) {
			// The profile is stored anew each round, before the form opens, so accepting the offer
			// copies its e-mail.
			Shared.commitMyProfile(RuntimeEnvironment.getApplication(), "{\"name\":\"P\",\"email\":\"p@example.com\"}");
			IPaymentInputActivity form = openForm(c[0].equals("motor") ? R.id.btn_motor_ins : R.id.btn_fire_ins, true);
			assertEquals("p@example.com", ((EditText) form.findViewById(R.id.edt_email)).getText().toString());
			fill(form, c[1], c[2], c[3], "", null);
			submit(form);
			Intent next = shadowOf(form).getNextStartedActivity();
			assertEquals(IPaymentSubmitActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(c[4], next.getStringExtra("INSURANCE_NAME"));
			assertEquals(c[5], next.getStringExtra("CAR_LICENSE"));
			// The profile's e-mail travels on to the payment screen as the email1 extra.
			assertEquals("p@example.com", next.getStringExtra("email1"));
		}
	}

	@Test
	public void aNumberThatMatchesNothingShowsTheInvalidNumberDialogAndStays() throws Exception {
		IPaymentInputActivity form = openForm(R.id.btn_other_ins, false);
		fill(form, "", "", "", "INV0000000", "somchai@example.com");
		submit(form);
		AlertDialog invalid = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(form.getString(R.string.alert_payment_number_invalid_title), shadowOf(invalid).getTitle().toString());
		assertEquals(form.getString(R.string.alert_payment_number_invalid), shadowOf(invalid).getMessage().toString());
		invalid.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// OK closes the dialog but leaves the form open with the typed number kept, so it can be
		// corrected.
		assertTrue(!invalid.isShowing() && !form.isFinishing());
		assertNull(shadowOf(form).peekNextStartedActivity());
		assertEquals("INV0000000", ((EditText) form.findViewById(R.id.edt_payment_number)).getText().toString());
	}
}
