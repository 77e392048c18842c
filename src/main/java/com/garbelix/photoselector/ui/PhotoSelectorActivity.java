/*
 * A multiple-choice list of media store item names: the user ticks up to a limit, and the ticked
 * items are returned. onCreate reads the request extras, sets up the list, the settings tip and
 * the send button, then calls init and then refreshData. refreshData fills photos and the adapter
 * in the same order, so a checked list position is also an index into photos, and send relies on
 * that. Subclasses may override init and may show or hide the authorize tip.
 */
package com.garbelix.photoselector.ui;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.garbelix.operations.sdk.R;
import com.garbelix.photoselector.model.PhotoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the device's images (extra TYPE "1": also videos) and returns up to
 * limit_select_count picked ones: extras "photos" (list of PhotoModel), "TYPE" ("0" images only,
 * "1" with videos) and the given "item_id".
 */
public class PhotoSelectorActivity extends Activity {

    protected String type;
    protected int limit;
    protected String itemId;

    private ListView list;
    private View authorizeTip;
    private final List<PhotoModel> photos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ops_a_activity_photo_selector);
        // With no extras at all, the empty bundle leaves TYPE and item_id null and the limit at 1.
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        type = extras.getString("TYPE");
        limit = extras.getInt("limit_select_count", 1);
        itemId = extras.getString("item_id");
        list = findViewById(R.id.lv_photos);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // The tick is already applied when this runs, so going over the limit is undone here. With
        // limit 3, a fourth tick makes the count 4, so that row is unchecked and a toast shows the
        // limit.
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (list.getCheckedItemCount() > limit) {
                list.setItemChecked(position, false);
                Toast.makeText(this, getString(R.string.ops_a_photo_selector_limit, limit), Toast.LENGTH_SHORT).show();
            }
        });
        authorizeTip = findViewById(R.id.tv_authorize_tip);
        authorizeTip.setOnClickListener(this::gotoAuthorize);
        findViewById(R.id.bt_send).setOnClickListener(v -> send());
        init();
        refreshData();
    }

    /**
     * Hook run once the views are ready, before the first refreshData.
     */
    public void init() {
    }

    /**
     * Opens the app's settings, where media access can be granted.
     */
    public void gotoAuthorize(View view) {
        startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null)));
    }

    public void showAuthorizeTip() {
        authorizeTip.setVisibility(View.VISIBLE);
    }

    public void hideAuthorizeTip() {
        authorizeTip.setVisibility(View.GONE);
    }

    /**
     * Reloads the list from the media store, newest first.
     */
    public void refreshData() {
        // Emptied first, so a repeat call reloads instead of appending; images always come before
        // videos.
        photos.clear();
        query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image");
        if ("1".equals(type)) {
            query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video");
        }
        List<String> names = new ArrayList<>();
        for (PhotoModel photo : photos) {
            names.add(photo.getName());
        }
        // Names are added in photos order, so list position i shows photos.get(i).
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
    }

    private void query(Uri collection, String kind) {
        // This column order sets the cursor indexes read below: 0 is the id, 1 the display name, 2
        // the size in bytes.
        String[] projection = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.SIZE};
        try (Cursor cursor = getContentResolver().query(collection, projection, null, null,
                MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
            // A null cursor, which the resolver may return, ends the loop at once and adds
            // nothing; try-with-resources also skips closing a null resource.
            while (cursor != null && cursor.moveToNext()) {
                PhotoModel photo = new PhotoModel();
                photo.setId(cursor.getLong(0));
                photo.setName(cursor.getString(1));
                photo.setSize(cursor.getLong(2));
                photo.setUri(ContentUris.withAppendedId(collection, photo.getId()).toString());
                photo.setType(kind);
                photos.add(photo);
            }
        } catch (Exception e) {
            android.util.Log.e("PhotoSelectorActivity", "query " + collection, e);
        }
    }

    private void send() {
        ArrayList<PhotoModel> picked = new ArrayList<>();
        boolean withVideo = false;
        // Positions missing from the sparse array read as false, so only ticked rows are picked.
        SparseBooleanArray checked = list.getCheckedItemPositions();
        for (int i = 0; i < photos.size(); i++) {
            if (checked.get(i)) {
                picked.add(photos.get(i));
                // One picked video is enough to make the reply's TYPE "1"; with images only it is
                // "0".
                withVideo |= "video".equals(photos.get(i).type);
            }
        }
        Intent data = new Intent();
        data.putExtra("photos", picked);
        data.putExtra("TYPE", withVideo ? "1" : "0");
        // Returned exactly as it was received in the request.
        data.putExtra("item_id", itemId);
        setResult(RESULT_OK, data);
        finish();
    }
}
