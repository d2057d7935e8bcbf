/*
 * Counts app launches in its own preferences file, records the time of the first launch, and shows
 * a rate dialog once both the launch and the day thresholds are met. Choosing rate now or no
 * thanks sets a flag that stops counting and prompting for good. Choosing later leaves the flag
 * unset, so the prompt returns on every following launch.
 */
package in.pribetra.sarkariresults.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import androidx.appcompat.app.AlertDialog;

import in.pribetra.sarkariresults.R;

/**
 * Asks to rate the app once it has been launched often enough over enough days.
 */
public class AppRater {

    private static final int DAYS_UNTIL_PROMPT = 3;
    private static final int LAUNCHES_UNTIL_PROMPT = 5;
    private static final String PREF_APP_RATER = "apprater";
    private static final String KEY_DONT_SHOW = "dontshowagain";
    private static final String KEY_LAUNCH_COUNT = "launch_count";
    private static final String KEY_FIRST_LAUNCH = "date_firstlaunch";

    public static void app_launched(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_APP_RATER, Context.MODE_PRIVATE);
        // Once the flag is set, launches are no longer counted.
        if (prefs.getBoolean(KEY_DONT_SHOW, false)) return;

        SharedPreferences.Editor editor = prefs.edit();
        long launchCount = prefs.getLong(KEY_LAUNCH_COUNT, 0) + 1;
        editor.putLong(KEY_LAUNCH_COUNT, launchCount);
        long firstLaunch = prefs.getLong(KEY_FIRST_LAUNCH, 0);
        // Zero marks an unset first launch, so the first call stores the current time.
        if (firstLaunch == 0) {
            firstLaunch = System.currentTimeMillis();
            editor.putLong(KEY_FIRST_LAUNCH, firstLaunch);
        }
        editor.apply();

        // Example: a stored count of 3 becomes 4 on this launch, so no prompt. The next launch
        // reaches 5 and prompts if 259,200,000 ms, three days, have passed since the first launch.
        if (launchCount >= LAUNCHES_UNTIL_PROMPT
                && System.currentTimeMillis() >= firstLaunch + DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000) {
            showRateDialog(context, prefs);
        }
    }

    private static void showRateDialog(final Context context, final SharedPreferences prefs) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean(KEY_DONT_SHOW, true).apply();
                        // The cast requires callers to pass an Activity as the context.
                        Tools.rateAction((Activity) context);
                    }
                })
                .setNeutralButton(R.string.rate_later, null)
                .setNegativeButton(R.string.rate_no_thanks, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean(KEY_DONT_SHOW, true).apply();
                    }
                })
                .show();
    }
}
