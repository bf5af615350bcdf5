/*
 * Two protocol-buffer-style messages built on top of the packet messages: Bundle2 pairs a Packet
 * (field 1) with an AuxiliaryMessages.Extra (field 2), and Settings2 holds an int count (field 1),
 * a Record named frame (field 2) and an AuxiliaryMessages.Meta (field 3). Both freeze a shared
 * default instance at class load and dispatch framework calls through SettingsSwitchMap in
 * dynamicMethod. Parsing merges repeated nested entries, and writeTo and getSerializedSize both
 * walk the fields in field order while skipping unset ones. Bundle2 offers only parseFrom and
 * getters; Settings2 can also be assembled through newBuilder and its builder's setters.
 */
package app.crypto;

import java.io.IOException;

public final class SettingsMessages
{
  /**
   * Pairs a Packet and an Extra; with no newBuilder and a setter-less builder, instances come only
   * from parsing or the default.
   */
  public static final class Bundle2
    extends ProtoMessage<Bundle2, Bundle2.BundleBuilder>
  {
    /**
     * Shared empty Bundle2, returned by several dynamicMethod cases and used as the parse
     * prototype.
     */
    private static final Bundle2 DEFAULT_INSTANCE;
    /**
     * Built lazily on the first GET_PARSER call; volatile for the double-checked creation below.
     */
    private static volatile ProtoParser<Bundle2> PARSER;
    /**
     * Null until field 2 is parsed; getExtra substitutes Extra's default instance.
     */
    private AuxiliaryMessages.Extra extra;
    /**
     * Null until field 1 is parsed; getPacket substitutes Packet's default instance.
     */
    private PacketMessages.Packet packet;
    
    static
    {
      // Creation, MAKE_IMMUTABLE and freezing unknownFields must all finish before the instance is
      // handed out.
      DEFAULT_INSTANCE = new Bundle2();
      DEFAULT_INSTANCE.dynamicMethod(MessageType.MAKE_IMMUTABLE, null, null);
      DEFAULT_INSTANCE.unknownFields.makeImmutable();
    }
    
    private Bundle2() {}
    
    public static Bundle2 parseFrom(ByteBlob input)
    {
      // Parse errors reach the caller as a RuntimeException wrapping a ParseException with the
      // partly filled Bundle2.
      return (Bundle2)ProtoMessage.parseFrom(DEFAULT_INSTANCE, input);
    }
    
    @Override
    public final int getSerializedSize()
    {
      // -1 means "not yet counted"; the first result is stored and returned on every later call.
      int memoizedSerializedSize2 = this.memoizedSerializedSize;
      if (memoizedSerializedSize2 != -1) {
        return memoizedSerializedSize2;
      }
      memoizedSerializedSize2 = 0;
      if (this.packet != null) {
        // The total is 0 here, so "0 +" equals assignment; presence is judged by null, not
        // content.
        memoizedSerializedSize2 = 0 + ProtoWriter.computeMessageSize(1, this.packet == null ? PacketMessages.Packet.getDefaultInstance() : this.packet);
      }
      if (this.extra != null) {
        memoizedSerializedSize2 += ProtoWriter.computeMessageSize(2, this.extra == null ? AuxiliaryMessages.Extra.getDefaultInstance() : this.extra);
      }
      // unknownFields comes last, as in writeTo.
      memoizedSerializedSize2 += this.unknownFields.getSerializedSize();
      this.memoizedSerializedSize = memoizedSerializedSize2;
      return memoizedSerializedSize2;
    }
    
    @Override
    protected final Object dynamicMethod(int callType, Object arg1, Object arg2)
    {
      // Through SettingsSwitchMap: NEW_MUTABLE_INSTANCE → 1, IS_INITIALIZED → 2, MAKE_IMMUTABLE →
      // 3, NEW_BUILDER → 4, VISIT → 5, MERGE_FROM_STREAM → 6, GET_DEFAULT_INSTANCE → 7, GET_PARSER
      // → 8; anything else throws.
      switch (SettingsSwitchMap.callTypeIndex[(callType - 1)])
      {
      default: 
        throw new UnsupportedOperationException();
      case 1: 
        return new Bundle2();
      case 2: 
        // IS_INITIALIZED is answered with the default instance, a non-null result.
        return DEFAULT_INSTANCE;
      case 3: 
        // MAKE_IMMUTABLE has nothing to freeze here and returns null.
        return null;
      case 4: 
        return new BundleBuilder();
      case 5: 
      {
        ProtoVisitor visitor = (ProtoVisitor)arg1;
        Bundle2 other = (Bundle2)arg2;
        // Each nested message is settled by visitMessage from this side and the other.
        this.packet = visitor.visitMessage(this.packet, other.packet);
        this.extra = visitor.visitMessage(this.extra, other.extra);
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
            // 10 = 1 << 3 | 2: field 1 (packet), length-delimited.
            case 10: 
            {
              // A repeated packet entry is merged into the one already held: the old packet seeds
              // a builder, the new one is merged on top, and buildPartial gives the result.
              PacketMessages.Packet.PacketBuilder localPacketBuilder = null;
              if (this.packet != null)
              {
                PacketMessages.Packet localObject = this.packet;
                localPacketBuilder = (PacketMessages.Packet.PacketBuilder)localObject.dynamicMethod(MessageType.NEW_BUILDER, null, null);
                localPacketBuilder.mergeFrom(localObject);
              }
              this.packet = ((PacketMessages.Packet)input.readMessage(PacketMessages.Packet.getDefaultInstance(), registry));
              if (localPacketBuilder != null)
              {
                localPacketBuilder.mergeFrom(this.packet);
                this.packet = ((PacketMessages.Packet)localPacketBuilder.buildPartial());
              }
              break;
            }
            // 18 = 2 << 3 | 2: field 2 (extra), merged into any earlier extra the same way as
            // packet.
            case 18: 
            {
              AuxiliaryMessages.Extra.ExtraBuilder localExtraBuilder = null;
              if (this.extra != null)
              {
                AuxiliaryMessages.Extra localObject = this.extra;
                localExtraBuilder = (AuxiliaryMessages.Extra.ExtraBuilder)localObject.dynamicMethod(MessageType.NEW_BUILDER, null, null);
                localExtraBuilder.mergeFrom(localObject);
              }
              this.extra = ((AuxiliaryMessages.Extra)input.readMessage(AuxiliaryMessages.Extra.getDefaultInstance(), registry));
              if (localExtraBuilder != null)
              {
                localExtraBuilder.mergeFrom(this.extra);
                this.extra = ((AuxiliaryMessages.Extra)localExtraBuilder.buildPartial());
              }
              break;
            }
            default: 
              // Other tags go to parseUnknownField; a false result ends the loop.
              if (!parseUnknownField(i, input)) {
                done = true;
              }
              break;
            }
          }
          catch (ParseException localParseException)
          {
            // Rethrown unchecked, tagged with this partly filled Bundle2.
            throw new RuntimeException(localParseException.setUnfinishedMessage(this));
          }
          catch (IOException localIOException)
          {
            // An I/O failure becomes a ParseException with the same message, then is wrapped the
            // same way.
            throw new RuntimeException(new ParseException(localIOException.getMessage()).setUnfinishedMessage(this));
          }
        }
        break;
      }
      // GET_DEFAULT_INSTANCE falls through to the final return.
      case 7: 
        break;
      case 8: 
        // Double-checked: only the first caller under the lock creates the provider.
        if (PARSER == null) {
          synchronized (Bundle2.class)
          {
            if (PARSER == null) {
              PARSER = new DefaultInstanceProvider<>(DEFAULT_INSTANCE);
            }
          }
        }
        return PARSER;
      }
      // MERGE_FROM_STREAM and GET_DEFAULT_INSTANCE end here; parsed values stay in this instance's
      // fields.
      return DEFAULT_INSTANCE;
    }
    
    public final AuxiliaryMessages.Extra getExtra()
    {
      if (this.extra == null) {
        return AuxiliaryMessages.Extra.getDefaultInstance();
      }
      return this.extra;
    }
    
    public final PacketMessages.Packet getPacket()
    {
      if (this.packet == null) {
        return PacketMessages.Packet.getDefaultInstance();
      }
      return this.packet;
    }
    
    @Override
    public final void writeTo(ProtoWriter output)
      throws ProtoException, ProtoWriter.WriteException
    {
      // Packet then extra, each only when non-null, then unknownFields, matching getSerializedSize
      // entry for entry.
      if (this.packet != null) {
        output.writeMessage(1, this.packet == null ? PacketMessages.Packet.getDefaultInstance() : this.packet);
      }
      if (this.extra != null) {
        output.writeMessage(2, this.extra == null ? AuxiliaryMessages.Extra.getDefaultInstance() : this.extra);
      }
      this.unknownFields.writeTo(output);
    }
    
    /**
     * No setters; it exists for the NEW_BUILDER request and ProtoBuilder's own methods.
     */
    public static final class BundleBuilder
      extends ProtoBuilder<SettingsMessages.Bundle2, SettingsMessages.Bundle2.BundleBuilder>
    {
      private BundleBuilder()
      {
        super(Bundle2.DEFAULT_INSTANCE);
      }
    }
  }
  
  /**
   * Holds count (field 1), frame (field 2, a Record) and meta (field 3); built through newBuilder
   * and SettingsBuilder, or parsed with parseFrom.
   */
  public static final class Settings2
    extends ProtoMessage<Settings2, Settings2.SettingsBuilder>
  {
    private static final Settings2 DEFAULT_INSTANCE;
    private static volatile ProtoParser<Settings2> PARSER;
    /**
     * Zero means unset: not written, not counted, and absent in the visit merge.
     */
    private int count;
    /**
     * Null until set or parsed; getFrame substitutes Record's default instance.
     */
    private PacketMessages.Record frame;
    /**
     * Null until set or parsed; getMeta substitutes Meta's default instance.
     */
    private AuxiliaryMessages.Meta meta;
    
    static
    {
      DEFAULT_INSTANCE = new Settings2();
      DEFAULT_INSTANCE.dynamicMethod(MessageType.MAKE_IMMUTABLE, null, null);
      DEFAULT_INSTANCE.unknownFields.makeImmutable();
    }
    
    private Settings2() {}
    
    public static SettingsBuilder newBuilder()
    {
      // The builder comes from NEW_BUILDER and is merged with the default instance, so every field
      // starts unset.
      ProtoMessage localProtoMessage = DEFAULT_INSTANCE;
      Object localObject = (ProtoBuilder)localProtoMessage.dynamicMethod(MessageType.NEW_BUILDER, null, null);
      ((ProtoBuilder)localObject).mergeFrom(localProtoMessage);
      return (SettingsBuilder)localObject;
    }
    
    /**
     * Reached through SettingsBuilder.setFrame; null is rejected because a null frame is what the
     * class reads as "absent".
     */
    private final void setFrame(PacketMessages.Record value)
    {
      if (value == null) {
        throw new NullPointerException();
      }
      this.frame = value;
    }
    
    public static Settings2 parseFrom(ByteBlob input)
    {
      return (Settings2)ProtoMessage.parseFrom(DEFAULT_INSTANCE, input);
    }
    
    private final void setCount(int value)
    {
      // Any int is accepted; 0 leaves the field off the wire.
      this.count = value;
    }
    
    private final void setMeta(AuxiliaryMessages.Meta value)
    {
      // Null is rejected for the same reason as in setFrame.
      if (value == null) {
        throw new NullPointerException();
      }
      this.meta = value;
    }
    
    @Override
    public final int getSerializedSize()
    {
      // Example: count 5 with frame and meta null totals the field-1 int entry plus the
      // unknownFields size, cached for every later call.
      int memoizedSerializedSize2 = this.memoizedSerializedSize;
      if (memoizedSerializedSize2 != -1) {
        return memoizedSerializedSize2;
      }
      memoizedSerializedSize2 = 0;
      if (this.count != 0) {
        memoizedSerializedSize2 = 0 + ProtoWriter.computeInt32Size(1, this.count);
      }
      if (this.frame != null) {
        memoizedSerializedSize2 += ProtoWriter.computeMessageSize(2, this.frame == null ? PacketMessages.Record.getDefaultInstance() : this.frame);
      }
      if (this.meta != null) {
        memoizedSerializedSize2 += ProtoWriter.computeMessageSize(3, this.meta == null ? AuxiliaryMessages.Meta.getDefaultInstance() : this.meta);
      }
      memoizedSerializedSize2 += this.unknownFields.getSerializedSize();
      this.memoizedSerializedSize = memoizedSerializedSize2;
      return memoizedSerializedSize2;
    }
    
    @Override
    protected final Object dynamicMethod(int callType, Object arg1, Object arg2)
    {
      // Same dispatch through SettingsSwitchMap as Bundle2.
      switch (SettingsSwitchMap.callTypeIndex[(callType - 1)])
      {
      default: 
        throw new UnsupportedOperationException();
      case 1: 
        return new Settings2();
      case 2: 
        return DEFAULT_INSTANCE;
      case 3: 
        return null;
      case 4: 
        return new SettingsBuilder();
      case 5: 
      {
        ProtoVisitor visitor = (ProtoVisitor)arg1;
        Settings2 other = (Settings2)arg2;
        // count is present when not zero; frame and meta are settled by visitMessage.
        this.count = visitor.visitInt(this.count != 0, this.count, other.count != 0, other.count);
        this.frame = visitor.visitMessage(this.frame, other.frame);
        this.meta = visitor.visitMessage(this.meta, other.meta);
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
            case 18: 
            {
              // 18 = 2 << 3 | 2: field 2; a repeated frame entry is merged into the earlier Record
              // through a RecordBuilder seeded with it.
              PacketMessages.Record.RecordBuilder localRecordBuilder = null;
              if (this.frame != null)
              {
                PacketMessages.Record localObject = this.frame;
                localRecordBuilder = (PacketMessages.Record.RecordBuilder)localObject.dynamicMethod(MessageType.NEW_BUILDER, null, null);
                localRecordBuilder.mergeFrom(localObject);
              }
              this.frame = ((PacketMessages.Record)input.readMessage(PacketMessages.Record.getDefaultInstance(), registry));
              if (localRecordBuilder != null)
              {
                localRecordBuilder.mergeFrom(this.frame);
                this.frame = ((PacketMessages.Record)localRecordBuilder.buildPartial());
              }
              break;
            }
            case 26: 
            {
              // 26 = 3 << 3 | 2: field 3; a repeated meta entry is merged into the earlier one the
              // same way.
              AuxiliaryMessages.Meta.MetaBuilder localMetaBuilder = null;
              if (this.meta != null)
              {
                AuxiliaryMessages.Meta localObject = this.meta;
                localMetaBuilder = (AuxiliaryMessages.Meta.MetaBuilder)localObject.dynamicMethod(MessageType.NEW_BUILDER, null, null);
                localMetaBuilder.mergeFrom(localObject);
              }
              this.meta = ((AuxiliaryMessages.Meta)input.readMessage(AuxiliaryMessages.Meta.getDefaultInstance(), registry));
              if (localMetaBuilder != null)
              {
                localMetaBuilder.mergeFrom(this.meta);
                this.meta = ((AuxiliaryMessages.Meta)localMetaBuilder.buildPartial());
              }
              break;
            }
            default: 
              // A false result from parseUnknownField stops parsing at this tag.
              if (!parseUnknownField(i, input)) {
                done = true;
              }
              break;
            }
          }
          catch (ParseException localParseException)
          {
            // Rethrown unchecked with the partly filled Settings2 attached.
            throw new RuntimeException(localParseException.setUnfinishedMessage(this));
          }
          catch (IOException localIOException)
          {
            // I/O failures are turned into a ParseException first.
            throw new RuntimeException(new ParseException(localIOException.getMessage()).setUnfinishedMessage(this));
          }
        }
        break;
      }
      case 7: 
        break;
      case 8: 
        // Lazy double-checked parser creation, as in Bundle2.
        if (PARSER == null) {
          synchronized (Settings2.class)
          {
            if (PARSER == null) {
              PARSER = new DefaultInstanceProvider<>(DEFAULT_INSTANCE);
            }
          }
        }
        return PARSER;
      }
      // MERGE_FROM_STREAM and GET_DEFAULT_INSTANCE end here.
      return DEFAULT_INSTANCE;
    }
    
    public final AuxiliaryMessages.Meta getMeta()
    {
      // Substitutes the default, so callers never receive null.
      if (this.meta == null) {
        return AuxiliaryMessages.Meta.getDefaultInstance();
      }
      return this.meta;
    }
    
    public final int getCount()
    {
      return this.count;
    }
    
    public final PacketMessages.Record getFrame()
    {
      // Substitutes Record's default, whose count is 0 and whose payload is ByteBlob.EMPTY.
      if (this.frame == null) {
        return PacketMessages.Record.getDefaultInstance();
      }
      return this.frame;
    }
    
    @Override
    public final void writeTo(ProtoWriter output)
      throws ProtoException, ProtoWriter.WriteException
    {
      // Fields 1, 2, 3 in order, then unknownFields, mirroring getSerializedSize.
      if (this.count != 0) {
        output.writeInt32(1, this.count);
      }
      if (this.frame != null) {
        output.writeMessage(2, this.frame == null ? PacketMessages.Record.getDefaultInstance() : this.frame);
      }
      if (this.meta != null) {
        output.writeMessage(3, this.meta == null ? AuxiliaryMessages.Meta.getDefaultInstance() : this.meta);
      }
      this.unknownFields.writeTo(output);
    }
    
    /**
     * Each setter runs copyOnWrite before changing this.instance; keep that order in any new
     * setter.
     */
    public static final class SettingsBuilder
      extends ProtoBuilder<SettingsMessages.Settings2, SettingsMessages.Settings2.SettingsBuilder>
    {
      private SettingsBuilder()
      {
        super(Settings2.DEFAULT_INSTANCE);
      }
      
      public final SettingsBuilder setMeta(AuxiliaryMessages.Meta paramMeta)
      {
        // Null throws NullPointerException from Settings2.setMeta after copyOnWrite has run.
        copyOnWrite();
        ((Settings2)this.instance).setMeta(paramMeta);
        return this;
      }
      
      public final SettingsBuilder setCount(int paramInt)
      {
        // 0 is stored but then left off the wire.
        copyOnWrite();
        ((Settings2)this.instance).setCount(paramInt);
        return this;
      }
      
      public final SettingsBuilder setFrame(PacketMessages.Record paramRecord)
      {
        // Null throws NullPointerException; a frame once set cannot be cleared through this
        // builder.
        copyOnWrite();
        ((Settings2)this.instance).setFrame(paramRecord);
        return this;
      }
    }
  }
}
