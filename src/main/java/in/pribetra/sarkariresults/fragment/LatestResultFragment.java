/*
 * Lists result entries that a JobsAsyncTaskLoader fetches from one fixed page URL, and opens
 * ActivityDetails with a tapped entry's title and url. onCreateView wires the views, sets up an
 * adapter over latestJobsitems and starts loader 0. onLoadFinished refills that list or, for a
 * null or empty result, replaces the list with a message chosen by connectivity. Text typed into
 * the SearchView is kept and used to swap in an adapter over matching entries, which each later
 * load rebuilds.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

public class LatestResultFragment extends Fragment implements LoaderManager.LoaderCallbacks<List<Job>>,
        SearchView.OnQueryTextListener {
    /**
     * Shared by initLoader and restartLoader, so a restart replaces the existing loader rather
     * than adding a second one.
     */
    private int UNIQUE_LOADER_ID = 0;
    private LinearLayoutManager manager;
    private RecyclerView jobsRecylerView;
    private JobsAdapter mAdapter;
    private SpinKitView spinKitView;
    private ArrayList<Job> latestJobsitems;
    private TextView failed_message;
    private Button retry_btn;
    private LinearLayout noInternetLayout;
    /**
     * Filled by filter on each query with the same Job objects found in latestJobsitems, not
     * copies.
     */
    private ArrayList<Job> searchItems;
    // The last query typed, or null before any search. After a search the list shows an adapter
    // over searchItems, so each load filters its rows by this query again.
    private String searchQuery;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_list, container, false);

        spinKitView = view.findViewById(R.id.spin_kit);
        jobsRecylerView = view.findViewById(R.id.recyclerView);
        noInternetLayout = view.findViewById(R.id.no_internet);
        retry_btn = view.findViewById(R.id.failed_retry);
        failed_message = view.findViewById(R.id.failed_message);
        setHasOptionsMenu(true);

        retry_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                restartLoader();
            }
        });


        jobsRecylerView.setHasFixedSize(true);
        manager = new LinearLayoutManager(getContext());
        jobsRecylerView.setLayoutManager(manager);

        // Runs before initLoader because an existing loader with data can call onLoadFinished at
        // once, which needs latestJobsitems and mAdapter.
        initializeAdapter();

        // Reuses a loader with this id if one exists, as after the view is rebuilt; otherwise
        // onCreateLoader is called.
        getLoaderManager().initLoader(UNIQUE_LOADER_ID, null, this);
        return view;
    }

    private void displayNoInternetMessage() {
        failed_message.setText(getResources().getString(R.string.no_connection));
        jobsRecylerView.setVisibility(View.GONE);
        noInternetLayout.setVisibility(View.VISIBLE);
    }

    private void displayLonelyMessage() {
        failed_message.setText(getResources().getString(R.string.bit_lonely));
        jobsRecylerView.setVisibility(View.GONE);
        noInternetLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void initializeAdapter() {
        latestJobsitems = new ArrayList<Job>();
        mAdapter = new JobsAdapter(latestJobsitems, getContext(), new CustomItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Indexes latestJobsitems since this listener serves the adapter over that list;
                // the search adapter has its own listener over searchItems.
                Job item = latestJobsitems.get(position);
                Intent details = new Intent(getContext(), ActivityDetails.class);
                details.putExtra("title", item.getmTitle());
                details.putExtra("url", item.getmUrl());
                getContext().startActivity(details);
            }

            @Override
            public void onDeleteClick(View v, int position) {

            }
        });
        jobsRecylerView.setAdapter(mAdapter);
    }

    /**
     * Clears any failure state and shows the spinner before loading; restartLoader discards the
     * current loader and has onCreateLoader build a new one.
     */
    private void restartLoader() {
        jobsRecylerView.setVisibility(View.VISIBLE);
        noInternetLayout.setVisibility(View.GONE);
        spinKitView.setVisibility(View.VISIBLE);
        SarkariResultsSyncUtils.initialize(getContext());
        getLoaderManager().restartLoader(UNIQUE_LOADER_ID, null, this);
    }


    @NonNull
    @Override
    public Loader<List<Job>> onCreateLoader(int id, @Nullable Bundle args) {
        return new JobsAsyncTaskLoader(getContext(), "https://jobportal.example/page/latestresult.php");
    }

    @Override
    public void onLoadFinished(@NonNull Loader<List<Job>> loader, List<Job> data) {
        noInternetLayout.setVisibility(View.GONE);
        spinKitView.setVisibility(View.GONE);
        latestJobsitems.clear();
        if (data != null && !data.isEmpty()) {
            for (Job job : data) {
                // New Job objects hold copied title and url, so the clear on the next load or
                // reset never touches the loader's list.
                latestJobsitems.add(new Job(job.getmTitle(), job.getmUrl()));
            }
            mAdapter.notifyDataSetChanged();
            // A search leaves mAdapter bound to the old searchItems, so filter rebuilds it from
            // the new rows; a stored query "ssc" keeps only titles containing "ssc".
            if (searchQuery != null) filter(searchQuery);
        } else {
            // Null or empty result: no connection gives the no_connection text, otherwise
            // bit_lonely; either way the list is hidden.
            if (!NetworkCheck.isConnect(getActivity())) {
                displayNoInternetMessage();
            } else {
                displayLonelyMessage();
            }
            mAdapter.notifyDataSetChanged();

        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<List<Job>> loader) {
        latestJobsitems.clear();
        mAdapter.notifyDataSetChanged();
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Nothing is inflated here; the menu must already hold action_search with a SearchView
        // action view, as findItem returns null otherwise.
        MenuItem search = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) search.getActionView();
        searchView.setQueryHint(getResources().getString(R.string.hint_latest_result));
        searchView.setOnQueryTextListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Refresh reloads the same way as the retry button; super's result is returned in every
        // case.
        if (id == R.id.action_refresh) {
            restartLoader();
        }
        return super.onOptionsItemSelected(item);
    }

    private void filter(String text) {
        searchItems = new ArrayList<>();
        searchItems.clear();
        for (Job data : latestJobsitems) {
            // Both sides are lowercased in the default locale, so title "UPSC Final Result" and
            // query "final" match through "upsc final result".contains("final"). An empty query
            // matches all titles.
            if (data.getmTitle().toLowerCase(Locale.getDefault()).contains(text.toLowerCase())) {
                searchItems.add(data);
            }
        }
        mAdapter = new JobsAdapter(searchItems, getContext(), new CustomItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Job item = searchItems.get(position);
                Intent details = new Intent(getContext(), ActivityDetails.class);
                details.putExtra("title", item.getmTitle());
                details.putExtra("url", item.getmUrl());
                getContext().startActivity(details);
            }

            @Override
            public void onDeleteClick(View v, int position) {

            }
        });
        // mAdapter now refers to this search adapter, so later notifyDataSetChanged calls in
        // onLoadFinished and onLoaderReset reach it.
        jobsRecylerView.setAdapter(mAdapter);
        jobsRecylerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mAdapter.updateList(searchItems);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // getCurrentFocus is null when nothing has focus; otherwise the keyboard the search may
        // have opened is hidden.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // Saved before filtering so a later load can reapply it; true tells the SearchView the
        // change was handled.
        searchQuery = query;
        filter(query);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // False hands submit to the SearchView's default handling; the list is already filtered on
        // each change.
        return false;
    }
}
