/*
 * Background step of a search. It issues the query through a new HttpGet kept on the panel so
 * cancelRequest can abort it. It then posts message 9 with the panel's result callback and a code
 * in arg1: 3 if aborted, 1 with searchResult updated on success, or 2 when the result is null.
 */
package com.sylevo.reader.view;

import android.os.Message;

import com.sylevo.reader.proto.ShelfPage;

import org.apache.http.client.methods.HttpGet;

final class SearchTask implements Runnable {
    private SearchPanel searchView;
    SearchTask(SearchPanel searchView) {
        this.searchView = searchView;
    }

    @Override
    public void run() {
        searchView.request = new HttpGet();
        ShelfPage result = searchView.searchApi.searchBooks(searchView.request,
                searchView.keyword, searchView.searchTypeSwitch.getIndex(),
                searchView.freshSearch ? searchView.page : searchView.page + 1);

        Message message = Message.obtain();
        message.what = 9;
        message.obj = searchView.resultCallback;
        // Abort is checked first, so a cancelled request reports 3 even if a page came back.
        if (searchView.request.isAborted()) {
            message.arg1 = 3;
        } else {
            if (result != null) {
                searchView.searchResult = result;
                message.arg1 = 1;
            } else {
                message.arg1 = 2;
            }
        }
        // Cleared before posting, so cancelRequest finds nothing to abort once the task is done.
        searchView.request = null;
        searchView.handler.sendMessage(message);
    }
}
