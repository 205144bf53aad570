/*
 * Exposes the category grid found in the activity as a tab page, wiring it to a
 * CategoryGridAdapter and a CategoryItemClickListener that both receive this panel; showing or
 * hiding the tab does nothing.
 */
package com.sylevo.reader.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import com.sylevo.reader.R;

public final class CategoryGridPanel implements TabPanel {

	private GridView gridView;
	
	/**
	 * Package-visible, unlike gridView, so classes in this package that hold this panel can read
	 * it.
	 */
	LayoutInflater inflater;
	
	public CategoryGridPanel(Activity activity, LayoutInflater inflater) {
		this.inflater = inflater;
		this.gridView = (GridView) activity.findViewById(R.id.gvCategory);
		this.gridView.setAdapter(new CategoryGridAdapter(this));
		this.gridView.setOnItemClickListener(new CategoryItemClickListener(this, activity));
	}

	@Override
	public final View getView() {
		return this.gridView;
	}

	@Override
	public final void onShow() {
		// do nothing.
	}

	@Override
	public final void onHide() {
		// do nothing.
	}

}
