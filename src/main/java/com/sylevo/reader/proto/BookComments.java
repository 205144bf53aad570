package com.sylevo.reader.proto;

import com.google.protobuf.CodedOutputStream;
import protolite.GeneratedMessageLite;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;

/**
 * Answer of get_book_comments: one page (up to 50) of comments as repeated BookComment (field 1)
 * and the total comment count as position (field 2, optional, presence bit 0x1). Every comment
 * must pass BookComment.checkInitialized().
 */
public final class BookComments extends GeneratedMessageLite {
  private static final BookComments DEFAULT_INSTANCE = new BookComments('\0');
  int bits;
  List pages;
  int position;
  private byte memoizedInitialized = -1;
  private int memoizedSize = -1;

  static
  {
    DEFAULT_INSTANCE.pages = Collections.emptyList();
    DEFAULT_INSTANCE.position = 0;
  }

  BookComments() {
    this((byte) 0);
  }

  private BookComments(byte ignored) {
  }

  private BookComments(char ignored) {
    super((byte) 0);
  }

  public static BookComments getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static BookComments parseFrom(InputStream stream)
    throws IOException {
    return ((BookCommentsBuilder) new BookCommentsBuilder().mergeFrom(stream)).buildParsed();
  }

  @Override
  public final void writeTo(CodedOutputStream output)
    throws IOException {
    getSerializedSize();
    for (int index = 0; index < this.pages.size(); index++)
      writeMessage(output, 1, (GeneratedMessageLite) this.pages.get(index));
    if ((0x1 & this.bits) == 1)
      output.writeInt32(2, this.position);
  }

  /**
   * Throws IndexOutOfBoundsException for an index outside 0 to getCommentCount() - 1.
   */
  public final BookComment getComment(int index) {
    return (BookComment) this.pages.get(index);
  }

  /**
   * Number of comments on this page.
   */
  public final int getCommentCount() {
    return this.pages.size();
  }

  public final boolean hasPosition() {
    return (0x1 & this.bits) == 1;
  }

  public final int getPosition() {
    return this.position;
  }

  /**
   * Field 2: the total number of comments of the book, over all pages.
   */
  public final int getTotalCount() {
    return this.position;
  }

  /**
   * Every comment must be initialized; the count is optional. The result is cached as -1, 0 or 1.
   */
  public final boolean isInitialized() {
    byte state = this.memoizedInitialized;
    if (state != -1) {
      return state == 1;
    }
    for (int index = 0; index < getCommentCount(); index++) {
      if (!getComment(index).checkInitialized()) {
        this.memoizedInitialized = 0;
        return false;
      }
    }
    this.memoizedInitialized = 1;
    return true;
  }

  @Override
  public final int getSerializedSize() {
    int size = 0;
    int memoized = this.memoizedSize;
    if (memoized == -1) {
      for (int index = 0; index < this.pages.size(); index++)
        size = computeMessageSize(1, (GeneratedMessageLite) this.pages.get(index)) + size;
      if ((0x1 & this.bits) == 1) {
        memoized = CodedOutputStream.computeInt32Size(2, this.position) + size;
      } else {
        memoized = size;
      }
      this.memoizedSize = memoized;
    }
    return memoized;
  }
}
