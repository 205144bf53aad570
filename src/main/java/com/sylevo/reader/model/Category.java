/*
 * Lists the book categories, each with a display label, a numeric id and a drawable icon. labelOf
 * maps an id back to its label through a separate SparseArray, not by searching the constants.
 */
package com.sylevo.reader.model;

import android.util.SparseArray;

import com.sylevo.reader.R;

public enum Category {

	/**
	 * The groups of constants keep their declared order, so ordinal() and values() follow it.
	 */
	XIANYAN("现言",  52, R.drawable.category_icon_xianyan),
	GUFENG ("古风",  10078, R.drawable.category_icon_gufeng),
	DANMEI ("耽美",  99, R.drawable.category_icon_danmei),
	CHUANYUE ("穿越",  10079, R.drawable.category_icon_chuanyue),
	TONGREN ("同人",  89, R.drawable.category_icon_tongren),

	XUANHUAN("玄幻",  48, R.drawable.category_icon_xuanhuan),
	DUSHI   ("都市",  53, R.drawable.category_icon_dushi),
	WANGYOU ("网游",  91, R.drawable.category_icon_wangyou),
	XIANXIA ("仙侠",  51, R.drawable.category_icon_xianxia),
	JUNSHI  ("军事",  55, R.drawable.category_icon_junshi),

	QIHUAN  ("奇幻", 49, R.drawable.category_icon_qihuan),
	WUXIA   ("武侠", 50, R.drawable.category_icon_wuxia),
	KONGBU  ("恐怖", 90, R.drawable.category_icon_kongbu),
	JINGJI  ("竞技", 57, R.drawable.category_icon_jingji),
	MEIWEN  ("美文",  88, R.drawable.category_icon_meiwen),

	KEHUAN  ("科幻",  58, R.drawable.category_icon_kehuan),
	LISHI   ("历史",  54, R.drawable.category_icon_lishi),
	LIZHI   ("励志",  97, R.drawable.category_icon_lizhi);
	
	public final String label;
	public final int    id;
	public final int    iconRes;

	/**
	 * CategoryNameMap writes out its pairs by hand, so adding or changing a constant here needs
	 * the same id and label added there.
	 */
	private static SparseArray labelById = new CategoryNameMap();

	Category(String label, int id, int iconRes) {
		this.label   = label;
		this.id      = id;
		this.iconRes = iconRes;
	}
	
	/**
	 * SparseArray.get returns null for an id with no entry. For example, labelOf(48) returns
	 * XUANHUAN's label, and labelOf(1) returns null.
	 */
	public static String labelOf(int id) {
		return (String) labelById.get(id);
	}
}
