/*
 * Contract each tab page meets: a root view plus show and hide hooks.
 */
package com.sylevo.reader.view;

import android.view.View;

public interface TabPanel {
	
	View getView();
	
	void onShow();
	
	void onHide();

}
