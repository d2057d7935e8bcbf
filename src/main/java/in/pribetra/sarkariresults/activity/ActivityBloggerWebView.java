package in.pribetra.sarkariresults.activity;

import android.app.Activity;
import android.content.Intent;

/**
 * The web page screen for a blog post of the news feed, under the post's title.
 */
public class ActivityBloggerWebView extends ActivityDetails {

    public static void navigate(Activity activity, String url, String title) {
        activity.startActivity(new Intent(activity, ActivityBloggerWebView.class)
                .putExtra("url", url).putExtra("title", title));
    }
}
