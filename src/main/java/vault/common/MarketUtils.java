package vault.common;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens an app's page in the store app, or in the browser.
 */
public class MarketUtils {

    /**
     * Returns false when no store app handles market:// links.
     */
    public static boolean openInMarket(Context context, String packageName) {
        try {
            open(context, "market://details?id=" + packageName);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    public static void openInBrowser(Context context, String packageName) {
        open(context, "https://play.google.com/store/apps/details?id=" + packageName);
    }

    private static void open(Context context, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
