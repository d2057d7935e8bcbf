/*
 * Covers the saved and updates lists, which keep jobs as Gson JSON in the shared-preferences files
 * saved_jobs and updates_list under the key JobsList. store() writes that JSON directly and
 * stored() reads it back, so tests can seed a screen and check what it wrote. The tests open rows
 * into ActivityDetails, delete one row and then all after confirming, and show the empty panel
 * with only a snackbar for delete-all. They also save a job from ActivityDetails once even when
 * asked twice.
 */
package in.pribetra.sarkariresults;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;

import in.pribetra.sarkariresults.activity.ActivityDetails;
import in.pribetra.sarkariresults.activity.ActivitySaved;
import in.pribetra.sarkariresults.activity.ActivityUpdates;
import in.pribetra.sarkariresults.model.Job;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SavedListsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * commit writes synchronously, so the JSON is in place before the activity is built.
     */
    private void store(String file, Job... jobs) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit()
                .putString("JobsList", new Gson().toJson(Arrays.asList(jobs))).commit();
    }

    private String stored(String file) {
        // Null when the file holds no list yet.
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString("JobsList", null);
    }

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.recyclerView);
    }

    private static View row(Activity activity, int position) {
        // Throws if the row has no view holder, that is, if it is not laid out.
        return list(activity).findViewHolderForAdapterPosition(position).itemView;
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so the work done by the confirm button is finished before any
        // check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** True when a shown view of the activity has the text, as a snackbar's does. */
    private static boolean shows(View view, String text) {
        // A matching text counts only if isShown holds for it; a hidden match gives false for that
        // view while its siblings are still searched.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view.isShown();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void savedAndUpdatesListTheirStoredJobsAndOpenARow() {
        store("saved_jobs", new Job("SSC CGL Result", "https://a.example/1"), new Job("RRB Admit Card", "https://a.example/2"));
        store("updates_list", new Job("UPSC Notice", "https://b.example/1"));
        for (Class<? extends Activity> screen : Arrays.asList(ActivitySaved.class, ActivityUpdates.class)) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            // Row 0 is expected to be the first job stored in that file.
            Job first = screen == ActivitySaved.class ? new Job("SSC CGL Result", "https://a.example/1") : new Job("UPSC Notice", "https://b.example/1");
            // Two rows for saved_jobs and one for updates_list, with the failure panel hidden.
            assertEquals(screen == ActivitySaved.class ? 2 : 1, list(activity).getAdapter().getItemCount());
            assertEquals(View.GONE, activity.findViewById(R.id.lyt_failed).getVisibility());
            row(activity, 0).performClick();
            Intent details = shadowOf(activity).getNextStartedActivity();
            assertEquals(ActivityDetails.class.getName(), details.getComponent().getClassName());
            assertEquals(first.getmTitle(), details.getStringExtra("title"));
            assertEquals(first.getmUrl(), details.getStringExtra("url"));
        }
    }

    @Test
    public void deletesOneAndThenAllAfterConfirming() {
        store("saved_jobs", new Job("A", "https://a.example/1"), new Job("B", "https://a.example/2"), new Job("C", "https://a.example/3"));
        ActivitySaved activity = Robolectric.buildActivity(ActivitySaved.class).setup().get();

        // Deletes the middle job B; the list changes only after the dialog is confirmed.
        row(activity, 1).findViewById(R.id.bt_delete).performClick();
        confirm();
        assertEquals(2, list(activity).getAdapter().getItemCount());
        // Compares the exact JSON, so the stored order and fields of A and C must match what Gson
        // writes for them.
        assertEquals(new Gson().toJson(Arrays.asList(new Job("A", "https://a.example/1"), new Job("C", "https://a.example/3"))), stored("saved_jobs"));

        shadowOf(activity).clickMenuItem(R.id.action_delete);
        confirm();
        // Delete-all leaves an empty JSON array in the file rather than removing the key.
        assertEquals("[]", stored("saved_jobs"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lyt_failed).getVisibility());
    }

    @Test
    public void emptyListShowsThePanelAndDeleteAllOnlyASnackbar() {
        ActivityUpdates activity = Robolectric.buildActivity(ActivityUpdates.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lyt_failed).getVisibility());
        // With nothing stored, the panel shows without its retry button.
        assertEquals(View.GONE, activity.findViewById(R.id.failed_retry).getVisibility());

        shadowOf(activity).clickMenuItem(R.id.action_delete);
        shadowOf(Looper.getMainLooper()).idle();
        // No confirm dialog opens for an empty list; only the snackbar text is expected.
        assertEquals(0, ShadowDialog.getShownDialogs().size());
        assertTrue(shows(activity.getWindow().getDecorView(), activity.getString(R.string.msg_saved_empty)));
    }

    @Test
    public void detailsSavesItsJobOnceIntoTheSavedList() {
        Intent intent = new Intent(context, ActivityDetails.class).putExtra("title", "SSC GD Result").putExtra("url", "https://a.example/gd");
        ActivityDetails details = Robolectric.buildActivity(ActivityDetails.class, intent).setup().get();
        assertEquals("SSC GD Result", details.getSupportActionBar().getTitle().toString());
        // Saving twice is expected to store the job once, which a fresh ActivitySaved then shows.
        shadowOf(details).clickMenuItem(R.id.action_save);
        shadowOf(details).clickMenuItem(R.id.action_save);

        ActivitySaved saved = Robolectric.buildActivity(ActivitySaved.class).setup().get();
        assertEquals(1, list(saved).getAdapter().getItemCount());
        assertEquals("SSC GD Result", ((TextView) row(saved, 0).findViewById(R.id.title)).getText().toString());
    }
}
