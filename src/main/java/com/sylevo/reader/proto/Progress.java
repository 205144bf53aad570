package com.sylevo.reader.proto;

import com.a.a.e;
import com.a.a.f;
import com.a.a.i;
import com.a.a.m;
import java.io.IOException;

/**
 * All five fields are required. Bits 0x1 to 0x10 follow field numbers 1 to 5.
 */
public final class Progress extends m {

  private static final Progress DEFAULT_INSTANCE = new Progress('\0');
  private byte memoizedIsInitialized = -1;
  private int memoizedSerializedSize = -1;
  int bits;
  int chapterIndex;
  /**
   * title and author each hold a String or an e, and each getter caches the form it produces.
   */
  Object title;
  Object author;
  boolean finished;
  int pageIndex;

  static {
    DEFAULT_INSTANCE.chapterIndex = 0;
    DEFAULT_INSTANCE.title = "";
    DEFAULT_INSTANCE.author = "";
    DEFAULT_INSTANCE.finished = false;
    DEFAULT_INSTANCE.pageIndex = 0;
  }

  Progress() {
    this((byte) 0);
  }

  private Progress(byte marker) {}

  // Only used to create the default instance.
  private Progress(char marker) {
    super((byte) 0);
  }

  public static Progress getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static BookEntryBuilder newBuilder() {
    return new BookEntryBuilder();
  }

  private e getTitleBytes() {
    Object obj = title;
    e b;
    if ((obj instanceof String)) {
      b = e.a((String)obj);
      title = b;
    } else {
      b = (e)obj;
    }
    return b;
  }
  private e getAuthorBytes() {
    Object obj = author;
    e b;
    if ((obj instanceof String)) {
      b = e.a((String)obj);
      author = b;
    } else {
      b = (e)obj;
    }
    return b;
  }
  @Override
  public final void a(i output) throws IOException {
    // Fills memoizedSerializedSize before any field is written.
    k();
    if ((bits & 0x1) == 1) {
      output.a(1, chapterIndex);
    }
    if ((bits & 0x2) == 2) {
      output.a(2, getTitleBytes());
    }
    if ((bits & 0x4) == 4) {
      output.a(3, getAuthorBytes());
    }
    if ((bits & 0x8) == 8) {
      output.a(4, finished);
    }
    if ((bits & 0x10) == 16)
      output.a(5, pageIndex);
  }

  public final boolean hasChapterIndex()
  {
    return (bits & 0x1) == 1;
  }
  public final int getChapterIndex() {
    return chapterIndex;
  }

  public final boolean hasTitle()
  {
    return (bits & 0x2) == 2;
  }
  public final String getTitle() {
    Object obj = title;
    String str;
    if ((obj instanceof String)) {
      str = (String)obj;
    } else {
      e bytes = (e)obj;
      str = bytes.b();
      // Cache the String only when f.a accepts the bytes; otherwise each call converts again.
      if (f.a(bytes)) {
        title = str;
      }
    }
    return str;
  }

  public final boolean hasAuthor()
  {
    return (bits & 0x4) == 4;
  }
  public final String getAuthor() {
    Object obj = author;
    String str;
    if ((obj instanceof String)) {
      str = (String)obj;
    } else {
      e bytes = (e)obj;
      str = bytes.b();
      if (f.a(bytes)) {
        author = str;
      }
    }
    return str;
  }

  public final boolean hasFinished()
  {
    return (bits & 0x8) == 8;
  }
  public final boolean isFinished() {
    return finished;
  }

  public final boolean hasPageIndex()
  {
    return (bits & 0x10) == 16;
  }
  public final int getPageIndex() {
    return pageIndex;
  }

  /**
   * Fails on the first missing field in field order. The result is cached in
   * memoizedIsInitialized: -1 unchecked, 0 false, 1 true.
   */
  public final boolean isInitialized() {
    byte res = memoizedIsInitialized;
    boolean bool;
    if (res != -1) {
      bool = res == 1;
    } else if (!hasChapterIndex()) {
      memoizedIsInitialized = 0;
      bool = false;
    } else if (!hasTitle()) {
      memoizedIsInitialized = 0;
      bool = false;
    } else if (!hasAuthor()) {
      memoizedIsInitialized = 0;
      bool = false;
    } else if (!hasFinished()) {
      memoizedIsInitialized = 0;
      bool = false;
    } else if (!hasPageIndex()) {
      memoizedIsInitialized = 0;
      bool = false;
    } else {
      memoizedIsInitialized = 1;
      bool = true;
    }
    return bool;
  }

  @Override
  public final int k() {
    // -1 means not computed. The cache is never reset, so fields must stay fixed once it is
    // filled.
    int size = memoizedSerializedSize;
    if (size != -1) {
      return size;
    }
    size = 0;
    if ((bits & 0x1) == 1) {
      size += i.b(1, chapterIndex);
    }
    if ((bits & 0x2) == 2) {
      size += i.b(2, getTitleBytes());
    }
    if ((bits & 0x4) == 4) {
      size += i.b(3, getAuthorBytes());
    }
    if ((bits & 0x8) == 8) {
      // The size of field 4 comes from the field number alone; the value of finished does not
      // change it.
      size += i.a(4);
    }
    if ((bits & 0x10) == 16) {
      size += i.b(5, pageIndex);
    }
    memoizedSerializedSize = size;
    return size;
  }
}
