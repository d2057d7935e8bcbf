/*
 * Hosts the app's main screen: a toolbar, a navigation drawer and a tab strip over a ViewPager of
 * seven content fragments, plus a notification badge and an update check. onCreate sets these up
 * in a fixed order, toolbar first so actionBar exists, then tabs, then drawer, and then starts the
 * GetLatestVersion task and calls the AppRater, QueryUtils and sync helpers. On every resume the
 * unread-notification count is read from the database; a change invalidates the options menu,
 * whose rebuild calls setupBadge to show or hide both badges. Back presses go to doExitApp, which
 * needs two presses within two seconds before it calls finishAffinity.
 */
package in.pribetra.sarkariresults.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import in.pribetra.sarkariresults.R;
import in.pribetra.sarkariresults.data.ThisApp;
import in.pribetra.sarkariresults.fragment.AdmissionFragment;
import in.pribetra.sarkariresults.fragment.AdmitCardFragment;
import in.pribetra.sarkariresults.fragment.AnswerKeyFragment;
import in.pribetra.sarkariresults.fragment.FragmentHome;
import in.pribetra.sarkariresults.fragment.LatestJobsFragment;
import in.pribetra.sarkariresults.fragment.LatestResultFragment;
import in.pribetra.sarkariresults.fragment.SyllabusFragment;
import in.pribetra.sarkariresults.room.AppDatabase;
import in.pribetra.sarkariresults.room.DAO;
import in.pribetra.sarkariresults.sync.SarkariResultsSyncUtils;
import in.pribetra.sarkariresults.utils.AppRater;
import in.pribetra.sarkariresults.utils.QueryUtils;
import in.pribetra.sarkariresults.utils.Tools;
import in.pribetra.sarkariresults.utils.UpdateAppDialog;

import java.util.ArrayList;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class ActivityMain extends AppCompatActivity {
    /**
     * Static, so shared by any instances: set true in onStart and false in onDestroy, so it stays
     * true from the first start until destruction, not only while the screen is visible.
     */
    static boolean active = false;
    public static String PACKAGE_NAME;
    /**
     * Read once, when the class loads, from QueryUtils.currentVersion; onPostExecute compares it
     * part by part with the scraped version.
     */
    public static String currentVersion = QueryUtils.currentVersion;

    // for menu notification
    private View notif_badge = null;
    /**
     * Badge inside the drawer; setupBadge toggles it together with the toolbar badge.
     */
    private View notif_badge_menu = null;
    /**
     * -1 means not read yet: it never equals a real count, so the first onResume always stores the
     * database value and rebuilds the menu. Until then setupBadge treats -1 as non-zero and shows
     * both badges.
     */
    private int count = -1;
    private DAO dao;
    private boolean dialog_version_show = false;

    private ActionBar actionBar;
    private DrawerLayout drawer;
    private FragmentHome homeFragment;

    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Milliseconds of the last back press that showed the exit toast; 0 means none yet, so the
     * first press always falls outside the two-second window.
     */
    private long exitTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The EXIT extra set to true finishes the activity; finish() does not return from
        // onCreate, so the setup below still runs before the activity closes.
        if (getIntent().getExtras() != null){
            if (getIntent().getExtras().getBoolean("EXIT", false)){
                finish();
            }
        }

        PACKAGE_NAME = getApplicationContext().getPackageName();
        // Kept for onResume, which reads the unread notification count through it.
        dao = AppDatabase.getDb(this).getDAO();

        // create network listener
        ThisApp.get().registerNetworkListener();

        // initialize
        initToolbar();
        // Runs after initToolbar because actionBar is only assigned there, and the title call
        // below depends on it.
        initTabLayout();
        // Also assigns notif_badge_menu, which setupBadge dereferences once the options menu
        // exists.
        initDrawerMenu();

        ((TextView) findViewById(R.id.build_version)).setText(Tools.getVersionName(this));

        actionBar.setTitle(getString(R.string.title_menu_home));
        loadFragment(new FragmentHome());

        // get latest version
        new GetLatestVersion().execute();

        AppRater.app_launched(this);
        QueryUtils.startPowerSaverIntent(this);
        SarkariResultsSyncUtils.initialize(this);

        Tools.RTLMode(getWindow());
        ThisApp.get().saveClassLogEvent(getClass());

    }


    /**
     * setSupportActionBar must run before getSupportActionBar, otherwise actionBar would be null.
     * The navigation icon is tinted with SRC_ATOP so the drawable takes the colorTextAction color.
     */
    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_menu);
        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.colorTextAction), PorterDuff.Mode.SRC_ATOP);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.app_name);

        Tools.changeOverflowMenuIconColor(toolbar, getResources().getColor(R.color.colorTextAction));
        Tools.setSmartSystemBar(this);
    }


    private void initTabLayout() {
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.frame_container);

        // In dark theme the tab strip gets the dark bar color with white text and indicator;
        // otherwise the layout's own colors stay.
        if (Tools.isdarkTheme(this)){
            tabLayout.setBackgroundColor(getResources().getColor(R.color.colorDarkBar));
            tabLayout.setTabTextColors(ColorStateList.valueOf(Color.WHITE));
            tabLayout.setSelectedTabIndicatorColor(Color.WHITE);
        }

        // fragments
        ViewPageAdapter adapter = new ViewPageAdapter(getSupportFragmentManager());
        // The order of addFragment calls fixes the tab order: position 0 is home, with an empty
        // title because its tab shows only an icon, followed by the six category pages.
        adapter.addFragment(new FragmentHome(), "");
        adapter.addFragment(new LatestResultFragment(), getString(R.string.fragment_latest_result));
        adapter.addFragment(new LatestJobsFragment(), getString(R.string.fragment_latest_jobs));
        adapter.addFragment(new AdmitCardFragment(), getString(R.string.fragment_admit_card));
        adapter.addFragment(new AnswerKeyFragment(), getString(R.string.fragment_answerkey));
        adapter.addFragment(new SyllabusFragment(), getString(R.string.fragment_syllabus));
        adapter.addFragment(new AdmissionFragment(), getString(R.string.fragment_admission));
        viewPager.setAdapter(adapter);

        // setupWithViewPager creates one tab per adapter page using getPageTitle, so the home icon
        // can only be set after this call, once getTabAt(0) is non-null.
        tabLayout.setupWithViewPager(viewPager);

        // set the icon for home
        if (Tools.isdarkTheme(this)){
            tabLayout.getTabAt(0).setIcon(R.drawable.ic_home_white);
        }else {
            tabLayout.getTabAt(0).setIcon(R.drawable.ic_home);
        }
    }

    private void initDrawerMenu() {
        NavigationView nav_view = findViewById(R.id.nav_view);
        drawer = findViewById(R.id.drawer_layout);

        // The settings row is a plain LinearLayout in the navigation view with its own click
        // listener, not routed through onDrawerMenuClick.
        LinearLayout nav_settings = nav_view.findViewById(R.id.settings);

        // badge nav
        notif_badge_menu = nav_view.findViewById(R.id.notif_badge_menu);

        nav_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivitySettings.navigate(ActivityMain.this);
            }
        });

        // The listener only calls the default behaviour, so opening the drawer triggers nothing
        // extra.
        drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                // Code here will be triggered once the drawer open as we don't want anything to happen so we leave this blank
                super.onDrawerOpened(drawerView);
            }
        });

    }

    /**
     * Maps the clicked view's id to an action. title starts as the current action bar title, so
     * entries that open another activity, share, rate or show a dialog leave it unchanged. Only
     * the topic entry sets a fragment; the home entry changes the title alone.
     */
    public void onDrawerMenuClick(View view) {
        Fragment fragment = null;
        String title = actionBar.getTitle().toString();

        switch (view.getId()) {
            case R.id.nav_menu_home:
                title = getString(R.string.title_menu_home);
                break;
            case R.id.nav_menu_topic:
                // Created lazily and cached, so later picks reuse the same FragmentHome instance.
                if (homeFragment == null) {
                    homeFragment = new FragmentHome();
                }
                fragment = homeFragment;
                title = getString(R.string.title_menu_topic);
                break;
            case R.id.nav_menu_notif:
                ActivityNotification.navigate(this);
                break;
            case R.id.nav_menu_saved:
                startActivity(new Intent(this, ActivitySaved.class));
                break;
            case R.id.nav_menu_updates:
                startActivity(new Intent(this, ActivityUpdates.class));
                break;
            case R.id.nav_menu_share:
                Tools.shareApp(this);
                break;
            case R.id.nav_menu_rate:
                Tools.rateAction(this);
                break;
            case R.id.nav_menu_more_app:
                Tools.moreAction(this, getString(R.string.developer_page_url));
                break;
            case R.id.nav_menu_about:
                Tools.showDialogAbout(this);
                break;
            default:
                break;
        }

        // make new fragment open
        actionBar.setTitle(title);
        // The drawer closes for every id, including ones that reach default.
        drawer.closeDrawers();
        if (fragment != null) {
            loadFragment(fragment);
        }
    }

    /**
     * Replaces whatever is in frame_container and adds the transaction to the back stack without a
     * name. commitAllowingStateLoss lets the commit proceed even after state has been saved, at
     * the cost that the change can be lost if the activity is then recreated.
     */
    private void loadFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.frame_container, fragment);
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_main, menu);

        // setup menu item color
        Tools.changeMenuIconColor(menu, getResources().getColor(R.color.colorTextAction));

        // menu item
        final MenuItem menuItem = menu.findItem(R.id.action_notification);
        // A menu item with a custom action view does not pass taps to onOptionsItemSelected by
        // itself, so the listener below forwards them with the same MenuItem.
        View actionView = MenuItemCompat.getActionView(menuItem);
        notif_badge = actionView.findViewById(R.id.notif_badge);
        // notif_badge is only known once this menu is inflated; setupBadge applies the current
        // count right away, and every invalidateOptionsMenu repeats this.
        setupBadge();
        actionView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onOptionsItemSelected(menuItem);
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every branch ends by returning super's result. The home button opens the start drawer
        // when it is closed; search does nothing here.
        switch (item.getItemId()) {
            case android.R.id.home:
                if (!drawer.isDrawerOpen(Gravity.START)) {
                    drawer.openDrawer(Gravity.START);
                } else {
                    drawer.openDrawer(Gravity.END);
                }
                break;
            case R.id.action_search:
                break;
            case R.id.action_notification:
                ActivityNotification.navigate(this);
                break;
            default:
                // Any other item just shows its title in a short toast.
                Toast.makeText(getApplicationContext(), item.getTitle(), Toast.LENGTH_SHORT).show();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns early until onCreateOptionsMenu has found the toolbar badge. Both badges become
     * INVISIBLE, still taking space, only when count is 0; any other value, including the initial
     * -1, shows them.
     */
    private void setupBadge() {
        if (notif_badge == null) return;
        notif_badge.setVisibility(count == 0 ? View.INVISIBLE : View.VISIBLE);
        notif_badge_menu.setVisibility(count == 0 ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        doExitApp();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Repeats the drawer setup on every resume, so its views are looked up and its listeners
        // attached again after returning from another screen.
        initDrawerMenu();
        // Read on the main thread each resume; the menu is rebuilt only on a change, e.g. count 2
        // and c 2 does nothing, while c 0 stores 0, rebuilds and hides the badges.
        int c = dao.getNotificationUnreadCount();
        if (c != count) {
            count = c;
            invalidateOptionsMenu();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        active = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        active = false;
    }

    /**
     * Two presses within 2000 ms are needed: with exitTime 0 the first press shows the toast and
     * records the time; a second press 1500 ms later calls finishAffinity, closing this activity
     * and those below it in the task; a press 2500 ms later shows the toast again and restarts the
     * window.
     */
    public void doExitApp() {
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(this, R.string.press_again_exit_app, Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            finishAffinity();
        }
    }

    /**
     * Keeps two parallel lists filled together by addFragment, so index i in fragments matches
     * index i in titles. All seven pages are added before setAdapter is called.
     */
    private class ViewPageAdapter extends FragmentPagerAdapter {
        private ArrayList<Fragment> fragments = new ArrayList<>();
        private ArrayList<String> titles = new ArrayList<>();

        ViewPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // Returns the stored instance for that position; FragmentPagerAdapter calls this when
            // it has no fragment for the position yet.
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }


    // check the update
    public class GetLatestVersion extends AsyncTask<String, String, JSONObject> {

        /**
         * Runs on a background thread. Instead of returning data it writes the scraped version and
         * change text into static QueryUtils fields and always returns an empty JSONObject. Any
         * failure, network or a missing element at a fixed index, is caught and printed, leaving
         * those fields as they were.
         */
        @Override
        protected JSONObject doInBackground(String... params) {
            try {
                //Jsoup library that makes it easy to extract information from the HTML document
                Document document = Jsoup.connect(QueryUtils.PLAY_STORE_URL).get();

                //Here I get the latest version available on the Play Store
                QueryUtils.latestVersion = document.getElementsByClass("htlgb").get(6).text();

                QueryUtils.changeLog = document.getElementsByClass("DWPxHb").get(1).getElementsByTag("span").text();

            } catch (Exception e) {
                e.printStackTrace();
            }

            return new JSONObject();
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            // Compares major, minor and patch as integers, left to right, and opens the dialog at
            // the first part where the latest is higher. E.g. current 1.2.9 against latest 1.2.10:
            // first two parts match, then 10 > 9, so the dialog opens; current 2.0.0 against 1.9.9
            // stops at 1 < 2 with no dialog. Fewer than three parts or non-numeric text throws
            // inside the try and no dialog is shown.
            String[] currentVer = currentVersion.split("\\.");
            String[] latestVer  = QueryUtils.latestVersion.split("\\.");
            try {
                if (Integer.parseInt(latestVer[0]) > Integer.parseInt(currentVer[0])) {
                    showUpdateDialog();
                } else if (Integer.parseInt(latestVer[0]) == Integer.parseInt(currentVer[0])) {
                    if (Integer.parseInt(latestVer[1]) > Integer.parseInt(currentVer[1])) {
                        showUpdateDialog();
                    } else if (Integer.parseInt(latestVer[1]) == Integer.parseInt(currentVer[1])) {
                        if (Integer.parseInt(latestVer[2]) > Integer.parseInt(currentVer[2])) {
                            showUpdateDialog();
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            super.onPostExecute(jsonObject);
        }
    }

    /**
     * Each call builds a new UpdateAppDialog and shows it through a fresh transaction under the
     * tag FullScreenDialog.
     */
    private  void showUpdateDialog(){
        UpdateAppDialog dialog = new UpdateAppDialog();
        dialog.show(getSupportFragmentManager().beginTransaction(), "FullScreenDialog");
    }
}
