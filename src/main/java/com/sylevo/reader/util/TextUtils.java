/*
 * Static helpers for text cleanup, number and time formatting, URL encoding, phone-number checks,
 * and a few Android window and keyboard actions. A scratch StringBuilder, StringBuffer and byte
 * array are cached per thread through ThreadLocal, so repeated calls on one thread reuse the same
 * object. Because of that, a later obtain call on that thread clears what an earlier caller may
 * still be holding.
 */
package com.sylevo.reader.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

public final class TextUtils {

	/**
	 * Round to whole numbers and one decimal place using DecimalFormat's default half-even
	 * rounding: 2.5 gives "2" and 0.25 gives "0.2".
	 */
	public static final DecimalFormat INTEGER_FORMAT = new DecimalFormat("0");
	public static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("0.0");
	
	public static Bitmap loadBitmap(Resources resources, int resId) {
		final Bitmap bitmap = BitmapFactory.decodeResource(resources, resId);
		// decodeResource returns null when the resource cannot be decoded; this turns that into an
		// immediate NullPointerException carrying the resource id.
		if (bitmap == null) {
			throw new NullPointerException("Failed to load bitmap: " + resId);
		}
		return bitmap;
	}

	public static String stripCarriageReturns(CharSequence target) {
		return CR_PATTERN.matcher(target).replaceAll("");
	}
	
	/**
	 * Escape the single quotes in a string.
	 */
	public static String escapeQuotes(String target) {
		// Doubles every single quote, as SQL string literals require: it's becomes it''s.
		return QUOTE_PATTERN.matcher(target).replaceAll("''");
	}

	/**
	 * Obtain a thread local StringBuffer instance.
	 */
	public static StringBuffer obtainStringBuffer() {
		StringBuffer buffer = (StringBuffer)bufferCache.get();
		if (buffer == null) {
			buffer = new StringBuffer();
			bufferCache.set(buffer);
		}
		// Cleared on every call, so text appended by an earlier caller on this thread is lost.
		buffer.setLength(0);
		return buffer;
	}
	
	/**
	 * Open or hide soft input.
	 */
	public static void toggleKeyboard(Activity activity) {
		final InputMethodManager manager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// With toggleSoftInput, SHOW_FORCED shows the keyboard if hidden and hides it if shown.
		manager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}

	/**
	 * Set full screen or restore non full screen mode.
	 */
	public static void setFullscreen(Activity activity, boolean fullscreen) {
		if (fullscreen) {
    		// requestWindowFeature only works before the activity sets its content view, so
    		// fullscreen mode has to be applied early in onCreate.
    		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
    		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
    				WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	} else {
    		activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
        			WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    	}
	}

	/**
	 * Show target view with animation.
	 * 
	 * @param view The view to show.
	 * @param anim Animation.
	 * @param visibility View.VISIBLE, View.GONE, or View.INVISIBLE.
	 */
	public static void showWithAnimation(View view, Animation anim, int visibility) {
		// Visibility changes first, so the animation plays on a view already in its target state.
		view.setVisibility(visibility);
		view.setAnimation(anim);
		anim.start();
	}
	
	/**
	 * Parse string into integer,and returns 0 if any exception thrown.
	 */
	public static int parseIntSafe(String target) {
    	int value = 0;
		try {
			// Null, empty or non-numeric input and values outside int range all yield 0, the same
			// as the input "0".
			value = Integer.parseInt(target);
		} catch (Exception ex) {
		}
		return value;
	}
	
	/**
	 * Replace all double slashes in the target with newlines.
	 */
	public static String replaceDoubleSlash(CharSequence target) {
		// Each "//" becomes one newline: "a//b////c" gives "a", newline, "b", two newlines, "c".
		return SLASH_PATTERN.matcher(target).replaceAll("\n");
	}

	/**
	 * Obtain a thread local StringBuilder instance.
	 */
	public static StringBuilder obtainStringBuilder() {
		StringBuilder builder = (StringBuilder)builderCache.get();
		if (builder == null) {
			builder = new StringBuilder();
			builderCache.set(builder);
		}
		builder.setLength(0);
		return builder;
	}
	
	/**
	 * Hide soft input.
	 */
	public static boolean hideKeyboard(Activity activity) {
		final InputMethodManager manager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		final View view = activity.getCurrentFocus();
		// Returns false without contacting the input method when no view has focus.
		return view != null ? manager.hideSoftInputFromWindow(view.getWindowToken(), 0) : false;
	}
	
	public static CharSequence formatTimeAgo(String target) {
		CharSequence time = target;
		try {
			Calendar modifed = Calendar.getInstance();
			// Input must match yyyy-MM-dd HH:mm:ss; a parse failure or any other exception returns
			// the input unchanged.
			modifed.setTime(DATE_TIME_FORMAT.parse(target));
			Calendar current = Calendar.getInstance();
			current.setTime(new Date());
			// Adding one hour tests whether the time is under an hour old. For example, 10:00 with
			// now at 10:25 passes, and after taking the hour back off the result is 25 minutes.
			modifed.add(Calendar.HOUR, 1);
			if (modifed.after(current)) {
				modifed.add(Calendar.HOUR, -1);
				final StringBuilder builder = obtainStringBuilder();
				builder.append((current.getTimeInMillis() - modifed.getTimeInMillis()) / 60000).append("分钟前");
				// The result is this thread's shared builder, so a caller that keeps it must copy
				// it before the next obtainStringBuilder call.
				time = builder;
			} else {
				// Now one day past the original; 10:00 with now at 15:40 gives 340 minutes,
				// integer-divided to 5 hours.
				modifed.add(Calendar.HOUR, 23);
				if (modifed.after(current)) {
					modifed.add(Calendar.HOUR, -24);
					final StringBuilder builder = obtainStringBuilder();
					builder.append((current.getTimeInMillis() - modifed.getTimeInMillis()) / 3600000).append("小时前");
					time = builder;
				} else {
					// Older than a day: only the first ten characters, the yyyy-MM-dd part, are
					// kept.
					time = target.subSequence(0, 10);
				}
			}
		} catch (Exception ex) {
			time = target;
		}
		return time;
	}
	
	/**
	 * Strip consecutive white spaces in the source.
	 */
	public static String stripWhitespace(CharSequence source) {
		// Removes runs of spaces, ideographic spaces, CR and LF entirely rather than collapsing
		// them, and leaves tabs alone: "a b\r\nc" gives "abc".
		return WHITESPACE_PATTERN.matcher(source).replaceAll("");
	}

	public static byte[] obtainByteBuffer() {
		byte[] buffer = (byte[])byteCache.get();
		if (buffer == null) {
			// Created once per thread and never cleared, so readers must use only the byte count
			// each read returns.
			buffer = new byte[8 * 1024];
			byteCache.set(buffer);
		}
		return buffer;
	}

	public static String urlEncode(String source) { 
	    String result = source; 
	    try { 
	        // URLEncoder writes spaces as '+', and a literal '+' is already encoded as %2B, so
	        // swapping '+' for %20 only touches spaces: "a b+c" gives "a%20b%2Bc".
	        result = URLEncoder.encode(source, "utf-8").replace("+", "%20"); 
	    } catch (UnsupportedEncodingException uee) {
	    	result = source;
	    } 
	    return result; 
	} 

	/**
	 * Get carrier type.
	 * 
	 * @param target Mobile No.
	 * @return 1 for China Mobile prefixes, 2 for China Telecom prefixes, 0 otherwise.
	 */
	public static byte getCarrierType(String target) {
		// Prefixes are tested in order, so "1349" is caught before the general "134":
		// "13491234567" gives 2, "13412345678" gives 1 and "13012345678" gives 0; a null number
		// throws NullPointerException.
		return target.startsWith("135") || target.startsWith("136") || target.startsWith("137") 
				|| target.startsWith("138") || target.startsWith("139") || target.startsWith("150") 
				|| target.startsWith("151") || target.startsWith("152") || target.startsWith("157") 
				|| target.startsWith("158") || target.startsWith("159") || target.startsWith("187") 
				|| target.startsWith("188") || target.startsWith("147")
		? (byte) 1 : target.startsWith("133") || target.startsWith("153") 
				|| target.startsWith("180") || target.startsWith("189") || target.startsWith("1349")
		? (byte) 2 : target.startsWith("134") 
		? (byte) 1 : (byte) 0;
	}
	
	/**
	 * The pattern for a valid mobile number.
	 */
	public static final Pattern PHONE_PATTERN = Pattern.compile("^(?:(?:13[0-9])|(?:15[^4,\\D])|(?:18[05-9]))\\d{8}$");
	
	/**
	 * Per-thread scratch objects behind the obtain methods; each thread gets its own, so no
	 * locking is needed.
	 */
	private static final ThreadLocal builderCache = new ThreadLocal();
	private static final ThreadLocal bufferCache = new ThreadLocal();
	private static final ThreadLocal byteCache = new ThreadLocal();
	private static Pattern CR_PATTERN = Pattern.compile("\r+", Pattern.DOTALL);
	private static Pattern QUOTE_PATTERN = Pattern.compile("'");
	private static Pattern SLASH_PATTERN = Pattern.compile("//", Pattern.DOTALL);
	private static Pattern WHITESPACE_PATTERN = Pattern.compile("[ \u3000\r\n]+", Pattern.DOTALL);
	private static DecimalFormat TWO_DECIMAL_FORMAT = new DecimalFormat("0.00");
	private static SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm");
	private static Pattern TRAILING_NEWLINE_PATTERN = Pattern.compile("\n+$", Pattern.DOTALL);
}
