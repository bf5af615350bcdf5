/*
 * Protocol-buffer-style message classes for three nested records: Stamp carries one int, Packet
 * carries a Stamp header and an int size, and Record carries an int count, a Stamp and a byte
 * payload. Each class freezes a shared default instance at class load and answers framework
 * requests in dynamicMethod: new instance, builder, visit-merge, stream parse and parser. Each
 * writes its fields through writeTo in the same order that getSerializedSize counts them. Zero
 * ints, null messages and empty payloads are left off the wire, and getters substitute defaults
 * for null messages. Only Record has a builder with setters.
 */
package app.crypto;

import java.io.IOException;

public final class PacketMessages
{
  /**
   * Message with a Stamp header as field 1 and an int size as field 2; its builder has no setters,
   * so instances come from parseFrom or the framework calls in dynamicMethod.
   */
  public static final class Packet
    extends ProtoMessage<Packet, PacketMessages.Packet.PacketBuilder>
  {
    /**
     * Shared empty Packet, frozen in the static block; getDefaultInstance returns it, parseFrom
     * and Bundle2's parsing use it as the prototype, and several dynamicMethod cases return it.
     */
    private static final Packet DEFAULT_INSTANCE;
    /**
     * Created on the first case-8 call; volatile, so a thread that sees it non-null also sees the
     * fully built provider.
     */
    private static volatile ProtoParser<Packet> PARSER;
    /**
     * Zero doubles as "unset": it is not written, not counted in the size, and the visit merge
     * treats it as absent.
     */
    private int size;
    /**
     * Stays null until field 1 is parsed; getHeader returns Stamp's default instance in its place.
     */
    private PacketMessages.Stamp header;
    
    static
    {
      // The instance must exist and be frozen before getDefaultInstance or any parse can hand it
      // out, so these three steps run in this order at class load.
      DEFAULT_INSTANCE = new Packet();
      DEFAULT_INSTANCE.dynamicMethod(MessageType.MAKE_IMMUTABLE, null, null);
      DEFAULT_INSTANCE.unknownFields.makeImmutable();
    }
    
    private Packet() {}
    
    /**
     * Delegates to ProtoMessage.parseFrom with the default instance as prototype; failures inside
     * the parse loop surface as a RuntimeException wrapping a ParseException that carries the
     * partly filled message.
     */
    public static Packet parseFrom(ByteBlob input)
    {
      return (Packet)ProtoMessage.parseFrom(DEFAULT_INSTANCE, input);
    }
    
    public static Packet getDefaultInstance()
    {
      return DEFAULT_INSTANCE;
    }
    
    @Override
    public final int getSerializedSize()
    {
      // The cached size is -1 until the first call; nothing in this class resets it afterwards, so
      // later calls return the count taken from the fields as they were at first call.
      int memoizedSerializedSize2 = this.memoizedSerializedSize;
      if (memoizedSerializedSize2 != -1) {
        return memoizedSerializedSize2;
      }
      memoizedSerializedSize2 = 0;
      // Presence is judged by null, not by content, so an empty Stamp header is still counted as a
      // field-1 entry.
      if (this.header != null) {
        memoizedSerializedSize2 = memoizedSerializedSize2 + ProtoWriter.computeMessageSize(1, this.header == null ? PacketMessages.Stamp.getDefaultInstance() : this.header);
      }
      if (this.size != 0) {
        // A size of 0 adds nothing here, just as writeTo skips it.
        memoizedSerializedSize2 += ProtoWriter.computeInt32Size(2, this.size);
      }
      // unknownFields is counted last, matching writeTo, which writes it after the known fields.
      memoizedSerializedSize2 += this.unknownFields.getSerializedSize();
      this.memoizedSerializedSize = memoizedSerializedSize2;
      return memoizedSerializedSize2;
    }
    
    @Override
    protected final Object dynamicMethod(int callType, Object arg1, Object arg2)
    {
      // callType minus one indexes the switch map, which turns it into this switch's case number;
      // a call type whose slot holds anything other than 1 to 8 lands on default and throws
      // UnsupportedOperationException.
      switch (PacketSwitchMap.callTypeIndex[(callType - 1)])
      {
      default: 
        throw new UnsupportedOperationException();
      case 1: 
        // Fresh mutable Packet with no header and size 0.
        return new Packet();
      case 2: 
        // Returns the shared default instance itself, not a copy.
        return DEFAULT_INSTANCE;
      case 3: 
        // Does nothing and returns null; the static block freezes unknownFields separately after
        // this call.
        return null;
      case 4: 
        return new PacketBuilder();
      case 5: 
      {
        ProtoVisitor visitor = (ProtoVisitor)arg1;
        Packet other = (Packet)arg2;
        // visitMessage settles the header from both sides; visitInt gets a per-side presence flag
        // computed as "not zero", so a size of 0 on either side counts as absent.
        this.header = visitor.visitMessage(this.header, other.header);
        this.size = visitor.visitInt(this.size != 0, this.size, other.size != 0, other.size);
        return this;
      }
      case 6: 
      {
        ProtoReader input = (ProtoReader)arg1;
        ExtensionRegistry registry = (ExtensionRegistry)arg2;
        boolean done = false;
        while (!done)
        {
          try
          {
            // readTag yields 0 at the end of input, which ends the loop through case 0.
            int i = input.readTag();
            switch (i)
            {
            // Tag 0 marks the end of the input.
            case 0: 
              done = true;
              break;
            // Tag 10 is field 1 with the length-delimited wire type: 1 << 3 | 2 = 10, the same
            // field number writeTo uses for header.
            case 10: 
            {
              PacketMessages.Stamp.StampBuilder localStampBuilder = null;
              // A second field-1 entry is merged into the header already read instead of replacing
              // it: the old header seeds a builder, the newly read Stamp is merged on top, and
              // buildPartial yields the combined header.
              if (this.header != null)
              {
                PacketMessages.Stamp localObject = this.header;
                localStampBuilder = (PacketMessages.Stamp.StampBuilder)localObject.dynamicMethod(MessageType.NEW_BUILDER, null, null);
                localStampBuilder.mergeFrom(localObject);
              }
              this.header = ((PacketMessages.Stamp)input.readMessage(PacketMessages.Stamp.getDefaultInstance(), registry));
              if (localStampBuilder != null)
              {
                localStampBuilder.mergeFrom(this.header);
                this.header = ((PacketMessages.Stamp)localStampBuilder.buildPartial());
              }
              break;
            }
            // Tag 16 is field 2 with the varint wire type: 2 << 3 | 0 = 16; a repeated entry
            // simply overwrites size.
            case 16: 
              this.size = input.readInt32();
              break;
            default: 
              // Any other tag goes to parseUnknownField; a false result stops parsing at this tag.
              if (!parseUnknownField(i, input)) {
                done = true;
              }
              break;
            }
          }
          catch (ParseException localParseException)
          {
            // The ParseException is tagged with this partly filled message and rethrown unchecked,
            // since dynamicMethod declares no checked exceptions.
            throw new RuntimeException(localParseException.setUnfinishedMessage(this));
          }
          catch (IOException localIOException)
          {
            // Low-level read errors become a ParseException carrying the I/O message, wrapped the
            // same way.
            throw new RuntimeException(new ParseException(localIOException.getMessage()).setUnfinishedMessage(this));
          }
        }
        break;
      }
      // Falls through to the final return of the default instance.
      case 7: 
        break;
      case 8: 
        // Double-checked creation: the outer test skips the lock once PARSER is set, and the inner
        // test stops two threads that both passed the outer test from each building a provider.
        if (PARSER == null) {
          synchronized (Packet.class)
          {
            if (PARSER == null) {
              PARSER = new DefaultInstanceProvider<>(DEFAULT_INSTANCE);
            }
          }
        }
        return PARSER;
      }
      // Cases 6 and 7 end here; after a stream merge the parsed values live in this instance's
      // fields, not in the returned default.
      return DEFAULT_INSTANCE;
    }
    
    public final PacketMessages.Stamp getHeader()
    {
      // Substitutes the default, so getHeader().getValue() works on a Packet that never had a
      // header and yields 0.
      if (this.header == null) {
        return PacketMessages.Stamp.getDefaultInstance();
      }
      return this.header;
    }
    
    public final int getSize()
    {
      return this.size;
    }
    
    @Override
    public final void writeTo(ProtoWriter output)
      throws ProtoException, ProtoWriter.WriteException
    {
      // Field 1, then field 2, then unknownFields; getSerializedSize must count exactly these
      // entries.
      if (this.header != null) {
        output.writeMessage(1, this.header == null ? PacketMessages.Stamp.getDefaultInstance() : this.header);
      }
      if (this.size != 0) {
        output.writeInt32(2, this.size);
      }
      this.unknownFields.writeTo(output);
    }
    
    /**
     * Builder bound to the default Packet; Bundle2's parsing uses it only through ProtoBuilder's
     * mergeFrom and buildPartial.
     */
    public static final class PacketBuilder
      extends ProtoBuilder<PacketMessages.Packet, PacketMessages.Packet.PacketBuilder>
    {
      private PacketBuilder()
      {
        super(Packet.DEFAULT_INSTANCE);
      }
    }
  }
  
  /**
   * Message with count (field 1, int), stamp (field 2, Stamp) and payload (field 3, bytes); it can
   * be assembled in code through newBuilder and RecordBuilder's setters, and Settings2 nests it as
   * frame.
   */
  public static final class Record
    extends ProtoMessage<Record, PacketMessages.Record.RecordBuilder>
  {
    private static final Record DEFAULT_INSTANCE;
    private static volatile ProtoParser<Record> PARSER;
    private int count;
    /**
     * Starts as the ByteBlob.EMPTY instance; writeTo and getSerializedSize skip the payload while
     * isEmpty() is true, and the visit merge treats it as absent only while it is that exact
     * instance.
     */
    private ByteBlob payload = ByteBlob.EMPTY;
    private PacketMessages.Stamp stamp;
    
    static
    {
      DEFAULT_INSTANCE = new Record();
      DEFAULT_INSTANCE.dynamicMethod(MessageType.MAKE_IMMUTABLE, null, null);
      DEFAULT_INSTANCE.unknownFields.makeImmutable();
    }
    
    private Record() {}
    
    public static Record getDefaultInstance()
    {
      return DEFAULT_INSTANCE;
    }
    
    public static RecordBuilder newBuilder()
    {
      // The builder comes from the NEW_BUILDER request and is then merged with the default
      // instance, so it starts with every field unset.
      ProtoMessage localProtoMessage = DEFAULT_INSTANCE;
      Object localObject = (ProtoBuilder)localProtoMessage.dynamicMethod(MessageType.NEW_BUILDER, null, null);
      ((ProtoBuilder)localObject).mergeFrom(localProtoMessage);
      return (RecordBuilder)localObject;
    }
    
    public static Record parseFrom(ByteBlob input)
    {
      return (Record)ProtoMessage.parseFrom(DEFAULT_INSTANCE, input);
    }
    
    /**
     * Reached only through RecordBuilder.setStamp; null is rejected because a null stamp is what
     * every other method reads as "absent".
     */
    private final void setStamp(PacketMessages.Stamp value)
    {
      if (value == null) {
        throw new NullPointerException();
      }
      this.stamp = value;
    }
    
    /**
     * Any int is accepted, negatives included.
     */
    private final void setCount(int value)
    {
      this.count = value;
    }
    
    /**
     * Null is rejected; passing ByteBlob.EMPTY clears the payload.
     */
    private final void setPayload(ByteBlob value)
    {
      if (value == null) {
        throw new NullPointerException();
      }
      this.payload = value;
    }
    
    @Override
    public final int getSerializedSize()
    {
      // Same -1 cache as Packet; the running total moves into i before the payload is added, with
      // the same result.
      int memoizedSerializedSize2 = this.memoizedSerializedSize;
      if (memoizedSerializedSize2 != -1) {
        return memoizedSerializedSize2;
      }
      memoizedSerializedSize2 = 0;
      if (this.count != 0) {
        memoizedSerializedSize2 += ProtoWriter.computeInt32Size(1, this.count);
      }
      if (this.stamp != null) {
        memoizedSerializedSize2 += ProtoWriter.computeMessageSize(2, this.stamp == null ? PacketMessages.Stamp.getDefaultInstance() : this.stamp);
      }
      int i = memoizedSerializedSize2;
      // Example: count 0, null stamp and an empty payload leave only the unknownFields size;
      // setting count alone adds just the field-1 int entry.
      if (!this.payload.isEmpty()) {
        i = memoizedSerializedSize2 + ProtoWriter.computeBytesSize(3, this.payload);
      }
      i += this.unknownFields.getSerializedSize();
      this.memoizedSerializedSize = i;
      return i;
    }
    
    @Override
    protected final Object dynamicMethod(int callType, Object arg1, Object arg2)
    {
      switch (PacketSwitchMap.callTypeIndex[(callType - 1)])
      {
      default: 
        throw new UnsupportedOperationException();
      case 1: 
        return new Record();
      case 2: 
        return DEFAULT_INSTANCE;
      case 3: 
        return null;
      case 4: 
        return new RecordBuilder();
      case 5: 
      {
        ProtoVisitor visitor = (ProtoVisitor)arg1;
        Record other = (Record)arg2;
        // Presence for count is "not zero" on each side, while the payload counts as present when
        // it is not the ByteBlob.EMPTY instance.
        this.count = visitor.visitInt(this.count != 0, this.count, other.count != 0, other.count);
        this.stamp = visitor.visitMessage(this.stamp, other.stamp);
        this.payload = visitor.visitBytes(this.payload != ByteBlob.EMPTY, this.payload, other.payload != ByteBlob.EMPTY, other.payload);
        return this;
      }
      case 6: 
      {
        ProtoReader input = (ProtoReader)arg1;
        ExtensionRegistry registry = (ExtensionRegistry)arg2;
        boolean done = false;
        while (!done)
        {
          try
          {
            int i = input.readTag();
            switch (i)
            {
            // Tag 0 marks the end of the input.
            case 0: 
              done = true;
              break;
            // 8 = 1 << 3 | 0: field 1 as a varint; a repeated entry overwrites count.
            case 8: 
              this.count = input.readInt32();
              break;
            // 18 = 2 << 3 | 2: field 2, length-delimited; a repeated stamp entry is merged into
            // the earlier one through a builder, as in Packet.
            case 18: 
            {
              PacketMessages.Stamp.StampBuilder localStampBuilder = null;
              if (this.stamp != null)
              {
                PacketMessages.Stamp localObject = this.stamp;
                localStampBuilder = (PacketMessages.Stamp.StampBuilder)localObject.dynamicMethod(MessageType.NEW_BUILDER, null, null);
                localStampBuilder.mergeFrom(localObject);
              }
              this.stamp = ((PacketMessages.Stamp)input.readMessage(PacketMessages.Stamp.getDefaultInstance(), registry));
              if (localStampBuilder != null)
              {
                localStampBuilder.mergeFrom(this.stamp);
                this.stamp = ((PacketMessages.Stamp)localStampBuilder.buildPartial());
              }
              break;
            }
            // 26 = 3 << 3 | 2: field 3, length-delimited; unlike stamp, a repeated payload entry
            // replaces the earlier bytes.
            case 26: 
              this.payload = input.readBytes();
              break;
            default: 
              if (!parseUnknownField(i, input)) {
                done = true;
              }
              break;
            }
          }
          catch (ParseException localParseException)
          {
            // Same unchecked wrapping as Packet, carrying the partly filled Record.
            throw new RuntimeException(localParseException.setUnfinishedMessage(this));
          }
          catch (IOException localIOException)
          {
            throw new RuntimeException(new ParseException(localIOException.getMessage()).setUnfinishedMessage(this));
          }
        }
        break;
      }
      case 7: 
        break;
      case 8: 
        if (PARSER == null) {
          synchronized (Record.class)
          {
            if (PARSER == null) {
              PARSER = new DefaultInstanceProvider<>(DEFAULT_INSTANCE);
            }
          }
        }
        return PARSER;
      }
      // Cases 6 and 7 end here, leaving parsed values in this instance's fields.
      return DEFAULT_INSTANCE;
    }
    
    public final int getCount()
    {
      return this.count;
    }
    
    public final PacketMessages.Stamp getStamp()
    {
      // Substitutes Stamp's default instance for a missing stamp.
      if (this.stamp == null) {
        return PacketMessages.Stamp.getDefaultInstance();
      }
      return this.stamp;
    }
    
    public final ByteBlob getPayload()
    {
      // ByteBlob.EMPTY until setPayload or a field-3 entry replaces it.
      return this.payload;
    }
    
    @Override
    public final void writeTo(ProtoWriter output)
      throws ProtoException, ProtoWriter.WriteException
    {
      // Written in field order 1, 2, 3 and then unknownFields, mirroring getSerializedSize.
      if (this.count != 0) {
        output.writeInt32(1, this.count);
      }
      if (this.stamp != null) {
        output.writeMessage(2, this.stamp == null ? PacketMessages.Stamp.getDefaultInstance() : this.stamp);
      }
      if (!this.payload.isEmpty()) {
        output.writeBytes(3, this.payload);
      }
      this.unknownFields.writeTo(output);
    }
    
    /**
     * Each setter calls copyOnWrite before changing this.instance; a new setter should keep that
     * order.
     */
    public static final class RecordBuilder
      extends ProtoBuilder<PacketMessages.Record, PacketMessages.Record.RecordBuilder>
    {
      private RecordBuilder()
      {
        super(Record.DEFAULT_INSTANCE);
      }
      
      // The argument is stored as the count; a count of 0 is left off the wire.
      public final RecordBuilder setCount(int paramInt)
      {
        copyOnWrite();
        ((Record)this.instance).setCount(paramInt);
        return this;
      }
      
      public final RecordBuilder setPayload(ByteBlob paramByteBlob)
      {
        // A null argument throws NullPointerException from Record.setPayload after copyOnWrite has
        // already run.
        copyOnWrite();
        ((Record)this.instance).setPayload(paramByteBlob);
        return this;
      }
      
      public final RecordBuilder setStamp(PacketMessages.Stamp paramStamp)
      {
        // Null throws NullPointerException; a stamp once set cannot be cleared back to null
        // through this builder.
        copyOnWrite();
        ((Record)this.instance).setStamp(paramStamp);
        return this;
      }
    }
  }
  
  /**
   * Smallest message: one int as field 1, nested by Packet as header and by Record as stamp.
   */
  public static final class Stamp
    extends ProtoMessage<Stamp, PacketMessages.Stamp.StampBuilder>
  {
    private static final Stamp DEFAULT_INSTANCE;
    private static volatile ProtoParser<Stamp> PARSER;
    /**
     * Zero means unset: it is neither written nor counted.
     */
    private int value;
    
    static
    {
      DEFAULT_INSTANCE = new Stamp();
      DEFAULT_INSTANCE.dynamicMethod(MessageType.MAKE_IMMUTABLE, null, null);
      DEFAULT_INSTANCE.unknownFields.makeImmutable();
    }
    
    private Stamp() {}
    
    public static Stamp getDefaultInstance()
    {
      return DEFAULT_INSTANCE;
    }
    
    @Override
    public final int getSerializedSize()
    {
      // Same -1 cache; with value 0 the result is only the unknownFields size.
      int memoizedSerializedSize2 = this.memoizedSerializedSize;
      if (memoizedSerializedSize2 != -1) {
        return memoizedSerializedSize2;
      }
      memoizedSerializedSize2 = 0;
      if (this.value != 0) {
        // The total is still 0 here, so this equals a plain assignment.
        memoizedSerializedSize2 = 0 + ProtoWriter.computeInt32Size(1, this.value);
      }
      memoizedSerializedSize2 += this.unknownFields.getSerializedSize();
      this.memoizedSerializedSize = memoizedSerializedSize2;
      return memoizedSerializedSize2;
    }
    
    @Override
    protected final Object dynamicMethod(int callType, Object arg1, Object arg2)
    {
      switch (PacketSwitchMap.callTypeIndex[(callType - 1)])
      {
      default: 
        throw new UnsupportedOperationException();
      case 1: 
        return new Stamp();
      case 2: 
        return DEFAULT_INSTANCE;
      case 3: 
        return null;
      case 4: 
        return new StampBuilder();
      case 5: 
      {
        ProtoVisitor visitor = (ProtoVisitor)arg1;
        Stamp other = (Stamp)arg2;
        // Presence on both sides is "not zero".
        this.value = visitor.visitInt(this.value != 0, this.value, other.value != 0, other.value);
        return this;
      }
      case 6: 
      {
        // No registry is read because Stamp has no message fields to parse.
        ProtoReader input = (ProtoReader)arg1;
        boolean done = false;
        while (!done)
        {
          try
          {
            int j = input.readTag();
            switch (j)
            {
            // Tag 0 marks the end of the input.
            case 0: 
              done = true;
              break;
            // 8 = 1 << 3 | 0: field 1 as a varint; a repeated entry overwrites the value.
            case 8: 
              this.value = input.readInt32();
              break;
            default: 
              // A false result from parseUnknownField stops the loop.
              if (!parseUnknownField(j, input)) {
                done = true;
              }
              break;
            }
          }
          catch (ParseException localParseException)
          {
            // Same unchecked wrapping as the other messages, carrying the partly filled Stamp.
            throw new RuntimeException(localParseException.setUnfinishedMessage(this));
          }
          catch (IOException localIOException)
          {
            throw new RuntimeException(new ParseException(localIOException.getMessage()).setUnfinishedMessage(this));
          }
        }
        break;
      }
      case 7: 
        break;
      case 8: 
        // Lazy, double-checked parser creation, as in Packet.
        if (PARSER == null) {
          synchronized (Stamp.class)
          {
            if (PARSER == null) {
              PARSER = new DefaultInstanceProvider<>(DEFAULT_INSTANCE);
            }
          }
        }
        return PARSER;
      }
      return DEFAULT_INSTANCE;
    }
    
    public final int getValue()
    {
      return this.value;
    }
    
    @Override
    public final void writeTo(ProtoWriter output)
      throws ProtoException, ProtoWriter.WriteException
    {
      // A zero value writes nothing, so a default Stamp contributes only its unknownFields.
      if (this.value != 0) {
        output.writeInt32(1, this.value);
      }
      this.unknownFields.writeTo(output);
    }
    
    /**
     * No setters; Packet and Record parsing use it to merge a repeated stamp entry into the one
     * already read.
     */
    public static final class StampBuilder
      extends ProtoBuilder<PacketMessages.Stamp, PacketMessages.Stamp.StampBuilder>
    {
      private StampBuilder()
      {
        super(Stamp.DEFAULT_INSTANCE);
      }
    }
  }
}
