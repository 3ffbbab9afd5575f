/*
 * Lets the user crop the image named by the "imagePath" extra and returns the saved crop to the
 * caller. onCreate ends the screen when no path arrives; otherwise it adds the title fragment and
 * calls findViewsAndBindListener, which decodes the file scaled down to about screen size, rotates
 * it by its EXIF orientation and shows it in a rectangular 800 by 800 focus box. The confirm
 * button asks CropImageView to save an 800 by 800 rectangle into the app's files directory.
 * onBitmapSaveSuccess returns the saved path as "imagePath" with RESULT_OK, and the title back
 * button returns RESULT_CANCELED.
 */
package com.evbelor.student.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.FragmentTransaction;

import com.evbelor.student.R;
import com.evbelor.student.fragment.CommTitleFragment;
import com.evbelor.student.util.ErrorHandler;
import com.evbelor.student.view.CropImageView;

import java.io.File;
import java.io.IOException;

public class CropImageActivity extends BaseActivity implements View.OnClickListener,
        CropImageView.OnBitmapSaveCompleteListener {
    private CropImageView mCropImageView;
    //图片路径
    String imagePath;
    private Bitmap mBitmap;
    private Button confirm;
    //标题
    CommTitleFragment titleFragment = new CommTitleFragment();
    // 方，圆
    private boolean mIsSaveRectangle = true;

    // 输出
    private int mOutputX = 800;
    private int mOutputY = 800;

    private int mFocusWidth = 800;
    private int mFocusHeight = 800;

    private CropImageView.Style style = CropImageView.Style.RECTANGLE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);

        if (getIntent() != null) {
            if (getIntent().hasExtra("imagePath")) {
                imagePath = getIntent().getStringExtra("imagePath");
            }
        }
        // An empty or missing path ends the screen before any view is set up, so
        // findViewsAndBindListener never runs without a path.
        if (TextUtils.isEmpty(imagePath)) {
            ErrorHandler.showError("图片路径为空");
            finish();
            return;
        }
        titleFragment.setTitle("图片裁剪");
        titleFragment.setOnTitleClickListener(this);
        // fragmentManager is set in BaseActivity.onCreate, which has already run above.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.statusHeight, titleFragment);
        transaction.commit();

        findViewsAndBindListener();

    }

        private void findViewsAndBindListener() {
            mCropImageView = (CropImageView) findViewById(R.id.cv_crop_image);
            mCropImageView.setOnBitmapSaveCompleteListener(this);
            confirm = (Button) findViewById(R.id.confirm);
            confirm.setOnClickListener(this);

            mCropImageView.setFocusStyle(style);
            mCropImageView.setFocusWidth(mFocusWidth);
            mCropImageView.setFocusHeight(mFocusHeight);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first decode only fills outWidth and outHeight and allocates no pixels, so the
            // sample size can be chosen from the real image size.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            DisplayMetrics dm = getResources().getDisplayMetrics();
            // The screen size is the target, so a large photo is decoded at reduced resolution
            // rather than in full.
            options.inSampleSize = calculateInSampleSize(options, dm.widthPixels, dm.heightPixels);
            options.inJustDecodeBounds = false;
            mBitmap = BitmapFactory.decodeFile(imagePath, options);
            // The decoded bitmap is rotated by the EXIF angle before display; mBitmap keeps the
            // decoded result so it can be recycled in onDestroy.
            mCropImageView.setImageBitmap(mCropImageView.rotate(mBitmap, getBitmapDegree(imagePath)));

        }

        // 图片压缩
        public int calculateInSampleSize(BitmapFactory.Options options,
                                         int reqWidth, int reqHeight) {
            int height = options.outHeight;
            int width = options.outWidth;
            int inSampleSize = 1;

            // Scaling applies only when the image is larger than the screen in either dimension,
            // and the ratio is taken on the longer image side with integer division. For example,
            // a 4000 by 3000 image on a 1080 by 1920 screen gives 4000 / 1080 = 3.
            if (height > reqHeight || width > reqWidth) {

                if (width > height) {
                    // 计算出实际宽度和目标宽度的比率
                    inSampleSize = width / reqWidth;
                } else {
                    inSampleSize = height / reqHeight;
                }


            }
            return inSampleSize;
        }

        /**
         * 获取图片旋转角度
         */
        public int getBitmapDegree(String path) {
            // Orientations other than 90, 180 and 270 degrees, including mirrored ones, give 0,
            // and so does a file whose EXIF data cannot be read.
            int degree = 0;
            try {
                ExifInterface exifInterface = new ExifInterface(path);
                // 获取旋转方向
                int orientation = exifInterface.getAttributeInt(
                        ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL);
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        degree = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        degree = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        degree = 270;
                        break;
                    default:
                        break;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return degree;
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.confirm) {
                // The save reports back through onBitmapSaveSuccess or onBitmapSaveError, the
                // listener registered in findViewsAndBindListener.
                mCropImageView.saveBitmapToFile(getFilesDir(), mOutputX, mOutputY, mIsSaveRectangle);
            }
        }

        @Override
        public void onClickTitleBack() {
            //返回结果
            setResult(RESULT_CANCELED);
            super.onClickTitleBack();
        }

        @Override
        public void onBitmapSaveSuccess(File file) {
            String outputPath = file.getAbsolutePath();
            Intent data = new Intent();
            data.putExtra("imagePath", outputPath);
            setResult(RESULT_OK, data);
            finish();
        }

        @Override
        public void onBitmapSaveError(File file) {

        }

        @Override
        protected void onDestroy() {
            super.onDestroy();
            // Once the screen is gone, the save listener is cleared and the decoded bitmap is
            // recycled.
            if (mCropImageView != null) {
                mCropImageView.setOnBitmapSaveCompleteListener(null);
            }
            if (mBitmap != null && !mBitmap.isRecycled()) {
                mBitmap.recycle();
                mBitmap = null;
            }
        }
    }
