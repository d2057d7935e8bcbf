/*
 * Robolectric tests of the main screen. They cover the tabs, toolbar title and version text, the
 * drawer entries and the intents they start, the network-lost toast, the dark-theme tab colour,
 * pressing back twice to exit, the rate and power-saver prompts, and the home quiz link and
 * banner. Each test builds fresh activities through start. Robolectric resets the application and
 * its preferences between tests, so values seeded in one test do not reach another.
 */
package in.pribetra.sarkariresults;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import org.robolectric.RuntimeEnvironment;

import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;

import in.pribetra.sarkariresults.activity.ActivityHelp;
import in.pribetra.sarkariresults.activity.ActivityMain;
import in.pribetra.sarkariresults.activity.ActivityNotification;
import in.pribetra.sarkariresults.activity.ActivitySaved;
import in.pribetra.sarkariresults.activity.ActivitySettings;
import in.pribetra.sarkariresults.activity.ActivityUpdates;
import in.pribetra.sarkariresults.fragment.FragmentHome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * setup takes the activity through create, start, resume and visible. Idling the main looper
     * then runs whatever was posted during that before any assertion.
     */
    private ActivityMain start() {
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Returns the next intent the activity started, or null if the click started none.
     */
    private Intent click(ActivityMain activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startsWithToolbarTabsAndDrawer() {
        ActivityMain activity = start();
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        // Tab 0 has an empty title and an icon instead; the six other tabs are titled.
        String[] titles = {"", "Latest Result", "Latest Jobs", "Admit Card", "Answer Key", "Syllabus", "Admission"};
        assertEquals(titles.length, tabs.getTabCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], String.valueOf(tabs.getTabAt(i).getText()));
        }
        assertNotNull(tabs.getTabAt(0).getIcon());
        assertEquals("Home", activity.getSupportActionBar().getTitle().toString());
        assertEquals("Version 1.0.0", ((TextView) activity.findViewById(R.id.build_version)).getText().toString());
    }

    @Test
    public void oneNetworkListenerToastsWhenTheNetworkIsLost() {
        start();
        // Two launches in the same test must still leave exactly one registered network callback.
        start();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        assertEquals(1, shadowOf(cm).getNetworkCallbacks().size());
        // Firing onLost by hand with a null network must show the no-connection toast once the
        // looper runs.
        shadowOf(cm).getNetworkCallbacks().iterator().next().onLost(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(context.getString(R.string.no_connection), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void drawerEntriesOpenTheirScreens() {
        ActivityMain activity = start();
        assertEquals(ActivityNotification.class.getName(), click(activity, R.id.nav_menu_notif).getComponent().getClassName());
        assertEquals(ActivitySaved.class.getName(), click(activity, R.id.nav_menu_saved).getComponent().getClassName());
        assertEquals(ActivityUpdates.class.getName(), click(activity, R.id.nav_menu_updates).getComponent().getClassName());
        assertEquals(ActivitySettings.class.getName(), click(activity, R.id.settings).getComponent().getClassName());

        Intent share = click(activity, R.id.nav_menu_share);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("id=in.pribetra.sarkariresults"));

        assertEquals("market://details?id=in.pribetra.sarkariresults", click(activity, R.id.nav_menu_rate).getDataString());
        assertEquals(activity.getString(R.string.developer_page_url), click(activity, R.id.nav_menu_more_app).getDataString());

        // About shows a dialog instead of starting a screen.
        activity.findViewById(R.id.nav_menu_about).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // entries that open another screen leave the title alone; topics swaps it
        assertEquals("Home", activity.getSupportActionBar().getTitle().toString());
        activity.findViewById(R.id.nav_menu_topic).performClick();
        assertEquals("Topics", activity.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void darkThemeSwitchChangesTheTabColours() {
        TabLayout tabs = start().findViewById(R.id.tab_layout);
        // The light theme's tab background is not a plain colour drawable.
        assertFalse(tabs.getBackground() instanceof ColorDrawable);

        ActivitySettings settings = Robolectric.buildActivity(ActivitySettings.class).setup().get();
        // Toggling the switch in a separate settings activity must reach a main activity started
        // afterwards.
        settings.findViewById(R.id.switch_dark_theme).performClick();

        tabs = start().findViewById(R.id.tab_layout);
        assertEquals(0xFF1B2427, ((ColorDrawable) tabs.getBackground()).getColor());
    }

    @Test
    public void backTwiceClosesTheAppAndOnceOnlyWarns() {
        ActivityMain activity = start();
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.press_again_exit_app), ShadowToast.getTextOfLatestToast());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void ratePromptComesPastBothThresholdsAndNotAfterNoThanks() {
        // Seeds 3 launches and a first launch four days back, past the three-day threshold. The
        // next launch counts 4, below the five needed, so no dialog appears; the one after counts
        // 5 and prompts.
        context.getSharedPreferences("apprater", Context.MODE_PRIVATE).edit()
                .putLong("launch_count", 3)
                .putLong("date_firstlaunch", System.currentTimeMillis() - 4L * 24 * 60 * 60 * 1000)
                .commit();
        start();
        // Zero also requires that no power-saver dialog appears, which holds while no vendor
        // screen resolves.
        assertEquals(0, ShadowDialog.getShownDialogs().size());

        start();
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        rate.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // After no thanks, a further launch adds no dialog, so the total stays at the single rate
        // prompt.
        start();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void powerSaverDialogOffersTheVendorScreenAndHelp() {
        start();
        // With none of the vendor screens installed, no dialog appears.
        assertEquals(0, ShadowDialog.getShownDialogs().size());

        // Registering the first listed vendor screen makes the next launch offer it.
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(new ComponentName(
                "com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
        ActivityMain activity = start();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The neutral button leads to the help screen.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ActivityHelp.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        ActivityHelp help = Robolectric.buildActivity(ActivityHelp.class).setup().get();
        WebView page = help.findViewById(R.id.web_view);
        // The help screen loads its page as inline data, which must contain the power-saving text.
        assertTrue(shadowOf(page).getLastLoadData().data.contains("power-saving mode"));
    }

    @Test
    public void homeQuizLinkOpensItsPageAndBannerSitsInItsContainer() {
        ActivityMain activity = start();
        Fragment home = null;
        // Several FragmentHome instances may exist. The loop keeps the last one whose menu is
        // visible, which pager adapters set only for the page shown.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentHome && f.isMenuVisible()) home = f;
        }
        View root = home.getView();
        root.findViewById(R.id.qureka_quiz).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play83.qureka.com/", intent.getDataString());

        ViewGroup container = root.findViewById(R.id.adView_container);
        assertEquals(1, container.getChildCount());
        // assertSame on the class requires the container's only child to be exactly an AdView, not
        // a subclass.
        assertSame(AdView.class, container.getChildAt(0).getClass());
    }
}
