/*
 * Keeps the share screen's word count current. After every edit of the watched text it asks the
 * activity to recount into the given view; the hooks before and during the change do nothing.
 */
package com.sylevo.reader;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

final class ShareTextWatcher implements TextWatcher {
   private ShareActivity activity;
   private TextView countView;

   ShareTextWatcher(ShareActivity activity, TextView countView) {
      this.activity = activity;
      this.countView = countView;
   }

   @Override
   public final void afterTextChanged(Editable editable) {
      ShareActivity shareActivity = this.activity;
      TextView view = this.countView;
      ShareActivity.updateWordCount(shareActivity, view);
   }

   @Override
   public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
   }

   @Override
   public final void onTextChanged(CharSequence text, int start, int before, int count) {
   }
}
