/*
 * Lists the notifications stored in the Room database and opens each one in ActivityDetails.
 * onCreate copies every stored notification into items as a Job and only then calls
 * markAllNotificationRead. The same items list backs the JobsAdapter, because the adapter keeps
 * the list it is given. Clearing items in the delete dialog therefore empties the adapter too, and
 * notifyDataSetChanged redraws it. The screen uses the activity_saved layout, and its failure
 * panel serves as the empty view.
 */
package in.pribetra.sarkariresults.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.pribetra.sarkariresults.R;
import in.pribetra.sarkariresults.adapter.JobsAdapter;
import in.pribetra.sarkariresults.model.Job;
import in.pribetra.sarkariresults.room.DAO;
import in.pribetra.sarkariresults.room.AppDatabase;
import in.pribetra.sarkariresults.room.NotificationEntity;
import in.pribetra.sarkariresults.utils.CustomItemClickListener;
import in.pribetra.sarkariresults.utils.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the stored notifications, newest first, and marks them read.
 */
public class ActivityNotification extends AppCompatActivity {

    private DAO dao;
    private final List<Job> items = new ArrayList<>();
    private JobsAdapter adapter;

    public static void navigate(Activity activity) {
        activity.startActivity(new Intent(activity, ActivityNotification.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved);

        Tools.initBackToolbar(this, getString(R.string.title_menu_notif));

        // The queries below run on the UI thread, which AppDatabase permits through
        // allowMainThreadQueries.
        dao = AppDatabase.getDb(this).getDAO();
        for (NotificationEntity notification : dao.getAllNotification()) {
            items.add(new Job(notification.title, notification.url));
        }
        // This runs after the copy, so the list already holds every notification that was stored
        // when the screen opened.
        dao.markAllNotificationRead();

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new JobsAdapter(items, this, new CustomItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // A position indexes items directly, which holds because the adapter shows this
                // same list.
                Intent intent = new Intent(getApplicationContext(), ActivityDetails.class);
                intent.putExtra("title", items.get(position).getmTitle());
                intent.putExtra("url", items.get(position).getmUrl());
                startActivity(intent);
            }

            @Override
            public void onDeleteClick(View v, int position) {
            }
        });
        recyclerView.setAdapter(adapter);
        // There is nothing to retry on this screen, so the button is hidden and the panel serves
        // only as the empty view.
        findViewById(R.id.failed_retry).setVisibility(View.GONE);
        showNoItemView();
    }

    private void showNoItemView() {
        // This is called both after loading and after deleting, so lyt_failed shows exactly when
        // no notification is listed.
        findViewById(R.id.lyt_failed).setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_activity_notification, menu);
        Tools.changeMenuIconColor(menu, getResources().getColor(R.color.colorTextAction));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.action_delete && !items.isEmpty()) {
            new AlertDialog.Builder(this, R.style.Dialog_Theme)
                    .setTitle(R.string.title_delete_confirm)
                    .setMessage(getString(R.string.content_delete_confirm) + getString(R.string.title_menu_notif))
                    .setPositiveButton(R.string.YES, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The database rows go first, then the in-memory copy, then the views,
                            // so the empty view reflects the cleared list.
                            dao.deleteAllNotification();
                            items.clear();
                            adapter.notifyDataSetChanged();
                            showNoItemView();
                        }
                    })
                    .setNegativeButton(R.string.CANCEL, null)
                    .show();
        }
        return super.onOptionsItemSelected(item);
    }
}
