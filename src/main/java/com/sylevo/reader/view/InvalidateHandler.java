package com.sylevo.reader.view;

import android.os.Handler;
import android.os.Message;

final class InvalidateHandler extends Handler {
    private ReadingBoard board;

    InvalidateHandler(ReadingBoard board) {
        this.board = board;
    }

	@Override
    public void handleMessage(Message msg) {
        board.invalidate();
        // While autoScrolling, each message redraws and then schedules the next one after
        // autoScrollSpeed ms, which keeps the loop going.
        if (board.autoScrolling) {
            sendMessageDelayed(Message.obtain(), board.settings.autoScrollSpeed);
        }
    }
}
