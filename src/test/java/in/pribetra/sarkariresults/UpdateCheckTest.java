/*
 * Robolectric tests of ActivityMain's check of the store page's version. check() starts the
 * activity, waits for the background check, runs the main looper so the result reaches the UI, and
 * looks up the dialog fragment by its tag. One test expects a dialog showing the newer version and
 * change log, whose button opens PLAY_STORE_URL. The other test serves a copy of the sites in
 * which the store version is not numeric, and expects no dialog.
 */
package in.pribetra.sarkariresults;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import in.pribetra.sarkariresults.activity.ActivityMain;
import in.pribetra.sarkariresults.utils.QueryUtils;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** ActivityMain's check of the store page's version against the app's. */
public class UpdateCheckTest extends NetTest {
    @Rule
    public final TemporaryFolder tmp = new TemporaryFolder();

    /** Starts ActivityMain and lets its version check finish; returns the update dialog, if any. */
    private Fragment check() throws Exception {
        ActivityMain a = start();
        tasks.submit(() -> { }).get(15, TimeUnit.SECONDS); // the check ran before this marker
        // Idling runs what the check posted back to the main thread. executePendingTransactions
        // then commits a queued dialog show, so findFragmentByTag can see it.
        shadowOf(Looper.getMainLooper()).idle();
        a.getSupportFragmentManager().executePendingTransactions();
        return a.getSupportFragmentManager().findFragmentByTag("FullScreenDialog");
    }

    @Test
    public void newerStoreVersionShowsUpdateDialog() throws Exception {
        // Guards the premise: the app reports 1.0.0 and the served store page 1.1.0, so the store
        // version is newer.
        assertEquals("1.0.0", QueryUtils.currentVersion);
        Fragment dialog = check();
        assertNotNull(dialog);
        View v = dialog.getView();
        assertEquals("1.1.0", text(v, R.id.latest_version));
        assertEquals("Faster lists. Saved jobs sync.", text(v, R.id.change_log));
        v.findViewById(R.id.bt_update).performClick();
        assertEquals(QueryUtils.PLAY_STORE_URL, started().getDataString());
    }

    @Test
    public void nonNumericStoreVersionShowsNoDialog() throws Exception {
        Path sites = StandIn.copy(tmp.getRoot().toPath());
        Path store = sites.resolve("play.google.com/store/apps/details");
        // Only the copy under the temporary folder is edited, so the shared site files stay intact
        // for other tests.
        Files.writeString(store, read(store).replace(">1.1.0<", ">Varies with device<"));
        server.serve(sites);
        assertNull(check());
        // The raw text is still recorded, which shows that the page was fetched and parsed and
        // that the dialog was held back because of the value, not because the fetch failed.
        assertEquals("Varies with device", QueryUtils.latestVersion);
    }
}
