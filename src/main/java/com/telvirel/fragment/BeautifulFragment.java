/*
 * Screen of four image buttons that launch, after a click animation, an album picker, the camera,
 * a multi-photo gallery or the downloaded-wallpapers screen. Results come back through
 * onActivityResult, which chains the steps: a picked or captured photo goes to EditImageActivity,
 * the edited file goes to Act_Share, and gallery picks go to PuzzleActivity. Two fields carry
 * state across these round trips: path holds the album pick, and imagePath holds the camera
 * target, which is also kept in the instance state.
 */
package com.telvirel.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.ns.mutiphotochoser.GalleryActivity;
import com.galveza.base.BaseFragment;
import com.telvirel.R;
import com.telvirel.activity.Act_DownLoaded;
import com.telvirel.activity.Act_Share;
import com.telvirel.activity.PuzzleActivity;
import com.telvirel.utils.AnimationTool;
import com.telvirel.utils.AppTools;
import com.xinlan.imageeditlibrary.editimage.EditImageActivity;
import com.xinlan.imageeditlibrary.picchooser.SelectPictureActivity;

import java.io.File;
import java.util.ArrayList;

public class BeautifulFragment extends BaseFragment implements View.OnClickListener {
    /**
     * onActivityResult routes on the request code alone, so these three values and the literal 0
     * used for the album picker must stay distinct.
     */
    private static final int CUT_IMAGE_REQUEST_CODE = 1;
    private static final int ACTION_REQUEST_EDITIMAGE = 10;
    private static final int CAMERA_REQUEST_CODE = 100;

    private String log = "BeautifulFragment";
    private ImageView mPhoto_album;
    private ImageView mPhotograph;
    private ImageView mPuzzle;
    private ImageView mWallpaper;

    private Bitmap mainBitmap;
    private int imageWidth;
    private int imageHeight;

    @Override
    protected int getLayoutId() {
        return R.layout.fm_beautiful;
    }

    @Override
    protected void initView(View view) {
        mPhoto_album = (ImageView) view.findViewById(R.id.photo_album);
        mPhotograph = (ImageView) view.findViewById(R.id.photograph);
        mPuzzle = (ImageView) view.findViewById(R.id.puzzle);
        mWallpaper = (ImageView) view.findViewById(R.id.wallpaper);
    }

    @Override
    protected void initData() {
        // initEvent needs the views set by initView; if they are still null, the
        // setOnClickListener calls throw.
        initEvent();
    }

    @Override
    protected void lazyLoad() {
    }

    private void initEvent() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Two thirds of the screen in each axis, truncated to int: a 1080 by 1920 display gives
        // 720 by 1280.
        imageWidth = (int) (metrics.widthPixels / 1.5);
        imageHeight = (int) (metrics.heightPixels / 1.5);

        mPhoto_album.setOnClickListener(this);
        mPhotograph.setOnClickListener(this);
        mPuzzle.setOnClickListener(this);
        mWallpaper.setOnClickListener(this);
    }



    /**
     * imagePath must be set before the camera starts, because the camera result is read from this
     * field, not from the Intent. It is kept in the saved state, so a fragment recreated while the
     * camera is in front still has it.
     */
    private String path;
    private String imagePath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The key must match the one written in onSaveInstanceState.
            imagePath = savedInstanceState.getString("imagePath");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("imagePath", imagePath);
    }

    @Override
    public void onClick(final View v) {



        // The chosen action runs only when the animation ends, so v is final and can be read
        // inside the callback.
        AnimationTool.startAnim(v, new AnimationTool.AnimationEndListener() {

            @Override
            public void animEnd() {
                switch (v.getId()) {

                    case R.id.photo_album:
                        startActivityForResult(new Intent(getActivity(), SelectPictureActivity.class),0);
                        getActivity().overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
                        break;

                    case R.id.photograph:
                        // Only this last directory level is created; mkdir does not create missing
                        // parents.
                        File picFile = new File(AppTools.getBootFile(), "Pictures/");
                        if (!picFile.exists())
                            picFile.mkdir();

                        // Named by whole seconds: 1234567 ms gives 1234.jpg, so two shots taken in
                        // the same second share a name.
                        File picture = new File(picFile, (System.currentTimeMillis() / 1000) + ".jpg");
                        imagePath = picture.getAbsolutePath();
                        Intent mIntent = new Intent();
                        mIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The camera writes its image to this file URI instead of returning it in
                        // the result Intent.
                        mIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picture));
                        mIntent.putExtra("orientation", 0);

                        startActivityForResult(mIntent, CAMERA_REQUEST_CODE);
                        getActivity().overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
                        break;

                    case R.id.puzzle:
                        Intent puzzleIntent = new Intent(getActivity(), GalleryActivity.class);
                        // Passes a limit of 5 under the gallery's photo-limit key; the result
                        // comes back under CUT_IMAGE_REQUEST_CODE as a list of paths.
                        puzzleIntent.putExtra("com.ns.mutiphotochoser.extra.PHOTO_LIMIT", 5);
                        startActivityForResult(puzzleIntent, CUT_IMAGE_REQUEST_CODE);
                        getActivity().overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
                        break;

                    case R.id.wallpaper:

                        Intent wallIntent = new Intent(getActivity(), Act_DownLoaded.class);
                        startActivity(wallIntent);
                        // Zero animation ids switch the transition off for this screen, unlike the
                        // slide used by the other three buttons.
                        getActivity().overridePendingTransition(0, 0);
                        break;
                }

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 0://选择相册后
                // Only the presence of data decides this branch; with null data the method returns
                // early and super.onActivityResult is skipped.
                if (data != null){
                    handleSelectFromAblum(data);
                    // TextUtils.isEmpty catches both a missing imgPath extra (null) and an empty
                    // string; either one shows a toast and returns.
                    if (!TextUtils.isEmpty(path)){
                        Intent it = new Intent(getActivity(), EditImageActivity.class);
                        it.putExtra("file_path", path);
                        // Output goes to a new timestamped file under editWallpaper, so the picked
                        // original is kept; millis 1234567 gives edit1234567.jpg.
                        String file  = AppTools.getBootFile()+"/editWallpaper/edit"+System.currentTimeMillis()+".jpg" ;
                        it.putExtra("extra_output", file);
                        startActivityForResult(it, ACTION_REQUEST_EDITIMAGE);
                        getActivity()
                                .overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
                    }else{
                        Toast.makeText(getActivity(),"没有这张图片",Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    return;
                }

                break;



            case CAMERA_REQUEST_CODE:
                // Only RESULT_OK goes on to the editor; any other result ends the chain here.
                if (resultCode == Activity.RESULT_OK) {
                    Intent imageIntent = new Intent(getActivity(), EditImageActivity.class);
                    // Input and output are the same path, so the edited image replaces the
                    // captured photo.
                    imageIntent.putExtra("file_path", imagePath);
                    imageIntent.putExtra("extra_output", imagePath);
                    startActivityForResult(imageIntent, ACTION_REQUEST_EDITIMAGE);
                    getActivity().overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
                }

                break;

            case CUT_IMAGE_REQUEST_CODE:
                if (data != null) {
                    // The picked paths are forwarded unchanged to PuzzleActivity under the
                    // imagePath key; this chain ends there, with no result awaited.
                    ArrayList<String> list  = data.getStringArrayListExtra("com.ns.mutiphotochoser.extra.PHOTO_PATHS");
                    Intent puzzleIntent = new Intent(getActivity(), PuzzleActivity.class);
                    puzzleIntent.putStringArrayListExtra("imagePath",list);
                    startActivity(puzzleIntent);
                    getActivity().overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
                } else {
                    return;
                }

                break;
            case ACTION_REQUEST_EDITIMAGE:
                // data is read without a null check on success.
                if (resultCode == Activity.RESULT_OK){
                    // The editor reports where it saved under save_file_path, and that path is
                    // what Act_Share receives as imgPath.
                    String path = data.getStringExtra("save_file_path");
                    Intent shareIntent = new Intent(getActivity(), Act_Share.class);
                    shareIntent.putExtra("imgPath",path);
                    startActivity(shareIntent);
                    getActivity().overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
                }
                break;
        }

        // Reached by every branch except the early returns in the album and gallery cases.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Overwrites path on each call with non-null data, setting it to null when the imgPath extra
     * is missing, so the caller's emptiness check sees only the current pick.
     */
    private void handleSelectFromAblum(Intent data) {
        if (data != null){
            path = data.getStringExtra("imgPath");
        }
    }

    @Override
    protected void getMessage(Message msg) {

    }

}
