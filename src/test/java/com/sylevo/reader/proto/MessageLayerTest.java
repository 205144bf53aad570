/*
 * Builds protobuf wire bytes by hand with CodedOutputStream, through small Fields lambdas that can
 * also be nested, then parses them with the project's EntryList and Catalog classes. Three checks
 * follow: each field reaches the expected getter, a message lacking a required field is refused,
 * and writeTo reproduces the input byte for byte, including after a gzip pass like the cache's.
 * The field numbers written here define the mapping; several getters take a different name from
 * what is written, such as an entry's author read back as getSummary.
 */
package com.sylevo.reader.proto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.pages.proto.Entry;
import com.pages.proto.EntryList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;

/**
 * The message layer as NetService and CacheStore use it: bytes as a server would send them
 * (written here with protobuf-java's own CodedOutputStream), parsed by the project's parseFrom,
 * written back by writeTo.
 */
public class MessageLayerTest {

  /** Writes one message's fields; used for top-level and nested messages alike. */
  private interface Fields {
    /**
     * Writes only the fields; the caller decides whether they form the top-level message or are
     * wrapped as a nested one.
     */
    void write(CodedOutputStream out) throws IOException;
  }

  private static byte[] encode(Fields fields) throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    CodedOutputStream out = CodedOutputStream.newInstance(bytes);
    fields.write(out);
    // CodedOutputStream buffers its output, so without flush the byte array could be short.
    out.flush();
    return bytes.toByteArray();
  }

  private static void nested(CodedOutputStream out, int field, Fields fields) throws IOException {
    // An embedded message goes on the wire as a length-delimited bytes field; the nested fields
    // are encoded first and then written under the given field number.
    out.writeBytes(field, ByteString.copyFrom(encode(fields)));
  }

  /**
   * Fields 1 to 4 are always written; 5 and 6 only when a cover is given, so a null cover yields
   * an entry with no url and no path.
   */
  private static Fields entry(int number, String title, String author, int pages, String cover) {
    return out -> {
      out.writeInt32(1, number);
      out.writeString(2, title);
      out.writeString(3, author);
      out.writeInt32(4, pages);
      if (cover != null) {
        out.writeString(5, cover);
        out.writeString(6, "intro " + number);
      }
    };
  }

  private static byte[] gzip(byte[] data) throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    // Closing the gzip stream through try-with-resources writes its trailer; reading before that
    // would fail.
    try (GZIPOutputStream gz = new GZIPOutputStream(bytes)) {
      gz.write(data);
    }
    return bytes.toByteArray();
  }

  private static GZIPInputStream gunzip(byte[] data) throws IOException {
    return new GZIPInputStream(new ByteArrayInputStream(data));
  }

  @Test
  public void homeScreenListSurvivesTheGzipCache() throws IOException {
    // EntryList numbering: 1 entries, 2 links, 3 images, 4 notes, 5 timestamp, shown by the counts
    // checked below.
    byte[] wire = encode(out -> {
      nested(out, 1, entry(101, "斗罗大陆", "唐家三少", 300, "http://img/101.jpg"));
      nested(out, 1, entry(102, "Second", "Author B", 12, null));
      nested(out, 2, entry(201, "New book", "Author C", 7, "http://img/201.jpg"));
      nested(out, 3, entry(301, "Best seller", "Author D", 99, null));
      nested(out, 4, entry(401, "Top", "Author E", 1, null));
      nested(out, 4, entry(402, "Top 2", "Author F", 2, null));
      out.writeInt64(5, 1700000000123L);
    });

    // NetService: the gzipped answer is parsed, then cached with writeTo into a gzip stream.
    EntryList fetched = EntryList.parseFrom(gunzip(gzip(wire)));
    ByteArrayOutputStream file = new ByteArrayOutputStream();
    try (GZIPOutputStream cache = new GZIPOutputStream(file)) {
      fetched.writeTo(cache);
    }

    // CacheStore.loadHomeScreen: the cache file is read back.
    EntryList cached = EntryList.parseFrom(gunzip(file.toByteArray()));
    // The counts follow the fields written: two under field 1, one each under 2 and 3, and two
    // under 4.
    assertEquals(2, cached.getEntriesCount());
    assertEquals(1, cached.getLinksCount());
    assertEquals(1, cached.getImagesCount());
    assertEquals(2, cached.getNotesCount());
    assertEquals(1700000000123L, cached.getTimestamp());
    Entry first = cached.getEntriesList().get(0);
    assertEquals(101, first.getNumber());
    assertEquals("斗罗大陆", first.getTitle());
    // Field 3, written as the author, comes back as getSummary; field 6, the intro, comes back as
    // getPath.
    assertEquals("唐家三少", first.getSummary());
    assertEquals(300, first.getPageCount());
    assertEquals("http://img/101.jpg", first.getUrl());
    assertEquals("intro 101", first.getPath());
    Entry second = cached.getEntriesList().get(1);
    assertEquals("Second", second.getTitle());
    // The second entry was written without a cover, so it has no url.
    assertFalse(second.hasUrl());
    assertEquals(201, cached.getLinksList().get(0).getNumber());
    assertEquals("Top 2", cached.getNotesList().get(1).getTitle());

    ByteArrayOutputStream again = new ByteArrayOutputStream();
    cached.writeTo(again);
    // A byte-exact match needs writeTo to emit the same fields in the same order and encoding as
    // above; getSerializedSize must equal that length.
    assertArrayEquals(wire, again.toByteArray());
    assertEquals(wire.length, cached.getSerializedSize());
  }

  @Test
  public void messageMissingARequiredFieldIsRefused() throws IOException {
    // The timestamp (EntryList field 5) is required.
    byte[] noTimestamp = encode(out -> nested(out, 1, entry(1, "t", "a", 1, null)));
    assertRefused(() -> EntryList.parseFrom(new ByteArrayInputStream(noTimestamp)));

    // A nested Entry without its page count (field 4).
    byte[] entryWithoutPages = encode(out -> {
      // An entry with fields 1 to 3 only, lacking the required field 4.
      nested(out, 1, o -> {
        o.writeInt32(1, 1);
        o.writeString(2, "t");
        o.writeString(3, "a");
      });
      out.writeInt64(5, 1L);
    });
    assertRefused(() -> EntryList.parseFrom(new ByteArrayInputStream(entryWithoutPages)));

    // A catalog chapter (CatalogChapter) without its required finished flag (field 3).
    byte[] chapterWithoutFlag = encode(out -> {
      // Catalog field 1, then one chapter under field 2 with fields 1 and 2 only.
      out.writeInt32(1, 7);
      nested(out, 2, o -> {
        o.writeInt32(1, 1);
        o.writeString(2, "Chapter 1");
      });
    });
    assertRefused(() -> Catalog.parseFrom(new ByteArrayInputStream(chapterWithoutFlag)));
  }

  private interface Parse {
    Object run() throws IOException;
  }

  /**
   * Passes only if parseFrom throws InvalidProtocolBufferException; a normal return fails the
   * test, and any other IOException propagates and fails it too.
   */
  private static void assertRefused(Parse parse) throws IOException {
    try {
      parse.run();
      fail("parseFrom accepted a message that lacks a required field");
    } catch (com.google.protobuf.InvalidProtocolBufferException expected) {
      assertTrue(expected instanceof com.google.protobuf.InvalidProtocolBufferException);
    }
  }

  @Test
  public void catalogWithItsChaptersRoundTripsEveryField() throws IOException {
    // Catalog numbering: 1 version, 2 chapters, 3 total pages, 4 name, 5 size; chapter numbering:
    // 1 id, 2 position, 3 finished, 4 page offset, 5 font size, 6 bookmarked.
    byte[] wire = encode(out -> {
      out.writeInt32(1, 4242);
      nested(out, 2, o -> {
        o.writeInt32(1, 9001);
        o.writeString(2, "第一章 开始");
        // false and 0 are written explicitly, so the parsed chapter must report these fields as
        // present.
        o.writeBool(3, false);
        o.writeInt32(4, 0);
        o.writeInt32(5, 3456);
        o.writeBool(6, true);
      });
      nested(out, 2, o -> {
        o.writeInt32(1, 9002);
        o.writeString(2, "Chapter 2");
        o.writeBool(3, true);
        o.writeInt32(4, 3456);
        // A negative int32 is written sign-extended as a 10-byte varint, and the round trip must
        // keep those bytes.
        o.writeInt32(5, -1);
        o.writeBool(6, false);
      });
      out.writeInt32(3, 120);
      out.writeString(4, "Book name");
      out.writeInt32(5, 654321);
    });

    Catalog catalog = Catalog.parseFrom(new ByteArrayInputStream(wire));
    assertEquals(4242, catalog.getVersion());
    assertEquals(2, catalog.getItemCount());
    assertEquals(120, catalog.getTotalPages());
    assertEquals("Book name", catalog.getName());
    assertEquals(654321, catalog.getSize());

    CatalogChapter one = catalog.getItem(0);
    assertEquals(9001, one.getChapterId());
    assertEquals("第一章 开始", one.getPosition());
    // The has check is true because the field was on the wire, even though its value is false.
    assertTrue(one.hasFinished());
    assertFalse(one.isFinished());
    assertTrue(one.hasPageOffset());
    assertEquals(0, one.getPageOffset());
    assertEquals(3456, one.getFontSize());
    assertTrue(one.isBookmarked());
    CatalogChapter two = catalog.getItem(1);
    assertEquals(9002, two.getChapterId());
    assertEquals("Chapter 2", two.getPosition());
    assertTrue(two.isFinished());
    assertEquals(3456, two.getPageOffset());
    assertEquals(-1, two.getFontSize());
    assertTrue(two.hasBookmarked());
    assertFalse(two.isBookmarked());

    // CacheStore.saveCatalog writes it gzipped; loadCatalog reads it back.
    ByteArrayOutputStream file = new ByteArrayOutputStream();
    try (GZIPOutputStream gz = new GZIPOutputStream(file)) {
      catalog.writeTo(gz);
    }
    Catalog reread = Catalog.parseFrom(gunzip(file.toByteArray()));
    ByteArrayOutputStream again = new ByteArrayOutputStream();
    reread.writeTo(again);
    // After the gzip cache pass the catalog must still re-encode to the exact input bytes.
    assertArrayEquals(wire, again.toByteArray());
  }
}
