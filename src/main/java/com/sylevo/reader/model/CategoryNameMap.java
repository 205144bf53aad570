/*
 * Fills a SparseArray with the same id-to-label pairs the Category constants declare, giving
 * Category.labelOf its lookup table.
 */
package com.sylevo.reader.model;

import android.util.SparseArray;

final class CategoryNameMap extends SparseArray {
	CategoryNameMap() {
		put(52, "现言");
		put(10078, "古风");
		put(99, "耽美");
		put(10079, "穿越");
		put(89, "同人");
		put(48, "玄幻");
		put(53, "都市");
		put(91, "网游");
		put(51, "仙侠");
		put(55, "军事");
		put(49, "奇幻");
		put(50, "武侠");
		put(90, "恐怖");
		put(57, "竞技");
		put(88, "美文");
		put(58, "科幻");
		put(54, "历史");
		put(97, "励志");
	}
}
