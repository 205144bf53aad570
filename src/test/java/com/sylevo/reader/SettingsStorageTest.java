/*
 * Checks that ReaderSettings saved through SylevoApplication.saveSettings are loaded again after a
 * restart. The test reads the first-run defaults, saves them once, changes every field to a value
 * other than its default and saves again. It then builds a second SylevoApplication over the same
 * base context and compares the settings that instance loads. restart and closeDatabase use
 * reflection, because the test creates and attaches this second application object itself.
 */
package com.sylevo.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;

import com.sylevo.reader.model.ReaderSettings;
import com.sylevo.reader.storage.ReaderDatabaseHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Settings changed and saved through SylevoApplication.saveSettings are loaded by a new start. */
@RunWith(RobolectricTestRunner.class)
public class SettingsStorageTest {

	/** A second start of the application over the same data directory. */
	private static SylevoApplication restart(SylevoApplication app) throws Exception {
		// Robolectric does not attach an application object created with new; attachBaseContext is
		// protected in ContextWrapper, so it is called by reflection with the first application's
		// base context, so that both instances share one data directory and database file.
		// onCreate then loads the stored settings.
		SylevoApplication next = new SylevoApplication();
		Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
		attach.setAccessible(true);
		attach.invoke(next, app.getBaseContext());
		next.onCreate();
		return next;
	}

	/** Two starts hold two helpers on one file: close the second one's. */
	private static void closeDatabase(SylevoApplication app) throws Exception {
		// The appCache field holds the instance's ReaderDatabaseHelper; closing the second
		// instance's helper leaves only the first one open on the shared file.
		Field helper = SylevoApplication.class.getDeclaredField("appCache");
		helper.setAccessible(true);
		((ReaderDatabaseHelper) helper.get(app)).close();
	}

	@Test
	public void changedSettingsAreLoadedByANewStart() throws Exception {
		SylevoApplication app = (SylevoApplication) RuntimeEnvironment.getApplication();

		// First run: nothing stored yet, so onCreate made the defaults.
		ReaderSettings settings = app.getSettings();
		assertTrue(settings.askCharge);
		assertTrue(settings.downloadCovers);
		assertTrue(settings.autoCheckNewVersion);
		assertTrue(settings.alwaysKeepBacklightOn);
		assertFalse(settings.nightMode);
		assertEquals(1, settings.turningPageEffectType);
		assertEquals(app.getResources().getDimension(R.dimen.reading_board_default_text_size),
				settings.textSize, 0f);
		assertEquals(app.getResources().getDimensionPixelSize(R.dimen.reading_board_line_spacing),
				settings.lineSpacing);
		// The first save inserts the row; the second one below updates it.
		app.saveSettings();

		// Every value set here differs from the default asserted above (booleans flipped, page
		// effect 1 to 0), so a field that is not stored fails the comparison after restart.
		settings.textSize = 31.5f;
		settings.colorSchemeIndex = 2;
		settings.lineSpacing = 9;
		settings.brightness = 0.5f;
		settings.autoScrollSpeed = 40;
		settings.autoScrollSpeedPixels = 3;
		settings.nightMode = true;
		settings.askCharge = false;
		settings.turningPageEffectType = 0;
		settings.downloadCovers = false;
		settings.autoCheckNewVersion = false;
		settings.alwaysKeepBacklightOn = false;
		app.saveSettings();

		SylevoApplication next = restart(app);
		ReaderSettings loaded = next.getSettings();
		// Closed as soon as the settings have been loaded, since the assertions below only read
		// the loaded object.
		closeDatabase(next);
		assertEquals(31.5f, loaded.textSize, 0f);
		assertEquals(2, loaded.colorSchemeIndex);
		assertEquals(9, loaded.lineSpacing);
		assertEquals(0.5f, loaded.brightness, 0f);
		assertEquals(40, loaded.autoScrollSpeed);
		assertEquals(3, loaded.autoScrollSpeedPixels);
		assertTrue(loaded.nightMode);
		assertFalse(loaded.askCharge);
		assertEquals(0, loaded.turningPageEffectType);
		assertFalse(loaded.downloadCovers);
		assertFalse(loaded.autoCheckNewVersion);
		assertFalse(loaded.alwaysKeepBacklightOn);
	}
}
