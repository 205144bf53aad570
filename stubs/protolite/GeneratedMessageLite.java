// Stand-in for the base classes of protobuf-lite 2's generated messages and builders, which
// protobuf-java 4 no longer has in this form. Only the members the project calls; the wire work
// is done by protobuf-java's CodedInputStream and CodedOutputStream.
package protolite;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.WireFormat;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Base class of every message. */
public abstract class GeneratedMessageLite {
    protected GeneratedMessageLite() {
    }

    protected GeneratedMessageLite(final byte unused) {
    }

    public abstract void writeTo(CodedOutputStream output) throws IOException;

    public abstract int getSerializedSize();

    /** Writes the message to the stream and flushes; the stream is left open. */
    public final void writeTo(final OutputStream out) throws IOException {
        final CodedOutputStream coded = CodedOutputStream.newInstance(out);
        writeTo(coded);
        coded.flush();
    }

    /** A nested message: tag, length (its serialized size), then the message. */
    protected static void writeMessage(final CodedOutputStream output, final int field, final GeneratedMessageLite message)
            throws IOException {
        output.writeTag(field, WireFormat.WIRETYPE_LENGTH_DELIMITED);
        output.writeUInt32NoTag(message.getSerializedSize());
        message.writeTo(output);
    }

    protected static int computeMessageSize(final int field, final GeneratedMessageLite message) {
        final int n = message.getSerializedSize();
        return CodedOutputStream.computeTagSize(field) + CodedOutputStream.computeUInt32SizeNoTag(n) + n;
    }

    /** Base class of every builder. */
    public abstract static class Builder {
        protected Builder() {
        }

        /** Merges fields up to the end of the input or of its current limit; returns this. */
        public abstract Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite registry) throws IOException;

        /** Reads the whole stream into this builder and returns it. */
        public final Builder mergeFrom(final InputStream in) throws IOException {
            final CodedInputStream coded = CodedInputStream.newInstance(in);
            mergeFrom(coded, ExtensionRegistryLite.getEmptyRegistry());
            coded.checkLastTagWas(0);
            return this;
        }

        /** A length-prefixed nested message merged into the builder. */
        protected static void readMessage(final CodedInputStream input, final Builder builder,
                final ExtensionRegistryLite registry) throws IOException {
            final int length = input.readRawVarint32();
            final int oldLimit = input.pushLimit(length);
            builder.mergeFrom(input, registry);
            input.checkLastTagWas(0);
            input.popLimit(oldLimit);
        }
    }
}
