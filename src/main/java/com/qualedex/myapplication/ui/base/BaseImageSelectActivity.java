/*
 * Gets an image from the gallery or the camera and delivers a file path to onImageSelected.
 * pickFromGallery and pickFromCamera store the target paths and crop flag in fields and start a
 * request, 1530 for the gallery and 1531 for the camera. onActivityResult hands the image URI to
 * handleImageUri, which either starts ImageCropActivity as request 1532, writing to the output
 * path, or decodes, compresses and saves the image there itself. The fields must hold their values
 * until the result comes back, and a cancelled request never calls onImageSelected.
 */
package com.qualedex.myapplication.ui.base;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.qualedex.component.util.ConfigLoader;
import com.qualedex.component.util.ImageUtils;
import com.qualedex.myapplication.storage.BitmapUtils;
import com.qualedex.myapplication.ui.common.cropimage.ImageCropActivity;
import com.qualedex.myapplication.util.UriUtils;

import java.io.File;
import java.io.IOException;

public abstract class BaseImageSelectActivity extends BasePermissionsActivity {

    // 剪切参数
    private boolean needCrop = false;

    // 相机参数
    private String cameraPhotoPath;

    // 剪切输出目录
    private String cropOutputPath;

    /**
     * Makes sure the path names a regular file: a missing one is created through
     * ConfigLoader.createFile, and anything else at that path is deleted and replaced by an empty
     * file. A failed creation is only printed, and the file: URI is returned either way.
     */
    private Uri toOutputUri(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file = ConfigLoader.createFile(path);
        }
        if (!file.isFile()) {
            file.delete();
            try {
                file.createNewFile();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return Uri.fromFile(file);
    }

    /**
     * 从相册选择图片，处理后的图片存到 outputPath
     */
    protected void pickFromGallery(String outputPath, boolean crop) {
        cropOutputPath = outputPath;
        needCrop = crop;
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, 1530);
    }

    /**
     * 拍照，照片先存到 photoPath，处理后的图片存到 outputPath
     */
    protected void pickFromCamera(String photoPath, String outputPath, boolean crop) {
        cameraPhotoPath = photoPath;
        cropOutputPath = outputPath;
        needCrop = crop;
        // 相机应用通过 FileProvider 的 content: 地址写入照片文件
        File photo = new File(toOutputUri(photoPath).getPath());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photo));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, 1531);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1530) {
            if (resultCode == RESULT_OK) {
                handleImageUri(data.getData());
            }
        } else if (requestCode == 1531) {
            if (resultCode == RESULT_OK) {
                handleImageUri(Uri.fromFile(new File(cameraPhotoPath)));
            }
        } else if (requestCode == 1532) {
            if (resultCode == RESULT_OK) {
                onImageSelected(cropOutputPath);
            }
        }
    }

    /**
     * 用户选择图片后的处理-是否需要剪切
     */
    private void handleImageUri(Uri imageUri) {
        // 选择图片后跳转裁剪界面
        if (needCrop) {
            // The crop screen gets a 100:100 aspect, max_x and max_y of 480, and as_png set to
            // false, and it writes to cropOutputPath; its own result, request 1532, then triggers
            // onImageSelected.
            Intent intent = new Intent(this, ImageCropActivity.class);
            intent.putExtra("output", toOutputUri(cropOutputPath));
            intent.putExtra("as_png", false);
            intent.setData(imageUri);
            intent.putExtra("aspect_x", 100);
            intent.putExtra("aspect_y", 100);
            intent.putExtra("max_x", 480);
            intent.putExtra("max_y", 480);
            startActivityForResult(intent, 1532);
            return;
        }

        // 仅压缩一下图片
        if (imageUri != null) {
            try {
                Bitmap selectedImage = ImageUtils.decodeBitmap(
                        UriUtils.getPath(this, imageUri));
                if (selectedImage != null) {
                    selectedImage = ImageUtils.compressBitmap(selectedImage);
                }
                if (selectedImage != null) {
                    BitmapUtils.saveBitmap(selectedImage, cropOutputPath);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Also reached when the URI was null or nothing could be decoded or saved, so the file at
        // this path may be missing or empty here.
        onImageSelected(cropOutputPath);
    }

    /**
     * 图片选择后的回调
     * @param imagePath 图片路径
     */
    protected abstract void onImageSelected(String imagePath);

}
