/*
 * Works like the saved-jobs screen, but for the list stored under "JobsList" in the "updates_list"
 * preferences file. onCreate parses the stored JSON into retrievedList, and SavedAdapter displays
 * it. A row tap opens ActivityDetails. Deleting one job or all of them edits the list in place,
 * rewrites the preference and refreshes both the adapter and the empty-state layout.
 */
package in.pribetra.sarkariresults.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.pribetra.sarkariresults.R;
import in.pribetra.sarkariresults.adapter.SavedAdapter;
import in.pribetra.sarkariresults.model.Job;
import in.pribetra.sarkariresults.utils.CustomItemClickListener;
import in.pribetra.sarkariresults.utils.Tools;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ActivityUpdates extends AppCompatActivity {

    private static ActionMode mActionMode;
    /**
     * Anchor view for every Snackbar shown by this activity.
     */
    public View parent_view;
    private String json;
    Gson gson;
    private SharedPreferences myPrefs;
    /**
     * List parsed from preferences and shared with the adapter; it is changed only inside the
     * confirmation dialogs.
     */
    private ArrayList<Job> retrievedList;
    /**
     * Runtime type for List<Job>, which Gson needs to rebuild Job elements rather than generic
     * maps.
     */
    private Type listOfObjects;
    private RecyclerView recyclerView;
    private LinearLayoutManager manager;
    /**
     * Remains null when nothing is stored, because it is only built for a non-empty list.
     */
    private SavedAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updates);
        parent_view = findViewById(android.R.id.content);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);

        //set data and list adapter
        manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);

        // initialize toolbar
        initToolbar();

        // Read from the shared prefs and convert the JSON string back to a list
        listOfObjects = new TypeToken<List<Job>>() {
        }.getType();
        // Separate preferences file from the saved-jobs screen, so clearing updates leaves saved
        // jobs untouched.
        myPrefs = getSharedPreferences("updates_list", MODE_PRIVATE);
        json = myPrefs.getString("JobsList", "");
        gson = new Gson();
        // A missing value yields the empty default string; the null checks afterwards cover a list
        // that fails to appear.
        retrievedList = gson.fromJson(json, listOfObjects);

        //show failed view if no data
        showNoItemView();

        // The adapter is created only for a non-empty list; the empty case relies on
        // showNoItemView above.
        if (retrievedList != null && !retrievedList.isEmpty()) {
            mAdapter = new SavedAdapter(retrievedList, this, new CustomItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    // position maps straight into retrievedList because the adapter holds the same
                    // instance.
                    Job j = retrievedList.get(position);
                    // Only the title and url are passed on to the detail screen.
                    Intent intent = new Intent(getApplicationContext(), ActivityDetails.class);
                    intent.putExtra("title", j.getmTitle());
                    intent.putExtra("url", j.getmUrl());
                    startActivity(intent);

                }

                @Override
                public void onDeleteClick(View v, int position) {
                    if (retrievedList.size() == 0) {
                        showNoItemView();
                    }
                    // The actual removal waits for YES in the dialog.
                    dialogDeleteSingleConfirmation(position);
                }
            });
        }
        recyclerView.setAdapter(mAdapter);
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        // SRC_ATOP recolors the arrow's opaque pixels with colorTextAction.
        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.colorTextAction), PorterDuff.Mode.SRC_ATOP);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle(R.string.title_activity_updates);

        Tools.changeOverflowMenuIconColor(toolbar, getResources().getColor(R.color.colorTextAction));
        Tools.setSmartSystemBar(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The shared notification menu provides the action_delete item used as "delete all".
        getMenuInflater().inflate(R.menu.menu_activity_notification, menu);
        Tools.changeMenuIconColor(menu, getResources().getColor(R.color.colorTextAction));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow simply goes back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.action_delete) {
            // Delete All Dialog Confirmation
            if (retrievedList != null && !retrievedList.isEmpty()) {
                // Opens the confirmation dialog and returns true, so the superclass is skipped.
                dialogDeleteConfirmation();
                return true;
            }
            // Reached when the list is null or empty; the user is told there is nothing to delete.
            Snackbar.make(parent_view, R.string.msg_saved_empty, Snackbar.LENGTH_SHORT).show();
        }

        return super.onOptionsItemSelected(item);
    }

    //Checks if cached view is needed & shows No Items Layout
    private void showNoItemView() {
        View lyt_not_found = findViewById(R.id.lyt_failed);
        View bt_retry = findViewById(R.id.failed_retry);
        // Reuses the failure layout as the empty state, with the retry button hidden and the icon
        // and text set to "no item".
        bt_retry.setVisibility(View.GONE);
        ((ImageView) findViewById(R.id.failed_icon)).setImageResource(R.drawable.img_no_item);
        ((TextView) findViewById(R.id.failed_message)).setText(R.string.no_item);
        // Visibility follows the current list, so this can be called after every deletion.
        if (retrievedList != null && !retrievedList.isEmpty()) {
            lyt_not_found.setVisibility(View.GONE);
        } else {
            lyt_not_found.setVisibility(View.VISIBLE);
        }
    }

    // Delete All Confirmation Dialog
    public void dialogDeleteConfirmation() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.Dialog_Theme);
        alertDialogBuilder.setTitle(R.string.title_delete_confirm);
        alertDialogBuilder.setMessage(getString(R.string.content_delete_confirm)
                + getString(R.string.title_activity_updates));
        alertDialogBuilder.setPositiveButton(R.string.YES,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int arg1) {
                        dialog.dismiss();
                        // Clearing in place keeps the adapter pointing at the same, now empty,
                        // list.
                        retrievedList.clear();
                        // update local saved data
                        json = myPrefs.getString("JobsList", "");
                        gson = new Gson();
                        // Stores an empty JSON array, so reopening the screen shows the empty
                        // state.
                        String json = gson.toJson(retrievedList, listOfObjects);
                        SharedPreferences.Editor prefsEditor = myPrefs.edit();
                        prefsEditor.putString("JobsList", json);
                        // Asynchronous write; the in-memory preferences reflect the change
                        // immediately.
                        prefsEditor.apply();
                        mAdapter.notifyDataSetChanged();
                        showNoItemView();
                        Snackbar.make(parent_view, R.string.delete_success, Snackbar.LENGTH_SHORT).show();
                    }
                });

        alertDialogBuilder.setNegativeButton(R.string.CANCEL, null);
        alertDialogBuilder.show();
    }

    // Single Delete Confirmation Dialog
    public void dialogDeleteSingleConfirmation(final int position) {
        // Looked up now so the dialog message can include the job title.
        final Job jobItem = retrievedList.get(position);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.Dialog_Theme);
        alertDialogBuilder.setTitle(R.string.title_delete_confirm);
        alertDialogBuilder.setMessage(getString(R.string.single_content_delete_confirm)
                + "- " + jobItem.getmTitle());
        alertDialogBuilder.setPositiveButton(R.string.YES,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int arg1) {
                        dialog.dismiss();
                        // Uses the position captured when the dialog was built; with 3 jobs,
                        // removing index 0 shifts the other two to indices 0 and 1.
                        retrievedList.remove(position);
                        // update local saved data
                        json = myPrefs.getString("JobsList", "");
                        gson = new Gson();
                        String json = gson.toJson(retrievedList, listOfObjects);
                        SharedPreferences.Editor prefsEditor = myPrefs.edit();
                        prefsEditor.putString("JobsList", json);
                        prefsEditor.apply();
                        // A single-item notification lets RecyclerView animate only the removed
                        // row.
                        mAdapter.notifyItemRemoved(position);
                        // Shows the empty-state layout once the last job is gone.
                        showNoItemView();
                        Snackbar.make(parent_view, R.string.delete_success, Snackbar.LENGTH_SHORT).show();
                    }
                });

        alertDialogBuilder.setNegativeButton(R.string.CANCEL, null);
        alertDialogBuilder.show();
    }

}
