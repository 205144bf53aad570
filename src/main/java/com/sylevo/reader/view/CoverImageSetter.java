/*
 * Applies a downloaded cover once CoverDownloadTask has posted its message: tabIndex picks
 * sectionLayout0 to sectionLayout3, position picks the book row inside it, and that row's cover
 * ImageView gets the Bitmap the task stored in its tag.
 */
package com.sylevo.reader.view;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.sylevo.reader.R;
import com.sylevo.reader.ui.ResultCallback;

final class CoverImageSetter implements ResultCallback {
	
	private HomeScreenView home;
	
	CoverImageSetter(HomeScreenView owner) {
		this.home = owner;
	}

	@Override
	public final void onResult(int requestId, int tabIndex, int position) {
		ImageView imageView = null;
		switch (tabIndex) {
		case 0:
			imageView = (ImageView) home.sectionLayout0.getChildAt(position)
				.findViewById(R.id.ivBookCover);
			break;
		case 1:
			imageView = (ImageView) home.sectionLayout1.getChildAt(position)
				.findViewById(R.id.ivBookCover);
			break;
		case 2:
			imageView = (ImageView) home.sectionLayout2.getChildAt(position)
				.findViewById(R.id.ivBookCover);
			break;
		case 3:
			imageView = (ImageView) home.sectionLayout3.getChildAt(position)
				.findViewById(R.id.ivBookCover);
			break;
		}
		// Requires the tag to hold a Bitmap; the Boolean.FALSE marker is set only on the download
		// path that posts no message.
		imageView.setImageBitmap((Bitmap) imageView.getTag());
	}

}
