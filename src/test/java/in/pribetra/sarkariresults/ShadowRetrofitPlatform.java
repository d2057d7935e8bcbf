package in.pribetra.sarkariresults;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * On a device Retrofit sees Android and calls back on the main thread. Under Robolectric the JVM
 * is not "Dalvik", so Retrofit would call back on OkHttp's threads; this puts it back on the main
 * looper (set in robolectric.properties).
 */
@Implements(className = "retrofit2.Platform", isInAndroidSdk = false)
public class ShadowRetrofitPlatform {
    @Implementation
    protected Executor defaultCallbackExecutor() {
        return new Handler(Looper.getMainLooper())::post;
    }
}
