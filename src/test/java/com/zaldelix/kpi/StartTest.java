/*
 * Robolectric tests that build MainActivity and check what its home screen loads, that each menu
 * entry starts a screen with the expected title and a fragment in its container, and that the Thai
 * and English choices, or a Thai device locale, change the texts. Every test depends on
 * startServer having run first, so that the app's requests reach the local server.
 * TestSupport.waitFor and looper idling let the asynchronous answers arrive before anything is
 * read. TestSupport.next builds whichever screen a click started.
 */
package com.zaldelix.kpi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldelix.kpi.fragment.FragmentMainMenu;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The app starts on its home screen, with the promotions, and its menu opens each screen. Run
 * alone, it is the README's start command: it prints what the home screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Runs once, before any activity is built; the app reads the server address from the
	 * kpi.server property, which server() sets only on its first call.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		TestSupport.server();
	}

	@Test
	public void homeShowsTheEnabledPromotions() throws Exception {
		// setup() takes the activity through create, start and resume, so its views exist but the
		// network answers have not arrived yet.
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The panel fills only after the promotion list and both images have loaded, so every
		// check on it waits in waitFor.
		final ViewGroup panel = (ViewGroup) home.findViewById(R.id.panel_news_promotion);
		// the stand-in's data holds two enabled promotions and one that is not
		TestSupport.waitFor(() -> panel.getChildCount() == 2
				&& ((ImageView) panel.getChildAt(0)).getDrawable() instanceof BitmapDrawable
				&& ((ImageView) panel.getChildAt(1)).getDrawable() instanceof BitmapDrawable);

		TextView title = (TextView) home.findViewById(R.id.tv_title);
		System.out.println("Screen: " + title.getText());
		// The casts in this loop rely on waitFor having already confirmed that each child is an
		// ImageView holding a BitmapDrawable.
		for (int i = 0; i < panel.getChildCount(); i++) {
			BitmapDrawable image = (BitmapDrawable) ((ImageView) panel.getChildAt(i)).getDrawable();
			System.out.println("  promotion image " + (i + 1) + ": " + image.getBitmap().getWidth() + "x"
					+ image.getBitmap().getHeight());
		}
		ListView menu = (ListView) home.findViewById(R.id.menu_listview);
		System.out.print("Menu:");
		for (int i = 0; i < menu.getCount(); i++) {
			System.out.print(" [" + menu.getItemAtPosition(i) + "]");
		}
		System.out.println();
		assertEquals("Home", title.getText().toString());
		// The progress view must be gone once the promotions are shown.
		assertEquals(View.GONE, home.findViewById(R.id.news_promotion_progress).getVisibility());
	}

	@Test
	public void eachMenuEntryOpensItsScreen() throws Exception {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView menu = (ListView) home.findViewById(R.id.menu_listview);
		// These titles are in menu order, since position i is clicked and checked against
		// titles[i].
		String[] titles = { "My profile", "Contact us", "Home", "Travel insurance", "i-Payment", "Claim online",
				"Photo survey", "Find garage", "Emergency call", "Claim call" };
		// Adding or removing a menu entry makes this fail until the array above is updated.
		assertEquals(titles.length, menu.getCount());
		for (int i = 0; i < titles.length; i++) {
			// A null view is passed, so the item click listener gets only the position and an id
			// equal to it.
			menu.performItemClick(null, i, i);
			// Takes the next intent home started and builds that screen; it throws an
			// AssertionError when the click started nothing.
			BaseActivity screen = TestSupport.next(home);
			assertEquals(titles[i], ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
			assertNotNull(screen.findFragmentById(R.id.container));
		}
		// After ten clicks the home activity still holds its menu fragment.
		assertNotNull((FragmentMainMenu) home.findFragmentById(R.id.fragment_menu));
	}

	@Test
	public void languageChoiceShowsTheScreensInThatLanguage() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		controller.get().findViewById(R.id.btn_lang_th).performClick();
		// Runs what the click posted to the main looper, so the title is read only after the
		// language change has been handled.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("หน้าหลัก", ((TextView) controller.get().findViewById(R.id.tv_title)).getText().toString());

		controller.get().findViewById(R.id.btn_lang_en).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Home", ((TextView) controller.get().findViewById(R.id.tv_title)).getText().toString());
	}

	/**
	 * The device locale is Thai and no language button is pressed, so the screen's starting
	 * language comes from the locale alone.
	 */
	@Test
	@Config(qualifiers = "th")
	public void aThaiPhoneWithNoChoiceShowsThaiScreensAndThaiData() throws Exception {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("หน้าหลัก", ((TextView) home.findViewById(R.id.tv_title)).getText().toString());
		((ListView) home.findViewById(R.id.menu_listview)).performItemClick(null, 1, 1);
		// Position 1 is "Contact us" in the order checked above.
		BaseActivity branches = GarageTest.click(TestSupport.next(home), R.id.btn_branch_office);
		// A province name in Thai script shows that the loaded data follows the locale too, not
		// just the labels.
		assertEquals("สาขาเชียงใหม่", GarageTest.text(ContactTest.branch(branches, 1), R.id.tv_province));
	}
}
