/*
 * Turns touch gestures on the reading board into reading actions, keeping per-gesture state that
 * onDown resets. Taps either close menus or turn pages by thirds of the screen. Flings release
 * page drags or steer auto-scroll. Scrolls adjust auto-scroll, brightness, page drags or chapter
 * loads, or, with two fingers, the color scheme. When the board runs out of pages, the listener
 * asks the activity to load another chapter, but only while no load task is running. After a
 * forward page turn it may start a background prefetch of the next chapter.
 */
package com.sylevo.reader;

import android.os.AsyncTask;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.sylevo.reader.util.BackgroundExecutor;
import com.sylevo.reader.util.TextUtils;

final class ReadingGestureListener implements GestureDetector.OnGestureListener {
   final ReadingBoardActivity activity;
   /**
    * These hold the absolute scroll distances summed since onDown; moves under 3 on both axes are
    * ignored as jitter.
    */
   private float totalDx;
   private float totalDy;
   /**
    * Holds the finger spread recorded on the first two-finger move of a gesture. While both values
    * are zero, scrolls take the one-finger paths.
    */
   private float anchorX;
   private float anchorY;
   /**
    * Stays true until a two-finger swipe has acted, so each gesture changes the color scheme or
    * the chapter at most once.
    */
   private boolean gestureUnused;
   /**
    * Holds the x and y of two pointers as filled by the pointer collector: entries 0 and 1 belong
    * to one finger, entries 2 and 3 to the other.
    */
   private float[] touchCoords;

   ReadingGestureListener(ReadingBoardActivity activity) {
      this.activity = activity;
      this.touchCoords = new float[4];
   }

   private void loadPreviousChapter() {
      // A load starts only when the last load task was cancelled or has finished, so this listener
      // never requests a load while one is running. A null task blocks loading.
      if(this.activity.loadTask != null && (this.activity.loadTask.isCancelled() || this.activity.loadTask.getStatus() == AsyncTask.Status.FINISHED)) {
         ReadingBoardActivity.markProgressChanged(this.activity);
         ReadingBoardActivity.requestLoading(this.activity, new Integer[]{3});
      }

   }

   private void loadChapter(int position) {
      // At the first chapter, index 0 or below, only a toast shows. Otherwise request code 2
      // carries the position passed in, which is 0 or 1 from this listener.
      if(this.activity.chapterIndex <= 0) {
         this.activity.showToast("已到第一章");
      } else if(this.activity.loadTask != null && (this.activity.loadTask.isCancelled() || this.activity.loadTask.getStatus() == AsyncTask.Status.FINISHED)) {
         ReadingBoardActivity.markProgressChanged(this.activity);
         ReadingBoardActivity.requestLoading(this.activity, new Integer[]{2, Integer.valueOf(position)});
      }

   }

   /**
    * Fetches chapterIndex + 1 in the background unless it is already prefetchedChapterIndex, a request is in
    * flight, it is past the last chapter, or the board declines. E.g. index 4 of 10 chapters
    * prefetches 5, but index 9 prefetches nothing.
    */
   private void prefetchNextChapter() {
      int nextIndex = this.activity.chapterIndex + 1;
      if(nextIndex != this.activity.prefetchedChapterIndex && this.activity.httpRequest == null && nextIndex < this.activity.book.getItemCount() && this.activity.readingBoard.isPastFirstThird()) {
         BackgroundExecutor.execute(new PrefetchChapterTask(this, nextIndex));
      }

   }

   @Override
   public final boolean onDown(MotionEvent event) {
      // Every gesture starts from zero totals and anchors, so the thresholds in onScroll measure
      // this gesture alone.
      this.totalDx = 0.0F;
      this.totalDy = 0.0F;
      this.anchorX = 0.0F;
      this.anchorY = 0.0F;
      this.gestureUnused = true;
      // A press inside the board pauses reading; a vertical fling while paused resumes it.
      if(this.activity.readingBoard.containsY((int)event.getY())) {
         this.activity.readingBoard.pauseReading();
      }

      return true;
   }

   @Override
   public final boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
      // With page effect type 1 and isNeedRefresh true, the fling releases the page using the
      // horizontal speed.
      if(this.activity.settings.turningPageEffectType == 1 && this.activity.readingBoard.isNeedRefresh()) {
         this.activity.readingBoard.onFlipRelease(velocityX);
      } else if(this.activity.readingBoard.isAutoScrolling() && Math.abs(velocityY) > Math.abs(velocityX)) {
         if(this.activity.readingBoard.isPaused()) {
            this.activity.readingBoard.moveScrollTop((int)(-velocityY) / 100);
            this.activity.readingBoard.resumeReading();
         } else {
            this.activity.readingBoard.adjustAutoScrollSpeed((int)(-velocityY) / 10);
         }
      }

      return true;
   }

   @Override
   public final void onLongPress(MotionEvent event) {
      this.activity.hideTopMenu();
      this.activity.readingBoard.enterSelectMode();
      this.activity.showToast("进入选取模式");
   }

   @Override
   public final boolean onScroll(MotionEvent start, MotionEvent current, float distanceX, float distanceY) {
      // Scrolls do nothing until the guide is done, and a scroll for which hideTopMenu returns
      // true stops there.
      if(this.activity.readingBoard.isGuideDone() && !this.activity.hideTopMenu()) {
         if(this.activity.readingBoard.isAutoScrolling()) {
            // During paused auto-scroll the text follows the finger directly. During running
            // auto-scroll each move changes the speed by a fixed step of 3.
            if(this.activity.readingBoard.isPaused()) {
               int offset = (int)(-distanceY);
               if(Math.abs(offset) > 0) {
                  this.activity.readingBoard.moveScrollTop(offset);
               }
            } else {
               this.activity.readingBoard.adjustAutoScrollSpeed(distanceY > 0.0F?3:-3);
            }

            return true;
         } else {
            this.totalDx += Math.abs(distanceX);
            this.totalDy += Math.abs(distanceY);
            if(this.totalDx < 3.0F && this.totalDy < 3.0F) {
               return true;
            } else {
               float horizontalSpan;
               float verticalSpan;
               // with two fingers down, the first move records the finger spread the later moves are compared with
               if(this.activity.pointerCollector != null && this.activity.pointerCollector.collectPointers(current, this.touchCoords) >= 2) {
                  if(this.anchorX == 0.0F) {
                     this.anchorX = Math.abs(this.touchCoords[0] - this.touchCoords[2]);
                     this.anchorY = Math.abs(this.touchCoords[1] - this.touchCoords[3]);
                     horizontalSpan = 0.0F;
                     verticalSpan = 0.0F;
                  } else {
                     horizontalSpan = Math.abs(this.touchCoords[0] - this.touchCoords[2]);
                     verticalSpan = Math.abs(this.touchCoords[1] - this.touchCoords[3]);
                  }
               } else {
                  horizontalSpan = 0.0F;
                  verticalSpan = 0.0F;
               }

               // For two-finger swipes, the travel must reach a twelfth of the board along its
               // main axis while the spread changes by less than a twenty-fourth of the width. On
               // a 720x1200 board, for example, that means 100 pixels vertically or 60
               // horizontally, with the spread kept within 30 pixels.
               if(this.anchorX > 0.0F || this.anchorY > 0.0F) {
                  if(this.gestureUnused) {
                     if(this.totalDy >= this.totalDx) {
                        if(this.totalDy >= (float)(this.activity.readingBoard.getHeight() / 12) && Math.abs(verticalSpan - this.anchorY) < (float)(this.activity.readingBoard.getWidth() / 24)) {
                           int schemeIndex = this.activity.settings.colorSchemeIndex;
                           // The scheme index wraps both ways: with 5 schemes, moving on from 4
                           // gives 0 and moving back from 0 gives 4. The setting changes only if
                           // the board accepts the theme.
                           if(distanceY < 0.0F) {
                              if(this.activity.settings.colorSchemeIndex == this.activity.colorSchemeMenu.getSchemeCount() - 1) {
                                 schemeIndex = 0;
                              } else {
                                 schemeIndex++;
                              }
                           } else if(this.activity.settings.colorSchemeIndex == 0) {
                              schemeIndex = this.activity.colorSchemeMenu.getSchemeCount() - 1;
                           } else {
                              schemeIndex--;
                           }

                           if(this.activity.readingBoard.setTheme(this.activity.colorSchemeMenu.getScheme(schemeIndex), true)) {
                              this.activity.settings.colorSchemeIndex = schemeIndex;
                           }

                           this.gestureUnused = false;
                        }
                     } else if(this.totalDx >= (float)(this.activity.readingBoard.getWidth() / 12) && Math.abs(horizontalSpan - this.anchorX) < (float)(this.activity.readingBoard.getWidth() / 24)) {
                        if(distanceX < 0.0F) {
                           this.loadChapter(1);
                        } else {
                           this.loadPreviousChapter();
                        }

                        this.gestureUnused = false;
                     }
                  }
               } else if(this.totalDy >= this.totalDx) {
                  // One-finger vertical scrolls set brightness from each move's distance, e.g. a
                  // distanceY of 30 gives 0.05 and -60 gives -0.1.
                  this.activity.setScreenBrightness(distanceY % 2000.0F / 600.0F, true);
               } else if(!this.activity.readingBoard.isFlipping()) {
                  // Only page effect type 1 drags pages here. The case falls into an empty
                  // default, so other types ignore horizontal scrolls.
                  switch(this.activity.settings.turningPageEffectType) {
                  case 1:
                     if(Math.abs(distanceX) >= 1.0F) {
                        // When isNeedRefresh is true, the page follows the finger. Otherwise the
                        // scroll direction prepares the next or the previous page, asks for
                        // another chapter when none is left, and prefetches after a forward
                        // preparation.
                        if(this.activity.readingBoard.isNeedRefresh()) {
                           this.activity.readingBoard.dragPage(distanceX);
                        } else if(distanceX > 0.0F) {
                           if(!this.activity.readingBoard.prepareNextPage()) {
                              this.loadPreviousChapter();
                           } else {
                              this.activity.readingBoard.invalidatePage();
                              this.prefetchNextChapter();
                           }
                        } else if(!this.activity.readingBoard.preparePrevPage()) {
                           // This uses the same guard and first-chapter check as loadChapter, but
                           // the load request carries code 2 with no position.
                           if(this.activity.loadTask != null && (this.activity.loadTask.isCancelled() || this.activity.loadTask.getStatus() == AsyncTask.Status.FINISHED)) {
                              if(this.activity.chapterIndex <= 0) {
                                 this.activity.showToast("已到第一章");
                              } else {
                                 ReadingBoardActivity.markProgressChanged(this.activity);
                                 ReadingBoardActivity.requestLoading(this.activity, new Integer[]{2});
                              }
                           }
                        } else {
                           this.activity.readingBoard.invalidatePage();
                        }
                     }
                  default:
                  }
               }

               return true;
            }
         }
      } else {
         return true;
      }
   }

   @Override
   public final void onShowPress(MotionEvent event) {
   }

   @Override
   public final boolean onSingleTapUp(MotionEvent event) {
      // While the reading guide shows, a tap advances the guide instead of navigating.
      if(!this.activity.readingBoard.isGuideDone() && (this.activity.settings.readingGuide || this.activity.settings.showGuide)) {
         this.activity.readingBoard.advanceGuide();
      } else {
         float x = event.getX();
         float y = event.getY();
         // An open menu absorbs the tap. The first set bit among 2, 4, 8 and then 1 picks the
         // menu, which closes only when the tap lands above it.
         if(this.activity.menuVisibility > 0) {
            if((this.activity.menuVisibility & 2) > 0) {
               if(y < (float)this.activity.readingBoard.getHeight() - (float)this.activity.textSizeMenu.getHeight()) {
                  this.activity.menuVisibility ^= 2;
                  TextUtils.showWithAnimation(this.activity.textSizeMenu, this.activity.slideBottomOut, View.INVISIBLE);
               }
            } else if((this.activity.menuVisibility & 4) > 0) {
               if(y < (float)this.activity.readingBoard.getHeight() - (float)this.activity.readingProgressMenu.getHeight()) {
                  this.activity.menuVisibility ^= 4;
                  TextUtils.showWithAnimation(this.activity.readingProgressMenu, this.activity.slideBottomOut, View.INVISIBLE);
               }
            } else if((this.activity.menuVisibility & 8) > 0) {
               if(y < (float)this.activity.readingBoard.getHeight() - (float)this.activity.colorSchemeMenu.getHeight()) {
                  this.activity.menuVisibility ^= 8;
                  TextUtils.showWithAnimation(this.activity.colorSchemeMenu, this.activity.slideBottomOut, View.INVISIBLE);
               }
            } else if((this.activity.menuVisibility & 1) > 0 && y < (float)this.activity.readingBoard.getHeight() - (float)this.activity.mainMenu.getHeight()) {
               this.activity.menuVisibility ^= 1;
               TextUtils.showWithAnimation(this.activity.mainMenu, this.activity.slideBottomOut, View.INVISIBLE);
            }
         } else if(this.activity.readingBoard.isAutoScrolling()) {
            this.activity.readingBoard.stopAutoScroll();
         } else {
            // The board is cut into integer thirds, e.g. 240 and 400 on a 720x1200 board. A tap at
            // (300, 100) hits the top middle and goes back, (300, 900) hits the bottom middle and
            // goes forward, and (360, 600) hits the center and opens the main menu.
            float thirdWidth = (float)(this.activity.readingBoard.getWidth() / 3);
            float thirdHeight = (float)(this.activity.readingBoard.getHeight() / 3);
            if(x < thirdWidth || x < 2.0F * thirdWidth && y < thirdHeight) {
               if(!this.activity.readingBoard.flipPrevPage()) {
                  this.loadChapter(0);
               }
            } else if(x > 2.0F * thirdWidth || x > thirdWidth && y > 2.0F * thirdHeight) {
               if(!this.activity.readingBoard.flipNextPage()) {
                  this.loadPreviousChapter();
               } else {
                  this.prefetchNextChapter();
               }
            } else {
               this.activity.menuVisibility |= 1;
               TextUtils.showWithAnimation(this.activity.mainMenu, this.activity.slideBottomIn, View.VISIBLE);
            }
         }
      }

      return true;
   }
}
