/*
 * Downloads pages with jsoup and turns their links into Job objects of text and absolute URL.
 * fetchJobs reads a whole list page, and fetchHome reads two named sections of the home page from
 * one download. The class also holds shared static values for the version and the store address.
 * It can show a dialog leading to a device vendor's auto-start settings, at most once per call.
 * The two fetch methods fail differently: fetchJobs returns null so callers can tell an error from
 * an empty page, while fetchHome always returns two lists.
 */
package in.pribetra.sarkariresults.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import in.pribetra.sarkariresults.R;
import in.pribetra.sarkariresults.activity.ActivityHelp;
import in.pribetra.sarkariresults.model.Job;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetching and parsing of the job pages, shared by the loaders and the background sync, and the
 * app's version facts.
 */
public class QueryUtils {

    private static final String LOG_TAG = QueryUtils.class.getSimpleName();

    public static String currentVersion = "1.0.0";
    /**
     * These are empty until assigned. UpdateAppDialog shows these two values as they are when its
     * view is built.
     */
    public static String latestVersion = "";
    public static String changeLog = "";
    public static final String PLAY_STORE_URL = "https://play.google.com/store/apps/details?id=in.pribetra.sarkariresults";

    private static final String PREF_POWER_SAVER = "power_saver";
    private static final String KEY_SKIP = "skip_protected_app_check";

    // vendor auto-start and protected-apps screens
    private static final ComponentName[] POWER_SAVER_SCREENS = {
            new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"),
            new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"),
            new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"),
            new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"),
            new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"),
            new ComponentName("com.asus.mobilemanager", "com.asus.mobilemanager.entry.FunctionActivity"),
            new ComponentName("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"),
    };

    private QueryUtils() {
    }

    private static Document fetchDocument(String url) throws Exception {
        // Waits up to 15,000 ms. A timeout, a network error or an error status surfaces as an
        // exception for the callers to catch.
        return Jsoup.connect(url).timeout(15000).get();
    }

    /**
     * One Job a link of the page's list, with its text and absolute href; null on failure.
     */
    public static List<Job> fetchJobs(String url) {
        try {
            // The selector takes every link with an href inside a list item of any unordered list,
            // in document order.
            return extractJobs(fetchDocument(url), "ul li a[href]");
        } catch (Exception e) {
            Log.e(LOG_TAG, "Problem fetching " + url, e);
            return null;
        }
    }

    /**
     * The home page's slider jobs and upcoming jobs, two lists that are empty on failure.
     */
    public static List<List> fetchHome(String url) {
        // A raw List of Lists: index 0 holds the slider jobs and index 1 the upcoming jobs.
        List<List> result = new ArrayList<>();
        try {
            Document document = fetchDocument(url);
            result.add(extractJobs(document, "#slider li a[href]"));
            result.add(extractJobs(document, "#upcoming li a[href]"));
        } catch (Exception e) {
            Log.e(LOG_TAG, "Problem fetching " + url, e);
            // Clearing first means a partial result cannot leave an odd count, so callers always
            // get exactly two lists.
            result.clear();
            result.add(new ArrayList<Job>());
            result.add(new ArrayList<Job>());
        }
        return result;
    }

    private static List<Job> extractJobs(Document document, String query) {
        List<Job> jobs = new ArrayList<>();
        for (Element link : document.select(query)) {
            // absUrl resolves a relative href against the page address and gives an empty string
            // if it cannot.
            jobs.add(new Job(link.text(), link.absUrl("href")));
        }
        return jobs;
    }

    /**
     * Offers a vendor's auto-start screen, so that its power saver does not stop the sync.
     */
    public static void startPowerSaverIntent(final Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(PREF_POWER_SAVER, Context.MODE_PRIVATE);
        // Only the never button sets this flag. Going to the screen or to help leaves it unset, so
        // the dialog comes back on the next call.
        if (prefs.getBoolean(KEY_SKIP, false)) return;
        for (ComponentName screen : POWER_SAVER_SCREENS) {
            final Intent intent = new Intent().setComponent(screen);
            // Only screens that exist on this device qualify. The first one that resolves wins,
            // and the return below ends the search, so at most one dialog shows.
            if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
                continue;
            }
            new AlertDialog.Builder(context)
                    .setTitle(R.string.power_saver_title)
                    .setMessage(R.string.power_saver_message)
                    .setPositiveButton(R.string.power_saver_go, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            context.startActivity(intent);
                        }
                    })
                    .setNeutralButton(R.string.power_saver_help, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            context.startActivity(new Intent(context, ActivityHelp.class));
                        }
                    })
                    .setNegativeButton(R.string.power_saver_never, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            prefs.edit().putBoolean(KEY_SKIP, true).apply();
                        }
                    })
                    .show();
            return;
        }
    }
}
