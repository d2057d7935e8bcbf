/*
 * Static helpers shared by the screens: version text, a forced right-to-left layout, toolbar and
 * menu icon tinting, and the status bar colour from the dark-theme preference. There are also
 * intents for sharing, rating and opening a link, plus an about dialog. The dark-theme flag is
 * read from the settings preferences on every call, so a change takes effect on the next screen
 * that calls these.
 */
package in.pribetra.sarkariresults.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import in.pribetra.sarkariresults.R;
import in.pribetra.sarkariresults.activity.ActivitySettings;
import in.pribetra.sarkariresults.data.Constant;

public class Tools {

    /**
     * Puts the app_version string before the installed versionName, which the main screen test
     * expects as Version 1.0.0. It falls back to version_unknown if the package lookup fails.
     */
    public static String getVersionName(Context context) {
        try {
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return context.getString(R.string.app_version) + " " + version;
        } catch (PackageManager.NameNotFoundException e) {
            return context.getString(R.string.version_unknown);
        }
    }

    /**
     * Forces right-to-left only when the build flag is on; otherwise the window keeps its
     * direction.
     */
    public static void RTLMode(Window window) {
        if (Constant.RTL_VERSION) {
            window.getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }

    /**
     * Sets the screen's toolbar as its action bar, with the title and a back arrow.
     */
    public static void initBackToolbar(AppCompatActivity activity, CharSequence title) {
        // Requires a layout with a toolbar of this id. The navigation icon is set before it is
        // read back for tinting.
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.getNavigationIcon().setColorFilter(activity.getResources().getColor(R.color.colorTextAction), PorterDuff.Mode.SRC_ATOP);
        // setSupportActionBar must come before getSupportActionBar, which gives null until then.
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setTitle(title);
        setSmartSystemBar(activity);
    }

    public static void changeOverflowMenuIconColor(Toolbar toolbar, int color) {
        Drawable drawable = toolbar.getOverflowIcon();
        if (drawable != null) {
            // mutate gives this drawable its own state, so the tint does not spread to other users
            // of the same resource.
            drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

    public static void changeMenuIconColor(Menu menu, int color) {
        for (int i = 0; i < menu.size(); i++) {
            Drawable drawable = menu.getItem(i).getIcon();
            if (drawable != null) {
                drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    /**
     * Colours the status bar for the light or the dark theme.
     */
    public static void setSmartSystemBar(Activity activity) {
        int color = isdarkTheme(activity) ? R.color.colorDarkBar : R.color.colorPrimaryDark;
        activity.getWindow().setStatusBarColor(activity.getResources().getColor(color));
    }

    public static boolean isdarkTheme(Context context) {
        // Defaults to false, so the light theme applies until the setting is saved.
        return context.getSharedPreferences(ActivitySettings.PREF_SETTINGS, Context.MODE_PRIVATE)
                .getBoolean(ActivitySettings.KEY_DARK_THEME, false);
    }

    public static void shareApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_text) + " " + QueryUtils.PLAY_STORE_URL);
        // The chooser lets the user pick the sharing app, and the shared text ends with the store
        // web address.
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.title_menu_share)));
    }

    public static void rateAction(Activity activity) {
        try {
            // A market link needs a store app to handle it. Without one, the same listing opens by
            // its web address.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(QueryUtils.PLAY_STORE_URL)));
        }
    }

    public static void moreAction(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void showDialogAbout(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.title_menu_about)
                .setMessage(activity.getString(R.string.app_name) + "\n" + getVersionName(activity)
                        + "\n\n" + activity.getString(R.string.about_text))
                .setPositiveButton(R.string.OK, null)
                .show();
    }
}
