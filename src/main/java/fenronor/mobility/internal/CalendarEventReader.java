package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;

import android.content.ContentResolver;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.provider.CalendarContract;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class CalendarEventReader {

   private static char[] keyChars = {};
   private static long xorKey = 7093932840542081692L;
   private static int decodeState = 0;
   private static int decodeCounter = 1;

   /**
    * Retrieves calendar events from the device, starting at the current time.
    */
   
   public static ArrayList<CalendarEvent> readCalendarEvents( MobilityService service ) {
      ArrayList<CalendarEvent> events = new ArrayList<CalendarEvent>();
      switch( hasCalendarPermission( service ) ?9 :69 ) {
         case 9:
         {
            ContentResolver cr = service.getContentResolver();
            
            Calendar now = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat( decodeString( 0, 20, '\0' ).intern(), Locale.ENGLISH );
            SimpleDateFormat sdz = new SimpleDateFormat( decodeString( 20, 8, '\ud8f3' ).intern(), Locale.ENGLISH );
            String day = sdz.format( now.getTime() );
            long start = now.getTimeInMillis();
            
            sdf = new SimpleDateFormat( decodeString( 28, 17, '\u5312' ).intern(), Locale.ENGLISH );
            Calendar end = Calendar.getInstance();
            Date dte = null;
            try {
               dte = sdf.parse( decodeString( 45, 9, '\0' ).intern() + day );
            }
            catch( ParseException e1 ) {
               e1.printStackTrace();
            }
            end.setTime( dte );
            
            String sel = decodeString( 54, 33, '\u55e2' ).intern() +
                                                 start 			  + 
                         decodeString( 87, 5, '\0' ).intern()     + 
                         decodeString( 92, 7, '\0' ).intern() + 
                         decodeString( 99, 2, '\0' ).intern()     +
                         end.getTimeInMillis() 	  +
                         decodeString( 101, 1, '\u8264' ).intern();
            
            Cursor cur = cr.query( CalendarContract.Events.CONTENT_URI, new String[]{ 
                                  decodeString( 92, 7, '\0' ).intern(),
                                  decodeString( 102, 13, '\u854b' ).intern()
                                 }, sel, null, decodeString( 92, 7, '\0' ).intern() 
                                                                      );
            try { 
               if( (cur.getCount() > 0) ) {
                  while( cur.moveToNext() ) {
                     CalendarEvent ce = new CalendarEvent();
                     long when = cur.getLong( 0 );
                     String place = cur.getString( 1 );
                     ce.eventTime = when;
                     ce.title = place;
                     events.add( ce );
                  }
               }
               int step = decodeState + 77;
               decodeCounter = step % 128;
            }
            catch( Exception e ) {
               decodeString( 115, 5, '\0' ).intern();
            }
            finally{
               if( cur != null ) {
                  cur.close();
               }
            }
            
            break;
         }
         default:
            break;
      }
      return events;
   }

   /**
    * Checks whether the permission needed for the calendar query is granted.
    */
   private static boolean hasCalendarPermission( MobilityService service ) {
      int score = 0;
      switch( Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH ?0 :1 ) {
         case 0:
         {
            int step = decodeCounter + 95;
            decodeState = step % 128;
            return false;
         }
         case 1:
         default:
         {
            final String permission = decodeString( 120, 32, '\0' ).intern();
            try {
               score = service.checkCallingOrSelfPermission( permission ) == PackageManager.PERMISSION_GRANTED ?38 : 10;
            }
            catch(Throwable t){
               return false;
            }
            switch( score ) {
               case 10:
               {
                  return false;
               }
               default:
               {
                  return true;
               }
            }
         }
      }
   }


   /**
    * Decodes an obfuscated string from the key table.
    */

   private static String decodeString( int encoded, int length, char key ) {
      char[] res = new char[length];
      for( int i = 0;i < length;i++ ) {
         res[i] = (char) ( keyChars[encoded+i] ^ i*xorKey ^ key );
      }
      return new String( res );
   }

}
