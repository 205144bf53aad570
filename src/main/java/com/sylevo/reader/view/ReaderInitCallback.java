package com.sylevo.reader.view;

import com.pages.proto.EntryList;
import com.sylevo.reader.ui2.ResultCallback;

final class ReaderInitCallback implements ResultCallback {
    private MessageDispatchTask controller;
    private EntryList book;

    ReaderInitCallback(MessageDispatchTask controller, EntryList book) {
        this.controller = controller;
        this.book = book;
    }

    @Override
    public final void onResult(int action, int result, int data) {
        // homeData is set before the calls below, which receive the host.
        controller.host.homeData = book;
        // All three tab positions get the same value, then the section for the current tab is
        // shown.
        controller.host.firstTabPosition = controller.host.secondTabPosition = controller.host.thirdTabPosition =
                HomeScreenView.showShareMenu(controller.host);
        controller.host.showSection(controller.host.tabView.getCurrentIndex());
    }
}
