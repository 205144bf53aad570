/*
 * Body of KSlideShow's timer thread: every intervalMs, while the view is shown with more than one
 * page and a built cache, it starts a one-page animation, bouncing between the ends by reversing
 * direction at the last and first page.
 */
package com.sylevo.reader.ui;

final class SlideShowTimer implements Runnable {
	private boolean forward;
	private KSlideShow slideShow;

	SlideShowTimer(KSlideShow slideShow) {
		this.slideShow = slideShow;
		forward = true;
	}

	@Override
	public final void run() {
		for (;;)
			try {
				Thread.sleep(slideShow.intervalMs);
				if (slideShow.isShown() && slideShow.getPageCount() > 1
						&& slideShow.cached) {
					// Only an idle show advances, so a drag or running animation is left alone.
					if (slideShow.animState == 0 && slideShow.offset == 0)
						if (forward)
							if (slideShow.currentIndex + 1 < slideShow
									.getPageCount()) {
								slideShow.animState = 1;
								slideShow.stepForward(false);
							} else {
								forward = false;
								slideShow.animState = 2;
								slideShow.stepBackward(false);
							}
						else if (slideShow.currentIndex > 0) {
							slideShow.animState = 2;
							slideShow.stepBackward(false);
						} else {
							forward = true;
							slideShow.animState = 1;
							slideShow.stepForward(false);
						}
				}
			} catch (InterruptedException e) {
				// An interrupt restarts the full wait, or ends the timer once a detach has
				// replaced it.
				if (slideShow.autoThread != Thread.currentThread())
					return;
			}
	}
}
