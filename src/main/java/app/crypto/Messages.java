/*
 * Three protocol buffer message types are coded by hand here: Envelope (int version as field 1, a
 * nested Payload as field 2, bytes data as field 3), Payload (no declared fields, only unknown
 * ones) and Wrapper (Payload as field 1, int version as field 2). Each class routes its lifecycle
 * work through dynamicMethod. ValueMap turns the opcode into a case that creates instances,
 * returns the shared frozen default, makes a builder, merges through a visitor, parses from a
 * ProtoReader or lazily creates the parser. getSerializedSize caches its result in memoizedSize
 * and writeTo emits the same fields in ascending number, then the unknown fields.
 */
package app.crypto;

import java.io.IOException;

public final class Messages {
    /**
     * Fields left at their defaults (version 0, payload null, data empty) are neither counted nor
     * written.
     */
    public static final class Envelope extends ProtoMessage<Envelope, Envelope.EnvelopeBuilder> {
        /**
         * Shared prototype for builders, parseFrom and the parser; it must be declared above the
         * static block, which calls into it and would otherwise see null.
         */
        private static final Envelope defaultInstance = new Envelope();
        /**
         * Volatile so the double-checked lazy creation in dynamicMethod case 8 publishes a fully
         * built parser to other threads.
         */
        private static volatile ProtoParser<Envelope> parser;
        /**
         * Starts as ByteBlob.EMPTY and setData rejects null, so getSerializedSize and writeTo can
         * call isEmpty without a null check.
         */
        private ByteBlob data;
        /**
         * Null means the field is absent; getSerializedSize and writeTo skip it.
         */
        private Payload payload;
        private int version;

        /**
         * Starts from the default instance; every setter calls ensureMutable before touching
         * this.message and returns the builder for chaining.
         */
        public static final class EnvelopeBuilder extends ProtoBuilder<Envelope, EnvelopeBuilder> {
            private EnvelopeBuilder() {
                super(Envelope.defaultInstance);
            }

            public final EnvelopeBuilder setPayload(Payload value) {
                ensureMutable();
                ((Envelope) this.message).setPayload(value);
                return this;
            }

            /**
             * Sets version back to 0, the value that getSerializedSize and writeTo leave off the
             * wire.
             */
            public final EnvelopeBuilder clearVersion(int i) {
                ensureMutable();
                ((Envelope) this.message).setVersion(0);
                return this;
            }

            public final EnvelopeBuilder setData(ByteBlob value) {
                ensureMutable();
                ((Envelope) this.message).setData(value);
                return this;
            }
        }

        private Envelope() {
            this.data = ByteBlob.EMPTY;
        }

        static {
            // Runs the MAKE_IMMUTABLE branch, which returns null here, then freezes the default's
            // unknown-field set before any builder or parse uses it.
            defaultInstance.dynamicMethod(MessageType.MAKE_IMMUTABLE, null, null);
            defaultInstance.unknownFields.makeImmutable();
        }

        private final void setVersion(int value) {
            this.version = value;
        }

        private final void setData(ByteBlob value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.data = value;
        }

        /**
         * Uses the default instance as the prototype; what happens on malformed input is decided
         * by ProtoMessage.parseFrom.
         */
        public static Envelope parseFrom(ByteBlob data) {
            return ProtoMessage.parseFrom(defaultInstance, data);
        }

        private final void setPayload(Payload value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.payload = value;
        }

        /**
         * Gets a new EnvelopeBuilder from the NEW_BUILDER case and points it at the default, so
         * every field starts at its default value.
         */
        public static EnvelopeBuilder newPayloadBuilder() {
            ProtoMessage message = defaultInstance;
            ProtoBuilder builder = (ProtoBuilder) message.dynamicMethod(MessageType.NEW_BUILDER, null, null);
            builder.setMessage(message);
            return (EnvelopeBuilder) builder;
        }

        @Override
        public final int getSerializedSize() {
            // -1 marks the size as not yet computed; any other value is returned as is, and the
            // private setters here do not reset it.
            int size = this.memoizedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            int i = this.version;
            if (i != 0) {
                // Counted only when nonzero, matching writeTo; for example, version 3 costs one
                // tag byte plus one varint byte, so 2.
                size = 0 + ProtoWriter.computeInt32Size(1, i);
            }
            if (this.payload != null) {
                Payload payload = this.payload;
                if (payload == null) {
                    payload = Payload.getDefaultInstance();
                }
                // The message size includes the field tag and the length prefix as well as the
                // nested bytes.
                size += ProtoWriter.computeMessageSize(2, payload);
            }
            if (!this.data.isEmpty()) {
                size += ProtoWriter.computeBytesSize(3, this.data);
            }
            // Unknown fields kept from parsing are counted so the total matches what writeTo
            // emits.
            size += this.unknownFields.getSerializedSize();
            this.memoizedSize = size;
            return size;
        }

        @Override
        protected final Object dynamicMethod(int i, Object obj, Object obj2) {
            // ValueMap turns the MessageType constant into the case index
            switch (ValueMap.valueMap[i - 1]) {
                // Case numbers are ValueMap slots: 1 new instance, 2 default, 3 make immutable, 4
                // builder, 5 visitor merge, 6 parse, 7 memoized initialized, 8 parser; an unmapped
                // opcode reads 0 and lands in default.
                case 1:
                    return new Envelope();
                case 2:
                    return defaultInstance;
                case 3:
                    return null;
                case 4:
                    return new EnvelopeBuilder();
                case 5:
                    MergeVisitor mergeVisitor = (MergeVisitor) obj;
                    Envelope envelope = (Envelope) obj2;
                    // The visitor gets a presence flag with each value; for version, nonzero
                    // counts as present.
                    this.version = mergeVisitor.visitInt(this.version != 0, this.version, envelope.version != 0, envelope.version);
                    this.payload = mergeVisitor.visitMessage(this.payload, envelope.payload);
                    // Presence here is a reference comparison, so only the EMPTY instance itself
                    // counts as absent, not another empty blob.
                    this.data = mergeVisitor.visitBytes(this.data != ByteBlob.EMPTY, this.data, envelope.data != ByteBlob.EMPTY, envelope.data);
                    return this;
                case 6:
                    ProtoReader protoReader = (ProtoReader) obj;
                    ExtensionRegistry extensionRegistry = (ExtensionRegistry) obj2;
                    // The loop ends on tag 0 (end of input) or when parseUnknownField returns
                    // false.
                    boolean z = false;
                    while (!z) {
                        try {
                            // A tag is field number shifted left 3 bits, or'd with the wire type:
                            // 8 is field 1 varint, 18 is field 2 length-delimited, 26 is field 3
                            // length-delimited.
                            int readTag = protoReader.readTag();
                            switch (readTag) {
                                case 0:
                                    z = true;
                                    break;
                                case 8:
                                    this.version = protoReader.readInt32();
                                    break;
                                case 18:
                                    ProtoBuilder protoBuilder = null;
                                    // When a payload is already present, a builder is made for it
                                    // first; the newly read payload then becomes the builder's
                                    // message and the build() result is stored.
                                    if (this.payload != null) {
                                        Payload payload = this.payload;
                                        ProtoBuilder builder = (ProtoBuilder) payload.dynamicMethod(MessageType.NEW_BUILDER, null, null);
                                        builder.setMessage(payload);
                                        protoBuilder = (Payload.PayloadBuilder) builder;
                                    }
                                    this.payload = protoReader.readMessage(Payload.getDefaultInstance(), extensionRegistry);
                                    if (protoBuilder != null) {
                                        protoBuilder.setMessage(this.payload);
                                        this.payload = (Payload) protoBuilder.build();
                                        break;
                                    }
                                    break;
                                case 26:
                                    this.data = protoReader.readBytes();
                                    break;
                                default:
                                    // Tags for fields other than 1 to 3 are kept through
                                    // parseUnknownField so a later writeTo emits them again.
                                    if (parseUnknownField(readTag, protoReader)) {
                                        break;
                                    }
                                    z = true;
                                    break;
                            }
                        } catch (ParseException2 e) {
                            // Both error kinds leave as an unchecked RuntimeException that carries
                            // this partly filled message; an IOException is first wrapped in
                            // ParseException2 with its text.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e2) {
                            throw new RuntimeException(new ParseException2(e2.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    break;
                case 7:
                    break;
                case 8:
                    // The second check under the class lock makes sure at most one parser is
                    // created even when threads race past the first check.
                    if (parser == null) {
                        synchronized (Envelope.class) {
                            if (parser == null) {
                                parser = new DefaultInstanceProvider<>(defaultInstance);
                            }
                        }
                    }
                    return parser;
                default:
                    throw new UnsupportedOperationException();
            }
            // Only cases 6 and 7 reach here: parsing fills this instance in place, and the caller
            // gets the default instance back.
            return defaultInstance;
        }

        public final ByteBlob getData() {
            return this.data;
        }

        public final int getVersion() {
            return this.version;
        }

        @Override
        public final void writeTo(ProtoWriter protoWriter) throws ProtoException, ProtoWriter.WriteException {
            // Same conditions and order as getSerializedSize, so the bytes written match the
            // cached size; with version 0, no payload and empty data, only unknown fields are
            // written.
            if (this.version != 0) {
                protoWriter.writeInt32(1, this.version);
            }
            if (this.payload != null) {
                Payload payload = this.payload;
                if (payload == null) {
                    payload = Payload.getDefaultInstance();
                }
                protoWriter.writeMessage(2, payload);
            }
            if (!this.data.isEmpty()) {
                protoWriter.writeBytes(3, this.data);
            }
            this.unknownFields.writeTo(protoWriter);
        }
    }

    /**
     * With no declared fields, its size, parsed content and output are all unknown fields.
     */
    public static final class Payload extends ProtoMessage<Payload, Payload.PayloadBuilder> {
        private static final Payload defaultInstance = new Payload();
        private static volatile ProtoParser<Payload> parser;

        public static final class PayloadBuilder extends ProtoBuilder<Payload, PayloadBuilder> {
            private PayloadBuilder() {
                super(Payload.defaultInstance);
            }
        }

        private Payload() {
        }

        static {
            // Freezes the shared default before Envelope and Wrapper use it through
            // getDefaultInstance.
            defaultInstance.dynamicMethod(MessageType.MAKE_IMMUTABLE, null, null);
            defaultInstance.unknownFields.makeImmutable();
        }

        public static Payload getDefaultInstance() {
            return defaultInstance;
        }

        @Override
        public final int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1) {
                return size;
            }
            // The size is just the unknown fields, cached through memoizedSize under the same -1
            // rule as Envelope.
            size = this.unknownFields.getSerializedSize() + 0;
            this.memoizedSize = size;
            return size;
        }

        @Override
        protected final Object dynamicMethod(int i, Object obj, Object obj2) {
            // ValueMap turns the MessageType constant into the case index
            switch (ValueMap.valueMap[i - 1]) {
                case 1:
                    return new Payload();
                case 2:
                    return defaultInstance;
                case 3:
                    return null;
                case 4:
                    return new PayloadBuilder();
                case 5:
                    // With no declared fields, the visitor merge has nothing to combine and
                    // returns this unchanged.
                    return this;
                case 6:
                    ProtoReader protoReader = (ProtoReader) obj;
                    boolean z = false;
                    while (!z) {
                        try {
                            int readTag = protoReader.readTag();
                            switch (readTag) {
                                case 0:
                                    z = true;
                                    break;
                                default:
                                    // Every nonzero tag is an unknown field here; a false return
                                    // stops the loop.
                                    if (parseUnknownField(readTag, protoReader)) {
                                        break;
                                    }
                                    z = true;
                                    break;
                            }
                        } catch (ParseException2 e) {
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e2) {
                            throw new RuntimeException(new ParseException2(e2.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    break;
                case 7:
                    break;
                case 8:
                    if (parser == null) {
                        synchronized (Payload.class) {
                            if (parser == null) {
                                parser = new DefaultInstanceProvider<>(defaultInstance);
                            }
                        }
                    }
                    return parser;
                default:
                    throw new UnsupportedOperationException();
            }
            // Reached only from the parse and memoized-initialized cases.
            return defaultInstance;
        }

        @Override
        public final void writeTo(ProtoWriter protoWriter) throws ProtoException, ProtoWriter.WriteException {
            // Output is just the unknown fields gathered during parsing.
            this.unknownFields.writeTo(protoWriter);
        }
    }

    /**
     * Same scheme as Envelope, with payload as field 1, version as field 2 and no bytes field.
     */
    public static final class Wrapper extends ProtoMessage<Wrapper, Wrapper.WrapperBuilder> {
        private static final Wrapper defaultInstance = new Wrapper();
        private static volatile ProtoParser<Wrapper> parser;
        private Payload payload;
        private int version;

        public static final class WrapperBuilder extends ProtoBuilder<Wrapper, WrapperBuilder> {
            private WrapperBuilder() {
                super(Wrapper.defaultInstance);
            }
        }

        private Wrapper() {
        }

        static {
            defaultInstance.dynamicMethod(MessageType.MAKE_IMMUTABLE, null, null);
            defaultInstance.unknownFields.makeImmutable();
        }

        public static Wrapper parseFrom(ByteBlob data) {
            return ProtoMessage.parseFrom(defaultInstance, data);
        }

        @Override
        public final int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if (this.payload != null) {
                Payload payload = this.payload;
                if (payload == null) {
                    payload = Payload.getDefaultInstance();
                }
                // Payload comes first here because it is field 1; writeTo keeps the same order.
                size = ProtoWriter.computeMessageSize(1, payload) + 0;
            }
            int i = this.version;
            if (i != 0) {
                size += ProtoWriter.computeInt32Size(2, i);
            }
            size += this.unknownFields.getSerializedSize();
            this.memoizedSize = size;
            return size;
        }

        @Override
        protected final Object dynamicMethod(int i, Object obj, Object obj2) {
            // ValueMap turns the MessageType constant into the case index
            switch (ValueMap.valueMap[i - 1]) {
                case 1:
                    return new Wrapper();
                case 2:
                    return defaultInstance;
                case 3:
                    return null;
                case 4:
                    return new WrapperBuilder();
                case 5:
                    MergeVisitor mergeVisitor = (MergeVisitor) obj;
                    Wrapper wrapper = (Wrapper) obj2;
                    // The payload is merged by the visitor; version counts as present only when
                    // nonzero.
                    this.payload = mergeVisitor.visitMessage(this.payload, wrapper.payload);
                    this.version = mergeVisitor.visitInt(this.version != 0, this.version, wrapper.version != 0, wrapper.version);
                    return this;
                case 6:
                    ProtoReader protoReader = (ProtoReader) obj;
                    ExtensionRegistry extensionRegistry = (ExtensionRegistry) obj2;
                    boolean z = false;
                    while (!z) {
                        try {
                            int readTag = protoReader.readTag();
                            switch (readTag) {
                                case 0:
                                    z = true;
                                    break;
                                // 10 is field 1 length-delimited (the payload), 16 is field 2
                                // varint (the version).
                                case 10:
                                    ProtoBuilder protoBuilder = null;
                                    if (this.payload != null) {
                                        Payload payload = this.payload;
                                        ProtoBuilder builder = (ProtoBuilder) payload.dynamicMethod(MessageType.NEW_BUILDER, null, null);
                                        builder.setMessage(payload);
                                        protoBuilder = (Payload.PayloadBuilder) builder;
                                    }
                                    // An earlier payload is wrapped in a builder first, then its
                                    // message is replaced by the new read before build().
                                    this.payload = protoReader.readMessage(Payload.getDefaultInstance(), extensionRegistry);
                                    if (protoBuilder != null) {
                                        protoBuilder.setMessage(this.payload);
                                        this.payload = (Payload) protoBuilder.build();
                                        break;
                                    }
                                    break;
                                case 16:
                                    this.version = protoReader.readInt32();
                                    break;
                                default:
                                    if (parseUnknownField(readTag, protoReader)) {
                                        break;
                                    }
                                    z = true;
                                    break;
                            }
                        } catch (ParseException2 e) {
                            // Parse failures leave as a RuntimeException holding this partly
                            // filled Wrapper.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e2) {
                            throw new RuntimeException(new ParseException2(e2.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    break;
                case 7:
                    break;
                case 8:
                    // Double-checked under the Wrapper class lock; the volatile field publishes
                    // the single parser.
                    if (parser == null) {
                        synchronized (Wrapper.class) {
                            if (parser == null) {
                                parser = new DefaultInstanceProvider<>(defaultInstance);
                            }
                        }
                    }
                    return parser;
                default:
                    throw new UnsupportedOperationException();
            }
            return defaultInstance;
        }

        /**
         * Never returns null: an absent payload reads as the shared default, so this getter cannot
         * tell absent from empty.
         */
        public final Payload getPayload() {
            if (this.payload == null) {
                return Payload.getDefaultInstance();
            }
            return this.payload;
        }

        public final int getVersion() {
            return this.version;
        }

        @Override
        public final void writeTo(ProtoWriter protoWriter) throws ProtoException, ProtoWriter.WriteException {
            // Skipped when absent, so a Wrapper with no payload and version 0 writes only unknown
            // fields.
            if (this.payload != null) {
                Payload payload = this.payload;
                if (payload == null) {
                    payload = Payload.getDefaultInstance();
                }
                protoWriter.writeMessage(1, payload);
            }
            if (this.version != 0) {
                protoWriter.writeInt32(2, this.version);
            }
            this.unknownFields.writeTo(protoWriter);
        }
    }
}
