package cn.zalvotec.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalvotec.device.R;
import cn.zalvotec.imagepicker.ImagePicker;
import cn.zalvotec.imagepicker.bean.ImageItem;
import cn.zalvotec.imagepicker.util.ProviderUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the phone's pictures (with a camera cell first when the picker shows the camera), or
 * opens the camera at once when started with "TAKE". The chosen picture is cropped to the
 * picker's frame and output size when cropping is on, and returned with result code
 * RESULT_CODE_ITEMS under "extra_result_items".
 */
public class ImageGridActivity extends Activity implements AdapterView.OnItemClickListener {

    private static final int REQUEST_CODE_TAKE = 1001;

    private final List<ImageItem> mImages = new ArrayList<>();
    private ImagePicker mImagePicker;
    private File mTakeImageFile;
    private boolean mDirectPhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mImagePicker = ImagePicker.getInstance();
        mDirectPhoto = getIntent().getBooleanExtra("TAKE", false);
        if (savedInstanceState != null && savedInstanceState.getString("take_image_file") != null) {
            mTakeImageFile = new File(savedInstanceState.getString("take_image_file"));
        }
        if (mDirectPhoto) {
            if (savedInstanceState == null) {
                takePicture();
            }
            return;
        }
        GridView gridView = new GridView(this);
        gridView.setNumColumns(3);
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(this);
        setContentView(gridView);
        loadImages();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mTakeImageFile != null) {
            outState.putString("take_image_file", mTakeImageFile.getAbsolutePath());
        }
    }

    private void loadImages() {
        String[] projection = {MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.SIZE, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT,
                MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.DATE_ADDED};
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ImageItem item = new ImageItem();
                item.name = cursor.getString(0);
                item.path = cursor.getString(1);
                item.size = cursor.getLong(2);
                item.width = cursor.getInt(3);
                item.height = cursor.getInt(4);
                item.mimeType = cursor.getString(5);
                item.addTime = cursor.getLong(6);
                if (item.path != null && new File(item.path).exists()) {
                    mImages.add(item);
                }
            }
            cursor.close();
        }
        mAdapter.notifyDataSetChanged();
    }

    private int cameraCells() {
        return mImagePicker.isShowCamera() ? 1 : 0;
    }

    private void takePicture() {
        File dir = getExternalFilesDir(null) != null ? getExternalFilesDir(null) : getCacheDir();
        mTakeImageFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri = FileProvider.getUriForFile(this, ProviderUtil.getFileProviderName(this), mTakeImageFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CODE_TAKE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < cameraCells()) {
            takePicture();
        } else {
            returnImage(mImages.get(position - cameraCells()));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CODE_TAKE) {
            return;
        }
        if (resultCode == RESULT_OK && mTakeImageFile != null && mTakeImageFile.exists()) {
            ImageItem item = new ImageItem();
            item.name = mTakeImageFile.getName();
            item.path = mTakeImageFile.getAbsolutePath();
            item.size = mTakeImageFile.length();
            item.mimeType = "image/jpeg";
            item.addTime = System.currentTimeMillis() / 1000;
            returnImage(item);
        } else if (mDirectPhoto) {
            finish();
        }
    }

    private void returnImage(ImageItem item) {
        if (mImagePicker.isCrop()) {
            item = crop(item);
        }
        ArrayList<ImageItem> result = new ArrayList<>();
        result.add(item);
        Intent intent = new Intent();
        intent.putExtra(ImagePicker.EXTRA_RESULT_ITEMS, result);
        setResult(ImagePicker.RESULT_CODE_ITEMS, intent);
        finish();
    }

    /**
     * Cuts the largest centred area with the frame's proportions and scales it to the output
     * size; a picture that can't be read is returned as it is.
     */
    private ImageItem crop(ImageItem item) {
        Bitmap source = BitmapFactory.decodeFile(item.path);
        if (source == null) {
            return item;
        }
        float ratio = (float) mImagePicker.getFocusWidth() / mImagePicker.getFocusHeight();
        int width = source.getWidth();
        int height = source.getHeight();
        if ((float) width / height > ratio) {
            width = Math.round(height * ratio);
        } else {
            height = Math.round(width / ratio);
        }
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
        Bitmap scaled = Bitmap.createScaledBitmap(cropped, mImagePicker.getOutPutX(), mImagePicker.getOutPutY(), true);
        File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return item;
        }
        ImageItem croppedItem = new ImageItem();
        croppedItem.name = file.getName();
        croppedItem.path = file.getAbsolutePath();
        croppedItem.size = file.length();
        croppedItem.width = scaled.getWidth();
        croppedItem.height = scaled.getHeight();
        croppedItem.mimeType = "image/jpeg";
        croppedItem.addTime = System.currentTimeMillis() / 1000;
        return croppedItem;
    }

    private final BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mImages.size() + cameraCells();
        }

        @Override
        public Object getItem(int position) {
            return position < cameraCells() ? null : mImages.get(position - cameraCells());
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int size = parent.getWidth() / 3;
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size > 0 ? size : 200);
            if (position < cameraCells()) {
                TextView camera = new TextView(ImageGridActivity.this);
                camera.setLayoutParams(params);
                camera.setGravity(Gravity.CENTER);
                camera.setText(R.string.imagepicker_take_photo);
                return camera;
            }
            ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(ImageGridActivity.this);
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageItem item = mImages.get(position - cameraCells());
            mImagePicker.getImageLoader().displayImage(ImageGridActivity.this, item.path, imageView, params.height, params.height);
            return imageView;
        }
    };
}
