/*
 * Lists the display names of gallery images, newest first by DATE_ADDED. refresh() checks
 * read-storage permission and asks for it with request code 1 when it is missing.
 * onRequestPermissionsResult calls refresh again when the first result is granted, so a denial
 * leaves the list as it was.
 */
package vault.common;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Photos tab: the gallery's images by name, newest first. Asks for storage access when missing.
 */
public class PhotoFragment extends Fragment {

    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getContext());
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        refresh();
        return list;
    }

    /** Re-queries the gallery; does nothing before the view exists. */
    public void refresh() {
        if (adapter == null) {
            return;
        }
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // The list is not cleared on this path, so earlier rows stay until access is granted.
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            return;
        }
        adapter.clear();
        try (Cursor cursor = getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DISPLAY_NAME}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            // A null cursor leaves the list empty after the clear above; try-with-resources closes
            // the cursor either way.
            while (cursor != null && cursor.moveToNext()) {
                adapter.add(cursor.getString(0));
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The request code is not checked, and an empty results array is ignored rather than
        // indexed.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            refresh();
        }
    }
}
