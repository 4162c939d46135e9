/*
 * Drives the find-garage screens under Robolectric and holds the screen helpers that ContactTest
 * also imports. Each helper takes one step: menu builds a fresh home screen and follows a menu
 * entry, click and tap follow the activity that a view or list row starts, and rows waits for a
 * list's progress view to hide before reading the list. map, marker, assertAt and inside read and
 * check a screen's GoogleMap. Tests chain these steps from the garage menu to lists, details and
 * maps, and one test points the map at a closed port to check the failure message.
 */
package com.zaldelix.kpi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.zaldelix.kpi.utils.Enum.BUNDLE_KEY;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Find garage (menu entry 7): garages near me on the map, garages by province or car brand, the
 * garage detail and its map.
 */
@RunWith(RobolectricTestRunner.class)
public class GarageTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TestSupport.server();
	}

	/** Opens the screen of the given menu entry from the home screen. */
	static BaseActivity menu(int entry) throws Exception {
		// A new home screen is built and set up on every call, so each entry starts from the same
		// state. The row is clicked with no view, at a position and id both equal to entry.
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ListView) home.findViewById(R.id.menu_listview)).performItemClick(null, entry, entry);
		return TestSupport.next(home);
	}

	/**
	 * The result takes whatever activity type the caller assigns it to, such as WebViewActivity or
	 * BaseActivity.
	 */
	static <T extends Activity> T click(Activity screen, int id) throws Exception {
		screen.findViewById(id).performClick();
		return TestSupport.next(screen);
	}

	static String text(Activity screen, int id) {
		// Searching from the decor view finds ids anywhere in the window.
		return text(screen.getWindow().getDecorView(), id);
	}

	static String text(View view, int id) {
		// The view must be a TextView, or the cast fails; if the id is absent, the call fails with
		// a NullPointerException.
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static String string(int id) {
		// Reads the app's own string resource, so the expected text comes from the same resource
		// the screens use.
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** The rows a list shows, once its request has answered (its progress view hidden). */
	static List<String> rows(Activity screen, int listId, int progressId) throws Exception {
		// The progress view hiding marks that the request has answered, so the rows are read only
		// after that.
		final View progress = screen.findViewById(progressId);
		TestSupport.waitFor(() -> progress.getVisibility() == View.GONE);
		return shown((ListView) screen.findViewById(listId));
	}

	/**
	 * Builds each row from the adapter with no view to reuse, and each row must itself be a
	 * TextView. The count is the adapter's current one, so after a search only the rows still
	 * shown are returned.
	 */
	static List<String> shown(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
		}
		return rows;
	}

	/** Taps the list's row that shows the text and follows the screen it starts. */
	static <T extends Activity> T tap(Activity screen, int listId, String row) throws Exception {
		ListView list = (ListView) screen.findViewById(listId);
		// indexOf finds the first row with exactly this text. The assertion message is the row's
		// text, so a missing row is named in the failure.
		int i = shown(list).indexOf(row);
		assertTrue(row, i >= 0);
		// Position and id are both the index in the list as shown, which may be filtered.
		list.performItemClick(null, i, i);
		return TestSupport.next(screen);
	}

	static GoogleMap map(Activity screen) {
		// The map fragment is found by the gmap id through BaseActivity, so the cast fails for any
		// other activity.
		return ((SupportMapFragment) ((BaseActivity) screen).findFragmentById(R.id.gmap)).getMap();
	}

	static Marker marker(GoogleMap map, String title) {
		// Returns the first marker whose title matches exactly; part of a title does not match.
		for (Marker m : map.getMarkers()) {
			if (title.equals(m.getTitle())) {
				return m;
			}
		}
		throw new AssertionError("no marker " + title);
	}

	static void assertAt(LatLng expected, LatLng actual) {
		// With a tolerance of 1e-9 degrees, two coordinates count as equal only when they agree to
		// nine decimals.
		assertEquals(expected.latitude, actual.latitude, 1e-9);
		assertEquals(expected.longitude, actual.longitude, 1e-9);
	}

	static boolean inside(LatLngBounds b, LatLng p) {
		// The bounds are inclusive: the point must lie between the southwest and northeast corners
		// in both latitude and longitude.
		return p.latitude >= b.southwest.latitude && p.latitude <= b.northeast.latitude
				&& p.longitude >= b.southwest.longitude && p.longitude <= b.northeast.longitude;
	}

	/** A map of garages near me: the user's marker and one per garage with coordinates, all in view. */
	static BaseActivity nearby(BaseActivity garages, int button, int markers, LatLng me) throws Exception {
		BaseActivity screen = click(garages, button);
		final GoogleMap map = map(screen);
		// markers includes the user's own marker, so three means the user plus two garages with
		// coordinates.
		TestSupport.waitFor(() -> map.getMarkers().size() == markers);
		assertAt(me, marker(map, string(R.string.label_my_current_location)).getPosition());
		CameraUpdate camera = map.getCamera();
		// Non-null bounds show that the camera was fitted to an area, and every marker, the user's
		// included, must fall inside it.
		assertNotNull("the camera fits the garages", camera.bounds);
		for (Marker m : map.getMarkers()) {
			assertTrue(m.getTitle(), inside(camera.bounds, m.getPosition()));
		}
		// The info window of the user's own marker opens no screen.
		map.performInfoWindowClick(marker(map, string(R.string.label_my_current_location)));
		assertNull(shadowOf(screen).getNextStartedActivity());
		return screen;
	}

	@Test
	public void garagesNearMeOnTheMapOpenTheirDetail() throws Exception {
		// A last known GPS location is placed in the location manager so the map screens put the
		// user's marker at me.
		Application app = RuntimeEnvironment.getApplication();
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(13.7563);
		here.setLongitude(100.5018);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		LatLng me = new LatLng(13.7563, 100.5018);
		BaseActivity garages = menu(7);

		// iSure: two of the three garages have coordinates
		BaseActivity screen = nearby(garages, R.id.btn_find_isure_nearby, 3, me);
		Marker rama9 = marker(map(screen), "ไอชัวร์ คาร์ เซอร์วิส พระราม 9");
		assertAt(new LatLng(13.7579, 100.565), rama9.getPosition());
		// Clicking a garage's info window opens its detail, and this garage's detail shows the
		// e-mail frame.
		map(screen).performInfoWindowClick(rama9);
		BaseActivity detail = TestSupport.next(screen);
		assertEquals("ไอชัวร์ คาร์ เซอร์วิส พระราม 9", text(detail, R.id.tv_name));
		assertEquals("02-641-1001", text(detail, R.id.tv_fax));
		assertEquals("rama9@isure.example", text(detail, R.id.tv_email));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.frame_email).getVisibility());

		// dealers: four of the five have coordinates; their detail has no e-mail
		screen = nearby(garages, R.id.btn_find_garage_nearby, 5, me);
		map(screen).performInfoWindowClick(marker(map(screen), "Honda Example Chiang Mai"));
		detail = TestSupport.next(screen);
		assertEquals("201 Chiang Mai-Lampang Rd, Chang Phueak, Mueang Chiang Mai, Chiang Mai 50300",
				text(detail, R.id.tv_address));
		assertEquals("053-211-777", text(detail, R.id.tv_phone));
		// The dealer detail hides the e-mail frame and uses the dealer title.
		assertEquals(View.GONE, detail.findViewById(R.id.frame_email).getVisibility());
		assertEquals(string(R.string.label_dealer_garage), text(detail, R.id.tv_title));
	}

	/**
	 * Setting the search text is enough to filter the list; no key or button is pressed.
	 */
	static void search(Activity list, String text) {
		((EditText) list.findViewById(R.id.edt_search)).setText(text);
	}

	@Test
	public void iSureGaragesByProvinceThenDetailAndItsMap() throws Exception {
		// Goes from the provinces list to the garages of the tapped province, then to a garage's
		// detail and the map opened from its address button.
		BaseActivity provinces = click(menu(7), R.id.btn_find_isure_province);
		assertEquals("[กรุงเทพมหานคร, Chiang Mai]",
				rows(provinces, R.id.garage_listview, R.id.garage_progress).toString());
		// a Thai province name reaches the server percent-encoded
		BaseActivity garages = tap(provinces, R.id.garage_listview, "กรุงเทพมหานคร");
		assertEquals("[ไอชัวร์ คาร์ เซอร์วิส พระราม 9, ไอชัวร์ คาร์ เซอร์วิส บางนา]",
				rows(garages, R.id.garage_listview, R.id.garage_progress).toString());
		assertEquals(string(R.string.label_find_isure_garage), text(garages, R.id.tv_title));

		BaseActivity detail = tap(garages, R.id.garage_listview, "ไอชัวร์ คาร์ เซอร์วิส บางนา");
		assertEquals("ไอชัวร์ คาร์ เซอร์วิส บางนา", text(detail, R.id.tv_name));
		assertEquals("1/5 ถนนบางนา-ตราด แขวงบางนา เขตบางนา กรุงเทพมหานคร 10260", text(detail, R.id.tv_address));
		assertEquals("02-398-2000", text(detail, R.id.tv_phone));
		assertEquals("02-398-2001", text(detail, R.id.tv_fax));
		assertEquals("bangna@isure.example", text(detail, R.id.tv_email));

		BaseActivity onMap = click(detail, R.id.btn_address);
		GoogleMap map = map(onMap);
		assertEquals(1, map.getMarkers().size());
		Marker garage = marker(map, "ไอชัวร์ คาร์ เซอร์วิส บางนา");
		// The detail's map shows one marker with its info window open, and the camera is centred
		// on it at zoom 15.
		assertTrue(garage.isInfoWindowShown());
		assertAt(new LatLng(13.6682, 100.6346), garage.getPosition());
		assertAt(garage.getPosition(), map.getCamera().target);
		assertEquals(15, map.getCamera().zoom, 0);
		assertEquals(string(R.string.label_isure_garage), text(onMap, R.id.tv_title));
	}

	@Test
	public void dealerGaragesByProvinceAndByBrand() throws Exception {
		// The same garage menu screen is reused for both the province list and the brand list,
		// since each click only follows the screen it starts.
		BaseActivity garages = menu(7);
		BaseActivity provinces = click(garages, R.id.btn_find_garage_province);
		assertEquals("[กรุงเทพมหานคร, Chon Buri, Chiang Mai]",
				rows(provinces, R.id.garage_listview, R.id.garage_progress).toString());
		BaseActivity chonBuri = tap(provinces, R.id.garage_listview, "Chon Buri");
		assertEquals("[Toyota Example Chon Buri, Isuzu Example Pattaya]",
				rows(chonBuri, R.id.garage_listview, R.id.garage_progress).toString());
		assertEquals(string(R.string.label_find_dealer_garage), text(chonBuri, R.id.tv_title));
		// a garage without coordinates cannot be shown on the map
		BaseActivity isuzu = tap(chonBuri, R.id.garage_listview, "Isuzu Example Pattaya");
		assertEquals("038-412-555", text(isuzu, R.id.tv_phone));
		assertEquals(View.GONE, isuzu.findViewById(R.id.frame_email).getVisibility());
		// A garage without coordinates makes the address button show a toast and start nothing.
		isuzu.findViewById(R.id.btn_address).performClick();
		assertEquals(string(R.string.alert_no_location_found), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(isuzu).getNextStartedActivity());

		BaseActivity brands = click(garages, R.id.btn_find_car_brands);
		assertEquals("[Toyota, Honda, Isuzu]", rows(brands, R.id.garage_listview, R.id.garage_progress).toString());
		BaseActivity honda = tap(brands, R.id.garage_listview, "Honda");
		assertEquals("[ฮอนด้า ตัวอย่าง สาขาพระราม 3, Honda Example Chiang Mai]",
				rows(honda, R.id.garage_listview, R.id.garage_progress).toString());
		BaseActivity detail = tap(honda, R.id.garage_listview, "Honda Example Chiang Mai");
		assertEquals("053-211-778", text(detail, R.id.tv_fax));
		assertEquals(string(R.string.label_dealer_garage), text(detail, R.id.tv_title));
	}

	@Test
	public void searchKeepsTheNamesThatStartWithTheText() throws Exception {
		BaseActivity brands = click(menu(7), R.id.btn_find_car_brands);
		assertEquals(3, rows(brands, R.id.garage_listview, R.id.garage_progress).size());
		ListView list = (ListView) brands.findViewById(R.id.garage_listview);
		search(brands, "hON");
		assertEquals("[Honda]", shown(list).toString());
		search(brands, "onda");
		assertEquals("[]", shown(list).toString());
		search(brands, "");
		assertEquals("[Toyota, Honda, Isuzu]", shown(list).toString());
		search(brands, "i");
		// a tap on the filtered list opens the row shown, not the row of the full list
		BaseActivity isuzu = tap(brands, R.id.garage_listview, "Isuzu");
		// With "i", only Isuzu is shown, at position 0, where the full list has Toyota. The Isuzu
		// garages opening shows that the row as shown was used.
		assertEquals("[Isuzu Example Pattaya]", rows(isuzu, R.id.garage_listview, R.id.garage_progress).toString());
	}

	@Test
	public void mapTellsWhenTheGaragesCannotBeLoaded() throws Exception {
		// Binding port 0 on loopback takes a free port, and closing it leaves nothing listening
		// there, so the map's request to that port fails.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		closed.close();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapActivity.class)
				.putExtra(BUNDLE_KEY.KEY_TITLE.getValue(), string(R.string.label_find_nearby_isure))
				.putExtra(BUNDLE_KEY.KEY_URL.getValue(), "http://127.0.0.1:" + closed.getLocalPort() + "/app/CMS/apiIsure.php");
		// The map screen is started directly, with the title and URL extras stored under
		// BUNDLE_KEY's keys.
		MapActivity screen = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
		TestSupport.waitFor(() -> string(R.string.alert_connection_timeout).equals(ShadowToast.getTextOfLatestToast()));
		// After the failure, the map still holds one marker and the title extra is still shown.
		assertEquals(1, map(screen).getMarkers().size());
		assertEquals(string(R.string.label_find_nearby_isure), text(screen, R.id.tv_title));
	}
}
