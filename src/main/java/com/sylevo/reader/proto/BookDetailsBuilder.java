/*
 * Collects the fields of a BookDetails message, either from the wire through mergeFrom, which
 * loops over tags in parseFields, or from an existing message through clone. buildMessage copies
 * every value into a new BookDetails and turns the builder's set bits into the message's presence
 * word, and buildParsed adds the isInitialized check on top. The repeated field 18 lives in
 * extras, which each built message shares in unmodifiable form; a later append first copies it
 * into a fresh ArrayList, so a message already built never sees it.
 */
package com.sylevo.reader.proto;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.UninitializedMessageException;
import protolite.GeneratedMessageLite;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builder for BookDetails. Bits 0x1 to 0x10000 mark the 17 scalar fields as set, in declaration
 * order. Bit 0x20000 instead means extras is a private ArrayList that this builder may append to.
 */
public final class BookDetailsBuilder extends GeneratedMessageLite.Builder {
  private int bits;
  /**
   * Builder names differ from the message fields they feed: pageNo becomes bookId, title name,
   * volume pageCount, wordCount year, fontSize rating, lineSpacing status, margin category, bold
   * free, fontFamily cover, theme summary, brightness lastChapter, language isbn, source url,
   * nightMode enabled, orientation score and timeout wordCount, as buildMessage and buildCopy
   * show.
   */
  private int pageNo;
  /**
   * String fields are typed Object because parsing stores the value of input.readBytes() as it is.
   */
  private Object title = "";
  private int volume;
  private Object author = "";
  private int wordCount;
  private int fontSize;
  private int lineSpacing;
  private int margin;
  private boolean bold;
  private Object fontFamily = "";
  private Object theme = "";
  private int brightness;
  private Object language = "";
  private Object source = "";
  private boolean nightMode;
  private int orientation;
  private int timeout;
  private List extras = Collections.emptyList();

  BookDetailsBuilder() {}

  /**
   * Builds the message and throws what new UninitializedMessageException(Collections.emptyList()).asInvalidProtocolBufferException() returns if isInitialized fails, so a partial
   * message is never handed out here.
   */
  final BookDetails buildParsed() throws InvalidProtocolBufferException {
    BookDetails message = this.buildMessage();
    if (!message.isInitialized()) {
      throw new UninitializedMessageException(Collections.emptyList()).asInvalidProtocolBufferException();
    }
    return message;
  }

  private BookDetailsBuilder parseFields(CodedInputStream input, ExtensionRegistryLite registry) throws IOException {
    // Each tag is the field number shifted left by three plus the wire type: 8 is field 1 as a
    // varint, 18 is field 2 length-delimited, and 136 is 17 << 3, field 17 as a varint. A scalar
    // tag seen twice overwrites the earlier value, so the last one on the wire wins.
    while (true) {
      int tag = input.readTag();
      switch (tag) {
        case 0:
          return this;
        case 8:
          this.bits |= 0x1;
          this.pageNo = input.readInt32();
          break;
        case 18:
          this.bits |= 0x2;
          this.title = input.readBytes();
          break;
        case 24:
          this.bits |= 0x4;
          this.volume = input.readInt32();
          break;
        case 34:
          this.bits |= 0x8;
          this.author = input.readBytes();
          break;
        case 40:
          this.bits |= 0x10;
          this.wordCount = input.readInt32();
          break;
        case 48:
          this.bits |= 0x20;
          this.fontSize = input.readInt32();
          break;
        case 56:
          this.bits |= 0x40;
          this.lineSpacing = input.readInt32();
          break;
        case 64:
          this.bits |= 0x80;
          this.margin = input.readInt32();
          break;
        case 72:
          this.bits |= 0x100;
          this.bold = input.readBool();
          break;
        case 82:
          this.bits |= 0x200;
          this.fontFamily = input.readBytes();
          break;
        case 90:
          this.bits |= 0x400;
          this.theme = input.readBytes();
          break;
        case 96:
          this.bits |= 0x800;
          this.brightness = input.readInt32();
          break;
        case 106:
          this.bits |= 0x1000;
          this.language = input.readBytes();
          break;
        case 114:
          this.bits |= 0x2000;
          this.source = input.readBytes();
          break;
        case 120:
          this.bits |= 0x4000;
          this.nightMode = input.readBool();
          break;
        case 128:
          this.bits |= 0x8000;
          this.orientation = input.readInt32();
          break;
        case 136:
          this.bits |= 0x10000;
          this.timeout = input.readInt32();
          break;
        // Field 18 may repeat. Each occurrence becomes its own BookSummaryItem, appended in wire
        // order.
        case 146: {
          BookSummaryItemBuilder summaryBuilder = BookSummaryItem.newBuilder();
          readMessage(input, summaryBuilder, registry);
          BookSummaryItem summary = summaryBuilder.toPageRequest();
          // A null ends parsing with NullPointerException before ensureExtrasMutable runs, so
          // extras is left as it was.
          if (summary == null) {
            throw new NullPointerException();
          }
          // A list still shared with a built message is copied before the append, so earlier
          // results stay unchanged.
          ensureExtrasMutable();
          this.extras.add(summary);
          break;
        }
        default:
          // unknown field that cannot be skipped ends the message
          if (!input.skipField(tag)) {
            return this;
          }
          break;
      }
    }
  }

  /**
   * Builds a message from this builder and reads it back field by field, so only fields whose
   * presence bit is set are copied and the rest keep their initial values. Building also freezes
   * this builder's extras, so the next append here copies the list first.
   */
  private BookDetailsBuilder buildCopy() {
    BookDetailsBuilder copy = new BookDetailsBuilder();
    BookDetails message = buildMessage();
    if (message != BookDetails.getDefaultInstance()) {
      if (message.hasBookId()) {
        int bookId = message.getBookId();
        copy.bits |= 0x1;
        copy.pageNo = bookId;
      }
      if (message.hasName()) {
        String name = message.getName();
        // A null from a string getter ends the copy with NullPointerException before that field's
        // bit is set.
        if (name == null)
          throw new NullPointerException();
        copy.bits |= 0x2;
        copy.title = name;
      }
      if (message.hasPageCount()) {
        int pageCount = message.getPageCount();
        copy.bits |= 0x4;
        copy.volume = pageCount;
      }
      if (message.hasAuthor()) {
        String authorName = message.getAuthor();
        if (authorName == null)
          throw new NullPointerException();
        copy.bits |= 0x8;
        copy.author = authorName;
      }
      if (message.hasYear()) {
        int year = message.getYear();
        copy.bits |= 0x10;
        copy.wordCount = year;
      }
      if (message.hasRating()) {
        int rating = message.getRating();
        copy.bits |= 0x20;
        copy.fontSize = rating;
      }
      if (message.hasStatus()) {
        int status = message.getStatus();
        copy.bits |= 0x40;
        copy.lineSpacing = status;
      }
      if (message.hasCategory()) {
        int category = message.getCategory();
        copy.bits |= 0x80;
        copy.margin = category;
      }
      if (message.hasFree()) {
        boolean free = message.isFree();
        copy.bits |= 0x100;
        copy.bold = free;
      }
      if (message.hasCover()) {
        String cover = message.getCover();
        if (cover == null)
          throw new NullPointerException();
        copy.bits |= 0x200;
        copy.fontFamily = cover;
      }
      if (message.hasSummary()) {
        String summary = message.getSummary();
        if (summary == null)
          throw new NullPointerException();
        copy.bits |= 0x400;
        copy.theme = summary;
      }
      if (message.hasLastChapter()) {
        int lastChapter = message.getLastChapter();
        copy.bits |= 0x800;
        copy.brightness = lastChapter;
      }
      if (message.hasIsbn()) {
        String isbn = message.getIsbn();
        if (isbn == null)
          throw new NullPointerException();
        copy.bits |= 0x1000;
        copy.language = isbn;
      }
      if (message.hasUrl()) {
        String url = message.getUrl();
        if (url == null)
          throw new NullPointerException();
        copy.bits |= 0x2000;
        copy.source = url;
      }
      if (message.hasEnabled()) {
        boolean enabled = message.isEnabled();
        copy.bits |= 0x4000;
        copy.nightMode = enabled;
      }
      if (message.hasScore()) {
        int score = message.getScore();
        copy.bits |= 0x8000;
        copy.orientation = score;
      }
      if (message.hasWordCount()) {
        int count = message.getWordCount();
        copy.bits |= 0x10000;
        copy.timeout = count;
      }
      // The copy is new, so its extras is empty and it takes the message's unmodifiable list
      // itself; clearing bit 0x20000 makes its first append copy the list, leaving the original
      // builder's list untouched.
      if (!message.chapters.isEmpty()) {
        if (copy.extras.isEmpty()) {
          copy.extras = message.chapters;
          copy.bits &= ~0x20000;
        } else {
          copy.ensureExtrasMutable();
          copy.extras.addAll(message.chapters);
        }
      }
    }
    return copy;
  }

  /**
   * Copies all 17 values whether or not their bits are set, so an unset field carries its initial
   * value ("", 0 or false) and only presence marks the set ones. Example: bits 0x9 (pageNo and
   * author set) gives presence 0x9 while name is still "".
   */
  final BookDetails buildMessage() {
    BookDetails message = new BookDetails();
    int current = this.bits;
    int presence = 0;
    if ((current & 0x1) == 1) {
      presence = 1;
    }
    message.bookId = this.pageNo;
    if ((current & 0x2) == 2) {
      presence |= 0x2;
    }
    message.name = this.title;
    if ((current & 0x4) == 4) {
      presence |= 0x4;
    }
    message.pageCount = this.volume;
    if ((current & 0x8) == 8) {
      presence |= 0x8;
    }
    message.author = this.author;
    if ((current & 0x10) == 16) {
      presence |= 0x10;
    }
    message.year = this.wordCount;
    if ((current & 0x20) == 32) {
      presence |= 0x20;
    }
    message.rating = this.fontSize;
    if ((current & 0x40) == 64) {
      presence |= 0x40;
    }
    message.status = this.lineSpacing;
    if ((current & 0x80) == 128) {
      presence |= 0x80;
    }
    message.category = this.margin;
    if ((current & 0x100) == 256) {
      presence |= 0x100;
    }
    message.free = this.bold;
    if ((current & 0x200) == 512) {
      presence |= 0x200;
    }
    message.cover = this.fontFamily;
    if ((current & 0x400) == 1024) {
      presence |= 0x400;
    }
    message.summary = this.theme;
    if ((current & 0x800) == 2048) {
      presence |= 0x800;
    }
    message.lastChapter = this.brightness;
    if ((current & 0x1000) == 4096) {
      presence |= 0x1000;
    }
    message.isbn = this.language;
    if ((current & 0x2000) == 8192) {
      presence |= 0x2000;
    }
    message.url = this.source;
    if ((current & 0x4000) == 16384) {
      presence |= 0x4000;
    }
    message.enabled = this.nightMode;
    if ((current & 0x8000) == 32768) {
      presence |= 0x8000;
    }
    message.score = this.orientation;
    // The last check folds straight into the result; bits 0x10001 give presence 0x10001, marking
    // pageNo and timeout present.
    int finalPresence = (current & 0x10000) == 65536 ? presence | 0x10000 : presence;
    message.wordCount = this.timeout;
    // Freezing the list and clearing bit 0x20000 lets the message and this builder share one
    // unmodifiable list; a later append makes ensureExtrasMutable copy it, so a message already
    // handed out never changes.
    if ((this.bits & 0x20000) == 131072) {
      this.extras = Collections.unmodifiableList(this.extras);
      this.bits &= ~0x20000;
    }
    message.chapters = this.extras;
    message.presence = finalPresence;
    return message;
  }

  private void ensureExtrasMutable() {
    // Copies only when bit 0x20000 is clear, as it is for the initial empty list and for a list
    // frozen by buildMessage or taken in buildCopy; once set, appends go straight into the private
    // ArrayList.
    if ((0x20000 & this.bits) != 131072) {
      this.extras = new ArrayList(this.extras);
      this.bits |= 131072;
    }
  }

  @Override
  public final GeneratedMessageLite.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite registry)
    throws IOException {
    // Reads until tag 0 or a field that skipField refuses, merging into fields already set; the
    // registry is passed on for field 18's nested items.
    return parseFields(input, registry);
  }

  @Override
  public final Object clone() {
    // The new builder shares the extras list in frozen form rather than copying its elements.
    return buildCopy();
  }
}
