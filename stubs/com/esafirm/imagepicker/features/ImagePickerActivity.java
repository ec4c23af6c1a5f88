package com.esafirm.imagepicker.features;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.esafirm.imagepicker.model.Image;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the esafirm image picker's screen: lists the image files (and videos if the config
 * asks) under the shared Pictures folder, newest first; tapping one returns RESULT_OK with
 * "selectedImages", an ArrayList of one Image. Views are built in code. No camera.
 */
public class ImagePickerActivity extends Activity {
    public static final String EXTRA_CONFIG = "ImagePickerConfig";
    public static final String EXTRA_SELECTED_IMAGES = "selectedImages";

    private static final String[] IMAGE_TYPES = {".jpg", ".jpeg", ".png", ".gif", ".webp", ".bmp", ".heic"};
    private static final String[] VIDEO_TYPES = {".mp4", ".3gp", ".webm", ".mkv"};

    private final List<File> mFiles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImagePickerConfig config = (ImagePickerConfig) getIntent().getSerializableExtra(EXTRA_CONFIG);
        if (config == null) config = new ImagePickerConfig();
        boolean russian = "ru".equalsIgnoreCase(config.language);
        int pad = Math.round(16 * getResources().getDisplayMetrics().density);

        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        collect(dir, config.includeVideo);
        mFiles.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        List<String> names = new ArrayList<>();
        for (File file : mFiles) names.add(file.getName());

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(pad, pad, pad, pad);
        TypedValue primary = new TypedValue();
        if (getTheme().resolveAttribute(android.R.attr.colorPrimary, primary, true)
                && primary.type >= TypedValue.TYPE_FIRST_COLOR_INT && primary.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            bar.setBackgroundColor(primary.data);
        } else {
            bar.setBackgroundColor(0xFF424242);
        }
        TextView back = new TextView(this);
        back.setText("\u2190");
        back.setTextSize(22);
        back.setTextColor(config.arrowColor);
        back.setPadding(0, 0, pad, 0);
        back.setOnClickListener(v -> finish());
        bar.addView(back);
        TextView title = new TextView(this);
        title.setText(config.imageTitle != null ? config.imageTitle : russian ? "Выберите изображение" : "Tap to select");
        title.setTextSize(18);
        title.setTextColor(config.arrowColor);
        bar.addView(title);
        root.addView(bar);

        TextView folder = new TextView(this);
        folder.setText((config.folderTitle != null ? config.folderTitle : russian ? "Папка" : "Folder") + ": " + dir.getName());
        folder.setPadding(pad, pad / 2, pad, pad / 2);
        root.addView(folder);

        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> pick(mFiles.get(position)));
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        TextView empty = new TextView(this);
        empty.setText(russian ? "Нет изображений" : "No images");
        empty.setGravity(Gravity.CENTER);
        root.addView(empty, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        list.setEmptyView(empty);

        setContentView(root);
    }

    /** Adds the wanted files under dir, subfolders included, skipping hidden ones. */
    private void collect(File dir, boolean includeVideo) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.getName().startsWith(".")) continue;
            if (file.isDirectory()) {
                collect(file, includeVideo);
            } else if (hasType(file, IMAGE_TYPES) || (includeVideo && hasType(file, VIDEO_TYPES))) {
                mFiles.add(file);
            }
        }
    }

    private static boolean hasType(File file, String[] types) {
        String name = file.getName().toLowerCase();
        for (String type : types) {
            if (name.endsWith(type)) return true;
        }
        return false;
    }

    private void pick(File file) {
        ArrayList<Image> images = new ArrayList<>();
        images.add(new Image(file.getAbsolutePath()));
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(EXTRA_SELECTED_IMAGES, images));
        finish();
    }
}
