/*
 * Robolectric tests of the background sync. One test calls SarkariResultsSyncUtils.initialize
 * twice and checks that JobScheduler then holds exactly one pending job: a periodic job for
 * SarkariResultsJobService that runs on any network. The other test starts the job service
 * directly. It compares what the job stored in the "updates_list" preferences, the unread count in
 * the Room database, the single notification posted and its tap intent, and the list
 * ActivityUpdates shows against the titles on the latest-result page. A second run must leave all
 * of these unchanged and post nothing.
 */
package in.pribetra.sarkariresults;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.pribetra.sarkariresults.activity.ActivityNotification;
import in.pribetra.sarkariresults.activity.ActivityUpdates;
import in.pribetra.sarkariresults.model.Job;
import in.pribetra.sarkariresults.room.AppDatabase;
import in.pribetra.sarkariresults.sync.SarkariResultsJobService;
import in.pribetra.sarkariresults.sync.SarkariResultsSyncUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowJobService;

/** The background sync: its schedule, and a run of its job against the latest result page. */
public class SyncJobTest extends NetTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = ctx.getSystemService(NotificationManager.class);

    @Test
    public void initializeSchedulesOnePeriodicJob() {
        SarkariResultsSyncUtils.initialize(ctx);
        // A second call checks that repeating initialize doesn't queue a duplicate; the size check
        // below would count one.
        SarkariResultsSyncUtils.initialize(ctx);
        List<JobInfo> jobs = ctx.getSystemService(JobScheduler.class).getAllPendingJobs();
        assertEquals(1, jobs.size());
        assertEquals(SarkariResultsJobService.class.getName(), jobs.get(0).getService().getClassName());
        assertTrue(jobs.get(0).isPeriodic());
        assertEquals(JobInfo.NETWORK_TYPE_ANY, jobs.get(0).getNetworkType());
    }

    private void runJob() throws Exception {
        SarkariResultsJobService service = Robolectric.buildService(SarkariResultsJobService.class).create().get();
        // Under the JobService contract, true means the work goes on in the background until
        // jobFinished is called, so the next lines poll the shadow's finished flag. The null
        // parameters mean this passes only if the service's start path never reads them.
        assertTrue(service.onStartJob(null));
        ShadowJobService shadow = shadowOf(service);
        waitFor("the job to finish", shadow::getIsJobFinished);
    }

    private List<String> updates() {
        // The "[]" default makes a missing list parse as empty, so updates() returns an empty list
        // instead of failing.
        String json = ctx.getSharedPreferences("updates_list", Context.MODE_PRIVATE).getString("JobsList", "[]");
        List<String> titles = new ArrayList<>();
        // The anonymous TypeToken subclass keeps the List<Job> type, so Gson builds Job objects
        // rather than maps. Titles stay in stored order, so they can be compared with the page's
        // order.
        for (Job j : new Gson().<List<Job>>fromJson(json, new TypeToken<List<Job>>() { }.getType())) titles.add(j.getmTitle());
        return titles;
    }

    @Test
    public void jobStoresNewResultsAndNotifiesOnce() throws Exception {
        List<String> page = titles(links("jobportal.example/page/latestresult.php", "<ul>"));
        runJob();
        assertEquals(page, updates());
        // Each stored update counts as one unread row, so 12 titles must give an unread count of
        // 12.
        assertEquals(page.size(), AppDatabase.getDb(ctx).getDAO().getNotificationUnreadCount());
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(1, posted.size());
        // One summary notification covers the whole batch, e.g. "12 new updates" for 12 titles,
        // not one notification per title.
        assertEquals(page.size() + " new updates", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        Intent open = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(ActivityNotification.class.getName(), open.getComponent().getClassName());

        // setup() takes the activity through creation to resume, so the list is already bound from
        // the stored updates when its items are counted.
        RecyclerView shown = Robolectric.buildActivity(ActivityUpdates.class).setup().get().findViewById(R.id.recyclerView);
        assertEquals(page.size(), count(shown));

        // Clearing first means the zero check below sees only what the second run posts.
        notifications.cancelAll();
        runJob(); // nothing new the second time
        assertEquals(page, updates());
        // An unchanged count shows that the rerun neither added rows for known titles nor marked
        // existing ones read.
        assertEquals(page.size(), AppDatabase.getDb(ctx).getDAO().getNotificationUnreadCount());
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }
}
