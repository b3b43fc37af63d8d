/*
 * Exercises the launch screen under Robolectric: its two buttons, its options menu, the
 * interstitial counter, the defaults it writes to the default shared preferences, and the settings
 * and credits screens reached from it. Each helper reads one side effect: started() pops the next
 * intent an activity started, prefs() reads the stored settings, and adsShown() counts
 * interstitials from the log lines the ad class writes. Tests chain screens by building the next
 * activity from the intent the previous one started, as a tap would.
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
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.widget.PopupMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    /**
     * setup() takes the activity through create, start and resume, so everything done on launch,
     * such as counting and writing defaults, has happened by return.
     */
    private static LaunchActivity launch() {
        return Robolectric.buildActivity(LaunchActivity.class).setup().get();
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static Intent started(Activity activity) {
        // Robolectric removes the intent it returns, so consecutive calls read successive starts
        // in order, and null once none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static int adsShown() {
        // StartAppAd logs one line per call under this tag. Only "showAd" lines mark a shown
        // interstitial, so loadAd, onResume and the other calls are not counted.
        return (int) ShadowLog.getLogsForTag("StartAppAd").stream().filter(l -> l.msg.equals("showAd")).count();
    }

    @Test
    public void buttonsOpenCameraAndSettings() {
        LaunchActivity activity = launch();
        activity.findViewById(R.id.btnlaunchCam).performClick();
        assertEquals(MainActivity.class.getName(), started(activity).getComponent().getClassName());
        activity.findViewById(R.id.btnSettings).performClick();
        assertEquals(SettingsActivity.class.getName(), started(activity).getComponent().getClassName());
    }

    @Test
    public void menuItemsStartTheirIntents() {
        LaunchActivity activity = launch();
        // The PopupMenu only supplies an empty Menu for onCreateOptionsMenu to inflate into.
        Menu menu = new PopupMenu(activity, activity.findViewById(R.id.btnSettings)).getMenu();
        activity.onCreateOptionsMenu(menu);

        assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.action_rate)));
        // Each selection is checked against the next started intent, so the asserts must follow
        // the order of the selections.
        assertEquals("https://play.google.com/store/apps/details?id=alnetor.com.android", started(activity).getDataString());
        activity.onOptionsItemSelected(menu.findItem(R.id.action_taf));
        Intent chooser = started(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual share intent in EXTRA_INTENT. Its text must end with the
        // store details query for this package.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=alnetor.com.android"));
        activity.onOptionsItemSelected(menu.findItem(R.id.action_like));
        assertEquals(Intent.ACTION_VIEW, started(activity).getAction());
        activity.onOptionsItemSelected(menu.findItem(R.id.action_credits));
        assertEquals(CreditsActivity.class.getName(), started(activity).getComponent().getClassName());
    }

    @Test
    public void interstitialShowsOnEveryFifthLaunch() {
        // After four launches with no ad, spinterstiatial holds 5, so it advances by one per
        // launch. The fifth launch shows one ad and still advances the counter to 6.
        for (int i = 1; i <= 4; i++) launch();
        assertEquals(0, adsShown());
        assertEquals(5, prefs().getInt("spinterstiatial", 0));
        launch();
        assertEquals(1, adsShown());
        assertEquals(6, prefs().getInt("spinterstiatial", 0));
    }

    @Test
    public void counterWrapsWithoutTwoAdsInARow() {
        // Seeded at 100, the counter shows an ad on the next launch. The four launches after it
        // stay ad-free and the fifth shows the second ad, so ads never come on two launches in a
        // row.
        prefs().edit().putInt("spinterstiatial", 100).commit();
        launch();
        assertEquals(1, adsShown());
        for (int i = 1; i <= 4; i++) launch();
        assertEquals(1, adsShown());
        launch();
        assertEquals(2, adsShown());
    }

    @Test
    public void defaultsAreWrittenOnceAndChoicesStay() {
        launch();
        // Each boolean is read with a default opposite to the expected value, so an assert passes
        // only if launch actually stored that value.
        assertEquals("85", prefs().getString("spimagequality", null));
        assertEquals("click", prefs().getString("spkeyword", null));
        assertFalse(prefs().getBoolean("spstrictmode", true));
        assertTrue(prefs().getBoolean("spsound", false));
        assertTrue(prefs().getBoolean("sptoast", false));
        assertFalse(prefs().getBoolean("sphint", true));
        // A choice stored before the next launch survives it; the defaults do not overwrite it.
        prefs().edit().putString("spkeyword", "cheese").commit();
        launch();
        assertEquals("cheese", prefs().getString("spkeyword", null));
    }

    @Test
    public void settingsRefuseAQualityThatIsNoNumberOrOver100() {
        LaunchActivity activity = launch();
        activity.findViewById(R.id.btnSettings).performClick();
        // The settings screen is built from the intent the Settings button started, as it would
        // open from the launch screen.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, started(activity)).setup().get();
        EditTextPreference quality = (EditTextPreference) settings.findPreference("spimagequality");
        assertEquals("85", quality.getText());
        for (String refused : new String[]{"abc", "101"}) {
            // The change listener must refuse both a non-number and a number above 100, and show
            // the range toast each time. reset() clears the latest toast so each case, and the
            // final null check, sees only its own toast.
            assertFalse(quality.getOnPreferenceChangeListener().onPreferenceChange(quality, refused));
            assertEquals("Enter number between 0 - 100 ", ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
        // A value inside the range is accepted without any toast.
        assertTrue(quality.getOnPreferenceChangeListener().onPreferenceChange(quality, "50"));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void creditsLineOpensTheLibraryPage() {
        LaunchActivity activity = launch();
        Menu menu = new PopupMenu(activity, activity.findViewById(R.id.btnSettings)).getMenu();
        activity.onCreateOptionsMenu(menu);
        activity.onOptionsItemSelected(menu.findItem(R.id.action_credits));
        CreditsActivity credits = Robolectric.buildActivity(CreditsActivity.class, started(activity)).setup().get();
        // Clicking tvpicasso must start an ACTION_VIEW intent for the web page the test expects.
        credits.findViewById(R.id.tvpicasso).performClick();
        Intent page = started(credits);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://github.com/ValuesFeng/ResoCamera", page.getDataString());
    }
}
