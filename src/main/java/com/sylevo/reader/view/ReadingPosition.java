package com.sylevo.reader.view;

import com.sylevo.reader.util.TextUtils;

final class ReadingPosition {
	float x;
	float y;
	char firstChar;
	char lastChar;
    private ReadingBoard board;

    ReadingPosition(ReadingBoard board) {
        this.board = board;
    }

	/**
	 * Copies only the position fields; board is left unchanged.
	 */
	final void copyFrom(ReadingPosition other) {
		this.x = other.x;
		this.y = other.y;
		this.firstChar = other.firstChar;
		this.lastChar = other.lastChar;
	}

    /**
     * other must be a non-null ReadingPosition. All four fields must match exactly, and floats are
     * compared with ==.
     */
    @Override public boolean equals(Object other) {
        boolean equals = false;
        ReadingPosition thiz = (ReadingPosition) other;
        equals = x == thiz.x && y == thiz.y
                && firstChar == thiz.firstChar
                && lastChar == thiz.lastChar;
        return equals;
    }

    @Override
    public String toString() {
        StringBuffer buffer = TextUtils.obtainStringBuffer();
        return buffer.append(x).append(", ")
                .append(y).append(", ")
                .append((int) firstChar).append(", ")
                .append((int) lastChar).toString();
    }
}
