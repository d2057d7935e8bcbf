/*
 * Loads entries from a single fixed page through a JobsAsyncTaskLoader and lists them, with a
 * spinner during loading and a message panel with a retry button when the result is empty.
 * onCreateView shows the spinner, builds the adapter over latestJobsitems and calls initLoader;
 * onLoadFinished refills that list or picks a no-connection or empty-page message. Retry and the
 * refresh menu item both go through restartLoader. Each change in the toolbar search box is kept
 * in searchQuery and passed to filter, which sets a new adapter over the matching rows, and every
 * later load runs filter again with the kept query.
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

public class AdmitCardFragment extends Fragment implements LoaderManager.LoaderCallbacks<List<Job>>,
        SearchView.OnQueryTextListener{

    /**
     * LoaderManager key for this fragment's one loader; initLoader and restartLoader share it, so
     * a restart takes the place of the first loader instead of running beside it.
     */
    private int UNIQUE_LOADER_ID = 1;

    /**
     * Rows of the last finished load. The adapter made in initializeAdapter is built over this
     * exact list, so it is cleared and refilled in place, and filter always searches it.
     */
    private ArrayList<Job> latestJobsitems;
    /**
     * Starts as the adapter over latestJobsitems and, after any search, is the newest adapter from
     * filter; notify calls go to whichever is set.
     */
    private JobsAdapter mAdapter;

    private Button retry_btn;
    private TextView failed_message;

    private RecyclerView jobsRecylerView;
    /**
     * Holds failed_message and retry_btn and takes the list's place when a load brings nothing
     * back.
     */
    private LinearLayout noInternetLayout;
    private LinearLayoutManager manager;

    /**
     * Rebuilt by each filter call, leaving the list of an older search adapter untouched.
     */
    private ArrayList<Job> searchItems;
    // The last query typed, or null before any search. After a search the list shows an adapter
    // over searchItems, so each load filters its rows by this query again.
    private String searchQuery;


    private SpinKitView spinKitView;

    public AdmitCardFragment() {}


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);

        spinKitView = view.findViewById(R.id.spin_kit);

        jobsRecylerView = view.findViewById(R.id.recyclerView);
        noInternetLayout = view.findViewById(R.id.no_internet);

        retry_btn = view.findViewById(R.id.failed_retry);
        failed_message = view.findViewById(R.id.failed_message);

        // Without this, the fragment gets no onCreateOptionsMenu or onOptionsItemSelected calls.
        setHasOptionsMenu(true);

        retry_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restartLoader();
            }
        });

        // Spinner is visible from the start; onLoadFinished hides it once the first result
        // arrives.
        spinKitView.setVisibility(View.VISIBLE);

        // The RecyclerView's size does not follow its contents, so changes to rows need no
        // re-measure of the view itself.
        jobsRecylerView.setHasFixedSize(true);

        manager = new LinearLayoutManager(getContext());
        jobsRecylerView.setLayoutManager(manager);

        // Runs before initLoader because the load callbacks write into the list and notify the
        // adapter made here.
        initializeAdapter();

        // On a recreated view an existing loader with this id is reused and its last result
        // delivered again, with no new load.
        getLoaderManager().initLoader(UNIQUE_LOADER_ID, null, this);
        return view;
    }


    /**
     * Shown when the result is empty and NetworkCheck finds no connection.
     */
    private void displayNoInternetMessage(){
        failed_message.setText(getResources().getString(R.string.no_connection));
        jobsRecylerView.setVisibility(View.GONE);
        noInternetLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The empty-page variant of the panel, for a connected device whose load returned nothing.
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
     * Creates the row list and an adapter over that same list, so onLoadFinished can refill it in
     * place and notify rather than building a new adapter.
     */
    private void initializeAdapter(){
        latestJobsitems = new ArrayList<>();
        mAdapter = new JobsAdapter(latestJobsitems, getContext(), new CustomItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The clicked position indexes latestJobsitems; its title and url are passed to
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
     * Resets the screen to loading before the restart, list and spinner visible and panel hidden,
     * so retry from the panel shows progress until onLoadFinished.
     */
    private void restartLoader(){
        jobsRecylerView.setVisibility(View.VISIBLE);
        noInternetLayout.setVisibility(View.GONE);
        spinKitView.setVisibility(View.VISIBLE);
        SarkariResultsSyncUtils.initialize(getContext());
        // restartLoader discards the old loader's data and builds a new loader through
        // onCreateLoader under the same id.
        getLoaderManager().restartLoader(UNIQUE_LOADER_ID, null, this);
    }

    @Override
    public Loader<List<Job>> onCreateLoader(int id, Bundle args) {
        // The page address is fixed; id and args play no part in choosing it.
        return new JobsAsyncTaskLoader(getContext(), "https://listings.example/page/Admitcard.php");
    }

    @Override
    public void onLoadFinished(Loader<List<Job>> loader, List<Job> jobs) {
        // Panel and spinner go first; the empty branch shows the panel again with the right text.
        noInternetLayout.setVisibility(View.GONE);
        spinKitView.setVisibility(View.GONE);
        // Emptied before checking the result so a null or empty load never leaves older rows
        // behind.
        latestJobsitems.clear();
        if(jobs == null || jobs.isEmpty()){
            // Offline gives the no-connection text; online with nothing loaded gives the
            // empty-page text.
            if(!NetworkCheck.isConnect(getActivity())){
                displayNoInternetMessage();
            }
            else displayLonelyMessage();
            // The adapter is told about the emptied list on this path as well before returning.
            mAdapter.notifyDataSetChanged();

            return;
        }
        for (Job job: jobs){
            // Fresh Job objects with only title and url, kept apart from the loader's own list.
            latestJobsitems.add(new Job(job.getmTitle(), job.getmUrl()));
        }
        mAdapter.notifyDataSetChanged();
        // Once a search has run, mAdapter shows searchItems and the notify above leaves it stale,
        // so filter rebuilds it. Example: stored query hall, twelve rows loaded, three with hall
        // in the title, three rows shown.
        if(searchQuery != null) filter(searchQuery);
    }

    @Override
    public void onLoaderReset(Loader<List<Job>> loader) {
        // The loader's data is no longer valid, so its rows are dropped and the adapter told.
        latestJobsitems.clear();
        mAdapter.notifyDataSetChanged();
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        // The search item is taken from the menu passed in; no menu is inflated here.
        MenuItem item = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) item.getActionView();
        searchView.setQueryHint(getResources().getString(R.string.hint_admit_card));
        searchView.setOnQueryTextListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // Refresh takes the same path as the retry button before the superclass handles the item.
        if(item.getItemId() == R.id.action_refresh) restartLoader();
        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onQueryTextSubmit(String query) {
        // false hands submit to SearchView's default behaviour; filtering already ran as the text
        // changed.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Kept so the next onLoadFinished filters its rows with the same text.
        searchQuery = newText;
        filter(newText);
        return true;
    }

    private void filter(String query){
        // A fresh list per call, so the adapter from the last search keeps the list it was built
        // on.
        searchItems = new ArrayList<>();
        searchItems.clear();
        for(Job job : latestJobsitems){
            // Title and query are both lower-cased, then matched as a substring. Example: title
            // Hall Ticket Out, query TICKET, both contain ticket, so it matches; an empty query
            // keeps all rows.
            if(job.getmTitle().toLowerCase(Locale.getDefault()).contains(query.toLowerCase())){
                searchItems.add(job);
            }
        }
        mAdapter = new JobsAdapter(searchItems, getContext(), new CustomItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Positions here refer to searchItems, the rows this adapter shows.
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
        // Replaces the previous adapter and sets a new vertical LinearLayoutManager in place of
        // the one from onCreateView.
        jobsRecylerView.setAdapter(mAdapter);
        jobsRecylerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mAdapter.updateList(searchItems);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // If some view in the activity has focus, the soft keyboard is closed so it does not
        // outlive this fragment's views.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
