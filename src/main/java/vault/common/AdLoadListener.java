package vault.common;

import android.util.Log;

/**
 * Receives the outcome of an ad load and clicks on the ad.
 */
public abstract class AdLoadListener {

    public abstract void onAdLoaded(AdItem item, int location);

    public void onAdFailed(AdItem item, int location) {
        Log.w("AdLoadListener", "ad failed, type " + item.getType());
    }

    public void onAdClicked(AdItem item, int location) {
        Log.i("AdLoadListener", "ad clicked, type " + item.getType());
    }
}
