/*
 * Declares an empty final class with no members.
 */
package com.sylevo.reader;

public final class ReaderConstants {
}
