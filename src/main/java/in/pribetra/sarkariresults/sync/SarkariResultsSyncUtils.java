/*
 * Schedules a periodic background job. Each run fetches the latest-result page and keeps only the
 * links whose URL no earlier run recorded. It puts them in three places: the front of a
 * Gson-encoded list in shared preferences, one row each in the Room notification table, and a
 * single system notification that opens the notification screen. The set of seen URLs lives in its
 * own preferences file and alone decides what counts as new. initialize must have run for any sync
 * to happen, and syncUpdates is called off the main thread by the job service.
 */
package in.pribetra.sarkariresults.sync;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.pribetra.sarkariresults.R;
import in.pribetra.sarkariresults.activity.ActivityNotification;
import in.pribetra.sarkariresults.model.Job;
import in.pribetra.sarkariresults.room.AppDatabase;
import in.pribetra.sarkariresults.room.DAO;
import in.pribetra.sarkariresults.room.NotificationEntity;
import in.pribetra.sarkariresults.utils.QueryUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * The background sync: a periodic job fetches the latest result page and tells of its new entries.
 */
public class SarkariResultsSyncUtils {

    static final int SYNC_JOB_ID = 1;
    /**
     * Three hours, 10,800,000 ms, between runs.
     */
    private static final long SYNC_INTERVAL_MILLIS = TimeUnit.HOURS.toMillis(3);
    private static final String LATEST_RESULT_URL = "https://jobportal.example/page/latestresult.php";
    private static final String CHANNEL_ID = "updates";
    private static final int NOTIFICATION_ID = 1;

    /**
     * Schedules the periodic job, unless it is scheduled already.
     */
    public static void initialize(Context context) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Scheduling again under the same id would replace the pending job and restart its period,
        // so an existing one is left alone.
        if (scheduler.getPendingJob(SYNC_JOB_ID) != null) return;
        JobInfo job = new JobInfo.Builder(SYNC_JOB_ID, new ComponentName(context, SarkariResultsJobService.class))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setPeriodic(SYNC_INTERVAL_MILLIS)
                .build();
        scheduler.schedule(job);
    }

    /**
     * Puts the entries of the latest result page that no earlier run has seen at the front of
     * the updates list, stores a notification row for each and posts one system notification.
     */
    static void syncUpdates(Context context) {
        List<Job> jobs = QueryUtils.fetchJobs(LATEST_RESULT_URL);
        // A failed fetch returns null and leaves all stored state as it was. A page without links
        // gives an empty list and ends below with nothing fresh.
        if (jobs == null) return;

        SharedPreferences syncPrefs = context.getSharedPreferences("sync", Context.MODE_PRIVATE);
        // The set that getStringSet returns must not be modified, so it is copied before adding.
        // add returns false for a URL already present, so a link repeated on the same page also
        // counts once, and fresh keeps page order.
        Set<String> seenUrls = new HashSet<>(syncPrefs.getStringSet("seen_urls", new HashSet<String>()));
        List<Job> fresh = new ArrayList<>();
        for (Job job : jobs) {
            if (seenUrls.add(job.getmUrl())) fresh.add(job);
        }
        if (fresh.isEmpty()) return;
        // This is reached only when something is new, so quiet runs write nothing.
        syncPrefs.edit().putStringSet("seen_urls", seenUrls).apply();

        // the list ActivityUpdates reads
        SharedPreferences updatePrefs = context.getSharedPreferences("updates_list", Context.MODE_PRIVATE);
        Type listOfObjects = new TypeToken<List<Job>>() {
        }.getType();
        Gson gson = new Gson();
        // Gson returns null for the empty default string, hence the fallback below. Example: a
        // stored [A, B] and a fresh [C, D] become [C, D, A, B].
        List<Job> updates = gson.fromJson(updatePrefs.getString("JobsList", ""), listOfObjects);
        if (updates == null) updates = new ArrayList<>();
        updates.addAll(0, fresh);
        updatePrefs.edit().putString("JobsList", gson.toJson(updates, listOfObjects)).apply();

        DAO dao = AppDatabase.getDb(context).getDAO();
        // One timestamp serves the whole batch, so the DAO's id tie-break orders these rows. The
        // last inserted, which is the last on the page, lists first.
        long now = System.currentTimeMillis();
        for (Job job : fresh) {
            dao.insertNotification(new NotificationEntity(job.getmTitle(), job.getmUrl(), now));
        }
        showNotification(context, fresh);
    }

    /**
     * syncUpdates returns before calling this when fresh is empty, so get(0) always has an
     * element. The fixed NOTIFICATION_ID makes each batch replace the previous notification
     * instead of stacking.
     */
    private static void showNotification(Context context, List<Job> fresh) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel that already exists changes nothing but its name, so this can run on
        // every sync.
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                context.getString(R.string.title_activity_updates), NotificationManager.IMPORTANCE_DEFAULT));
        Intent intent = new Intent(context, ActivityNotification.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(context.getString(R.string.new_updates, fresh.size()))
                .setContentText(fresh.get(0).getmTitle())
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
