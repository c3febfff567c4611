// Stand-in for MultipleImagesSelector's ImagesSelectorActivity (com.zfdang, not served by Maven
// Central): lists the image files on the device's external storage (at least
// "selector_min_image_size" bytes), lets the user tick up to "selector_max_image_number" of them
// (starting from "selector_initial_selected_list") and returns their paths in "selector_results".
package com.zfdang.multiple_images_selector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * This stub walks external storage and matches files by extension, then shows their paths as a
 * plain checkbox list. The library instead reads images from the media store and shows them as a
 * thumbnail grid. No camera entry is offered here, whatever the intent asks for.
 */
public class ImagesSelectorActivity extends Activity {
    private final ArrayList<String> images = new ArrayList<>();
    private final ArrayList<String> selected = new ArrayList<>();
    private int max;
    private Button done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        max = getIntent().getIntExtra("selector_max_image_number", 9);
        long minSize = getIntent().getIntExtra("selector_min_image_size", 0);
        ArrayList<String> initial = getIntent().getStringArrayListExtra("selector_initial_selected_list");
        // The depth of 4 stops the walk four folders below the storage root, so deeper images
        // never appear in this stub. The library's media-store query has no such limit.
        collect(Environment.getExternalStorageDirectory(), minSize, 4);
        Collections.sort(images);

        final ListView list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, images));
        if (initial != null) {
            for (String path : initial) {
                if (images.contains(path) && selected.size() < max) {
                    selected.add(path);
                    list.setItemChecked(images.indexOf(path), true);
                }
            }
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = images.get(position);
                if (selected.remove(path)) {
                    list.setItemChecked(position, false);
                } else if (selected.size() >= max) {
                    list.setItemChecked(position, false);
                    Toast.makeText(ImagesSelectorActivity.this, "最多选择" + max + "张图片", Toast.LENGTH_SHORT).show();
                } else {
                    selected.add(path);
                    list.setItemChecked(position, true);
                }
                showCount();
            }
        });

        done = new Button(this);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putStringArrayListExtra("selector_results", selected));
                finish();
            }
        });
        showCount();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(done, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
    }

    private void showCount() {
        done.setText("确定(" + selected.size() + "/" + max + ")");
    }

    private void collect(File dir, long minSize, int depth) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (file.isDirectory() && depth > 0) {
                collect(file, minSize, depth - 1);
            } else if (name.matches(".*\\.(jpg|jpeg|png|webp|gif)") && file.length() >= minSize) {
                images.add(file.getAbsolutePath());
            }
        }
    }
}
