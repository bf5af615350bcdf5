package fenronor.mobility.internal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CellReport {

   private static boolean gateFlagA = true;
   private static boolean gateFlagB = true;
   private static char[] alphabet = {};
   private static int shift = 21;
   private static int stateCounter = 0;
   private static int decodeCounter = 1;

   CellInfoSource cellLocation;

   boolean valid;

   int signalDbm;

   public final JSONArray toJson() {
      switch( cellLocation != null?49:21 ) {
         case 49:
         {
            int step = decodeCounter + 27;
            stateCounter = step % 128;
            JSONArray jlocs = cellLocation.toJson();
            try {
               JSONObject simOObj = new JSONObject();
               simOObj.put( decodeString( "" ).intern(), decodeString( "" ).intern() );
               simOObj.put( decodeString( "" ).intern(), String.valueOf( signalDbm ) );
               jlocs.put( simOObj );
            }
            catch( JSONException e ) {
               // Do nothing
            }
            return jlocs;
         }
         case 21:
         default:
            return new JSONArray();
      }
   }

   /**
    * Decodes an obfuscated string through the alphabet table.
    */
   private static String decodeString( String encoded ) {
      try {
         byte[] tmp = encoded.getBytes( "" );
         char[] chars = alphabet;
         int mod = shift;
         char[] tri;

         switch( gateFlagB ?19:76 ) {
            case 76:
               switch( gateFlagA ?1:0 ) {
                  case 0:
                  {
                     int[] table = null;
                     tri = new char[table.length];
                     // map each entry, last first, through the alphabet
                     for( int i = 0;i < tri.length;i++ ) {
                        int step = stateCounter + 37;
                        decodeCounter = step % 128;
                        tri[i] = (char)(chars[table[table.length-1-i] - 127] - mod);
                     }
                     return new String(tri);
                  }
                  case 1:
                  default:
                  {
                     int step = decodeCounter + 29;
                     stateCounter = step % 128;
                     char[] table = null;
                     tri = new char[table.length];
                     // map each entry, last first, through the alphabet
                     for( int i = 0;i < tri.length;i++ ) {
                        tri[i] = (char)(chars[table[table.length-1-i] - 127] - mod);
                     }
                     return new String(tri);
                  }
               }
            case 19:
            default:
               tri  = new char[tmp.length];
               // map each byte, last first, through the alphabet
               for( int i = 0;i < tri.length;i++ ) {
                  tri[i] = (char)(chars[tmp[tmp.length-1-i] + 127] - mod);
               }
               return new String(tri);
         }
      }
      catch( Throwable t ) {
         throw sneakyThrow( t );
      }
   }

   @SuppressWarnings( "unchecked" )
   private static <T extends Throwable> RuntimeException sneakyThrow( Throwable thrown ) throws T {
      throw (T) thrown;
   }
}
