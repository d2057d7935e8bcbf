/*
 * Runs QueryUtils.fetchHome for its url on a loader background thread. onStartLoading always calls
 * forceLoad, so every start fetches again instead of reusing an earlier result.
 */
package in.pribetra.sarkariresults.loader;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import in.pribetra.sarkariresults.utils.QueryUtils;

import java.util.List;

public class HomeAsyncTaskLoader extends AsyncTaskLoader<List<List>> {

    private final String mUrl;

    public HomeAsyncTaskLoader(Context context, String url) {
        super(context);
        mUrl = url;
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    @Override
    public List<List> loadInBackground() {
        return QueryUtils.fetchHome(mUrl);
    }
}
