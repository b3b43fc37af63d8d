/*
 * Drives the rating prompt through whole launches of LaunchActivity and checks the counters it
 * keeps in the "apprater" shared preferences. Each test seeds launch_count and date_firstlaunch as
 * it needs. It then calls launch() to start the launch screen and capture any RateActivity that
 * opens, and presses one of the prompt's buttons with choose(). Robolectric gives each test fresh
 * preferences, so the count starts from its default of 0 unless a test writes it.
 */
package alnetor.com.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {

    /**
     * 2 × 24 × 60 × 60 × 1000 = 172,800,000 ms. Backdating date_firstlaunch by this makes the
     * first launch old enough to allow a prompt.
     */
    private static final long TWO_DAYS = 2 * 24 * 60 * 60 * 1000L;

    private static SharedPreferences rater() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0);
    }

    /** Starts the launch screen and returns the rating screen that it opened, or null. */
    private static AppRater.RateActivity launch() {
        // setup() runs the launch screen through create, start and resume, where a due prompt gets
        // started. The started intent is then read back rather than followed.
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Intent next = shadowOf(launch).getNextStartedActivity();
        if (next == null) return null;
        assertEquals(AppRater.RateActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(AppRater.RateActivity.class, next).setup().get();
    }

    private static void choose(Activity rate, int choice) {
        // The prompt's buttons are children of the first view inside the content frame, so choice
        // is a child index: the tests use 1 to rate, 2 to keep prompts on and 3 to stop them.
        ViewGroup layout = (ViewGroup) rate.findViewById(android.R.id.content);
        ((ViewGroup) layout.getChildAt(0)).getChildAt(choice).performClick();
        // Every choice must close the prompt screen.
        assertTrue(rate.isFinishing());
    }

    @Test
    public void promptsFromTheFifthLaunchADayLater() {
        // Without a backdated first launch, none of five launches prompts, although each one adds
        // one to the count.
        for (int i = 1; i <= 5; i++) assertNull(launch());
        assertEquals(5, rater().getLong("launch_count", 0));
        rater().edit().putLong("date_firstlaunch", System.currentTimeMillis() - TWO_DAYS).commit();
        // With the first launch two days back, the sixth and seventh launches both prompt.
        // Choosing index 2 each time leaves dontshowagain false.
        for (int i = 1; i <= 2; i++) choose(launch(), 2);
        assertFalse(rater().getBoolean("dontshowagain", false));
    }

    @Test
    public void noPromptBeforeTheFifthLaunch() {
        // Even when the date is old enough, launches one to four stay silent and the fifth
        // prompts, so the count also gates the prompt.
        rater().edit().putLong("date_firstlaunch", System.currentTimeMillis() - TWO_DAYS).commit();
        for (int i = 1; i <= 4; i++) assertNull(launch());
        assertTrue(launch() != null);
    }

    @Test
    public void neverStopsPromptsAndCounting() {
        // A count of 4 and a first launch 1 ms after the epoch make the next launch the fifth and
        // long overdue, so it prompts at once.
        rater().edit().putLong("launch_count", 4).putLong("date_firstlaunch", 1).commit();
        choose(launch(), 3);
        // After index 3, the next launch neither prompts nor counts, so launch_count stays at 5.
        assertNull(launch());
        assertEquals(5, rater().getLong("launch_count", 0));
    }

    @Test
    public void rateNowOpensTheStorePageAndStopsPrompts() {
        rater().edit().putLong("launch_count", 4).putLong("date_firstlaunch", 1).commit();
        AppRater.RateActivity rate = launch();
        choose(rate, 1);
        // Index 1 opens the app's store page from the prompt screen; afterwards prompts and
        // counting stop, as with index 3.
        assertEquals("https://play.google.com/store/apps/details?id=alnetor.com.android",
                shadowOf(rate).getNextStartedActivity().getDataString());
        assertNull(launch());
        assertEquals(5, rater().getLong("launch_count", 0));
    }
}
