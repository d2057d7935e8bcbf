/*
 * Shows the web page named by the intent's "url" extra under a back toolbar titled by the "title"
 * extra, and lets the user save the page as a Job. onCreate reads both extras into fields before
 * anything else, and saveJob later uses those same fields, so the toolbar, the loaded page and the
 * saved entry always agree. Saved jobs are kept as one Gson JSON list under "JobsList" in the
 * "saved_jobs" preferences. Each save reads the whole list, checks it for the url and writes the
 * whole list back. ActivityWebView and ActivityBloggerWebView reuse all of this and differ only in
 * the extras they send.
 */
package in.pribetra.sarkariresults.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.pribetra.sarkariresults.R;
import in.pribetra.sarkariresults.model.Job;
import in.pribetra.sarkariresults.utils.Tools;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the page of the extra "url" in a WebView under a toolbar with the extra "title"; the save
 * action adds it to the saved jobs that ActivitySaved lists.
 */
public class ActivityDetails extends AppCompatActivity {

    private String title;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        // ActivityWebView sends only "url", so the address becomes the toolbar text and also the
        // title of a saved job.
        if (title == null) title = url;

        Tools.initBackToolbar(this, title);

        WebView webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps clicked links loading inside this WebView instead of handing
        // them to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_activity_details, menu);
        Tools.changeMenuIconColor(menu, getResources().getColor(R.color.colorTextAction));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.action_save) {
            saveJob();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Appends this page to the "JobsList" of "saved_jobs", once for one url.
     */
    private void saveJob() {
        SharedPreferences myPrefs = getSharedPreferences("saved_jobs", MODE_PRIVATE);
        Type listOfObjects = new TypeToken<List<Job>>() {
        }.getType();
        Gson gson = new Gson();
        List<Job> saved = gson.fromJson(myPrefs.getString("JobsList", ""), listOfObjects);
        // fromJson may give null, for example before the first save; a new list is started in that
        // case.
        if (saved == null) saved = new ArrayList<>();
        // Duplicates are matched on url only, so the same page under another title is still
        // refused.
        for (Job job : saved) {
            if (job.getmUrl().equals(url)) {
                Snackbar.make(findViewById(android.R.id.content), R.string.msg_already_saved, Snackbar.LENGTH_SHORT).show();
                return;
            }
        }
        saved.add(new Job(title, url));
        // The whole list is rewritten each time. apply stores it asynchronously, so the snackbar
        // shows at once.
        myPrefs.edit().putString("JobsList", gson.toJson(saved, listOfObjects)).apply();
        Snackbar.make(findViewById(android.R.id.content), R.string.msg_saved, Snackbar.LENGTH_SHORT).show();
    }
}
