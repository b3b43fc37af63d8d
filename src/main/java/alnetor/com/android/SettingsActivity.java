/*
 * Shows the preference screen defined by the settings XML and validates the image quality entry
 * before it is saved. No other preference in this screen gets a change listener.
 */
package alnetor.com.android;

import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.Toast;

public class SettingsActivity extends PreferenceActivity {

    EditTextPreference imageQualityPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
        // The cast needs the "spimagequality" key to be an EditTextPreference in the XML.
        // MainActivity later reads the same key as a string.
        imageQualityPref = (EditTextPreference) findPreference("spimagequality");

        // Returning false rejects the edit and keeps the stored value. Non-integers and values
        // outside 0 - 100 are rejected; the rest is accepted and saved as text.
        imageQualityPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                boolean ok = false;
                try {
                    // Examples: "85" is saved. "150" and "-1" fail the range test. "85.5" or an
                    // empty entry throw NumberFormatException. Both kinds of failure show the same
                    // toast.
                    int quality = Integer.valueOf(newValue.toString());
                    if (quality < 0 || quality > 100) {
                        Toast.makeText(getApplicationContext(), "Enter number between 0 - 100 ", Toast.LENGTH_SHORT).show();
                    } else
                        ok = true;
                } catch (NumberFormatException e) {
                    Toast.makeText(getApplicationContext(), "Enter number between 0 - 100 ", Toast.LENGTH_SHORT).show();
                }
                return ok;
            }
        });
    }
}
