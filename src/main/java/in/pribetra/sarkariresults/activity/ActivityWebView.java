package in.pribetra.sarkariresults.activity;

import android.app.Activity;
import android.content.Intent;

/**
 * The web page screen for a link of the news feed.
 */
public class ActivityWebView extends ActivityDetails {

    public static void navigate(Activity activity, String url) {
        activity.startActivity(new Intent(activity, ActivityWebView.class).putExtra("url", url));
    }
}
