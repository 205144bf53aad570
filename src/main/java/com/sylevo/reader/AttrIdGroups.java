package com.sylevo.reader;

/**
 * The custom attribute ids of KGridView (ten) and of KProgressBar (five).
 */
public final class AttrIdGroups {
   public static final int[] kGridViewAttrs = new int[]{R.attr.kgTextColor, R.attr.kgTextSize, R.attr.kgTextBold, R.attr.kgColumns, R.attr.kgIconGap, R.attr.kgRowHeight, R.attr.kgCellPaddingLeft, R.attr.kgCellPaddingTop, R.attr.kgCellPaddingRight, R.attr.kgCellPaddingBottom};
   public static final int[] kProgressBarAttrs = new int[]{R.attr.kpBackground, R.attr.kpProgressDrawable, R.attr.kpMin, R.attr.kpMax, R.attr.kpProgress};
}
