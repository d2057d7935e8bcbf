/*
 * Builds the home screen from two sources. An async loader fills a timed slider and an
 * upcoming-jobs list. Retrofit calls fill a paged news list and a paged topic list, and an
 * adaptive banner ad sits below. The first home request (page 0) inserts featured items, then
 * chains straight into news page 1; scrolling to the end asks for later news pages. The loader
 * returns a list of lists: index 0 feeds the slider and index 1 the upcoming jobs. A refresh, from
 * the menu or the retry button, cancels running calls, zeroes the paging counters, clears both
 * adapters and restarts topics, home data and the loader. Typed search text filters the upcoming
 * jobs by title.
 */
package in.pribetra.sarkariresults.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.snackbar.Snackbar;
import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator;

import in.pribetra.sarkariresults.R;
import in.pribetra.sarkariresults.activity.ActivityBloggerWebView;
import in.pribetra.sarkariresults.activity.ActivityDetails;
import in.pribetra.sarkariresults.activity.ActivityWebView;
import in.pribetra.sarkariresults.adapter.AdapterHome;
import in.pribetra.sarkariresults.adapter.AdapterTopic;
import in.pribetra.sarkariresults.adapter.HomeSliderAdapter;
import in.pribetra.sarkariresults.adapter.UpcomingJobsAdapter;
import in.pribetra.sarkariresults.connection.API;
import in.pribetra.sarkariresults.connection.RestAdapter;
import in.pribetra.sarkariresults.connection.response.ResponseHome;
import in.pribetra.sarkariresults.connection.response.ResponseNews;
import in.pribetra.sarkariresults.connection.response.ResponseTopic;
import in.pribetra.sarkariresults.data.Constant;
import in.pribetra.sarkariresults.data.ThisApp;
import in.pribetra.sarkariresults.loader.HomeAsyncTaskLoader;
import in.pribetra.sarkariresults.model.Job;
import in.pribetra.sarkariresults.model.News;
import in.pribetra.sarkariresults.model.SearchBody;
import in.pribetra.sarkariresults.model.Topic;
import in.pribetra.sarkariresults.sync.SarkariResultsSyncUtils;
import in.pribetra.sarkariresults.utils.CustomItemClickListener;
import in.pribetra.sarkariresults.utils.NetworkCheck;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Receives loader callbacks for the slider and upcoming-jobs data, and search box events; only
 * text changes filter, since submit returns false.
 */
public class FragmentHome extends Fragment implements LoaderManager.LoaderCallbacks<List<List>>, SearchView.OnQueryTextListener {

    private View root_view;
    private HomeSliderAdapter sliderAdapter;
    /**
     * Backing list shared with sliderAdapter and mutated in place on each load, so the adapter
     * sees new slides without being recreated.
     */
    private List<Job> lstSlides;
    private ViewPager sliderpager;
    /**
     * Drives SliderTimer; onPause cancels it, and restartLoader cancels any previous timer before
     * creating a new one.
     */
    private Timer timer;
    private RecyclerView upcomingRV;
    private UpcomingJobsAdapter upcomingJobsAdapter;
    /**
     * Full, unfiltered job list from the loader; filter only reads it, so clearing the search can
     * rebuild from it.
     */
    private List<Job> upcomingJobsitems;
    private TextView txtDate;
    private TextView txtDay;
    private LinearLayoutManager manager;
    /**
     * Jobs matching the current query; rebuilt on every filter call and read by the filtered
     * adapter's click handler so positions line up.
     */
    private ArrayList<Job> searchItems;
    // The last query typed, or null before any search. After a search upcomingRV shows an adapter
    // over searchItems, so each load filters its jobs by this query again.
    private String searchQuery;
    private ProgressBar progressBar;
    private RelativeLayout buttonConnect;
    private WormDotsIndicator wormDotsIndicator;


    private RecyclerView recycler_view;
    private Call<ResponseTopic> callbackTopic = null;
    private SpinKitView spinKitView;
    private AdapterTopic mAdapterTopic;


    private FrameLayout adContainerView;
    private AdView mAdView;

    /**
     * The same id is passed to initLoader and restartLoader, so restarting replaces the one loader
     * instead of adding a second.
     */
    private int UNIQUE_LOADER_ID = 7;


    private AdapterHome mAdapter;
    private Call<ResponseNews> callbackNews;
    private Call<ResponseHome> callbackHome;
    /**
     * Total news count the server reported for the last news response.
     */
    private int count_total = 0;
    /**
     * Total topic count the server reported for the last topic response.
     */
    private int topic_count_total = 0;
    /**
     * Page of the last failed request, set in onFailRequest and reset to 0 by refreshAllData.
     */
    private int failed_page = 0;
    /**
     * Number of leading rows in mAdapter that are not paged news: the featured count plus 4, set
     * in displayData. Paging subtracts it so only news rows are compared against count_total.
     */
    private int default_count = 0;
    private LinearLayout qurekaQuiz;

    // News list
    private RecyclerView newsVerticalRv;

    public FragmentHome() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        root_view = inflater.inflate(R.layout.fragment_home, container, false);
        // Needed so onCreateOptionsMenu runs and the search view gets this fragment as its
        // listener.
        setHasOptionsMenu(true);
        // Order matters: initComponent finds upcomingRV, buttonConnect, progressBar and creates
        // mAdapter, which initializeRecyclerAdapter and requestAction both use.
        initComponent();
        initializeRecyclerAdapter();
        requestAction(0);
        ThisApp.get().saveClassLogEvent(getClass());

        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        adContainerView = root_view.findViewById(R.id.adView_container);
        // The AdView is created in code and added to the container; loadBanner sets its size and
        // then loads it.
        mAdView = new AdView(getContext());
        adContainerView.addView(mAdView);
        mAdView.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));

        loadBanner();

        // initLoader reuses an existing loader with this id; onResume then calls restartLoader,
        // which forces a fresh load anyway.
        getLoaderManager().initLoader(UNIQUE_LOADER_ID, null, this);

        return root_view;
    }


    private void initComponent() {
        recycler_view = root_view.findViewById(R.id.recycler_view);
        txtDate = root_view.findViewById(R.id.titleDate);
        txtDay = root_view.findViewById(R.id.titleDay);
        spinKitView = root_view.findViewById(R.id.spin_kit);
        sliderpager = root_view.findViewById(R.id.home_slider);
        wormDotsIndicator = root_view.findViewById(R.id.worm_dots_indicator);
        upcomingRV = root_view.findViewById(R.id.upcoming_RV);
        progressBar = root_view.findViewById(R.id.progressBar);
        buttonConnect = root_view.findViewById(R.id.buttonConnect);
        qurekaQuiz = root_view.findViewById(R.id.qureka_quiz);
        qurekaQuiz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openQureka();
            }
        });

        upcomingRV.setHasFixedSize(true);
        manager = new LinearLayoutManager(getContext());
        upcomingRV.setLayoutManager(manager);


        // The date is always formatted in US style, while the weekday name below uses the device's
        // default locale.
        String stringdate = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US).format(new Date());
        DateFormat dateFormatter = new SimpleDateFormat("EEEE");
        String dayName = dateFormatter.format(new Date());
        txtDay.setText(dayName);
        txtDate.setText(stringdate);


        lstSlides = new ArrayList<>();


        sliderAdapter = new HomeSliderAdapter(getContext(), lstSlides, new CustomItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // A tap before any slides have loaded shows the no-connection toast instead of
                // opening details.
                if (lstSlides != null && !lstSlides.isEmpty()) {
                    Intent intent = new Intent(getContext(), ActivityDetails.class);
                    intent.putExtra("title", lstSlides.get(position).getmTitle());
                    intent.putExtra("url", lstSlides.get(position).getmUrl());
                    getContext().startActivity(intent);
                } else {
                    Toast.makeText(getContext(), getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onDeleteClick(View v, int position) {

            }
        });

        sliderpager.setAdapter(sliderAdapter);
        timer = new Timer();
        // The first slide change comes after 4 s, then every 6 s with fixed delay; restartLoader
        // uses fixed rate instead.
        timer.schedule(new SliderTimer(), 4000, 6000);

        wormDotsIndicator.setViewPager(sliderpager);

        recycler_view.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycler_view.setHasFixedSize(true);

        //set data and list adapter
        mAdapterTopic = new AdapterTopic(getActivity(), recycler_view);
        recycler_view.setAdapter(mAdapterTopic);

        // on item list clicked
        mAdapterTopic.setOnItemClickListener(new AdapterTopic.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Topic obj, int position) {
                Snackbar.make(root_view, obj.name, Snackbar.LENGTH_SHORT).show();
            }
        });

        // detect when scroll reach bottom
        mAdapterTopic.setOnLoadMoreListener(new AdapterTopic.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int current_page) {
                // Asks for current_page + 1 only while the server total exceeds the rows shown, so
                // page 1 leads to a request for page 2; otherwise the loading state is cleared.
                if (topic_count_total > mAdapterTopic.getItemCount() && current_page != 0) {
                    int next_page = current_page + 1;
                    requestTopicAction(next_page);
                } else {
                    mAdapterTopic.setLoaded();
                }
            }
        });


        // Setting Recycler view


        newsVerticalRv = root_view.findViewById(R.id.rr_banner);
        newsVerticalRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        /*setting list and adapter*/
        mAdapter = new AdapterHome(getActivity(), newsVerticalRv);
        newsVerticalRv.setAdapter(mAdapter);

        mAdapter.setOnLoadMoreListener(new AdapterHome.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Worked example, assuming 10 news per request: 3 featured items give
                // default_count 7, so 27 rows give (27 - 7) / 10 + 1 = 3 as the next page.
                int current_page = (mAdapter.getItemCount() - default_count) / Constant.NEWS_PER_REQUEST + 1;
                // Paging stops once the news rows reach count_total. After refreshAllData
                // count_total is 0, so no page is requested until a news response sets it again.
                if (count_total > (mAdapter.getItemCount() - default_count)) {
                    requestAction(current_page);
                } else {
                    mAdapter.setLoaded();
                }
            }
        });


        mAdapter.setOnItemClickListener(new AdapterHome.OnItemClickListener() {
            @Override
            public void onItemNewsClick(View view, News news, int pos) {
                // An empty url only shows the title; blogspot links open in the blogger view and
                // all other links open in the generic web view.
                if (news.url.isEmpty()) {
                    Toast.makeText(getContext(), news.title, Toast.LENGTH_SHORT).show();
                } else {
                    if (news.url.contains("blogspot.com")) {
                        ActivityBloggerWebView.navigate(getActivity(), news.url, news.title);
                    } else {
                        ActivityWebView.navigate(getActivity(), news.url);
                    }
                }
            }

            @Override
            public void onItemTopicClick(View view, Topic topic, int pos) {

            }


        });

        // The retry button runs the same full refresh as the menu action.
        buttonConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshAllData();
            }
        });


    }

    private void initializeRecyclerAdapter() {
        upcomingJobsitems = new ArrayList<>();
        // Reads from upcomingJobsitems by position; once a search runs, filter installs a new
        // adapter and this listener is no longer attached.
        upcomingJobsAdapter = new UpcomingJobsAdapter(upcomingJobsitems, getContext(), new CustomItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                Intent intent = new Intent(getContext(), ActivityDetails.class);
                intent.putExtra("title", upcomingJobsitems.get(position).getmTitle());
                intent.putExtra("url", upcomingJobsitems.get(position).getmUrl());
                getContext().startActivity(intent);

            }

            @Override
            public void onDeleteClick(View v, int position) {

            }
        });
        upcomingRV.setAdapter(upcomingJobsAdapter);


    }

    private void openQureka() {
        // Opens the quiz page in a Custom Tab whose close button shows a back-arrow bitmap.
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.baseline_arrow_back_black_24);
        //set the close button drawable
        builder.setCloseButtonIcon(icon);
        CustomTabsIntent customTabsIntent = builder.build();
        customTabsIntent.launchUrl(getActivity(), Uri.parse("https://play83.qureka.com/"));
    }


    // AdMob Related Code
    private AdSize getAdSize() {
        // Get the ad size width.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to dp for the adaptive size: 1080 px at density 2.625 gives 411.43,
        // truncated to 411 by the int cast.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getContext(), adWidth);
    }


    private void loadBanner() {
        // Create an ad request with a registered test device.
        AdRequest adRequest =
                new AdRequest.Builder()
                        .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                        .build();

        // The size must be set on the AdView before loadAd is called.
        AdSize adSize = getAdSize();
        // Set the adaptive ad size on the ad view.
        mAdView.setAdSize(adSize);

        // Start loading the ad.
        mAdView.loadAd(adRequest);


    }

    /**
     * Page 0 shows the full-screen progress bar, while later pages show the adapter's loading row;
     * the request then starts 500 ms later on the main thread's handler.
     */
    private void requestAction(final int page_no) {
        buttonConnect.setVisibility(View.GONE);
        if (page_no == 0) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            mAdapter.setLoading();
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                requestHomeData(page_no);
            }
        }, 500);
    }

    private void requestHomeData(final int page_no) {
        API api = RestAdapter.createAPI();

        // Page 0 fetches the home payload, whose success path requests page 1 itself; any other
        // page fetches news with that page and the per-request size.
        if (page_no == 0) {
            callbackHome = api.getHome();
            callbackHome.enqueue(new Callback<ResponseHome>() {
                @Override
                public void onResponse(Call<ResponseHome> call, Response<ResponseHome> response) {
                    ResponseHome resp = response.body();
                    // A null body from an HTTP error and a non-success status both go to
                    // onFailRequest.
                    if (resp != null && resp.status.equals("success")) {
                        displayData(resp);
                    } else {
                        onFailRequest(page_no);
                    }
                }

                @Override
                public void onFailure(Call<ResponseHome> call, Throwable t) {
                    Log.e("onFailure", t.getMessage());
                    // Cancelled calls, from refreshAllData or onDestroy, skip the failure UI so a
                    // refresh does not flash the retry button.
                    if (!call.isCanceled()) {
                        onFailRequest(page_no);
                    }
                }

            });
        } else {
            callbackNews = api.getListNewsAdv(new SearchBody(page_no, Constant.NEWS_PER_REQUEST, 0));
            callbackNews.enqueue(new Callback<ResponseNews>() {
                @Override
                public void onResponse(Call<ResponseNews> call, Response<ResponseNews> response) {
                    ResponseNews resp = response.body();
                    if (resp != null && resp.status.equals("success")) {
                        // The total is stored before inserting so the next onLoadMore compares
                        // against the latest server count.
                        count_total = resp.count_total;
                        displayNewsData(resp.news);
                    } else {
                        onFailRequest(page_no);
                    }
                }

                @Override
                public void onFailure(Call<ResponseNews> call, Throwable t) {
                    if (!call.isCanceled()) {
                        onFailRequest(page_no);
                    }
                }

            });
        }
    }

    /**
     * Ends the news adapter's loading state and shows the retry button whether or not the device
     * is connected.
     */
    private void onFailRequest(int page_no) {
        failed_page = page_no;
        mAdapter.setLoaded();
        if (NetworkCheck.isConnect(getActivity())) {
           buttonConnect.setVisibility(View.VISIBLE);
        } else {
            buttonConnect.setVisibility(View.VISIBLE);
        }
    }

    private void displayData(ResponseHome response) {
        mAdapter.insertData(response.featured);
        // Example: 5 featured items give default_count 9, which the news paging math subtracts
        // from the row count.
        default_count = response.featured.size() + 4;
        // Chains news page 1 right away, without requestAction's 500 ms delay or a loading row.
        requestHomeData(1);
        // save all topic from response
        ThisApp.get().setFeaturedTopic(response.topic);
    }

    private void displayNewsData(List<News> items) {
        mAdapter.insertData(items);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the SearchView's default handling; filtering already
        // happens on each text change.
        return false;
    }


    /**
     * Topic pages start at 1, unlike news, which uses 0 for the home payload. This is called from
     * refreshAllData for page 1 and from the topic load-more listener for later pages, after a
     * 1000 ms delay.
     */
    private void requestTopicAction(final int page_index) {
        buttonConnect.setVisibility(View.GONE);
       if (page_index == 1) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            mAdapterTopic.setLoading();
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                requestListTopic(page_index);
            }
        }, 1000);
    }

    private void requestListTopic(final int page_index) {
        API api = RestAdapter.createAPI();
        // Requests one topic page of TOPIC_PER_REQUEST items with a null third argument.
        callbackTopic = api.getListTopic(page_index, Constant.TOPIC_PER_REQUEST, null);
        callbackTopic.enqueue(new Callback<ResponseTopic>() {
            @Override
            public void onResponse(Call<ResponseTopic> call, Response<ResponseTopic> response) {
                ResponseTopic resp = response.body();
                if (resp != null && resp.status.equals("success")) {
                    topic_count_total = resp.count_total;
                    displayApiResult(resp.topics);
                } else {
                    onFailRequest(page_index);
                }
            }

            @Override
            public void onFailure(Call<ResponseTopic> call, Throwable t) {
                Log.e("onFailure", t.getMessage());
                if (!call.isCanceled()) {
                    onFailRequest(page_index);
                }
            }

        });
    }


    /**
     * Reuses the failure layout for an empty result: it hides the retry part and swaps in the
     * no-item icon and message.
     */
    private void showNoItemView(boolean show) {
        View lyt_no_item = root_view.findViewById(R.id.lyt_failed);
        View lyt_failed_content = root_view.findViewById(R.id.failed_retry);
        lyt_failed_content.setVisibility(View.GONE);
        ImageView icon = root_view.findViewById(R.id.failed_icon);
        icon.setImageResource(R.drawable.img_no_item);
        TextView failed_message = root_view.findViewById(R.id.failed_message);
        failed_message.setText(getString(R.string.no_item));
        if (show) {
            lyt_no_item.setVisibility(View.VISIBLE);
        } else {
            lyt_no_item.setVisibility(View.GONE);
        }
    }

    private void displayApiResult(final List<Topic> items) {
        mAdapterTopic.insertData(items);
        // Only an empty page shows the no-item view; the items are inserted first either way.
        if (items.size() == 0) showNoItemView(true);
    }

    /**
     * Cancels only calls that have started, and their callbacks then see isCanceled and skip
     * onFailRequest. Counters are zeroed before new requests so stale totals cannot trigger extra
     * paging. Topics, home data and the loader are then restarted together.
     */
    private void refreshAllData() {
        if (callbackHome != null && callbackHome.isExecuted()) {
            callbackHome.cancel();
        }
        if (callbackNews != null && callbackNews.isExecuted()) {
            callbackNews.cancel();
        }
        if (callbackTopic != null && callbackTopic.isExecuted()) {
            callbackTopic.cancel();
        }
        count_total = 0;
        topic_count_total = 0;
        failed_page = 0;
        default_count = 0;


        mAdapterTopic.resetListData();
        mAdapter.resetListData();
        requestTopicAction(1);
        requestAction(0);
        restartLoader();

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        MenuItem searchItem = menu.findItem(R.id.action_search);
        // Gets the search view from the action_search item, sets its hint and routes its query
        // events to this fragment.
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setQueryHint(getResources().getString(R.string.hint_upcoming_jobs));
        searchView.setOnQueryTextListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_refresh:
                // After refreshing, control still falls through to super, whose result is
                // returned.
                refreshAllData();
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs on the Timer's background thread and posts to the UI thread, where the ViewPager must
     * be changed. The null check skips ticks while the fragment is detached. At the last slide it
     * wraps to 0; with no slides, 0 < -1 is false, so it stays at 0.
     */
    private class SliderTimer extends TimerTask {

        @Override
        public void run() {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (sliderpager.getCurrentItem() < lstSlides.size() - 1) {
                            sliderpager.setCurrentItem(sliderpager.getCurrentItem() + 1);
                        } else {
                            sliderpager.setCurrentItem(0);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling here makes each callback's isCanceled check skip the failure UI after the
        // fragment is gone.
        if (callbackTopic != null && !callbackTopic.isCanceled()) callbackTopic.cancel();
        if (callbackHome != null && !callbackHome.isCanceled()) callbackHome.cancel();
        if (callbackNews != null && !callbackNews.isCanceled()) callbackNews.cancel();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The cancelled timer cannot be reused; onResume's restartLoader creates a new one.
        timer.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads the slider and upcoming jobs and restarts the slide timer.
        restartLoader();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public Loader<List<List>> onCreateLoader(int id, Bundle args) {
        // Each loader is built with a fixed base address for the site it reads.
        return new HomeAsyncTaskLoader(getContext(), "https://sarkariresults.info/");
    }

    @Override
    public void onLoadFinished(Loader<List<List>> loader, List<List> data) {
        // Spinners are hidden and both lists are cleared and notified before the new data is
        // added, so an empty result leaves empty views.
        buttonConnect.setVisibility(View.GONE);
        spinKitView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        lstSlides.clear();
        upcomingJobsitems.clear();
        sliderAdapter.notifyDataSetChanged();
        upcomingJobsAdapter.notifyDataSetChanged();


        // Index 1 is added only when index 0 has slides; otherwise the retry button is shown
        // whatever the network state.
        if (data.get(0) != null && !data.get(0).isEmpty()) {
            lstSlides.addAll(data.get(0));
            upcomingJobsitems.addAll(data.get(1));
            sliderAdapter.notifyDataSetChanged();
            upcomingJobsAdapter.notifyDataSetChanged();
        } else {
            if (NetworkCheck.isConnect(getActivity())) {
                buttonConnect.setVisibility(View.VISIBLE);
            } else {
                buttonConnect.setVisibility(View.VISIBLE);
            }
        }
        // Re-applies the last query because the filtered adapter holds a snapshot taken from the
        // previous list.
        if (searchQuery != null) filter(searchQuery);


    }

    @Override
    public void onLoaderReset(Loader<List<List>> loader) {
        // Clears both lists so the adapters no longer show data from the reset loader.
        lstSlides.clear();
        upcomingJobsitems.clear();
        sliderAdapter.notifyDataSetChanged();
        upcomingJobsAdapter.notifyDataSetChanged();
    }

    /**
     * Replaces the slide timer with a fixed-rate one, shows the slider, list and spinners,
     * initializes sync, and then restarts the loader, whose onLoadFinished hides the spinners
     * again.
     */
    private void restartLoader() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.scheduleAtFixedRate(new SliderTimer(), 4000, 6000);

        buttonConnect.setVisibility(View.GONE);
        sliderpager.setVisibility(View.VISIBLE);
        upcomingRV.setVisibility(View.VISIBLE);
        wormDotsIndicator.setVisibility(View.VISIBLE);
        spinKitView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        SarkariResultsSyncUtils.initialize(getContext());

        getLoaderManager().restartLoader(UNIQUE_LOADER_ID, null, this);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // The query is kept so onLoadFinished can filter the reloaded jobs again.
        searchQuery = newText;
        filter(newText);
        return true;
    }

    //SearchView
    private void filter(String newText) {
        searchItems = new ArrayList<>();
        searchItems.clear();
        for (Job item : upcomingJobsitems) {
            // Both sides are lowercased in the default locale, so "Bank" matches "STATE BANK PO";
            // an empty query matches every job because contains("") is true.
            if (item.getmTitle().toLowerCase(Locale.getDefault()).contains(newText.toLowerCase())) {
                searchItems.add(item);
            }

        }
        // A new adapter is built on every keystroke; its listener reads searchItems, so taps map
        // to filtered positions.
        upcomingJobsAdapter = new UpcomingJobsAdapter(searchItems, getContext(), new CustomItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                Job job = searchItems.get(position);
                Intent intent = new Intent(getContext(), ActivityDetails.class);
                intent.putExtra("title", job.getmTitle());
                intent.putExtra("url", job.getmUrl());
                getContext().startActivity(intent);


            }

            @Override
            public void onDeleteClick(View v, int position) {

            }
        });
        upcomingRV.setAdapter(upcomingJobsAdapter);
        // The layout manager is replaced along with the adapter, as a vertical, non-reversed list.
        upcomingRV.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        upcomingJobsAdapter.updateList(searchItems);


    }
}
