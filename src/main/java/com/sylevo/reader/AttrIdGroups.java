package com.sylevo.reader;

/**
 * Consecutive ids, split into a group of ten and a group of five.
 */
public final class AttrIdGroups {
   public static final int[] attrIdsFirst = new int[]{2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973, 2130771974, 2130771975, 2130771976, 2130771977};
   public static final int[] attrIdsSecond = new int[]{2130771978, 2130771979, 2130771980, 2130771981, 2130771982};
}
