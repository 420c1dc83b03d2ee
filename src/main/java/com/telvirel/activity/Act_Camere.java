/*
 * Preview screen that shows the image whose file path arrives in the picPath extra. It also lists
 * every file in the camere assets folder as a horizontal strip of thumbnails. initData sizes the
 * preview, reads the asset names into mListbg, and binds them through a QuickAdapter. The
 * adapter's bind step records the position before convert decodes that asset. The finish label
 * opens Act_Main, and the back label closes the screen.
 */
package com.telvirel.activity;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galveza.adapter.rcyAdp.BaseAdapterHelper;
import com.galveza.adapter.rcyAdp.QuickAdapter;
import com.galveza.util.Tools;
import com.telvirel.R;
import com.telvirel.base.BaseWallpaperActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class Act_Camere extends BaseWallpaperActivity {
    private ArrayList<String> mListbg;
    private ImageView mShow_img;
    private RecyclerView mRecycler_sticker;

    @Override
    protected void getMessage(Message msg) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_careme;
    }

    @Override
    protected void initView() {
        TextView tv_back = (TextView) findViewById(R.id.tv_back);
        TextView tv_finish = (TextView) findViewById(R.id.tv_finish);
        mShow_img = (ImageView) findViewById(R.id.show_img);
        mRecycler_sticker = (RecyclerView) findViewById(R.id.recycler_sticker);
        // Horizontal with reverseLayout set to true, so the first item sits at the end edge and
        // the strip fills from there.
        RecyclerView.LayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true);
        mRecycler_sticker.setLayoutManager(manager);
        tv_back.setOnClickListener(this);
        tv_finish.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mListbg = new ArrayList<>();
        String path = getIntent().getStringExtra("picPath");
        int wid = (int) Tools.getWindowsWidth(this);
        // The height comes from the screen width less 120, passed to Tools.dip2px as a dp value.
        // The width is the full screen width.
        int he = Tools.dip2px(this, wid - 45 - 75);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(wid, he);
        // decodeFile reads the whole file at full resolution. A missing path or an unreadable file
        // yields null and an empty preview.
        mShow_img.setImageBitmap(BitmapFactory.decodeFile(path));
        mShow_img.setLayoutParams(params);
        AssetManager assets = getAssets();
        try {
            // On an IOException the list stays empty and the strip shows no items.
            String[] lists = assets.list("camere");
            for (String str : lists) {
                mListbg.add(str);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        QuickAdapter adapter = new QuickAdapter(this, R.layout.item, mListbg) {
            // Position of the item being bound. It is set just before convert runs, so convert
            // picks its asset by this index rather than from item.
            private int current;

            @Override
            protected void convert(BaseAdapterHelper helper, Object item) {
                ImageView iv = helper.getImageView(R.id.img);
                String assetName = mListbg.get(current);
                InputStream is = null;
                try {
                    is = getAssets().open("camere/"+assetName);
                    Bitmap bit = BitmapFactory.decodeStream(is);
                    is.close();
                    iv.setImageBitmap(bit);
                    // A right padding of 5 dp leaves a gap between thumbnails.
                    iv.setPadding(0,0,Tools.dip2px(Act_Camere.this,5),0);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onBindViewHolder(BaseAdapterHelper helper, int position) {
                current = position;
                super.onBindViewHolder(helper, position);
            }
        };
        mRecycler_sticker.setAdapter(adapter);
    }

    @Override
    protected void request(int flag) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_finish:
                // Act_Main is started on top without finishing this screen, so going back from it
                // returns here.
                Intent intent = new Intent(this, Act_Main.class);
                startActivity(intent);
                break;
        }
    }
}
