/*
 * Acts as the entry screen. Each creation initialises the ad SDK, counts the launch for AppRater,
 * and checks a counter kept in default shared preferences to decide whether to show an
 * interstitial. It then applies the settings defaults and wires buttons to the camera and settings
 * screens. The ad object receives the activity's resume, pause and back events. The options menu
 * opens the store page, a share chooser, a web page or the credits screen.
 */
package alnetor.com.android;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.b;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

public class LaunchActivity extends b {


    /**
     * This is created with the activity itself when the instance is constructed, before onCreate
     * runs.
     */
    private StartAppAd ad = new StartAppAd(this);
    String counterKey = "spinterstiatial";
    int adInterval = 5;
    /**
     * Starts at 1 and also serves as loadAdCounter's default, so the very first run behaves as
     * counter 1 and shows no ad.
     */
    int adCounter = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StartAppSDK.init(this, "YOUR_STARTAPP_DEVELOPER_ID", "YOUR_STARTAPP_APP_ID", true);
        setContentView(R.layout.activity_launch);
        AppRater.countLaunch(this);

        // show an interstitial once every adInterval launches
        loadAdCounter();
        // Ads appear when the stored counter reads 5, 10, ..., 100. For example, the fifth launch
        // reads 5, shows an ad and stores 6.
        if ((adCounter % adInterval) == 0) {
            ad.showAd();
            ad.loadAd();

        }
        adCounter++;
        // The counter wraps after 100 to keep the stored number small. It wraps to 1, as on the
        // first run, so the launch after 100 shows no ad and the cadence of one in 5 holds.
        if (adCounter > 100) adCounter = 1;
        saveAdCounter(counterKey, adCounter);

        // With readAgain false, the defaults from the settings XML are written only if they were
        // never applied before, so the user's choices survive.
        PreferenceManager.setDefaultValues(this, R.xml.settings, false);
        ((Button) findViewById(R.id.btnlaunchCam)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LaunchActivity.this, MainActivity.class));
            }
        });
        ((Button) findViewById(R.id.btnSettings)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LaunchActivity.this, SettingsActivity.class));
            }
        });

    }

    private void loadAdCounter() {
        adCounter = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt(counterKey, adCounter);
    }

    private void saveAdCounter(String key, int value) {

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
        editor.putInt(key, value);
        editor.commit();

    }


    @Override
    public void onResume() {
        super.onResume();
        ad.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        ad.onPause();
    }

    @Override
    public void onBackPressed() {
        // The ad sees the back press before super, which finishes the activity.
        ad.onBackPressed();
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        boolean ok = false;

        // Each handled item sets ok. Any other id falls through to the superclass.
        switch (id) {

            case R.id.action_rate:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                ok = true;
                break;
            case R.id.action_taf:
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");

                share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                String application_link = "http://play.google.com/store/apps/details?id="+getPackageName();
                share.putExtra(Intent.EXTRA_TEXT, "I'm using it, best app to take photos with Voice. Get it for free: " + application_link);
                // This second EXTRA_SUBJECT replaces the first, so the shared subject is the app
                // name followed by " App".
                share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " App");
                startActivity(Intent.createChooser(share, "Tell via"));

                ok = true;
                break;
            case R.id.action_like:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://social.example/app-maker")));

                ok = true;
                break;
            case R.id.action_credits:
                startActivity(new Intent(this, CreditsActivity.class));
                ok = true;
                break;

        }

        if (!ok) {
            ok = super.onOptionsItemSelected(item);
        }
        return ok;


    }

}
