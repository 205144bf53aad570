package com.sylevo.reader.util;

import com.sylevo.reader.proto.BookDetails;

import java.util.HashMap;
import java.util.Map;

/**
 * Map from book id to BookDetails with no size limit. get returns null for ids never put, and
 * entries are never removed here.
 */
public final class ItemCache {

	public static BookDetails get(int bookId) {
		if (instance == null) {
			instance = new ItemCache();
		}
		return (BookDetails)instance.items.get(bookId);
	}
	
	public static void put(int bookId, BookDetails info) {
		if (instance == null) {
			instance = new ItemCache();
		}
		instance.items.put(bookId, info);
	}
	
	private Map items = new HashMap();
	private static ItemCache instance = null;
}
