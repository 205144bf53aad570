/*
 * Supplies the eight fixed labels of the more-actions list; a label's position is the case that
 * MoreMenuItemListener switches on, so reordering the labels changes which action runs.
 */
package com.sylevo.reader.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylevo.reader.R;

final class MoreMenuAdapter extends BaseAdapter {

	private MoreActionsView menu;
	private String[] items = new String[] { 
		"签到", "用户", "设置", "短信充值", "分享",  
		"检测更新", "意见反馈", "关于" };

	MoreMenuAdapter(MoreActionsView menu) {
		this.menu = menu;
	}

	@Override
	public final int getCount() {
		return items.length;
	}

	@Override
	public final Object getItem(int position) {
		return items[position];
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		TextView textView;
		View view;
		// A new row keeps its label TextView in its tag, so recycled rows skip the lookup and only
		// have their text replaced.
		if (convertView == null) {
			view = this.menu.inflater.inflate(R.layout.listview_more_item, null);
			textView = (TextView) view.findViewById(R.id.tvItemName);
			view.setTag(textView);
		} else {
			textView = (TextView) convertView.getTag();
			view = convertView;
		}
		textView.setText(items[position]);
		return view;
	}

}
