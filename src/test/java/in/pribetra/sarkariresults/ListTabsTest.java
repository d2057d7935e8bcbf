/*
 * Exercises the six list tabs of ActivityMain, tabs 1 to 6 of the pager, each loading one page
 * file from PAGES. Expected rows come from the same file through links() and titles(), and open()
 * selects a tab and polls until its fragment exists and its list reaches the expected count. The
 * tests cover loading, a row click opening ActivityDetails with an absolute url, toolbar search,
 * refresh with and without a search, and the failure panel with its retry while offline and back
 * online.
 */
package in.pribetra.sarkariresults;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import in.pribetra.sarkariresults.activity.ActivityDetails;
import in.pribetra.sarkariresults.activity.ActivityMain;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The six list tabs of the main screen against the stand-in sites. */
public class ListTabsTest extends NetTest {
    /**
     * Indexed by tab - 1, since tab 0 is the home tab; each entry is a path under StandIn.SITES
     * whose first segment is the host that links() uses to make hrefs absolute.
     */
    static final String[] PAGES = {"jobportal.example/page/latestresult.php", "jobportal.example/page/latestjobs.php",
            "listings.example/page/Admitcard.php", "listings.example/page/answerkey.php",
            "jobportal.example/page/syllabus2017.php", "listings.example/page/admission.php"};

    @Rule
    public final TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Returns null until the pager has created that tab's fragment, or while its view is null, so
     * callers check before looking inside.
     */
    private static View page(ActivityMain a, int tab) {
        Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.frame_container + ":" + tab);
        return f == null ? null : f.getView();
    }

    /** Selects the tab and waits until its list shows the given number of rows. */
    private static RecyclerView open(ActivityMain a, int tab, int rows) throws Exception {
        ((TabLayout) a.findViewById(R.id.tab_layout)).getTabAt(tab).select();
        // page() is looked up on every poll, since the fragment may be created only after the tab
        // is selected.
        waitFor("tab " + tab, () -> page(a, tab) != null
                && count(page(a, tab).findViewById(R.id.recyclerView)) == rows);
        return page(a, tab).findViewById(R.id.recyclerView);
    }

    @Test
    public void eachTabLoadsItsPage() throws Exception {
        ActivityMain a = start();
        for (int tab = 1; tab <= 6; tab++) {
            List<String> expected = titles(links(PAGES[tab - 1], "<ul>"));
            // The page path is the assertion message, so a failure names the tab's file.
            assertEquals(PAGES[tab - 1], expected, texts(open(a, tab, expected.size())));
        }
    }

    @Test
    public void rowClickOpensDetailsWithAbsoluteUrl() throws Exception {
        List<String[]> links = links(PAGES[0], "<ul>");
        RecyclerView rv = open(start(), 1, links.size());
        for (int row = 0; row < 2; row++) { // an absolute href, then a root-relative one
            rv.findViewHolderForAdapterPosition(row).itemView.performClick();
            Intent details = started();
            assertEquals(ActivityDetails.class.getName(), details.getComponent().getClassName());
            assertEquals(links.get(row)[1], details.getStringExtra("title"));
            assertEquals(links.get(row)[0], details.getStringExtra("url"));
        }
        // Pins that the second link's root-relative href was resolved against the page's host,
        // which the loop above relied on.
        assertEquals("https://jobportal.example/result/rrb-ntpc-2026.php", links.get(1)[0]);
    }

    @Test
    public void toolbarSearchFiltersByTitle() throws Exception {
        ActivityMain a = start();
        // Six rows is the size of the first tab's list in PAGES[0].
        RecyclerView rv = open(a, 1, 6);
        Toolbar bar = a.findViewById(R.id.toolbar);
        SearchView search = (SearchView) bar.getMenu().findItem(R.id.action_search).getActionView();
        // With submit false only the text-change listener fires; the test expects the lower-case
        // query to match the upper-case titles.
        search.setQuery("ssc", false);
        // Also waits for row 1 to be laid out, since clicking it needs a view holder.
        waitFor("filtered rows", () -> count(rv) == 2 && rv.findViewHolderForAdapterPosition(1) != null);
        assertEquals(Arrays.asList("SSC CGL 2026 Tier 1 Result", "SSC CHSL 2026 Final Result"), texts(rv));
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("SSC CHSL 2026 Final Result", started().getStringExtra("title"));
        // An empty query is expected to bring back all six rows in page order.
        search.setQuery("", false);
        waitFor("every row again", () -> count(rv) == 6);
        assertEquals(titles(links(PAGES[0], "<ul>")), texts(rv));
    }

    @Test
    public void refreshReloadsThePage() throws Exception {
        // Serves a temporary copy so the page file can be edited without touching the shared
        // sites.
        Path sites = StandIn.copy(tmp.getRoot().toPath());
        server.serve(sites);
        ActivityMain a = start();
        RecyclerView rv = open(a, 1, 6);
        Path file = sites.resolve(PAGES[0]);
        // Adds a seventh row with a root-relative link just before the closing list tag.
        Files.writeString(file, read(file).replace("</ul>", "<li><a href=\"/result/new.php\">New Result</a></li></ul>"));
        menu(a, R.id.action_refresh);
        waitFor("the reloaded list", () -> count(rv) == 7);
        assertEquals("New Result", texts(rv).get(6));
        // after a search, a reload shows the new rows that match it
        SearchView search = (SearchView) ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView();
        search.setQuery("new", false);
        // Only one of the seven rows is expected to match the query.
        waitFor("the filtered list", () -> count(rv) == 1);
        Files.writeString(file, read(file).replace("</ul>", "<li><a href=\"/result/notice.php\">New Notice</a></li></ul>"));
        menu(a, R.id.action_refresh);
        // The refresh keeps the query: the reloaded list shows just the two rows that match it.
        waitFor("the reloaded filtered list", () -> count(rv) == 2);
        assertEquals(Arrays.asList("New Result", "New Notice"), texts(rv));
    }

    @Test
    public void failedLoadShowsPanelAndRetryLoadsAgain() throws Exception {
        // Stopping the server before start makes the first tab's request fail.
        server.stop();
        ActivityMain a = start();
        ((TabLayout) a.findViewById(R.id.tab_layout)).getTabAt(1).select();
        waitFor("the failure panel", () -> page(a, 1) != null
                && page(a, 1).findViewById(R.id.no_internet).getVisibility() == View.VISIBLE);
        View p = page(a, 1);
        RecyclerView rv = p.findViewById(R.id.recyclerView);
        assertEquals(a.getString(R.string.bit_lonely), text(p, R.id.failed_message));
        assertEquals(View.GONE, rv.getVisibility());
        // 0 and not -1 means the adapter is set but empty.
        assertEquals(0, count(rv));

        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, retry is expected to report no connection instead of the load
        // failure; the network info is kept so it can be restored.
        shadowOf(cm).setActiveNetworkInfo(null);
        p.findViewById(R.id.failed_retry).performClick();
        waitFor("the offline message", () -> a.getString(R.string.no_connection).equals(text(p, R.id.failed_message)));

        shadowOf(cm).setActiveNetworkInfo(online);
        // serve() starts the server again on SITES, since stop() cleared it.
        server.serve(StandIn.SITES);
        p.findViewById(R.id.failed_retry).performClick();
        waitFor("the list after retry", () -> count(rv) == 6);
        assertEquals(View.VISIBLE, rv.getVisibility());
        assertEquals(View.GONE, p.findViewById(R.id.no_internet).getVisibility());
        assertEquals(titles(links(PAGES[0], "<ul>")), texts(rv));
    }
}
