/*
 * Keeps one category cell's cover and title views for its adapter.
 */
package com.sylevo.reader.view;

import android.widget.ImageView;
import android.widget.TextView;

final class CategoryItemHolder
{
	ImageView cover;
	TextView title;
	private CategoryGridAdapter adapter;

	CategoryItemHolder(CategoryGridAdapter adapter)
	{
		this.adapter = adapter;
	}
}
