/*
 * Shows the device's pictures in a grid and returns the chosen file paths. Loading waits for
 * storage permission; then loadImages queries MediaStore on a worker thread and hands the list to
 * the UI thread, where it replaces images. Taps go to onImageClick: single mode returns at once,
 * while multi mode toggles paths in selected, capped at maxCount. updateCommitText keeps the
 * confirm button's count and enabled state in step, and returnResult sends selected back.
 */
package com.norrelin.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.kf5.adapter.CommonAdapter;
import com.kf5.manager.PermissionManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks pictures from the device's gallery, newest first. Extras: {@code max_select_count} (how
 * many may be chosen, default 9) and {@code select_count_mode} (0 returns the first tapped
 * picture at once, 1 lets the user toggle pictures and confirm). The chosen file paths go back as
 * the string list {@code select_result}. There is no camera entry.
 */
public class MultiImageSelectorActivity extends BaseActivity {

    private static final String EXTRA_RESULT = "select_result";
    /**
     * Any other mode value, including the default 1, behaves as multiple choice.
     */
    private static final int MODE_SINGLE = 0;

    private final List<String> images = new ArrayList<>();
    /**
     * An ArrayList because putStringArrayListExtra needs one. It holds paths in tap order.
     */
    private final ArrayList<String> selected = new ArrayList<>();
    private ImageAdapter adapter;
    private TextView tvCommit;
    private int maxCount;
    private int mode;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_multi_image_selector;
    }

    @Override
    protected void setUpInitializationData() {
        super.setUpInitializationData();
        maxCount = getIntent().getIntExtra("max_select_count", 9);
        mode = getIntent().getIntExtra("select_count_mode", 1);
        findViewById(R.id.back_img).setOnClickListener(v -> finish());
        tvCommit = (TextView) findViewById(R.id.tv_commit);
        tvCommit.setOnClickListener(v -> returnResult());
        // A single choice returns on tap, so it needs no confirm button.
        tvCommit.setVisibility(mode == MODE_SINGLE ? View.GONE : View.VISIBLE);
        GridView gridView = (GridView) findViewById(R.id.grid_view);
        adapter = new ImageAdapter(activity, images);
        gridView.setAdapter(adapter);
        // The path is read from images at tap time. images only changes on the UI thread, so the
        // path matches the cell the grid shows.
        gridView.setOnItemClickListener((parent, view, position, id) -> onImageClick(images.get(position)));
        // Starts as "完成(0/9)" with the default limit, and the button stays disabled until
        // something is picked.
        updateCommitText();
        if (PermissionManager.hasPermissions(activity, PermissionManager.PERMISSION_STORAGE)) {
            loadImages();
        } else {
            PermissionManager.requestPermission(activity, this::loadImages, PermissionManager.PERMISSION_STORAGE);
        }
    }

    private void onImageClick(String path) {
        if (mode == MODE_SINGLE) {
            selected.clear();
            selected.add(path);
            returnResult();
            return;
        }
        // Tapping a chosen picture always removes it, even at the limit. A new one is refused with
        // a toast once selected holds maxCount paths; with maxCount 9, the tenth new tap only
        // shows the toast.
        if (selected.contains(path)) {
            selected.remove(path);
        } else if (selected.size() < maxCount) {
            selected.add(path);
        } else {
            Toast.makeText(activity, "最多选择" + maxCount + "张图片", Toast.LENGTH_SHORT).show();
        }
        // Redraws the grid so every tick mark follows selected.
        adapter.notifyDataSetChanged();
        updateCommitText();
    }

    private void updateCommitText() {
        tvCommit.setText("完成(" + selected.size() + "/" + maxCount + ")");
        // Disabled at zero so the confirm button cannot finish with nothing; returnResult checks
        // again because taps also reach it.
        tvCommit.setEnabled(!selected.isEmpty());
    }

    private void returnResult() {
        if (selected.isEmpty()) {
            return;
        }
        Intent intent = new Intent();
        intent.putStringArrayListExtra(EXTRA_RESULT, selected);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Reads the gallery's picture paths off the main thread, then shows them.
     */
    private void loadImages() {
        final Context appContext = getApplicationContext();
        new Thread(() -> {
            List<String> paths = new ArrayList<>();
            // Sorted by DATE_ADDED descending, so the newest pictures come first.
            Cursor cursor = appContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        String path = cursor.getString(0);
                        // Rows whose file no longer exists are dropped, so the grid and the result
                        // hold only files that are present.
                        if (path != null && new File(path).exists()) {
                            paths.add(path);
                        }
                    }
                } finally {
                    // Closed in finally so the cursor is released even if reading throws.
                    cursor.close();
                }
            }
            // The list is swapped in on the UI thread because the adapter and the grid read images
            // there.
            runOnUiThread(() -> {
                images.clear();
                images.addAll(paths);
                adapter.notifyDataSetChanged();
            });
        }).start();
    }

    private class ImageAdapter extends CommonAdapter<String> {

        ImageAdapter(Context context, List<String> datas) {
            super(context, datas);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.multi_image_selector_item, parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.image);
                holder.checkImg = (ImageView) convertView.findViewById(R.id.check_img);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String path = getItem(position);
            // Glide loads the file itself, cropped to fill the cell, so a reused row simply gets a
            // new request for its new path.
            Glide.with(context).load(new File(path)).apply(RequestOptions.centerCropTransform()).into(holder.image);
            // Single mode hides the tick because a tap returns at once.
            if (mode == MODE_SINGLE) {
                holder.checkImg.setVisibility(View.GONE);
            } else {
                holder.checkImg.setVisibility(View.VISIBLE);
                holder.checkImg.setImageResource(selected.contains(path) ? R.mipmap.img_selected : R.mipmap.img_not_selected);
            }
            return convertView;
        }
    }

    /**
     * Holds a row's views so getView skips findViewById when a row is reused.
     */
    private static class ViewHolder {
        ImageView image;
        ImageView checkImg;
    }
}
