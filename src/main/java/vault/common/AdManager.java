package vault.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for the ad network: no ad is fetched. A load succeeds when the device reports a
 * connected network and then offers a plain placeholder view with the word "Ad"; otherwise it
 * fails. The outcome goes to the current listener, or, when none is set yet, to the next one set.
 */
public class AdManager {

    private static AdManager instance;
    private final Context context;
    private final AdItem item = new AdItem(10);
    private AdLoadListener listener;
    private View adView;
    /** Outcome of the last load not yet reported: null when none is pending. */
    private Boolean pendingLoaded;

    private AdManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager(context);
        }
        return instance;
    }

    public void loadAd() {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (network != null && network.isConnected()) {
            TextView view = new TextView(context);
            view.setText("Ad");
            view.setGravity(Gravity.CENTER);
            adView = view;
        } else {
            adView = null;
        }
        pendingLoaded = adView != null;
        report();
    }

    public void setAdListener(AdLoadListener listener) {
        this.listener = listener;
        report();
    }

    public boolean isAdReady() {
        return adView != null;
    }

    public View getAdView() {
        return adView;
    }

    private void report() {
        if (listener == null || pendingLoaded == null) {
            return;
        }
        boolean loaded = pendingLoaded;
        pendingLoaded = null;
        if (loaded) {
            listener.onAdLoaded(item, 0);
        } else {
            listener.onAdFailed(item, 0);
        }
    }
}
