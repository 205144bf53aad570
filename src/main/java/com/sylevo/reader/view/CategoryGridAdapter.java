/*
 * Supplies one grid cell per Category enum constant, in declaration order. Each cell shows the
 * constant's label and icon, and is inflated through the owning panel's inflater. Its views are
 * kept in a holder stored as the view tag, so recycled cells skip the lookups.
 */
package com.sylevo.reader.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylevo.reader.R;
import com.sylevo.reader.model.Category;

final class CategoryGridAdapter extends BaseAdapter {
    private CategoryGridPanel parent;

    CategoryGridAdapter(CategoryGridPanel parent) {
        this.parent = parent;
    }

	@Override
	public int getCount() {
		// The count follows the enum directly, so adding a Category constant adds a cell with no
		// other change.
		return Category.values().length;
	}

	@Override
	public Object getItem(int position) {
		return Category.values()[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		CategoryItemHolder holder = null;
		if (convertView == null) {
			holder = new CategoryItemHolder(this);
			view = this.parent.inflater.inflate(R.layout.category_gridview_item, null);
			holder.cover = (ImageView) view.findViewById(R.id.ivCategoryImage);
			holder.title = (TextView) view.findViewById(R.id.tvCategoryName);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (CategoryItemHolder) view.getTag();
		}

		Category category = Category.values()[position];
		holder.title.setText(category.label);
		holder.cover.setImageResource(category.iconRes);
		return view;
	}
}
