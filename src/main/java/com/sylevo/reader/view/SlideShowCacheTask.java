/*
 * Refreshes the home slide show in the background from the data manager's current slide list. A
 * refresh runs only when the list has slides and no list is shown yet or the shown version
 * differs. Each slide's image is downloaded on a shared executor, and all downloads are joined.
 * The task then waits for the slide show's viewport, swaps in the list, rebuilds the slide show's
 * cache and requests a redraw. Finally it saves the list, gzip-compressed, to a meta file.
 */
package com.sylevo.reader.view;

import android.os.AsyncTask;

import com.sylevo.reader.SylevoApplication;
import com.sylevo.reader.proto.SlideList;
import com.sylevo.reader.proto.Slide;
import com.sylevo.reader.storage.FileUtil;
import com.sylevo.reader.util.BackgroundExecutor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Future;
import java.util.zip.GZIPOutputStream;

final class SlideShowCacheTask extends AsyncTask
{

	final SylevoHomeSlideShow slideShow;

	SlideShowCacheTask(SylevoHomeSlideShow slideShow)
	{
		this.slideShow = slideShow;
	}

	private Void cacheSlides()
	{
		final SlideList slideList = slideShow.dataManager.getSlideShow();
		if(slideList != null && slideList.getChapterCount() > 0)
			if(slideShow.banners == null || slideShow.banners != null && slideShow.banners.getVersion() != slideList.getVersion())
			{
				int screenWidth = ((SylevoApplication)slideShow.context.getApplicationContext()).getScreenWidth();
				// Each slide gets its own future, so the next loop can join every download before
				// the list is shown.
				Future futures[] = new Future[slideList.getChapterCount()];
				for(int i = 0; i < slideList.getChapterCount(); i++)
				{
					Slide slide = slideList.getChapter(i);
					futures[i] = BackgroundExecutor.submit(new SlideImageDownloadTask(this, slide, screenWidth));
				}

				for(int j = 0; j < slideList.getChapterCount(); j++)
				{
					try
					{
						// Blocks until this download ends; a failed download is only printed, so
						// the refresh goes on with whatever images exist.
						futures[j].get();
					}
					catch(Exception exception) { exception.printStackTrace(); }
				}

				// Wait until the slide show is ready before swapping in the new slides
				do
				{
					if(slideShow.hasViewport())
						break;
					try
					{
						// Polls once a second until a cancel, which a detach of the slide show
						// makes, ends the task.
						if(isCancelled())
							return null;
						Thread.sleep(1000L);
					}
					catch(InterruptedException interruptedexception) { return null; }
				} while(true);
				slideShow.setPageCount(slideList.getChapterCount());
				slideShow.banners = slideList;
				slideShow.clearCache();
				slideShow.buildCache();
				// postInvalidate is used because this runs off the UI thread.
				slideShow.postInvalidate();
				// Written only after the new slides are shown, so a write failure is logged but
				// does not undo the swap.
				File file = FileUtil.getFile("Cache/SlideShow/", "meta.dat");
				GZIPOutputStream stream = null;
				try
				{
					stream = new GZIPOutputStream(new FileOutputStream(file));
					slideList.writeTo(stream);
				}
				catch(IOException ioexception)
				{
					FileUtil.logError(ioexception.getMessage());
				}
				finally
				{
					FileUtil.closeQuietly(stream);
				}
			}
		return null;
	}

	@Override
	protected final Object doInBackground(Object params[])
	{
		// The result is always null.
		return cacheSlides();
	}
}
