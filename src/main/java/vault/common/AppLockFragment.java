/*
 * Shows a vertical layout with an ad button above a list of the labels of launchable apps. The
 * button passes taps to the listener given through setOnShowAdListener. refresh() refills the
 * adapter from the package manager's launcher-activity query; onCreateView calls it once the
 * adapter exists, and callers may call it again later.
 */
package vault.common;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * App-lock tab: an ad button over the list of launchable apps, one label a row.
 */
public class AppLockFragment extends Fragment {

    public interface OnShowAdListener {
        void onShowAd();
    }

    private OnShowAdListener onShowAdListener;
    private ArrayAdapter<String> adapter;

    public void setOnShowAdListener(OnShowAdListener listener) {
        onShowAdListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        Button adButton = new Button(getContext());
        adButton.setText("Ad");
        adButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener may not be set yet, and a tap then does nothing.
                if (onShowAdListener != null) {
                    onShowAdListener.onShowAd();
                }
            }
        });
        root.addView(adButton);
        ListView list = new ListView(getContext());
        // The adapter is created only here, so refresh() returns early until onCreateView has run.
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        root.addView(list);
        refresh();
        return root;
    }

    /** Reloads the launchable apps; does nothing before the view exists. */
    public void refresh() {
        if (adapter == null) {
            return;
        }
        PackageManager pm = getContext().getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // Clearing first makes each refresh replace the rows rather than append to them; rows
        // follow the order the package manager returns.
        adapter.clear();
        for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
            adapter.add(info.loadLabel(pm).toString());
        }
    }
}
