/*
 * Base for tests that run ActivityMain under Robolectric against the StandIn server, with helpers
 * to poll and read what it shows. Each test gets the server rule, its own executor for AsyncTasks,
 * cleared database tables and reset QueryUtils version fields. After each test the executor must
 * drain within 15 s before the activity is paused, stopped and destroyed. Expected values come
 * from the served page files through links() and titles(), and actual ones from adapters through
 * count() and texts().
 */
package in.pribetra.sarkariresults;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import in.pribetra.sarkariresults.activity.ActivityMain;
import in.pribetra.sarkariresults.room.AppDatabase;
import in.pribetra.sarkariresults.utils.QueryUtils;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Runs the app against the stand-in server; helpers to wait for and read what it shows. */
@RunWith(RobolectricTestRunner.class)
public abstract class NetTest {
    @Rule
    public final StandIn server = new StandIn();
    /** Runs the app's AsyncTasks (the update check), so a test can wait for them. */
    protected final ExecutorService tasks = Executors.newSingleThreadExecutor();
    /**
     * Held so close() can tear the activity down; stays null in tests that never call start().
     */
    private ActivityController<ActivityMain> main;

    @Before
    public void resetState() {
        // AsyncTasks run on tasks rather than a shared pool, so close() can wait for them.
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        // Empties every table so rows from an earlier test cannot show.
        AppDatabase.getDb(RuntimeEnvironment.getApplication()).clearAllTables();
        resetVersion();
    }

    /**
     * These static fields outlive a test, so they are reset both before and after each one.
     */
    private static void resetVersion() {
        QueryUtils.latestVersion = "";
        QueryUtils.changeLog = "";
    }

    @After
    public void close() throws Exception {
        tasks.shutdown();
        // Fails the test if a task is still running after 15 s; this happens before the activity
        // is destroyed.
        assertTrue(tasks.awaitTermination(15, TimeUnit.SECONDS));
        if (main != null) main.pause().stop().destroy();
        resetVersion();
    }

    protected ActivityMain start() {
        main = Robolectric.buildActivity(ActivityMain.class).setup();
        return main.get();
    }

    /** Runs the main looper and waits, about 10 s at most, until ok holds. */
    public static void waitFor(String what, BooleanSupplier ok) throws InterruptedException {
        // Each round idles 100 ms of looper time, then sleeps 25 ms of real time so work on other
        // threads can progress; 400 rounds give 40 s of looper time and 10 s of sleep.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (ok.getAsBoolean()) return;
            TimeUnit.MILLISECONDS.sleep(25);
        }
        fail("timed out waiting for " + what);
    }

    public static int count(RecyclerView rv) {
        // -1 when the list or its adapter is missing, so a wait for 0 rows cannot pass before the
        // adapter is set.
        return rv == null || rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    /** The R.id.title text of each row, bound afresh from the adapter (null for other rows). */
    @SuppressWarnings("unchecked")
    public static List<String> texts(RecyclerView rv) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> a = rv.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < a.getItemCount(); i++) {
            // A new holder per position reads rows that are not laid out on screen too; the
            // unchecked cast lets the adapter be driven with any view type.
            RecyclerView.ViewHolder h = a.createViewHolder(rv, a.getItemViewType(i));
            a.bindViewHolder(h, i);
            TextView t = h.itemView.findViewById(R.id.title);
            out.add(t == null ? null : t.getText().toString());
        }
        return out;
    }

    static String read(Path file) {
        try {
            return Files.readString(file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** {absolute url, title} of each link of the page file's list after `from`. */
    protected static List<String[]> links(String page, String from) {
        String html = read(StandIn.SITES.resolve(page));
        // Throws StringIndexOutOfBoundsException when from is absent, as indexOf returns -1; the
        // same holds for a missing closing list tag below.
        html = html.substring(html.indexOf(from));
        // Matches only anchors whose href is the first attribute and whose text holds no markup;
        // the search stops at the first closing list tag after from.
        Matcher m = Pattern.compile("<a href=\"([^\"]+)\">([^<]+)</a>").matcher(html.substring(0, html.indexOf("</ul>")));
        String site = "https://" + page.substring(0, page.indexOf('/'));
        List<String[]> out = new ArrayList<>();
        while (m.find()) out.add(new String[]{m.group(1).startsWith("/") ? site + m.group(1) : m.group(1), m.group(2)});
        return out;
    }

    protected static List<String> titles(List<String[]> links) {
        List<String> out = new ArrayList<>();
        for (String[] l : links) out.add(l[1]);
        return out;
    }

    /** Picks an item of the main toolbar's menu, as a tap on it does. */
    protected static void menu(ActivityMain a, int id) {
        ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
    }

    protected static Intent started() {
        // Pops the next recorded intent, or null when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
