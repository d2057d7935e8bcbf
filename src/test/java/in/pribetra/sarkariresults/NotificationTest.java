/*
 * Checks the notifications path end to end without a server. It writes two rows through the DAO,
 * sees the badge on ActivityMain, then opens ActivityNotification to find them newest first.
 * Clicking one opens ActivityDetails and clears the unread count, and resuming the main screen
 * hides the badge. Last, it deletes everything through the menu and its confirm dialog, expecting
 * an empty table, an empty list and the failure panel.
 */
package in.pribetra.sarkariresults;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import in.pribetra.sarkariresults.activity.ActivityDetails;
import in.pribetra.sarkariresults.activity.ActivityMain;
import in.pribetra.sarkariresults.activity.ActivityNotification;
import in.pribetra.sarkariresults.room.AppDatabase;
import in.pribetra.sarkariresults.room.DAO;
import in.pribetra.sarkariresults.room.NotificationEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    @Test
    public void listsNewestFirstClearsTheBadgesAndDeletesAll() {
        DAO dao = AppDatabase.getDb(RuntimeEnvironment.getApplication()).getDAO();
        // Cleared here because this class does not extend NetTest and so gets none of its resets.
        AppDatabase.getDb(RuntimeEnvironment.getApplication()).clearAllTables();
        dao.insertNotification(new NotificationEntity("SSC CGL Result", "https://a.example/1", 1000));
        // The row with the larger last value, 2000, is the one expected at the top of the list.
        dao.insertNotification(new NotificationEntity("RRB Admit Card", "https://a.example/2", 2000));

        ActivityController<ActivityMain> main = Robolectric.buildActivity(ActivityMain.class).setup();
        // Runs posted work so the badge reflects the two unread rows.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.notif_badge_menu).getVisibility());
        // Paused and stopped, not destroyed, so it can be resumed later and read the count again.
        main.pause().stop();

        ActivityNotification activity = Robolectric.buildActivity(ActivityNotification.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        View newest = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("RRB Admit Card", ((TextView) newest.findViewById(R.id.title)).getText().toString());
        newest.performClick();
        assertEquals(ActivityDetails.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Opening a single row is enough for the test to expect no unread rows left.
        assertEquals(0, dao.getNotificationUnreadCount());

        main.start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, main.get().findViewById(R.id.notif_badge_menu).getVisibility());

        shadowOf(activity).clickMenuItem(R.id.action_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the confirm button before the table and list are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, dao.getAllNotification().size());
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lyt_failed).getVisibility());
    }
}
