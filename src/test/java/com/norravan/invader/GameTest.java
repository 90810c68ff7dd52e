package com.norravan.invader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
	private MainActivity activity;

	@Before
	public void launch() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private void touch(int action, float x, float y) {
		View view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x * view.getWidth() / 800, y * view.getHeight() / 480, 0));
	}

	private void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	private static void idle(double seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
	}

	@Test
	public void launchShowsTopScreen() {
		assertTrue(activity.getEngine().getScene() instanceof TopScene);
		assertEquals(5, activity.getEngine().getScene().getChildCount());
		tap(260, 430);
		assertTrue(activity.getEngine().getScene() instanceof SelectScene);
		tap(400, 420);
		assertTrue(activity.getEngine().getScene() instanceof MainScene);
		long t = System.currentTimeMillis();
		idle(70);
		System.out.println("took " + (System.currentTimeMillis() - t) + " " + activity.getEngine().getScene());
	}
}
