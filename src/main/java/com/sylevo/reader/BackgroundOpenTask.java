package com.sylevo.reader;

import android.os.Message;

import com.sylevo.reader.model.UserInfo;
import com.sylevo.reader.proto.ChapterInfo;
import com.sylevo.reader.storage.CacheStore;

import org.apache.http.client.methods.HttpGet;

final class BackgroundOpenTask implements Runnable {
   private ReadingBoardActivity activity;

   BackgroundOpenTask(ReadingBoardActivity activity) {
      this.activity = activity;
   }

   /**
    * Fetches the paid chapter again with ask=0, so the server takes the cost and sends the text.
    * The result goes to colorSchemeCallback on the handler's thread: arg1 is 1 when the text came,
    * else 0.
    */
   @Override
   public final void run() {
      LoadChapterTask task = this.activity.loadTask;
      UserInfo user = this.activity.app.getUserInfo();
      ChapterInfo chapter = this.activity.dataStore.getBookChapter(new HttpGet(), this.activity.bookId, task.currentItem.getChapterId(),
            user != null ? user.nickname : "0", this.activity.app.getDeviceId2(), false, this.activity.readerMode);
      Message message = Message.obtain(this.activity.handler, 0, this.activity.colorSchemeCallback);
      if(chapter != null && !chapter.isLocked()) {
         task.chapterContent = chapter;
         CacheStore.saveBookData(this.activity.bookId, task.chapterIndex, chapter);
         message.arg1 = 1;
      }

      message.sendToTarget();
   }
}
