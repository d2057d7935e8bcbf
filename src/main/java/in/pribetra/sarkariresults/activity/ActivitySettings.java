/*
 * Mirrors one boolean preference in a switch. The stored value is read when the screen opens and
 * written on every toggle. Nothing here re-applies the theme to screens that are already open.
 */
package in.pribetra.sarkariresults.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import in.pribetra.sarkariresults.R;
import in.pribetra.sarkariresults.utils.Tools;

/**
 * The settings: the dark theme switch that Tools.isdarkTheme reads.
 */
public class ActivitySettings extends AppCompatActivity {

    public static final String PREF_SETTINGS = "settings";
    public static final String KEY_DARK_THEME = "dark_theme";

    public static void navigate(Activity activity) {
        activity.startActivity(new Intent(activity, ActivitySettings.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        Tools.initBackToolbar(this, getString(R.string.title_activity_settings));

        SwitchCompat darkTheme = findViewById(R.id.switch_dark_theme);
        // The checked state is set before the listener is attached, so showing the stored value
        // does not write it back.
        darkTheme.setChecked(Tools.isdarkTheme(this));
        darkTheme.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // apply updates the in-memory preferences at once and writes to disk later.
                getSharedPreferences(PREF_SETTINGS, MODE_PRIVATE).edit().putBoolean(KEY_DARK_THEME, isChecked).apply();
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
