/*
 * Full-screen pager that shows a list of article images, one page each, starting at a chosen
 * index, and saves the visible image to external storage. start packs the list and index into a
 * bundle, and readIntent unpacks it in onCreate. onCreate then builds one page per image, using a
 * cached local copy when one exists and the remote URL otherwise. A page listener keeps the
 * counter and currentImageUrl matched to the visible page, and the save button uses that URL to
 * find the cached file, copy it to a public folder and register it with the media store.
 */
package com.braretix.headline;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.obdeno.common.util.ActivityStarter;
import com.braretix.headline.adapter.BannerPagerAdapter;
import com.braretix.headline.callback.CompleteListener;
import com.braretix.headline.data.ArticleDetailData;
import com.braretix.headline.image.util.ImageCacheUtils;
import com.braretix.headline.utils.AppEnums;
import com.braretix.headline.utils.LogUtil;
import com.braretix.headline.utils.Md5Util;
import com.braretix.headline.utils.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

public class ImagesShowActivity extends BaseActivity implements View.OnClickListener {
    private ViewPager viewPager;
    private ArrayList<View> pageViews;
    private TextView pageCounter;
    /**
     * Null or empty when the intent carried no list; onCreate then builds no pages.
     */
    private ArrayList<ArticleDetailData.ArticleImageData> articleImages;
    /**
     * Zero-based index of the visible page; the counter shows it plus one.
     */
    private int currentPosition;
    private TextView saveButton;
    private String currentImageUrl = "";

    /**
     * The keys "list" and "position" must match those read in readIntent.
     */
    public static void start(Context context, ArrayList<ArticleDetailData.ArticleImageData> images, int position) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("list", images);
        bundle.putInt("position", position);
        ActivityStarter.start(context, ImagesShowActivity.class, false, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_show);
        hideActionBar();
        readIntent();
        saveButton = (TextView) findViewById(R.id.tv_save);
        saveButton.setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.vp);
        // onPageSelected keeps the counter and currentImageUrl in step
        // with the visible page.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Example: selecting index 2 of 5 images shows "3/5" and points currentImageUrl at
            // that image.
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                pageCounter.setText(currentPosition + 1 + "/" + articleImages.size());
                currentImageUrl = articleImages.get(position).getImgUrl();
            }
        });
        // This must be found before setAdapter and setCurrentItem run. setCurrentItem to a nonzero
        // index fires onPageSelected, which writes to this view.
        pageCounter = (TextView) findViewById(R.id.text);

        if (articleImages != null && articleImages.size() > 0) {
            pageViews = new ArrayList<>();
            ArticleDetailData.ArticleImageData data;
            for (int i = 0; i < articleImages.size(); i++) {
                data = articleImages.get(i);
                View view = getLayoutInflater().inflate(R.layout.image_show_item, null);
                SimpleDraweeView draweeView = (SimpleDraweeView) (view.findViewById(R.id.imageView));
                String filePath = ImageCacheUtils.getCachedFilePath(data.getImgUrl(), this);
                String url = TextUtils.isEmpty(filePath) ? data.getImgUrl() : "file://" + filePath;
                PipelineDraweeControllerBuilder controller =
                        Fresco.newDraweeControllerBuilder().setUri(url).setAutoPlayAnimations(true);
                draweeView.setController(controller.build());
                pageViews.add(view);
            }

            // Whatever the adapter reports through onComplete closes the viewer.
            BannerPagerAdapter adapter = new BannerPagerAdapter(pageViews, new CompleteListener() {
                @Override
                public void onComplete() {
                    finish();
                }
            });
            viewPager.setAdapter(adapter);
            pageCounter.setText(currentPosition + 1 + "/" + articleImages.size());
            // When the start index is nonzero, this fires onPageSelected, which moves
            // currentImageUrl off the first image set in readIntent.
            viewPager.setCurrentItem(currentPosition);
        }
    }

    private void readIntent() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            articleImages = (ArrayList<ArticleDetailData.ArticleImageData>) bundle.getSerializable("list");
            currentPosition = bundle.getInt("position");
            if (articleImages != null && articleImages.size() > 0) {
                // Starts at the first image; onCreate's setCurrentItem updates it for any other
                // start index.
                currentImageUrl = articleImages.get(0).getImgUrl();
            }
        }
    }

    /**
     * Runs its work only once storage permission is granted (request code 100). It copies the
     * image's cached file rather than downloading it again.
     */
    private void saveImage() {
        requestPermission(this, AppEnums.PermissionType.EXTRA_STORAGE.permission, "", 100, new PermissionCallback() {
            @Override
            public void onGranted() {
                File dir = new File(Environment.getExternalStorageDirectory() + "/每日资讯");
                // mkdir creates a single directory level directly under the external storage root.
                if (!dir.exists() && !dir.isDirectory()) {
                    dir.mkdir();
                }
                final String filePath = ImageCacheUtils.getCachedFilePath(currentImageUrl, ImagesShowActivity.this);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // With inJustDecodeBounds set, decodeFile reads only the header, which fills
                // outMimeType without allocating pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(filePath, options);
                String type = options.outMimeType;
                String imageType;
                if (TextUtils.isEmpty(type)) {
                    imageType = "jpg";
                } else {
                    // Drops the six-character "image/" prefix, so "image/png" becomes "png"; an
                    // empty type falls back to "jpg".
                    imageType = type.substring(6, type.length());
                }
                LogUtil.info("hhh---,image type -> " + imageType);
                // The name is the MD5 of the cache path, so saving the same cached image again
                // yields the same name. The delete below lets the new copy replace the old one.
                String fileName = Md5Util.md5(filePath) + "." + imageType;
                final File saveTo = new File(dir.getAbsolutePath(), fileName);
                if (saveTo.exists()) {
                    saveTo.delete();
                }
                if (!copyFile(filePath, saveTo.getAbsolutePath())) {
                    ToastUtil.showToast("保存失败");
                    return;
                }
                ToastUtil.showToast("已保存到" + dir.getAbsolutePath());

                try {
                    // Adds the saved image to the MediaStore images collection; a
                    // FileNotFoundException is only logged, and the scan broadcast still runs.
                    MediaStore.Images.Media.insertImage(getContentResolver(),
                            saveTo.getAbsolutePath(), saveTo.getName(), "每日资讯");
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                // Asks the media scanner to index the new file so gallery apps list it.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + saveTo.getAbsolutePath()));
                sendBroadcast(intent);
            }

            @Override
            public void onDenied() {
                showToast(AppEnums.PermissionType.EXTRA_STORAGE.message);
            }
        });
    }

    /**
     * 复制单个文件
     *
     * @param oldPath 原文件路径
     * @param newPath 复制后路径
     * @return 是否已复制
     */
    private boolean copyFile(String oldPath, String newPath) {
        // Returns true only when the source exists and every chunk was written; a missing source
        // or any exception returns false.
        try {
            int bytesum = 0; // 已复制的字节数 文件大小
            int byteread = 0; // 读取的字节数
            InputStream inStream = null;
            FileOutputStream fs = null;
            File oldfile = new File(oldPath);
            // If the source file is missing, nothing is copied and false is returned.
            if (oldfile.exists()) { // 文件存在时
                inStream = new FileInputStream(oldPath); // 读入原文件
                fs = new FileOutputStream(newPath);
                // Copies in 1444-byte chunks, and bytesum prints the running total. Example: a
                // 3000-byte file prints 1444, 2888, 3000.
                byte[] buffer = new byte[1444];
                while ((byteread = inStream.read(buffer)) != -1) {
                    bytesum += byteread;
                    System.out.println(bytesum);
                    fs.write(buffer, 0, byteread);
                }
                // An exception from read or write skips both closes.
                inStream.close();
                fs.close();
                return true;
            }
        } catch (Exception e) {
            System.out.println("复制单个文件操作出错");
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Only the save button is handled; other ids do nothing.
        switch (v.getId()) {
            case R.id.tv_save:
                saveImage();
                break;
        }
    }

}
