/*
 * Presents a searchable list of syllabus entries that a JobsAsyncTaskLoader reads from one fixed
 * page URL, and opens ActivityDetails with a tapped entry's title and url. onCreateView binds
 * views, shows the spinner, prepares an adapter over latestJobsitems and starts loader 4.
 * onLoadFinished fills that list or, on a null or empty result, hides it behind a message based on
 * network state. Search text is remembered and produces a filtered adapter, and each new load
 * reapplies it.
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

public class SyllabusFragment extends Fragment implements LoaderManager.LoaderCallbacks<List<Job>>,
        SearchView.OnQueryTextListener {
    /**
     * initLoader and restartLoader both use this id, so a restart replaces the same loader.
     */
    private int UNIQUE_LOADER_ID = 4;
    private LinearLayoutManager manager;
    private RecyclerView jobsRecylerView;
    private JobsAdapter mAdapter;
    private SpinKitView spinKitView;
    private ArrayList<Job> latestJobsitems;
    private TextView failed_message;
    private Button retry_btn;
    private LinearLayout noInternetLayout;
    /**
     * Recreated by filter per query; its entries are the same Job objects held in latestJobsitems.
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

        // Stays visible until onLoadFinished hides it.
        spinKitView.setVisibility(View.VISIBLE);


        jobsRecylerView.setHasFixedSize(true);
        manager = new LinearLayoutManager(getContext());
        jobsRecylerView.setLayoutManager(manager);

        // Needed before initLoader, which may call onLoadFinished immediately when a loader with
        // this id already has data.
        initializeAdapter();

        // An existing loader with this id is reused, as when the view is recreated; only otherwise
        // is onCreateLoader called.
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
                // latestJobsitems is indexed because this listener is tied to the adapter over it;
                // filtered rows use the listener that filter creates.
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
     * Resets the views to the loading state before the reload; restartLoader discards the old
     * loader and calls onCreateLoader again.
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
        return new JobsAsyncTaskLoader(getContext(), "https://jobportal.example/page/syllabus2017.php");
    }

    @Override
    public void onLoadFinished(@NonNull Loader<List<Job>> loader, List<Job> data) {
        noInternetLayout.setVisibility(View.GONE);
        spinKitView.setVisibility(View.GONE);
        latestJobsitems.clear();
        if (data != null && !data.isEmpty()) {
            for (Job job : data) {
                // Copies each title and url into a new Job, so clearing latestJobsitems later
                // never changes the loader's list.
                latestJobsitems.add(new Job(job.getmTitle(), job.getmUrl()));
            }
            mAdapter.notifyDataSetChanged();
            // A previous search left mAdapter on the stale searchItems, so filter rebuilds it;
            // with query "math" only titles containing "math" remain.
            if (searchQuery != null) filter(searchQuery);
        } else {
            // Null or empty result: offline shows no_connection, online shows bit_lonely, and the
            // list is hidden in both cases.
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
        // The menu is not inflated here; action_search with a SearchView action view must already
        // be present, since findItem returns null for an absent item.
        MenuItem search = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) search.getActionView();
        searchView.setQueryHint(getResources().getString(R.string.hint_syllabus));
        searchView.setOnQueryTextListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Refresh uses the same reload as the retry button; super's result is returned regardless.
        if (id == R.id.action_refresh) {
            restartLoader();
        }
        return super.onOptionsItemSelected(item);
    }

    private void filter(String text) {
        searchItems = new ArrayList<>();
        searchItems.clear();
        for (Job data : latestJobsitems) {
            // Lowercasing both sides in the default locale makes title "SSC Syllabus" and query
            // "syll" match via "ssc syllabus".contains("syll"). An empty query keeps every title.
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
        // mAdapter now points at this search adapter, which later notifyDataSetChanged calls in
        // onLoadFinished and onLoaderReset then reach.
        jobsRecylerView.setAdapter(mAdapter);
        jobsRecylerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mAdapter.updateList(searchItems);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With no focused view getCurrentFocus is null and nothing is hidden; otherwise the
        // keyboard from the search is closed.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // Kept before filtering so onLoadFinished can reapply it; true marks the change as
        // handled.
        searchQuery = query;
        filter(query);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // False lets the SearchView handle submit its default way; filtering already happens per
        // keystroke.
        return false;
    }
}
