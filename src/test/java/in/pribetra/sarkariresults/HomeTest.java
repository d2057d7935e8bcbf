/*
 * Drives the home tab of ActivityMain against the served sites and checks what it shows against
 * the same files read directly: INDEX for the slider and upcoming jobs, and news.json, held in
 * DATA, for the feed and topics. data() and feed() derive the expected rows from DATA, and home()
 * finds the tab's fragment. Each test polls with NetTest.waitFor until the adapters hold the
 * expected count, then compares texts. The refresh test writes its own news.json into a temporary
 * copy of the sites and serves that root instead.
 */
package in.pribetra.sarkariresults;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import in.pribetra.sarkariresults.activity.ActivityBloggerWebView;
import in.pribetra.sarkariresults.activity.ActivityDetails;
import in.pribetra.sarkariresults.activity.ActivityMain;
import in.pribetra.sarkariresults.activity.ActivityWebView;
import in.pribetra.sarkariresults.fragment.FragmentHome;

import java.nio.file.Files;
import java.nio.file.Path;
import java.text.DateFormat;
import java.time.Duration;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The home tab: date, slider, upcoming jobs, the news feed and the topics list. */
public class HomeTest extends NetTest {
    static final String INDEX = "sarkariresults.info/index.html";
    @Rule
    public final TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Parsed once when the class loads; read() turns a missing or unreadable news.json into an
     * UncheckedIOException, so the whole class fails to initialise rather than a single test.
     */
    static final JsonObject DATA = JsonParser.parseString(read(StandIn.SITES.resolveSibling("news.json"))).getAsJsonObject();

    /** The titles of the news (featured or not), or of the topics when featured is null. */
    static List<String> data(Boolean featured) {
        List<String> out = new ArrayList<>();
        // Topics and news sit under separate arrays; a null flag selects topics and ignores any
        // featured field, so topic objects need only a name.
        for (JsonElement e : DATA.getAsJsonArray(featured == null ? "topics" : "news")) {
            JsonObject o = e.getAsJsonObject();
            if (featured == null) out.add(o.get("name").getAsString());
            else if (o.get("featured").getAsBoolean() == featured) out.add(o.get("title").getAsString());
        }
        return out;
    }

    /** The home page of the tabs (ActivityMain also adds a second FragmentHome, left aside). */
    static FragmentHome home(ActivityMain a) {
        // FragmentPagerAdapter tags its pages "android:switcher:<container id>:<position>", so
        // position 0 here is the home page.
        return (FragmentHome) a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.frame_container + ":0");
    }

    /** The feed as laid out when all its pages are in. */
    static List<String> feed() {
        List<String> rows = new ArrayList<>();
        rows.add("Featured");
        rows.addAll(data(true));
        rows.addAll(Arrays.asList("Topics", data(null).get(0), "Latest")); // the topics row leads with the first
        rows.addAll(data(false));
        return rows;
    }

    static RecyclerView loadedFeed(ActivityMain a) throws Exception {
        RecyclerView rv = home(a).getView().findViewById(R.id.rr_banner);
        // feed() is recomputed on each poll, and the wait ends only when the adapter holds every
        // row, so a feed stuck on its first page times out.
        waitFor("all news pages", () -> count(rv) == feed().size());
        return rv;
    }

    @Test
    public void showsDateSlidesAndUpcomingJobs() throws Exception {
        ActivityMain a = start();
        View v = home(a).getView();
        ViewPager slider = v.findViewById(R.id.home_slider);
        RecyclerView upcoming = v.findViewById(R.id.upcoming_RV);
        // Both lists come from the same page file, each read from its id marker up to the next
        // closing list tag.
        List<String[]> slides = links(INDEX, "id=\"slider\"");
        List<String> jobs = titles(links(INDEX, "id=\"upcoming\""));
        // Polls until both the slider adapter and the upcoming list reach their file counts; the
        // date fields and texts are read only after this.
        waitFor("slides and upcoming jobs", () -> slider.getAdapter().getCount() == slides.size() && count(upcoming) == jobs.size());

        Date now = new Date();
        // The date is expected in US medium form, while the day name below uses the JVM's default
        // locale.
        assertEquals(DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US).format(now), text(v, R.id.titleDate));
        assertEquals(new SimpleDateFormat("EEEE").format(now), text(v, R.id.titleDay));
        assertEquals(jobs, texts(upcoming));

        // Calls the fragment's query listener directly; the test expects only these two titles to
        // match the lower-case query, so matching ignores case.
        home(a).onQueryTextChange("railway");
        assertEquals(Arrays.asList("Railway Group D Recruitment 2026", "Railway ALP Vacancy 2026"), texts((RecyclerView) v.findViewById(R.id.upcoming_RV)));

        String[] shown = slides.get(slider.getCurrentItem()); // the slider moves on every few seconds
        for (int i = 0; i < slider.getChildCount(); i++) {
            TextView t = (TextView) slider.getChildAt(i);
            // Clicks only the child whose text equals the shown title; if none matches, nothing is
            // started and started() below yields null.
            if (t.getText().toString().equals(shown[1])) t.performClick();
        }
        // started() pops the next recorded intent, so each click is checked against its own
        // intent.
        Intent details = started();
        assertEquals(ActivityDetails.class.getName(), details.getComponent().getClassName());
        assertEquals(shown[1], details.getStringExtra("title"));
        assertEquals(shown[0], details.getStringExtra("url"));
    }

    @Test
    public void feedPagesNewsUpToTheTotal() throws Exception {
        ActivityMain a = start();
        RecyclerView rv = loadedFeed(a);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // a further page would show its loading row
        List<String> rows = texts(rv);
        assertEquals(feed(), rows);
        // Fixes the total at 30 rows, so a change to news.json fails here even when feed() follows
        // it.
        assertEquals(3 + 4 + 23, rows.size());
        // No title repeats, which catches a page appended twice.
        assertEquals(rows.size(), new HashSet<>(rows).size());

        // Position 1 is the first featured story, right after the Featured header row.
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent web = started();
        assertEquals(ActivityWebView.class.getName(), web.getComponent().getClassName());
        assertEquals("https://newsapi.example/story/ssc-cgl-2026-notice", web.getStringExtra("url"));

        // Position 3 is the third featured story; its blogspot link is expected to open
        // ActivityBloggerWebView instead, with the story title passed along.
        rv.findViewHolderForAdapterPosition(3).itemView.performClick();
        Intent blog = started();
        assertEquals(ActivityBloggerWebView.class.getName(), blog.getComponent().getClassName());
        assertEquals("https://jobnotes.blogspot.com/2026/01/ibps-po-apply.html", blog.getStringExtra("url"));
        assertEquals(data(true).get(2), blog.getStringExtra("title"));
    }

    @Test
    public void refreshPagesTopicsAndNewsByTheirOwnTotals() throws Exception {
        // one page of news (2 featured, 5 more) beside three pages of topics
        JsonObject data = new JsonObject();
        JsonArray news = new JsonArray();
        JsonArray topics = new JsonArray();
        List<String> names = new ArrayList<>();
        // The two nulls hold the places of the featured titles: i = 1 and 2 set rows[1] and
        // rows[2], and i = 3 to 7 are appended after Latest, giving 6 + 5 = 11 rows.
        List<String> rows = new ArrayList<>(Arrays.asList("Featured", null, null, "Topics", "T01", "Latest"));
        for (int i = 1; i <= 7; i++) {
            // Starts at index 1, so the first entry of news.json is left out.
            JsonObject n = DATA.getAsJsonArray("news").get(i).getAsJsonObject();
            news.add(n);
            if (i <= 2) rows.set(i, n.get("title").getAsString());
            else rows.add(n.get("title").getAsString());
        }
        // Builds the 25 names T01 to T25 with two-digit padding.
        for (int i = 1; i <= 25; i++) {
            names.add(String.format("T%02d", i));
            JsonObject t = new JsonObject();
            t.addProperty("name", names.get(i - 1));
            topics.add(t);
        }
        data.add("news", news);
        data.add("topics", topics);
        // Works on a temporary copy so the shared news.json stays as it is; serve() restarts the
        // server because the root differs.
        Path sites = StandIn.copy(tmp.getRoot().toPath());
        Files.writeString(sites.resolveSibling("news.json"), data.toString());
        server.serve(sites);

        ActivityMain a = start();
        RecyclerView feed = home(a).getView().findViewById(R.id.rr_banner);
        RecyclerView topicList = home(a).getView().findViewById(R.id.recycler_view);
        waitFor("the feed", () -> count(feed) == rows.size());
        // Before the refresh the topics list has an adapter but no rows, so count is 0 and not -1.
        assertEquals(0, count(topicList));
        menu(a, R.id.action_refresh);
        // the home and topic requests go out together, so the news page's total comes last
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor("all topic pages", () -> {
            // Scrolls to the end before each check, as the later topic pages are expected to come
            // in as the list is scrolled; the wait ends only at all 25 names.
            topicList.scrollToPosition(count(topicList) - 1);
            return count(topicList) == names.size();
        });
        assertEquals(names, texts(topicList));
        // After the refresh the feed must still hold its single news page, in the same order.
        waitFor("the feed again", () -> count(feed) == rows.size());
        assertEquals(rows, texts(feed));
    }
}
