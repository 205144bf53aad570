/*
 * Immutable protobuf message for a request carrying a file path, a MIME type and a checksum, as
 * string fields 1, 2 and 3 with presence bits 0x1, 0x2 and 0x4. Each value is stored as whichever
 * form, String or ByteString, was last asked for. writeTo and getSerializedSize use the byte form,
 * and the getters use the text form. getSerializedSize memoizes the total and is called at the
 * start of writeTo, so the byte forms are cached before the write.
 */
package com.sylevo.reader.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Internal;
import protolite.GeneratedMessageLite;
import java.io.IOException;

public final class FeedbackRequest extends GeneratedMessageLite {

  private static final FeedbackRequest DEFAULT_INSTANCE = new FeedbackRequest('\0');
  /**
   * -1 until isInitialized runs, then 0 or 1.
   */
  private byte memoizedIsInitialized = -1;
  /**
   * -1 until getSerializedSize first runs; later calls return the stored total.
   */
  private int memoizedSerializedSize = -1;
  int bits;
  /**
   * Each of the three fields holds a String or a ByteString. The bytes getters replace a String with its ByteString
   * form, and the String getters switch back when Internal.isValidUtf8 accepts the bytes.
   */
  Object filePath;
  Object mimeType;
  Object checksum;

  static {
    // The default instance has no bits set, so these empty strings are what its getters return.
    DEFAULT_INSTANCE.filePath = "";
    DEFAULT_INSTANCE.mimeType = "";
    DEFAULT_INSTANCE.checksum = "";
  }

  FeedbackRequest() {
    this((byte) 0);
  }

  private FeedbackRequest(byte marker) {}

  // Only used to create the default instance.
  private FeedbackRequest(char marker) {
    super((byte) 0);
  }

  public static FeedbackRequest getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static FeedbackRequestBuilder newBuilder() {
    return new FeedbackRequestBuilder();
  }

  private ByteString getFilePathBytes() {
    Object obj = filePath;
    ByteString b;
    if ((obj instanceof String)) {
      b = ByteString.copyFromUtf8((String)obj);
      filePath = b;
    } else {
      b = (ByteString)obj;
    }
    return b;
  }
  private ByteString getMimeTypeBytes() {
    Object obj = mimeType;
    ByteString b;
    if ((obj instanceof String)) {
      b = ByteString.copyFromUtf8((String)obj);
      mimeType = b;
    } else {
      b = (ByteString)obj;
    }
    return b;
  }
  private ByteString getChecksumBytes() {
    Object obj = checksum;
    ByteString b;
    if ((obj instanceof String)) {
      b = ByteString.copyFromUtf8((String)obj);
      checksum = b;
    } else {
      b = (ByteString)obj;
    }
    return b;
  }
  @Override
  public final void writeTo(CodedOutputStream output) throws IOException {
    // Fills the size cache and converts every set field to a ByteString before anything is
    // written.
    getSerializedSize();
    if ((bits & 0x1) == 1) {
      // Only fields whose bit is set are written, so an empty but set path is still encoded as tag
      // 10 with length 0.
      output.writeBytes(1, getFilePathBytes());
    }
    if ((bits & 0x2) == 2) {
      output.writeBytes(2, getMimeTypeBytes());
    }
    if ((bits & 0x4) == 4)
      output.writeBytes(3, getChecksumBytes());
  }

  public final boolean hasFilePath()
  {
    return (bits & 0x1) == 1;
  }
  public final String getFilePath() {
    Object obj = filePath;
    String str;
    if ((obj instanceof String)) {
      str = (String)obj;
    } else {
      ByteString bytes = (ByteString)obj;
      str = bytes.toStringUtf8();
      // With invalid UTF-8 the ByteString is kept, so the text is decoded again on every call and
      // writeTo keeps sending the original bytes unchanged.
      if (Internal.isValidUtf8(bytes)) {
        filePath = str;
      }
    }
    return str;
  }

  public final boolean hasMimeType()
  {
    return (bits & 0x2) == 2;
  }
  public final String getMimeType() {
    Object obj = mimeType;
    String str;
    if ((obj instanceof String)) {
      str = (String)obj;
    } else {
      ByteString bytes = (ByteString)obj;
      str = bytes.toStringUtf8();
      if (Internal.isValidUtf8(bytes)) {
        mimeType = str;
      }
    }
    return str;
  }

  public final boolean hasChecksum()
  {
    return (bits & 0x4) == 4;
  }
  public final String getChecksum() {
    Object obj = checksum;
    String str;
    if ((obj instanceof String)) {
      str = (String)obj;
    } else {
      ByteString bytes = (ByteString)obj;
      str = bytes.toStringUtf8();
      if (Internal.isValidUtf8(bytes)) {
        checksum = str;
      }
    }
    return str;
  }

  /**
   * mimeType is not checked, so a FeedbackRequest without it still counts as initialized. The result is
   * cached, with -1 meaning unchecked.
   */
  public final boolean isInitialized() {
    byte res = memoizedIsInitialized;
    boolean bool;
    if (res != -1) {
      bool = res == 1;
    } else if (!hasFilePath()) {
      memoizedIsInitialized = 0;
      bool = false;
    } else if (!hasChecksum()) {
      memoizedIsInitialized = 0;
      bool = false;
    } else {
      memoizedIsInitialized = 1;
      bool = true;
    }
    return bool;
  }

  @Override
  public final int getSerializedSize() {
    int size = memoizedSerializedSize;
    if (size != -1) {
      return size;
    }
    size = 0;
    if ((bits & 0x1) == 1) {
      // For example, a path of 20 ASCII characters adds 22 bytes: one tag byte, one length byte
      // and the 20 bytes.
      size += CodedOutputStream.computeBytesSize(1, getFilePathBytes());
    }
    if ((bits & 0x2) == 2) {
      // A set mimeType counts toward the size even though isInitialized does not require it.
      size += CodedOutputStream.computeBytesSize(2, getMimeTypeBytes());
    }
    if ((bits & 0x4) == 4) {
      size += CodedOutputStream.computeBytesSize(3, getChecksumBytes());
    }
    memoizedSerializedSize = size;
    return size;
  }
}
