// Stand-in for the multi-photo chooser's GalleryActivity: the device's pictures in a grid; taps
// tick up to PHOTO_LIMIT of them, "完成" returns their paths in PHOTO_PATHS with RESULT_OK;
// back returns RESULT_CANCELED and no data.
package com.ns.mutiphotochoser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;

public class GalleryActivity extends Activity {

    private static final String EXTRA_PHOTO_LIMIT = "com.ns.mutiphotochoser.extra.PHOTO_LIMIT";
    private static final String EXTRA_PHOTO_PATHS = "com.ns.mutiphotochoser.extra.PHOTO_PATHS";

    private final ArrayList<String> mChecked = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final int limit = getIntent().getIntExtra(EXTRA_PHOTO_LIMIT, 9);
        final PictureGridAdapter adapter = new PictureGridAdapter(this, mChecked);

        final Button done = new Button(this);
        done.setText("完成");
        done.setEnabled(false);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_PHOTO_PATHS, mChecked));
                finish();
            }
        });

        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = adapter.getItem(position);
                if (mChecked.contains(path)) {
                    mChecked.remove(path);
                } else if (mChecked.size() < limit) {
                    mChecked.add(path);
                } else {
                    Toast.makeText(GalleryActivity.this, "最多选择" + limit + "张", Toast.LENGTH_SHORT).show();
                }
                adapter.notifyDataSetChanged();
                done.setEnabled(!mChecked.isEmpty());
            }
        });

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(done, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }
}
