package com.telvovex.posonline.qianlidun.entity;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 上传的一张图片（HttpUtil 的 "file" 方式）：表单字段名、文件名、类型和 JPEG 数据
 */
public class FormImage {
	private String mName;
	private String mFileName;
	private String mMime;
	private Bitmap mBitmap;

	public FormImage(Bitmap bitmap) {
		mBitmap = bitmap;
		mName = "file";
		mFileName = System.currentTimeMillis() + ".jpg";
		mMime = "image/jpeg";
	}

	public String getName() {
		return mName;
	}

	public String getFileName() {
		return mFileName;
	}

	public String getMime() {
		return mMime;
	}

	/**
	 * 图片按 JPEG 质量 100 压出的字节
	 */
	public byte[] getValue() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
		return bos.toByteArray();
	}
}
