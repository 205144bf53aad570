package com.sylevo.reader.model;

/**
 * The reader's settings: a plain mutable bean with public fields. SylevoApplication holds the one
 * instance (getSettings), screens edit it in place and SylevoApplication.saveSettings writes it out.
 *
 * Each field has the name of the global_settings column that ReaderDao stores it in (text_size is
 * textSize, and so on). readingGuide, showGuide, textColor, readingMode, alpha and fullScreen are
 * not stored: they live only in memory.
 */
public final class ReaderSettings {
	/** Text size in px (text_size). */
	public float textSize;
	/** Index into ReadingColorSchemeMenu's schemes (color_scheme_index). */
	public int colorSchemeIndex;
	/** Extra px between lines, PageLayout's lineSpacing (line_spacing). */
	public int lineSpacing;
	/** Screen brightness, clamped to 0..1 when it is applied (brightness). */
	public float brightness;
	/**
	 * Delay in ms between two auto-scroll frames, kept within 2..200 by ReadingBoard
	 * (auto_scroll_speed).
	 */
	public int autoScrollSpeed = 100;
	/** Pixels moved per auto-scroll frame, 1..4 (auto_scroll_speed_pixels, column default 1). */
	public int autoScrollSpeedPixels = 1;
	/** Night mode (night_mode). */
	public boolean nightMode;
	/** Ask before a VIP chapter is charged: the "VIP章节收费提醒" box (ask_charge). */
	public boolean askCharge;
	/** 1 turns pages with the page-flip animation (turning_page_effect_type). */
	public int turningPageEffectType;
	/** Download and show book covers (download_covers). */
	public boolean downloadCovers;
	/** Check for a new version at start-up (auto_check_new_version). */
	public boolean autoCheckNewVersion;
	/** Keep the backlight on while reading (always_keep_backlight_on). */
	public boolean alwaysKeepBacklightOn;

	/** Show the reading guide (the settings box); not stored. */
	public boolean readingGuide;
	/** The reading guide is still to be shown in this run; not stored. */
	public boolean showGuide;
	/** Not stored, and nothing reads them. */
	public int textColor;
	public int readingMode;
	public float alpha;
	public boolean fullScreen;
}
