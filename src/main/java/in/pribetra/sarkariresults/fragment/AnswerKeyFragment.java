/*
 * Fetches a list of entries from one fixed page with a JobsAsyncTaskLoader and shows them, keeping
 * a spinner up while loading and a message panel with retry when the result is empty. onCreateView
 * builds the adapter over latestJobsitems and starts the loader; onLoadFinished refills that list
 * or chooses between a no-connection and an empty-page message. restartLoader serves both the
 * retry button and the refresh menu item. Search text from the toolbar is saved in searchQuery and
 * passed to filter, which puts a new adapter over the matches, and each later load filters again
 * with the saved text.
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

public class AnswerKeyFragment extends Fragment implements LoaderManager.LoaderCallbacks<List<Job>>,
        SearchView.OnQueryTextListener{

    /**
     * Id of this fragment's loader within its LoaderManager; the same id in initLoader and
     * restartLoader makes a restart replace the existing loader.
     */
    private int UNIQUE_LOADER_ID = 3;

    /**
     * Filled only by onLoadFinished and emptied by onLoaderReset; the first adapter is built over
     * this same list, and filter reads from it.
     */
    private ArrayList<Job> latestJobsitems;
    /**
     * The adapter from initializeAdapter until a search runs, then the newest one from filter.
     */
    private JobsAdapter mAdapter;

    private Button retry_btn;
    private TextView failed_message;

    private RecyclerView jobsRecylerView;
    /**
     * The panel with failed_message and retry_btn, shown instead of the list after an empty load.
     */
    private LinearLayout noInternetLayout;
    private LinearLayoutManager manager;

    /**
     * A new list from every filter call, so older search adapters keep theirs.
     */
    private ArrayList<Job> searchItems;
    // The last query typed, or null before any search. After a search the list shows an adapter
    // over searchItems, so each load filters its rows by this query again.
    private String searchQuery;



    private SpinKitView spinKitView;

    public AnswerKeyFragment() {}


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);

        spinKitView = view.findViewById(R.id.spin_kit);

        jobsRecylerView = view.findViewById(R.id.recyclerView);
        noInternetLayout = view.findViewById(R.id.no_internet);

        retry_btn = view.findViewById(R.id.failed_retry);
        failed_message = view.findViewById(R.id.failed_message);

        // Lets this fragment receive onCreateOptionsMenu and onOptionsItemSelected.
        setHasOptionsMenu(true);

        retry_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restartLoader();
            }
        });

        // Spinner shows while the first load runs; onLoadFinished hides it.
        spinKitView.setVisibility(View.VISIBLE);

        // The view's own size does not change with the adapter's contents, so row changes skip a
        // re-measure of the RecyclerView.
        jobsRecylerView.setHasFixedSize(true);

        manager = new LinearLayoutManager(getContext());
        jobsRecylerView.setLayoutManager(manager);

        // Must precede initLoader, because onLoadFinished fills the list and notifies the adapter
        // made here.
        initializeAdapter();

        // A loader already kept under this id, for example after the view is recreated, is reused
        // and its last result delivered again.
        getLoaderManager().initLoader(UNIQUE_LOADER_ID, null, this);
        return view;
    }


    /**
     * For an empty load while NetworkCheck reports the device offline.
     */
    private void displayNoInternetMessage(){
        failed_message.setText(getResources().getString(R.string.no_connection));
        jobsRecylerView.setVisibility(View.GONE);
        noInternetLayout.setVisibility(View.VISIBLE);
    }

    /**
     * For an empty load while the device is online.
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
     * Builds the adapter over the very list that onLoadFinished fills, so each load only clears,
     * refills and notifies.
     */
    private void initializeAdapter(){
        latestJobsitems = new ArrayList<>();
        mAdapter = new JobsAdapter(latestJobsitems, getContext(), new CustomItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The position indexes latestJobsitems; the entry's title and url reach
                // ActivityDetails as the extras title and url.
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
     * Puts the screen back into its loading state, list and spinner shown and panel hidden, before
     * the new load; onLoadFinished undoes the spinner.
     */
    private void restartLoader(){
        jobsRecylerView.setVisibility(View.VISIBLE);
        noInternetLayout.setVisibility(View.GONE);
        spinKitView.setVisibility(View.VISIBLE);
        SarkariResultsSyncUtils.initialize(getContext());
        // Drops the current loader's data and creates a new loader through onCreateLoader under
        // the same id.
        getLoaderManager().restartLoader(UNIQUE_LOADER_ID, null, this);
    }

    @Override
    public Loader<List<Job>> onCreateLoader(int id, Bundle args) {
        // One fixed page address for every load; id and args are ignored.
        return new JobsAsyncTaskLoader(getContext(), "https://listings.example/page/answerkey.php");
    }

    @Override
    public void onLoadFinished(Loader<List<Job>> loader, List<Job> jobs) {
        // Panel and spinner hidden first; an empty result shows the panel again below.
        noInternetLayout.setVisibility(View.GONE);
        spinKitView.setVisibility(View.GONE);
        // Cleared up front so a null or empty result never shows rows from an earlier load.
        latestJobsitems.clear();
        if(jobs == null || jobs.isEmpty()){
            // No connection selects the offline text; otherwise the empty-page text is shown.
            if(!NetworkCheck.isConnect(getActivity())){
                displayNoInternetMessage();
            }
            else displayLonelyMessage();
            // Notify even when empty, then stop before the copy loop.
            mAdapter.notifyDataSetChanged();
            return;
        }
        for (Job job: jobs){
            // Each row is a new Job holding only title and url.
            latestJobsitems.add(new Job(job.getmTitle(), job.getmUrl()));
        }
        mAdapter.notifyDataSetChanged();
        // A stored query means mAdapter is showing searchItems, which the notify above does not
        // update, so filter rebuilds the matches. Example: query key stored, eight rows loaded,
        // four titles contain key, four rows shown.
        if(searchQuery != null) filter(searchQuery);
    }

    @Override
    public void onLoaderReset(Loader<List<Job>> loader) {
        // The loader's data is going away, so the rows built from it are removed and the adapter
        // told.
        latestJobsitems.clear();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        // Looks up the search item in the menu given; no menu is inflated here.
        MenuItem item = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) item.getActionView();
        searchView.setQueryHint(getResources().getString(R.string.hint_answer_key));
        searchView.setOnQueryTextListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // The refresh item reloads through restartLoader; the superclass is still called for every
        // item.
        if(item.getItemId() == R.id.action_refresh) restartLoader();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // false lets SearchView apply its default submit handling; filtering has already happened
        // on text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Saved so a later load can apply the same filter to its new rows.
        searchQuery = newText;
        filter(newText);
        return true;
    }

    private void filter(String query){
        // New per call, so the previous search adapter keeps its own list.
        searchItems = new ArrayList<>();
        searchItems.clear();
        for(Job job : latestJobsitems){
            // Both sides are lower-cased and matched as a substring. Example: title Final Answer
            // Key and query KEY both contain key, so the row is kept; an empty query keeps every
            // row.
            if(job.getmTitle().toLowerCase(Locale.getDefault()).contains(query.toLowerCase())){
                searchItems.add(job);
            }
        }
        mAdapter = new JobsAdapter(searchItems, getContext(), new CustomItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Positions index searchItems, the rows this adapter shows.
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
        // Swaps in the new adapter and a fresh vertical LinearLayoutManager in place of the one
        // from onCreateView.
        jobsRecylerView.setAdapter(mAdapter);
        jobsRecylerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mAdapter.updateList(searchItems);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the soft keyboard if a view in the activity holds focus, so it does not stay open
        // once this fragment's views are gone.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
