package com.sylevo.reader.ui;

/**
 * 
 * 表格中的项目点击监听器。
 * 
 */
public interface GridListener {
	/**
	 * 处理表格控件的点击事件。
	 * 
	 * @param view
	 *            点击事件关联的表格视图控件引用。
	 */
	void onGridTap(KGridView view);

	/**
	 * 处理表格项目按下事件。
	 * 
	 * @param view
	 *            按下事件关联的表格视图控件引用。
	 * @param index
	 *            被按下的第n个项目。
	 */
	void onItemPress(KGridView view, int index);

	/**
	 * 处理表格项目缓慢滚动事件。
	 * 
	 * @param view
	 *            缓慢滚动事件关联的表格视图控件引用。
	 * @param index
	 *            被处理的第n个项目。
	 */
	void onItemScroll(KGridView view, int index);

	/**
	 * 处理表格项目快速滑动事件。
	 * 
	 * @param view
	 *            快速滑动事件关联的表格视图控件引用。
	 * @param index
	 *            被处理的第n个项目。
	 */
	void onItemFling(KGridView view, int index);
}
