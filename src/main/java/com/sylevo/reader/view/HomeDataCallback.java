package com.sylevo.reader.view;

import com.pages.proto.EntryList;
import com.sylevo.reader.ui.ResultCallback;

final class HomeDataCallback implements ResultCallback {
    private HomeDataRefreshTask controller;
    private EntryList book;

    HomeDataCallback(HomeDataRefreshTask controller, EntryList book) {
        this.controller = controller;
        this.book = book;
    }

    @Override
    public final void onResult(int action, int result, int data) {
        // homeData is set before the calls below, which receive the host.
        controller.host.homeData = book;
        // The sections built from the old data are dropped, then the section for the current tab
        // is rebuilt and shown.
        controller.host.sectionLayout0 = controller.host.sectionLayout1 = controller.host.sectionLayout2 =
                controller.host.sectionLayout3 = null;
        controller.host.showSection(controller.host.tabView.getSelected());
    }
}
