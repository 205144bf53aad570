package com.sylevo.reader.ui;

import android.graphics.Bitmap;

/**
 * 图片项。
 * 
 */
public final class ImageItem {
	/**
	 * 构建一条图片记录。
	 * 
	 * @param img
	 *            图片对象。
	 * @param name
	 *            与图片关联的文本。
	 */
	public ImageItem(Bitmap img, String name) {
		// Plain holder whose public fields stay mutable after construction.
		bitmap = img;
		this.name = name;
	}

	/** 图片对象。 */
	public Bitmap bitmap;
	/** 与图片关联的文本。 */
	public String name;
}
