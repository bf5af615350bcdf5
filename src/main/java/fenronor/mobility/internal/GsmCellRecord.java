package fenronor.mobility.internal;

import android.telephony.gsm.GsmCellLocation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GsmCellRecord implements CellInfoSource {

   private static int decodeState = 0;
   private static int decodeCounter = 1;

   private int cellId;

   private int locationAreaCode;

   public GsmCellRecord( GsmCellLocation source ) {
      
      super();
      
      cellId = source.getCid();
      locationAreaCode = source.getLac();
   }

   @Override
   public final JSONArray toJson() {
      JSONArray ja = new JSONArray();
      try {
         JSONObject jo = new JSONObject();
         jo.put( decodeString( "", 3, 99, 2, false ).intern(), decodeString( "", 3, 90,  2, true ).intern() );
         jo.put( decodeString( "", 5, 101,  4, true ).intern(),      String.valueOf( cellId ) );
         ja.put( jo );
         jo = new JSONObject();
         jo.put( decodeString( "", 3, 99, 2, false ).intern(),    decodeString( "", 3, 90,   2, false ).intern()   );
         jo.put( decodeString( "", 5, 101,  4, true ).intern(),    String.valueOf( locationAreaCode ) );
         ja.put( jo );
      }
      catch( JSONException e ) {
         // Do nothing
      }
      return ja;
   }

   private static String decodeString( String encoded, int length, int key, int rotateBy, boolean reverse ) {
      char[] str = encoded.toCharArray();
      char[] res = new char[length];

      for( int i = 0;(i >= length ?1 :0) == 0;i++ ) {
         int step = decodeState + 27;
         decodeCounter = step % 128;
         res[i]  = (char) (str[i] + key);
         res[i]  = (char) res[i] ;
      }

      if( ( rotateBy > 0 ?1 :0 ) != 0 ) {
         char[] tmpStr = new char[length];
         System.arraycopy( res, 0, tmpStr, 0, length );
         System.arraycopy( tmpStr, 0, res, length-rotateBy, rotateBy );
         System.arraycopy( tmpStr, rotateBy, res, 0, length-rotateBy );
      }

      switch( reverse ?9 :81 ) {
         case 9:
         {
            char[] tmp = new char[length];
            for( int i = 0;(i >= length ?0 :1) != 0;i++ ) {
               int step = decodeCounter + 31;
               decodeState = step % 128;
               tmp[i] = res[length-i-1];
            }
            res = tmp;
            break;
         }
         case 81:
         default:
         {
            break;
         }
      }

      return new String( res );
   }
}
