package com.sylevo.reader.proto;

import com.a.a.e;
import com.a.a.f;
import com.a.a.i;
import com.a.a.m;
import java.io.IOException;

public final class BookSummary2
  extends m
{
  /**
   * Shared empty message returned by getDefaultInstance. Its bits stay 0, so every has method
   * reports false on it.
   */
  private static final BookSummary2 DEFAULT_INSTANCE = new BookSummary2('\0');
  private byte memoizedIsInitialized = -1;
  private int memoizedSerializedSize = -1;
  int number;
  /**
   * Holds either a String or an e. The getters below replace one form with the other and cache the
   * result.
   */
  Object title;
  Object author;
  int bits;

  static {
    DEFAULT_INSTANCE.number = 0;
    DEFAULT_INSTANCE.title = "";
    DEFAULT_INSTANCE.author = "";
  }

  BookSummary2() {
    this((byte) 0);
  }

  private BookSummary2(byte marker) {}

  // Only used to create the default instance.
  private BookSummary2(char marker) {
    super((byte) 0);
  }

  public static BookSummary2 getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static PageRequestBuilder newBuilder() {
    return new PageRequestBuilder();
  }

  private e getTitleBytes() {
    Object obj = title;
    e b;
    if ((obj instanceof String)) {
      b = e.a((String)obj);
      // Cache the encoded form so later k() and a(...) calls reuse it instead of encoding again.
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
  public final void a(i output) throws IOException
  {
    // Fills memoizedSerializedSize before any field is written.
    k();
    if ((bits & 0x1) == 1) {
      output.a(1, number);
    }
    if ((bits & 0x2) == 2) {
      output.a(2, getTitleBytes());
    }
    if ((bits & 0x4) == 4)
      output.a(3, getAuthorBytes());
  }

  public final boolean hasNumber()
  {
    return (bits & 0x1) == 1;
  }
  public final int getNumber() {
    return number;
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
      // Cache the String only when f.a accepts the bytes; otherwise every call converts again.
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
  /**
   * number and title are required; author is optional. The result is cached in
   * memoizedIsInitialized, where -1 means not yet checked.
   */
  public final boolean isInitialized() {
    byte res = memoizedIsInitialized;
    boolean bool;
    if (res != -1) {
      bool = res == 1;
    } else if (!hasNumber()) {
      memoizedIsInitialized = 0;
      bool = false;
    } else if (!hasTitle()) {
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
    // -1 means not computed yet. The cache is never reset, so fields must not change after the
    // first call.
    int size = memoizedSerializedSize;
    if (size != -1) {
      return size;
    }
    size = 0;
    if ((bits & 0x1) == 1) {
      size += i.b(1, number);
    }
    if ((bits & 0x2) == 2) {
      size += i.b(2, getTitleBytes());
    }
    if ((bits & 0x4) == 4) {
      size += i.b(3, getAuthorBytes());
    }
    memoizedSerializedSize = size;
    return size;
  }
}
