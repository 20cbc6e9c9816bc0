/*
 * Lets the user pick product images from a three-column grid and either save them to the gallery
 * or share them with the product text to the WeChat timeline. The images, text and product id come
 * from intent extras. Both buttons download the checked images with Glide on a background thread
 * and write each one as a JPEG file. They post handler messages so loading and toasts run on the
 * main thread. Sending then shares the files and reports the checked URLs, joined by "|", to the
 * server under the product id.
 */
package com.qualedex.myapplication.ui.product;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.qualedex.component.util.FileUtils;
import com.qualedex.component.util.ScreenUtils;
import com.qualedex.component.util.thread.ThreadExecutor;
import com.qualedex.component.widget.actionbar.ActionBarLayout;
import com.qualedex.component.widget.adapter.HeaderFooterRecyclerAdapter;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.callback.ApiCallback;
import com.qualedex.myapplication.request.ImagesUpdateRequest;
import com.qualedex.myapplication.ui.adapter.WechatMomentsAdapter;
import com.qualedex.myapplication.ui.base.BaseActivity;
import com.qualedex.myapplication.ui.permission.PermissionsActivity;
import com.qualedex.myapplication.util.AppUtils;
import com.qualedex.myapplication.util.ShareUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PublishWechatMomentsActivity extends BaseActivity implements View.OnClickListener {

    private String productId;
    private String content;
    /**
     * The adapter's checked positions index into this list, so both must stay in the same order.
     */
    private ArrayList<String> imageUrls;
    private WechatMomentsAdapter imageAdapter;

    /**
     * Makes the storage permission check run only on the first onStart, not on every return to the
     * screen.
     */
    private boolean needRequestPermission = true;

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
        ActionBarLayout actionBarLayout = createTitleLayout("选择图片");
        actionBarLayout.setRightText("全选", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks every position, then redraws once after the loop instead of once per item.
                int len = imageAdapter.getData().size();
                for (int i = 0; i < len; i++) {
                    imageAdapter.selectPosition(i);
                }
                imageAdapter.notifyDataSetChanged();
            }
        });
        setCustomView(actionBarLayout);
    }

    @Override
    protected void initView() {
        // Read first: the image grid below is filled from them.
        productId = getIntent().getStringExtra("id");
        content = getIntent().getStringExtra("content");
        imageUrls = getIntent().getStringArrayListExtra("images");
        setContentView(R.layout.activity_product_publish_wechat_moments);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.addItemDecoration(new SpaceItemDecoration(ScreenUtils.dp2px(activity, 8.0F)));
        // Three columns, matching the pos % 3 rules in SpaceItemDecoration.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        imageAdapter = new WechatMomentsAdapter(this);
        // The grid shows the URL list taken from the intent.
        imageAdapter.replaceData(imageUrls);
        imageAdapter.setOnItemClickListener(new HeaderFooterRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int adapterPosition) {
                imageAdapter.toggleSelection(view, adapterPosition);
            }
        });
        recyclerView.setAdapter(imageAdapter);

        findViewById(R.id.btn_save).setOnClickListener(this);
        findViewById(R.id.btn_send).setOnClickListener(this);
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (needRequestPermission) {
            needRequestPermission = false;
            // Asks for storage write permission with request code 200.
            PermissionsActivity.checkAndRequest(this, true, 200, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save: {
                // Fetching and writing images run on ThreadExecutor, and UI changes go through the
                // handler. Message 0 shows loading, 1 dismisses it, 2 toasts and finishes, and 3
                // toasts that an image was not saved.
                ThreadExecutor.executeInBackground(new Runnable() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(0);
                        // The map's keys are used as positions into imageUrls.
                        Map<Integer, Boolean> checkedMap = imageAdapter.getCheckedPositions();
                        Set<Integer> keys = checkedMap.keySet();
                        // A single failure makes the whole run report failure, e.g. 3 checked with
                        // 1 failing sends message 3 and the screen stays open.
                        boolean saved = true;
                        for (Integer key : keys) {
                            if (loadImageFile(imageUrls.get(key), true) == null) {
                                saved = false;
                            }
                        }
                        handler.sendEmptyMessage(1);
                        // Loading is dismissed before the toast, and before finish on success.
                        handler.sendEmptyMessage(saved ? 2 : 3);
                    }
                });
                break;
            }

            case R.id.btn_send: {
                // Checked on the main thread before any download starts.
                if (!AppUtils.isWeChatInstalled(activity)) {
                    showToast("未安装微信应用");
                    return;
                }
                ThreadExecutor.executeInBackground(new Runnable() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(0);
                        List<File> files = new ArrayList<>();
                        Map<Integer, Boolean> checkedMap = imageAdapter.getCheckedPositions();
                        Set<Integer> keys = checkedMap.keySet();
                        for (Integer key : keys) {
                            // No gallery insert when sending; images that fail are left out, so
                            // fewer files than checked positions may be shared.
                            File file = loadImageFile(imageUrls.get(key), false);
                            if (file != null) {
                                files.add(file);
                            }
                        }
                        handler.sendEmptyMessage(1);
                        ShareUtils.shareToWeChatTimeline(activity, content, files);
                        // Reports every checked URL, including any whose download failed.
                        submitPublish();
                    }
                });
                break;
            }
        }
    }

    /**
     * Returns the saved file, or null when fetching or writing fails; exceptions are printed and
     * swallowed. Only the save path inserts the file into the gallery.
     */
    private File loadImageFile(String url, boolean saveGallery) {
        File file = null;
        try {
            // The bitmap is requested at its original size; get() blocks until it loads, so this
            // must run off the main thread.
            Bitmap originBitmap = Glide.with(activity)
                    .load(url)
                    .asBitmap()
                    .into(Integer.MIN_VALUE, Integer.MIN_VALUE)
                    .get();
            if (originBitmap != null) {
                file = saveBitmap(originBitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (saveGallery && file != null) {
            try {
                // Copies the written file into the media store, with the file name as its title.
                MediaStore.Images.Media.insertImage(getApplicationContext().getContentResolver(), file.getAbsolutePath(), file.getName(), null);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * Names the file after the current time in milliseconds and writes it as JPEG at quality 100.
     * An exception from close() leaves this method and is caught in loadImageFile.
     */
    private File saveBitmap(Bitmap bitmap) throws IOException {
        FileUtils.makeDirs("cn.k3.jubao5/image/");
        File file = FileUtils.getFile(activity, System.currentTimeMillis() + ".jpg", "cn.k3.jubao5/image/");
        // A file that could not be written is not returned.
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                file = null;
            }
            out.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            file = null;
        } catch (IOException e) {
            e.printStackTrace();
            file = null;
        } finally {
            if (out != null) {
                out.close();
            }
        }
        return file;
    }

    /**
     * Joins the checked URLs with "|", e.g. positions 0 and 2 give "u0|u2". Success and error
     * bodies are empty, so only the loading dialog reacts to the request.
     */
    private void submitPublish() {
        Map<Integer, Boolean> checkedMap = imageAdapter.getCheckedPositions();
        Set<Integer> keys = checkedMap.keySet();
        String imgs = "";
        for (Integer key : keys) {
            // The first URL is added without a leading separator.
            if (TextUtils.isEmpty(imgs)) {
                imgs += imageUrls.get(key);
            } else {
                imgs += "|" + imageUrls.get(key);
            }
        }
        ImagesUpdateRequest task = new ImagesUpdateRequest(productId, imgs);
        task.setCallback(new ApiCallback<String>() {
            @Override
            public void onStart() {
                super.onStart();
                showLoading();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoading();
            }

            @Override
            public void onError(int statusCode, String error) {
            }

            @Override
            public void onSuccess(String s) {
            }
        });
        task.execute(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Gives each cell half the spacing on both sides and full spacing on top, then zeroes the
     * outer edge of the first and third columns. For example, with spacing 24 a middle cell gets
     * 12 on each side, the first column gets 0 left and 12 right, and the third column gets 12
     * left and 0 right.
     */
    private class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        public SpaceItemDecoration(int space) {
            this.spacing = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int pos = parent.getChildAdapterPosition(view);
            parent.getLayoutManager();
            outRect.left = spacing / 2;
            outRect.right = spacing / 2;
            outRect.top = spacing;
            if (pos == 0 || pos % 3 == 0) {
                outRect.left = 0;
            } else if (pos % 3 == 2) {
                outRect.right = 0;
            }
        }
    }

    /**
     * Created when the activity is built, so its messages are handled on the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: {
                    showLoading();
                    break;
                }
                case 1: {
                    dismissLoading();
                    break;
                }
                case 2: {
                    showToast("图片已保存到相册");
                    // The screen closes only after every checked image was saved.
                    finish();
                    break;
                }
                case 3: {
                    showToast("保存图片失败");
                    break;
                }
            }
        }
    };
}
