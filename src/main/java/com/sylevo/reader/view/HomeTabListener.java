package com.sylevo.reader.view;

import android.view.View;

import com.sylevo.reader.ui.GridListener;
import com.sylevo.reader.ui.KGridView;

/**
 * Shared by the inline and floating tab views, so both report the same selection.
 */
final class HomeTabListener implements GridListener {
	
	private int selectedIndex;
	
	private HomeScreenView homeScreen;
	
	HomeTabListener(HomeScreenView host) {
		this.homeScreen = host;
		// Starting at -1 makes the first press on any index, including 0, count as a change.
		this.selectedIndex = -1;
	}

	@Override
	public final void onItemPress(KGridView sender, int index) {
		if (selectedIndex != index) {
			selectedIndex = index;
			sender.invalidate();
			// must be sure that the home screen data is ready
			if (homeScreen.homeData != null) {
				// toggle home screen sections on clicking
				homeScreen.showSection(index);
			}
		}
		// automatically scroll to hide the slide show
		if (homeScreen.floatingTabView.getVisibility() == View.VISIBLE 
				&& homeScreen.scrollView.getScrollY() != homeScreen.slideShow.getHeight()) {
			// Scrolling exactly to the slideshow height keeps the floating tab bar showing and
			// puts the section top beneath it.
			homeScreen.scrollView.scrollTo(0, homeScreen.slideShow.getHeight());
		}
	}

	@Override
	public final void onGridTap(KGridView sender) {
		// do nothing.
	}

	@Override
	public final void onItemScroll(KGridView sender, int index) {
		// do nothing.
	}

	@Override
	public final void onItemFling(KGridView sender, int index) {
		// do nothing.
	}

}
