/*
 * Fills once at class load the lookup table that turns a call type, minus one, into a switch case
 * number for SettingsMessages.
 */
package app.crypto;

// Maps each message call type to the case number used by the dynamicMethod switches in SettingsMessages.
final class SettingsSwitchMap
{
  /**
   * Sized by MessageType.values().length; a slot never assigned keeps Java's default 0, which no
   * dispatch switch handles, so it throws UnsupportedOperationException.
   */
  static final int[] callTypeIndex = new int[MessageType.values().length];
  
  static
  {
    // Each assignment has its own try, so a NoSuchFieldError for one constant leaves the others
    // filled in.
    try
    {
      callTypeIndex[MessageType.NEW_MUTABLE_INSTANCE - 1] = 1;
    }
    catch (NoSuchFieldError localNoSuchFieldError) {}
    try
    {
      callTypeIndex[MessageType.IS_INITIALIZED - 1] = 2;
    }
    catch (NoSuchFieldError localNoSuchFieldError) {}
    try
    {
      callTypeIndex[MessageType.MAKE_IMMUTABLE - 1] = 3;
    }
    catch (NoSuchFieldError localNoSuchFieldError) {}
    try
    {
      callTypeIndex[MessageType.NEW_BUILDER - 1] = 4;
    }
    catch (NoSuchFieldError localNoSuchFieldError) {}
    try
    {
      callTypeIndex[MessageType.VISIT - 1] = 5;
    }
    catch (NoSuchFieldError localNoSuchFieldError) {}
    try
    {
      callTypeIndex[MessageType.MERGE_FROM_STREAM - 1] = 6;
    }
    catch (NoSuchFieldError localNoSuchFieldError) {}
    try
    {
      callTypeIndex[MessageType.GET_DEFAULT_INSTANCE - 1] = 7;
    }
    catch (NoSuchFieldError localNoSuchFieldError) {}
    try
    {
      callTypeIndex[MessageType.GET_PARSER - 1] = 8;
    }
    catch (NoSuchFieldError localNoSuchFieldError) {}
  }
}
