/*
 * Application subclass that stores itself in a static field when the process starts, so get()
 * reaches it from anywhere after that. It also holds the featured topics shared between screens:
 * setFeaturedTopic replaces the list, and AdapterHome reads it when binding its topics row.
 * registerNetworkListener hooks one default-network callback for the life of the process.
 */
package in.pribetra.sarkariresults.data;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import in.pribetra.sarkariresults.R;
import in.pribetra.sarkariresults.model.Topic;

import java.util.ArrayList;
import java.util.List;

public class ThisApp extends Application {

    private static ThisApp mInstance;
    private boolean networkListenerRegistered = false;
    private List<Topic> featuredTopic = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized ThisApp get() {
        return mInstance;
    }

    public void registerNetworkListener() {
        // The flag makes later calls return early, so repeated calls from screens do not stack
        // callbacks and toasts.
        if (networkListenerRegistered) return;
        networkListenerRegistered = true;
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        cm.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
            @Override
            public void onLost(Network network) {
                // Network callbacks arrive on a ConnectivityManager thread, so the toast is posted
                // to the main looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ThisApp.this, R.string.no_connection, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    public void saveClassLogEvent(Class cls) {
        // Only writes the screen's simple class name to logcat.
        Log.d("ThisApp", "screen: " + cls.getSimpleName());
    }

    public List<Topic> getFeaturedTopic() {
        return featuredTopic;
    }

    public void setFeaturedTopic(List<Topic> featuredTopic) {
        this.featuredTopic = featuredTopic;
    }
}
