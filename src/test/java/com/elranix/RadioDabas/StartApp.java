/*
 * Drives the app end to end under Robolectric and prints each screen rather than asserting
 * anything. It launches SplashActivity as a launcher would, then advances the main looper five
 * seconds so the splash starts its successor. follow() builds each activity that the previous one
 * started. It then clicks playradio, follows again, clicks BtnPlay, and prints the screen after
 * five seconds of playback.
 */
package com.elranix.RadioDabas;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The start, not a test: launches the app as the phone's launcher does, follows each screen that it
 * opens and prints what each shows. Run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Phone.connect();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Activity screen = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		show(screen);
		// Five seconds, because StartTest finds that the splash starts its next screen at exactly
		// 5000 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		screen = follow(screen);

		screen.findViewById(R.id.playradio).performClick();
		screen = follow(screen);
		screen.findViewById(R.id.BtnPlay).performClick();
		for (int second = 0; second < 5; second++) {
			// The sleep gives threads off the main looper real time, and idleFor then runs what
			// they posted, one second per round.
			Thread.sleep(1000);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		show(screen);
	}

	private static Activity follow(Activity from) throws Exception {
		// Takes the recorded intent off the queue; it is null if nothing was started, which then
		// fails on the next line.
		Intent next = shadowOf(from).getNextStartedActivity();
		Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		Activity screen = Robolectric.buildActivity(type, next).setup().get();
		show(screen);
		return screen;
	}

	private static void show(Activity screen) {
		System.out.println("== " + screen.getClass().getSimpleName());
		print(screen.getWindow().getDecorView());
	}

	private static void print(View view) {
		if (view instanceof TextView && view.isShown()) {
			System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		} else if (view.isShown()) {
			System.out.println("  " + view.getClass().getSimpleName());
		}
	}
}
