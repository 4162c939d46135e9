/*
 * Exercises AdvanceFragmentActivity's own back-stack bookkeeping on a ContactUsActivity. Each test
 * builds the screen with setup(), adds FragmentContactUs entries to R.id.container and idles the
 * main looper so the fragment transactions run. It then checks that the tag count survives
 * recreate, that a Back listener blocks popping, that a new activity instance starts with no tags,
 * that a listener passed twice counts each change once, and that a delayed removal still runs
 * after state has been saved.
 */
package com.zaldelix.kpi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentManager;

import com.zaldelix.kpi.fragment.FragmentContactUs;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The screens' own back stack (core.AdvanceFragmentActivity): its tag list, Back, and the
 * removals it schedules.
 */
@RunWith(RobolectricTestRunner.class)
public class BackStackTest {

	/**
	 * containsBackStack is queried with the fragment's class name, which is the tag the added
	 * entries are expected to carry.
	 */
	static final String TAG = FragmentContactUs.class.getName();

	static ActivityController<ContactUsActivity> open() {
		// setup() drives create, start, resume and visible, so BaseActivity's onCreate has already
		// added its own FragmentContactUs without the back stack.
		return Robolectric.buildActivity(ContactUsActivity.class).setup();
	}

	@Test
	public void theTagsFollowThisScreensBackStack() {
		ActivityController<ContactUsActivity> screen = open();
		screen.get().addFragmentToBackStack(R.id.container, new FragmentContactUs());
		// Commits are asynchronous; idling the main looper applies the transaction before anything
		// is counted.
		shadowOf(Looper.getMainLooper()).idle();
		// After recreate, the framework count and the activity's own count must both still be 1,
		// so the tag list has to survive the saved-state round trip.
		screen.recreate();
		assertEquals(1, screen.get().getSupportFragmentManager().getBackStackEntryCount());
		assertEquals(1, screen.get().getBackStackCount());

		// Back taken over by a listener pops nothing, so the tag stays
		screen.get().setOnBackPressedListener(() -> { });
		// With the listener taking Back, nothing is popped and the tag must remain.
		screen.get().onBackPressed();
		assertTrue(screen.get().containsBackStack(TAG));

		// the same screen opened again after this one has closed has none of its tags
		screen.get().finish();
		screen.pause().stop().destroy();
		// A newly built instance must report 0, so the tags belong to one activity instance and
		// are not shared by every screen of the same class.
		assertEquals(0, open().get().getBackStackCount());
	}

	@Test
	public void aListenerPassedTwiceHearsEachChangeOnceAndADelayedRemovalRunsAfterLeaving() {
		ActivityController<ContactUsActivity> screen = open();
		// A one-element array lets the lambda increment a counter from the enclosing method.
		final int[] changes = {0};
		FragmentManager.OnBackStackChangedListener counter = () -> changes[0]++;
		screen.get().addFragmentToBackStack(R.id.container, new FragmentContactUs(), counter);
		shadowOf(Looper.getMainLooper()).idle();
		screen.get().addFragmentToBackStack(R.id.container, new FragmentContactUs(), counter);
		shadowOf(Looper.getMainLooper()).idle();
		// The listener was passed with both adds, yet the two back-stack changes give 2 rather
		// than 3, so registering the same listener a second time must not add it again.
		assertEquals(2, changes[0]);

		// The fragment count is taken before the removal so the final check is relative, covering
		// the fragment BaseActivity added at creation as well.
		int shown = screen.get().getSupportFragmentManager().getFragments().size();
		screen.get().removeFragmentWithDelayed(TAG, 500);
		// The state is saved and the activity stopped before the 500 ms delay runs out, so the
		// removal has to run after onSaveInstanceState without being lost.
		screen.pause().saveInstanceState(new Bundle()).stop();
		// Advancing the looper clock by one second passes the 500 ms delay.
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		// Exactly one fragment (the one with TAG) must be gone.
		assertEquals(shown - 1, screen.get().getSupportFragmentManager().getFragments().size());
	}
}
