/*
 * Shows a scrollable list of entries fetched by a JobsAsyncTaskLoader from one fixed page address,
 * with a spinner while loading and a message panel with a retry button when a load returns
 * nothing. onCreateView wires the views, builds the adapter over latestJobsitems and starts the
 * loader, and onLoadFinished refills that list. restartLoader, reached from the retry button or
 * the refresh menu item, runs the load again. Typing in the toolbar SearchView stores the query
 * and calls filter, which swaps in a new adapter over the matching rows, and each later load
 * reapplies the stored query. The load callbacks touch the views, so onCreateView must have run
 * before them.
 */
package in.pribetra.sarkariresults.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.ybq.android.spinkit.SpinKitView;

import in.pribetra.sarkariresults.R;
import in.pribetra.sarkariresults.activity.ActivityDetails;
import in.pribetra.sarkariresults.adapter.JobsAdapter;
import in.pribetra.sarkariresults.loader.JobsAsyncTaskLoader;
import in.pribetra.sarkariresults.model.Job;
import in.pribetra.sarkariresults.sync.SarkariResultsSyncUtils;
import in.pribetra.sarkariresults.utils.CustomItemClickListener;
import in.pribetra.sarkariresults.utils.NetworkCheck;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Lists admission entries from one fixed page and filters them by title as the user types.
 */
public class AdmissionFragment extends Fragment implements LoaderManager.LoaderCallbacks<List<Job>>,
        SearchView.OnQueryTextListener{

    /**
     * Key for this fragment's loader in its LoaderManager; initLoader and restartLoader must pass
     * the same value so a restart replaces the loader that initLoader created rather than adding a
     * second one.
     */
    private int UNIQUE_LOADER_ID = 5;


    /**
     * Created only in initializeAdapter; filter reads it as the source for every search, so a
     * search sees just the rows of the last finished load.
     */
    private ArrayList<Job> latestJobsitems;
    /**
     * The adapter now set on the list: the one from initializeAdapter until the first search, then
     * the latest one built by filter, so notifyDataSetChanged reaches whichever of them is
     * current.
     */
    private JobsAdapter mAdapter;

    private Button retry_btn;
    private TextView failed_message;

    private RecyclerView jobsRecylerView;
    /**
     * Panel holding failed_message and retry_btn, shown in place of the list when a load returns
     * nothing.
     */
    private LinearLayout noInternetLayout;
    private LinearLayoutManager manager;

    /**
     * Matches from the latest filter call; replaced by a new list on each call, so an earlier
     * search adapter keeps the list it was given.
     */
    private ArrayList<Job> searchItems;
    // The last query typed, or null before any search. After a search the list shows an adapter
    // over searchItems, so each load filters its rows by this query again.
    private String searchQuery;


    private SpinKitView spinKitView;

    public AdmissionFragment() {}


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);

        // Needed so onCreateOptionsMenu and onOptionsItemSelected are called for this fragment.
        setHasOptionsMenu(true);

        spinKitView = view.findViewById(R.id.spin_kit);

        jobsRecylerView = view.findViewById(R.id.recyclerView);
        noInternetLayout = view.findViewById(R.id.no_internet);

        retry_btn = view.findViewById(R.id.failed_retry);
        failed_message = view.findViewById(R.id.failed_message);
        // Retry takes the same path as the refresh menu item.
        retry_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restartLoader();
            }
        });

        // Tells RecyclerView its own size does not depend on the adapter's contents, so row
        // changes do not make it re-measure itself.
        jobsRecylerView.setHasFixedSize(true);
        manager = new LinearLayoutManager(getContext());
        jobsRecylerView.setLayoutManager(manager);

        // Must come before initLoader, since onLoadFinished writes into latestJobsitems and
        // notifies mAdapter, both created here.
        initializeAdapter();

        // If a loader with this id already exists, as after the view is recreated, initLoader
        // reuses it and delivers its last result again instead of loading anew.
        getLoaderManager().initLoader(UNIQUE_LOADER_ID, null, this);

        return view;
    }

    /**
     * Used when a load returns nothing and NetworkCheck reports no connection.
     */
    private void displayNoInternetMessage(){
        failed_message.setText(getResources().getString(R.string.no_connection));
        jobsRecylerView.setVisibility(View.GONE);
        noInternetLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Same panel as displayNoInternetMessage with a different text, used for an empty result while
     * the device is connected.
     */
    private void displayLonelyMessage(){
        failed_message.setText(getResources().getString(R.string.bit_lonely));
        jobsRecylerView.setVisibility(View.GONE);
        noInternetLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume(){
        super.onResume();
    }


    /**
     * The adapter is backed by latestJobsitems itself, so a load refills that list in place and
     * notifies. Only a search, and a load after one, builds a new adapter, through filter. Click
     * positions index into the same list.
     */
    private void initializeAdapter(){
        latestJobsitems = new ArrayList<>();
        mAdapter = new JobsAdapter(latestJobsitems, getContext(), new CustomItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The position indexes latestJobsitems; the chosen entry's title and url go to
                // ActivityDetails under the keys title and url.
                Job clicked = latestJobsitems.get(position);
                Intent intent = new Intent(getContext(), ActivityDetails.class);
                intent.putExtra("title", clicked.getmTitle());
                intent.putExtra("url", clicked.getmUrl());
                getContext().startActivity(intent);
            }

            @Override
            public void onDeleteClick(View v, int position) {

            }
        });
        jobsRecylerView.setAdapter(mAdapter);
    }

    /**
     * Shows the list and spinner and hides the panel before restarting, so a retry from the error
     * panel starts from the loading state; onLoadFinished hides the spinner again.
     */
    private void restartLoader(){
        jobsRecylerView.setVisibility(View.VISIBLE);
        noInternetLayout.setVisibility(View.GONE);
        spinKitView.setVisibility(View.VISIBLE);
        SarkariResultsSyncUtils.initialize(getContext());
        // restartLoader drops the existing loader's data and starts a new load under the same id,
        // calling onCreateLoader again to build it.
        getLoaderManager().restartLoader(UNIQUE_LOADER_ID, null, this);
    }

    @Override
    public Loader<List<Job>> onCreateLoader(int id, Bundle args) {
        // Every loader for this fragment reads the same fixed page; id and args are not used.
        return new JobsAsyncTaskLoader(getContext(), "https://listings.example/page/admission.php");
    }

    @Override
    public void onLoadFinished(Loader<List<Job>> loader, List<Job> jobs) {
        // Hide the panel and spinner first; the empty branch below shows the panel again with the
        // matching text.
        noInternetLayout.setVisibility(View.GONE);
        spinKitView.setVisibility(View.GONE);
        // Cleared before the empty check so a null or empty result leaves no rows from the
        // previous load.
        latestJobsitems.clear();
        if(jobs == null || jobs.isEmpty()){
            // Picks the message: no connection if NetworkCheck reports the device offline,
            // otherwise the text for an empty page.
            if(!NetworkCheck.isConnect(getActivity())){
                displayNoInternetMessage();
            }
            else displayLonelyMessage();
            // Notify on the empty path too, so the current adapter redraws against the emptied
            // list.
            mAdapter.notifyDataSetChanged();
            return;
        }
        for (Job job: jobs){
            // Only title and url are carried into new Job objects, so rows share no objects with
            // the loader's result list.
            latestJobsitems.add(new Job(job.getmTitle(), job.getmUrl()));
        }
        mAdapter.notifyDataSetChanged();
        // After a search mAdapter is the filter adapter over searchItems, which the notify above
        // does not refill, so filter rebuilds it. Example: with query adm stored, a load of five
        // rows of which two titles contain adm shows those two.
        if(searchQuery != null) filter(searchQuery);
    }

    @Override
    public void onLoaderReset(Loader<List<Job>> loader) {
        // The loader's data is being released, so the list is emptied and the adapter told,
        // leaving no rows that refer to it.
        latestJobsitems.clear();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        // The menu is not inflated here; the search item is looked up in the menu as passed in.
        MenuItem item = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) item.getActionView();
        searchView.setQueryHint(getResources().getString(R.string.hint_admission));
        searchView.setOnQueryTextListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        if(item.getItemId() == R.id.action_refresh) restartLoader();
        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to SearchView's default handling; the list is already
        // filtered on each change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Stored before filtering so onLoadFinished can reapply the query to the next load's rows.
        searchQuery = newText;
        filter(newText);
        return true;
    }

    private void filter(String query){
        // A new list on each call rather than reuse, so the adapter from the previous call keeps
        // its own list.
        searchItems = new ArrayList<>();
        searchItems.clear();
        for(Job job : latestJobsitems){
            // Case-insensitive substring match on the title. Example: title MBA Admission Form and
            // query ADM both lower-case to contain adm, so the row matches; an empty query matches
            // every row, since every string contains the empty string.
            if(job.getmTitle().toLowerCase(Locale.getDefault()).contains(query.toLowerCase())){
                searchItems.add(job);
            }
        }
        mAdapter = new JobsAdapter(searchItems, getContext(), new CustomItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Positions here index searchItems, the list this adapter shows, not
                // latestJobsitems.
                Job clicked = searchItems.get(position);
                Intent intent = new Intent(getContext(), ActivityDetails.class);
                intent.putExtra("title", clicked.getmTitle());
                intent.putExtra("url", clicked.getmUrl());
                getContext().startActivity(intent);
            }

            @Override
            public void onDeleteClick(View v, int position) {

            }
        });
        // The new adapter replaces the previous one, and a fresh vertical LinearLayoutManager
        // replaces the one set in onCreateView.
        jobsRecylerView.setAdapter(mAdapter);
        jobsRecylerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mAdapter.updateList(searchItems);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides the soft keyboard when a view in the activity holds focus, so it does not stay
        // open once this fragment's views are gone.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
