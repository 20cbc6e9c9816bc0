/*
 * Crop screen. initData decodes the source Uri to at most 2048 pixels on its long side and gives
 * it to CropImageView with the requested ratio. Save takes the view's crop rect, cuts that part
 * from the decoded bitmap, scales it down to the max size if needed and compresses it to the
 * output Uri. Cancel, or a failed read, finishes without calling setResult.
 */
package com.qualedex.myapplication.ui.common.cropimage;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;

import com.qualedex.myapplication.R;
import com.qualedex.myapplication.storage.BitmapUtils;
import com.qualedex.myapplication.ui.base.BaseActivity;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 裁剪图片：data 为原图，按 "aspect_x":"aspect_y" 的比例裁剪，缩小到不超过 "max_x"×"max_y"，
 * 写到 "output"（"as_png" 为 true 时存 PNG，否则 JPEG），成功后 RESULT_OK，结果的 data 为 output
 */
public class ImageCropActivity extends BaseActivity implements View.OnClickListener {

    // 读图时长边的上限，够裁出清晰的小图又不占太多内存
    private static final int MAX_DECODE_SIZE = 2048;

    private CropImageView cropImageView;
    private Bitmap bitmap;
    /**
     * Destination from the "output" extra, read in initData and written to in saveCrop.
     */
    private Uri output;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_image_crop);
        cropImageView = (CropImageView) findViewById(R.id.crop_image);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        output = intent.getParcelableExtra("output");
        try {
            // A missing data Uri and a decode failure both leave bitmap null; an IOException is
            // only logged.
            bitmap = intent.getData() == null ? null : BitmapUtils.decodeUri(this, intent.getData(), MAX_DECODE_SIZE);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Returning after finish means the view is never given a null bitmap.
        if (bitmap == null || output == null) {
            showToast("无法读取图片");
            finish();
            return;
        }
        cropImageView.setImage(bitmap, intent.getIntExtra("aspect_x", 1), intent.getIntExtra("aspect_y", 1));
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_save:
                saveCrop();
                break;
        }
    }

    private void saveCrop() {
        Intent intent = getIntent();
        Rect rect = cropImageView.getCropRect();
        // The rect is in pixels of the decoded bitmap, which decodeUri may have downsampled from
        // the source.
        Bitmap cropped = Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
        // 超出 max_x × max_y 时等比缩小
        int maxX = intent.getIntExtra("max_x", 0);
        int maxY = intent.getIntExtra("max_y", 0);
        // Both limits must be positive. Example: a 1000×1000 crop with max 300×200 gives scale
        // min(0.3, 0.2) = 0.2 and a 200×200 result. The aspect ratio is kept and each side stays
        // at least 1.
        if (maxX > 0 && maxY > 0 && (cropped.getWidth() > maxX || cropped.getHeight() > maxY)) {
            float scale = Math.min((float) maxX / cropped.getWidth(), (float) maxY / cropped.getHeight());
            cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(cropped.getWidth() * scale)),
                    Math.max(1, Math.round(cropped.getHeight() * scale)), true);
        }
        // file: 直接写文件（与 ContentResolver 读 file: 时一样），其他交给 ContentResolver
        try (OutputStream out = ContentResolver.SCHEME_FILE.equals(output.getScheme())
                ? new FileOutputStream(output.getPath()) : getContentResolver().openOutputStream(output)) {
            // as_png only chooses the format; the output Uri's name is not checked.
            BitmapUtils.compress(cropped, out, intent.getBooleanExtra("as_png", false));
        } catch (IOException e) {
            // On failure the screen stays open so the user can try again, and no result is set.
            e.printStackTrace();
            showToast("保存图片失败");
            return;
        }
        // The result data is the same Uri the caller passed in.
        setResult(RESULT_OK, new Intent().setData(output));
        finish();
    }
}
