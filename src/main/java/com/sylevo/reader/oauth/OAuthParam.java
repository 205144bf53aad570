package com.sylevo.reader.oauth;

/**
 * <p>
 * A name/value parameter, comparable by name for {@link java.util.Collections#sort(java.util.List)}.
 * </p>
 */
public final class OAuthParam implements Comparable {

	private String name;
	private String value;

	public OAuthParam(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public final String getName() {
		return name;
	}

	public final String getValue() {
		return value;
	}

	@Override
	public final int compareTo(Object another) {
		OAuthParam that = (OAuthParam) another;
		// Orders by name only and ignores values. Collections.sort is stable, so duplicate names
		// keep their list order.
		return this.name.compareTo(that.name);
	}
}
