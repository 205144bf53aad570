/*
 * Mutable point on the reading board: screen coordinates plus a line and column. copyFrom
 * overwrites it in place and equals compares it field by field.
 */
package com.sylevo.reader.view;

import com.sylevo.reader.util.TextUtils;

final class ReadingPosition {
	float x;
	float y;
	/**
	 * Stored as char, so line and column are unsigned 16-bit values from 0 to 65535; toString
	 * prints them as ints.
	 */
	char line;
	char column;
    private ReadingBoard board;

    ReadingPosition(ReadingBoard board) {
        this.board = board;
    }

	final void copyFrom(ReadingPosition other) {
		this.x = other.x;
		this.y = other.y;
		this.line = other.line;
		this.column = other.column;
	}

    /**
     * Expects another ReadingPosition; coordinates are matched with exact float equality.
     */
    @Override public boolean equals(Object other) {
        ReadingPosition that = (ReadingPosition) other;
        return x == that.x && y == that.y
                && line == that.line
                && column == that.column;
    }

    @Override
    public String toString() {
        StringBuffer buffer = TextUtils.obtainStringBuffer();
        return buffer.append(x).append(", ")
                .append(y).append(", ")
                .append((int) line).append(", ")
                .append((int) column).toString();
    }
}
