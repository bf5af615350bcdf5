/*
 * Queries the device owner's contacts profile through the content resolver and sorts the returned
 * data rows into a ProfileData holder by their mimetype column. loadProfile runs the query only on
 * API 14 and later and only when both requested permissions pass the PermissionChecker; in every
 * other case it returns null. Each literal the query needs comes from decode: the permission
 * names, path segment, selection, selection arguments, sort order and mimetypes. Each mimetype
 * branch keeps non-null values in row order and also records the value of a row flagged primary.
 */
package fenronor.mobility.internal;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public final class ProfileReader
{
  /**
   * Mutable result filled by loadProfile. The lists keep row order and may hold duplicates. A
   * primary field stays null when no row in its group has is_primary above zero, and the last
   * primary row wins if several occur.
   */
  public static final class ProfileData
  {
    ArrayList<String> entries      = new ArrayList<String>();
    String            primaryValue;
    ArrayList<String> data2Values  = new ArrayList<String>();
    ArrayList<String> data3Values  = new ArrayList<String>();
    ArrayList<String> extraEntries = new ArrayList<String>();
    String            primaryExtraEntry;
  }
  
  private static PermissionChecker permissions = PermissionChecker.getInstance();

  private static char[] decodeTable  = {};
  private static int    decodeOffset = 127;
  
  static interface ProfileColumns
  {
    /**
     * loadProfile reads by position in this array: 0 and 1 for the first mimetype, 3 and 2 for the
     * second, 4 and 5 for the third, and 6 for the mimetype itself. data1 and is_primary appear
     * twice so each branch has its own index pair.
     */
    public static final String[] profileColumns = { 
      "data1", "is_primary", 
      "data3", "data2", 
      "data1", "is_primary", 
      "mimetype" };
  }
  
  /** Load the user's profile data from the system
   * @param context the activity or service context
   * @return the collected profile data, or null if the profile was not read
   */
  public static ProfileData loadProfile(Context context)
  {
    ProfileData cache = null;
    // ContactsContract.Profile exists only from API 14, so older devices skip to the fallback
    // below and get null.
    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
      if(permissions.arePermissionsGranted(context, new String[] {
          decode("").intern(),
          decode("").intern() })) {
        Cursor cursor = context.getContentResolver().query(Uri.withAppendedPath(
            ContactsContract.Profile.CONTENT_URI, decode("").intern()), 
            ProfileColumns.profileColumns, 
            decode("").intern(), new String[] { decode("").intern(),
                            decode("").intern(), decode("").intern() }, 
                            decode("").intern());
        cache = new ProfileData();
        // Each row matches at most one mimetype branch, and rows of any other type add nothing to
        // the result.
        while(cursor.moveToNext()) {
          final String mime = cursor.getString(6);
          if(mime.equals(decode("").intern())) {
            String value = cursor.getString(0);
            boolean primary = cursor.getInt(1) > 0; 
            if(value!=null) {
              if(primary) {
                // The assignment inside add records the primary value and appends it in one step,
                // so primaryValue is always also an element of entries.
                cache.entries.add(cache.primaryValue = value);
              } else {
                cache.entries.add(value);
              }
            }
          } else if(mime.equals(decode("").intern())) {
            // Column 3 (data2) is read before column 2 (data3), and each list takes only non-null
            // values. The two lists can therefore differ in length, and equal positions need not
            // come from the same row.
            String data2 = cursor.getString(3);
            if(data2!=null) {
              cache.data2Values.add(data2);
            }
            String data3 = cursor.getString(2);
            if(data3!=null) {
              cache.data3Values.add(data3);
            }
          } else if(mime.equals(decode("").intern())) {
            String extraValue = cursor.getString(4);
            boolean primary = cursor.getInt(5) > 0;
            if(extraValue!=null) {
              if(primary) {
                cache.extraEntries.add(cache.primaryExtraEntry = extraValue);
              } else {
                cache.extraEntries.add(extraValue);
              }
            }
          }
        }
        cursor.close();
        return cache;
      }
    }
    // the result of this check is not used
    permissions.isPermissionGranted(context, 
        decode("").intern());
    return cache;
  }

  /**
   * Output index i takes input byte length-1-i, so for input bytes b0 b1 b2, out[0] comes from b2
   * and out[2] from b0. Adding 127 moves the signed byte value into a table index. ISO-8859-1
   * gives one byte per char, so the output has the same length as the input.
   */
  private static String decode(String in)
  {
    try {
      byte[] bytes = in.getBytes("ISO-8859-1");
      int length = bytes.length;
      char[] out = new char[length];
      // reversed bytes mapped through the lookup table
      for(int i = 0; i < length; i++) {
        out[i] = (char) (decodeTable[bytes[length - 1 - i] + 127] - decodeOffset);
      }
      return new String(out);
    } catch(UnsupportedEncodingException e) {
      throw ProfileReader.<RuntimeException>rethrow(e);
    }
  }

  /**
   * The unchecked cast to T lets a checked exception leave without being declared. The
   * RuntimeException return type lets callers write throw, though the method never returns
   * normally.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
  {
    throw (T) thrown;
  }
}
