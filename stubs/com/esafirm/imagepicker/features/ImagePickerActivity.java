/*
 * Walks the shared Pictures folder for image files, lists them newest first under the config's two
 * titles, and on a tap returns RESULT_OK with a one-Image list and finishes. Unlike the library's
 * picker, which draws on the device's media store, it scans only this folder and offers no camera.
 */
package com.esafirm.imagepicker.features;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.esafirm.imagepicker.model.Image;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the esafirm image picker's screen: the config's titles over the image files under
 * the shared Pictures folder, newest first; tapping one returns RESULT_OK with "selectedImages",
 * an ArrayList of one Image. Views are built in code. No camera.
 */
public class ImagePickerActivity extends Activity {
    public static final String EXTRA_CONFIG = "ImagePickerConfig";
    public static final String EXTRA_SELECTED_IMAGES = "selectedImages";

    private static final String[] IMAGE_TYPES = {".jpg", ".jpeg", ".png", ".gif", ".webp", ".bmp", ".heic"};

    private final List<File> mFiles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImagePickerConfig config = (ImagePickerConfig) getIntent().getSerializableExtra(EXTRA_CONFIG);
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        collect(dir);
        mFiles.sort(Comparator.comparingLong(File::lastModified).reversed());
        List<String> names = new ArrayList<>();
        for (File file : mFiles) {
            names.add(file.getName());
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(config.imageTitle);
        root.addView(title);
        TextView folder = new TextView(this);
        folder.setText(config.folderTitle + ": " + dir.getName());
        root.addView(folder);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> pick(mFiles.get(position)));
        root.addView(list);
        TextView empty = new TextView(this);
        empty.setText("Нет изображений");
        root.addView(empty);
        list.setEmptyView(empty);
        setContentView(root);
    }

    /** Adds the image files under dir, subfolders included, skipping hidden ones. */
    private void collect(File dir) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.getName().startsWith(".")) continue;
            if (file.isDirectory()) {
                collect(file);
            } else if (isImage(file)) {
                mFiles.add(file);
            }
        }
    }

    private static boolean isImage(File file) {
        String name = file.getName().toLowerCase();
        for (String type : IMAGE_TYPES) {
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
