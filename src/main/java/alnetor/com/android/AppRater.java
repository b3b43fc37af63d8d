/*
 * Prompts the user to rate the app once it has been launched often enough. countLaunch records the
 * launch count and the first-launch time in the private "apprater" preferences, and opens
 * RateActivity once both thresholds are met. RateActivity reads the app label and package from
 * static fields that only countLaunch fills, so countLaunch has to run earlier in the same
 * process. The "dontshowagain" flag, which RateActivity sets, ends both counting and prompting.
 */
package alnetor.com.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AppRater {


    /**
     * countLaunch fills this on every call, before its early return. RateActivity reads it for its
     * title, its text and the store link.
     */
    private static String appName = "";
    private static String packageName = "";


    // counts launches and opens the rating screen after 5 launches and one day
    public static void countLaunch(Context context) {

        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
        } catch (final PackageManager.NameNotFoundException ignored) {
        }
        appName = (String) (applicationInfo != null ? packageManager.getApplicationLabel(applicationInfo) : "(unknown)");
        packageName = context.getPackageName();


        SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        // Once the flag is set, nothing is counted or written any more.
        if (prefs.getBoolean("dontshowagain", false)) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();


        long launch_count = prefs.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launch_count);


        Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
        // Zero means no first launch is stored yet, so the time of this launch becomes the start
        // of the one-day wait.
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", date_firstLaunch);
        }
        if (launch_count >= 5) {
            // 24*60*60*1000 is 86,400,000 ms, one day, and it fits in an int. Example: five
            // launches within two hours of the first show nothing. A launch at least a day after
            // the first, with the count at 5 or more, opens the screen.
            if (System.currentTimeMillis() >= date_firstLaunch + (24 * 60 * 60 * 1000)) {

                context.startActivity(new Intent(context, RateActivity.class));

            }
        }
        // The count is saved on every call that gets past the flag check, whether or not the
        // screen opens. commit writes synchronously.
        editor.commit();
    }


    /**
     * The rating screen: it names the app and offers to rate it now (the store page), later (just
     * closes) or never. Rating now and never both stop further prompts.
     */
    public static class RateActivity extends Activity implements View.OnClickListener {

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setTitle("Rate " + appName);
            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.VERTICAL);
            TextView text = new TextView(this);
            text.setText("If you enjoy using " + appName + ", please take a moment to rate it.");
            layout.addView(text);
            for (String choice : new String[]{"Rate " + appName, "Remind me later", "No, thanks"}) {
                Button button = new Button(this);
                button.setText(choice);
                button.setOnClickListener(this);
                layout.addView(button);
            }
            setContentView(layout);
        }

        @Override
        public void onClick(View v) {
            // The buttons follow the text: 1 rates now, 2 asks later, 3 never asks again.
            int choice = ((ViewGroup) v.getParent()).indexOfChild(v);
            if (choice == 1) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            }
            // Choice 2 writes nothing. The count and date are still past their thresholds, so the
            // next countLaunch opens the screen again.
            if (choice != 2) {
                getSharedPreferences("apprater", Context.MODE_PRIVATE).edit().putBoolean("dontshowagain", true).commit();
            }
            finish();
        }
    }
}
