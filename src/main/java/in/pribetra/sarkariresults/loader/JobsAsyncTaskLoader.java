/*
 * Runs QueryUtils.fetchJobs for its url on a loader background thread and delivers the jobs.
 * onStartLoading always calls forceLoad, so each start fetches anew rather than reusing an earlier
 * result.
 */
package in.pribetra.sarkariresults.loader;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import in.pribetra.sarkariresults.model.Job;
import in.pribetra.sarkariresults.utils.QueryUtils;

import java.util.List;

public class JobsAsyncTaskLoader extends AsyncTaskLoader<List<Job>> {

    private final String mUrl;

    public JobsAsyncTaskLoader(Context context, String url) {
        super(context);
        mUrl = url;
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    @Override
    public List<Job> loadInBackground() {
        return QueryUtils.fetchJobs(mUrl);
    }
}
