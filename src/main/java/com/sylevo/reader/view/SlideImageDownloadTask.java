/*
 * Fetches one slide's image into Cache/SlideShow/ as its id plus ".img", using the large image URL
 * when the width is over 320 and the small one otherwise; as a Callable it always returns null.
 */
package com.sylevo.reader.view;

import java.io.File;
import java.util.concurrent.Callable;

import com.sylevo.reader.proto.Slide;
import com.sylevo.reader.storage.FileUtil;

import org.apache.http.client.methods.HttpGet;

final class SlideImageDownloadTask implements Callable
{

	private Slide slide;
	private int screenWidth;
	private SlideShowCacheTask task;

	SlideImageDownloadTask(SlideShowCacheTask cacheTask, Slide page, int width)
	{
		task = cacheTask;
		slide = page;
		screenWidth = width;
	}

	private Void downloadImage()
	{
		File file = FileUtil.getFile("Cache/SlideShow/", (new StringBuilder()).append(slide.getId()).append(".img").toString());
		// flag stands for "file still missing"; an existing file is kept as is and nothing is
		// fetched.
		boolean flag = !file.exists();
		if(flag)
		{
			// Up to five attempts; wider screens get the large image
			for(int i = 5; --i >= 0 && flag;)
			{
				if(screenWidth > 320)
					flag = !task.slideShow.dataManager.downloadFile(new HttpGet(), slide.getLargeImageUrl(), file);
				else
					flag = !task.slideShow.dataManager.downloadFile(new HttpGet(), slide.getSmallImageUrl(), file);
				// After each failed try it sleeps 200 ms, after the fifth as well, and an
				// interrupted sleep is ignored.
				if(flag)
					try
					{
						Thread.sleep(200L);
					}
					catch(Exception exception) { }
			}

		}
		return null;
	}

	@Override
	public final Object call()
	{
		return downloadImage();
	}
}
