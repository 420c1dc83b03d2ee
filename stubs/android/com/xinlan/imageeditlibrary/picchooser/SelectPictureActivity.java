// Stand-in for the image editor's SelectPictureActivity: the device's pictures in a grid (the
// multi-photo chooser stand-in's listing); a tap returns that picture's path as "imgPath" with
// RESULT_OK; back returns RESULT_CANCELED and no data.
package com.xinlan.imageeditlibrary.picchooser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ns.mutiphotochoser.PictureGridAdapter;

import java.util.ArrayList;

public class SelectPictureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final PictureGridAdapter adapter = new PictureGridAdapter(this, new ArrayList<String>());
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setResult(RESULT_OK, new Intent().putExtra("imgPath", adapter.getItem(position)));
                finish();
            }
        });
        setContentView(grid);
    }
}
