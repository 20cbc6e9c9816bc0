/*
 * Lets the user take a photo or pick one from the gallery. Each button first requests its
 * permissions, and the grant callback hands the output path and crop flag to the base class's
 * camera or gallery flow. When onImageSelected reports a saved image, its path is returned to the
 * caller and the activity finishes. Any other click, including the background, closes the screen
 * without a result.
 */
package com.qualedex.myapplication.ui.common;

import android.Manifest;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.qualedex.myapplication.R;
import com.qualedex.myapplication.storage.StoragePaths;
import com.qualedex.myapplication.ui.base.BaseImageSelectActivity;

/**
 * 选择图片：拍照或从相册选，"image_crop" 为 true 时裁成正方形，存到 "image_path"（没有时存到临时目录），
 * 成功后 RESULT_OK，结果的 "image-path" 为保存的文件路径
 */
public class ImageSelectActivity extends BaseImageSelectActivity implements View.OnClickListener {

    /**
     * Request codes passed to checkAndRequestPermissions and matched again in onPermissionGranted.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_GALLERY = 2;

    private String outputPath;
    private boolean crop;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_image_select);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.layout_root).setOnClickListener(this);
        findViewById(R.id.btn_camera).setOnClickListener(this);
        findViewById(R.id.btn_gallery).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Read before any click can happen, since both pick flows receive outputPath and crop.
        crop = getIntent().getBooleanExtra("image_crop", false);
        outputPath = getIntent().getStringExtra("image_path");
        if (TextUtils.isEmpty(outputPath)) {
            // 每次换一个文件名，图片缓存不会拿到上一张
            outputPath = StoragePaths.getFilePath(this, StoragePaths.StorageModule.temp,
                    "image_" + System.currentTimeMillis() + ".jpg");
        }
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_camera:
                // The camera flow needs both camera and storage permissions; the gallery flow
                // needs only storage.
                checkAndRequestPermissions(true, REQUEST_CAMERA, Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
            case R.id.btn_gallery:
                checkAndRequestPermissions(true, REQUEST_GALLERY, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
            // layout_root and btn_cancel both land here, so tapping outside the two buttons closes
            // the screen without setting a result.
            default:
                finish();
                break;
        }
    }

    @Override
    protected void onPermissionGranted(int requestCode) {
        if (requestCode == REQUEST_CAMERA) {
            // The camera shot goes to a fixed temp file, camera.jpg. outputPath, the destination
            // from the extras, is passed separately.
            pickFromCamera(StoragePaths.getFilePath(this, StoragePaths.StorageModule.temp, "camera.jpg"), outputPath, crop);
        } else {
            pickFromGallery(outputPath, crop);
        }
    }

    @Override
    protected void onPermissionDenied(int requestCode) {
        showToast("缺少必要权限，无法选择图片");
    }

    @Override
    protected void onImageSelected(String imagePath) {
        Intent data = new Intent();
        data.putExtra("image-path", imagePath);
        setResult(RESULT_OK, data);
        finish();
    }
}
