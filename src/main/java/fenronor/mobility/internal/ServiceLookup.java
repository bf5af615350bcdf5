package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellLocation;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.List;

public final class ServiceLookup {

   private static int decodeKey = 20 + 7;
   private static int decodeState = 0;
   private static int decodeCounter = 1;

   static {
      decodeString( "", 9, 129, 1, true ).intern();
   }

   /**
    * Builds a {@link PoiRecord} with the operator information, the signal strength
    * of the first registered cell and the type of the active network.
    * Returns null when not active.
    */
   public static PoiRecord buildSnapshot( MobilityService service, boolean active ) {
      if(!active) {
         return null;
      }
      else {
         PoiRecord omi = getOperatorInfo( service );
         CellReport oci = new CellReport();
         oci.valid = true;
         oci.cellLocation = fetchCellLocation( service );
         int signal = 0;
         switch( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ?99 :72 ) {
            case 99:
            {
               TelephonyManager tmgr = (TelephonyManager) service.getSystemService( decodeString( "", 5, 134, 5, true ).intern() );
               List<CellInfo> ctl = tmgr.getAllCellInfo();
               if( ctl != null ) {
                  for( int i = 0;i < ctl.size();i++ ) {
                     int step = decodeCounter + 53;
                     decodeState = step % 128;
                     if( !ctl.get( i ).isRegistered() ) {
                        continue;
                     }
                     if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && ctl.get( i ) instanceof CellInfoWcdma ) {
                        int wcdmaStep = decodeState + 33;
                        decodeCounter = wcdmaStep % 128;
                        CellInfoWcdma all = (CellInfoWcdma) ctl.get( i );

                        CellSignalStrengthWcdma str = all.getCellSignalStrength();
                        signal = str.getDbm();
                        break;
                     }
                     if( ctl.get( i ) instanceof CellInfoGsm ) {
                        signal = ((CellInfoGsm) ctl.get( i )).getCellSignalStrength().getDbm();
                        break;
                     }
                     if( ctl.get( i ) instanceof CellInfoLte ) {
                        int lteStep = decodeState + 103;
                        decodeCounter = lteStep % 128;
                        signal = ((CellInfoLte) ctl.get( i )).getCellSignalStrength().getDbm();
                        break;
                     }
                     if( ctl.get( i ) instanceof CellInfoCdma ) {
                        signal = ((CellInfoCdma) ctl.get( i )).getCellSignalStrength().getCdmaDbm();
                        break;
                     }
                  }
               }
               break;
            }
            default:
            {
               int step = decodeState + 105;
               decodeCounter = step % 128;
               signal = 0;
               break;
            }
         }
         oci.signalDbm = signal;
         omi.detail = oci;
         ConnectivityManager cmgr = (ConnectivityManager) service.getSystemService( decodeString( "", 12, 136, 9, false ).intern() );
         NetworkInfo activeNetwork = cmgr.getActiveNetworkInfo();
         int type = 0;
         if( activeNetwork != null ) {
            int step = decodeState + 123;
            decodeCounter = step % 128;
            type = activeNetwork.getType();
         }
         omi.rank = type;
         return omi;
      }
   }

   /**
    * Decodes an obfuscated string.
    */
   private static String decodeString( String encoded, int length, int key, int rotateBy, boolean reverse ) {
      int entryStep = decodeCounter + 109;
      decodeState = entryStep % 128;
      char[] str = encoded.toCharArray();
      char[] res = new char[length];

      for( int i = 0;(i >= length ?1 :0) == 0;i++ ) {
         int step = decodeCounter + 103;
         decodeState = step % 128;
         res[i]  = (char) (str[i] + key);
         res[i] -= ServiceLookup.decodeKey;
      }

      if( ( rotateBy > 0 ?1 :0 ) != 0 ) {
         char[] tmpStr = new char[length];
         System.arraycopy( res, 0, tmpStr, 0, length );
         System.arraycopy( tmpStr, 0, res, length-rotateBy, rotateBy );
         System.arraycopy( tmpStr, rotateBy, res, 0, length-rotateBy );
      }

      switch( reverse ?53 :17 ) {
         case 53:
         {
            int reverseStep = decodeState + 97;
            decodeCounter = reverseStep % 128;
            char[] tmp = new char[length];
            for( int i = 0;(i >= length ?0 :1) != 0;i++ ) {
               int step = decodeCounter + 53;
               decodeState = step % 128;
               tmp[i] = res[length-i-1];
            }
            res = tmp;
            break;
         }
         case 17:
         default:
         {
            break;
         }
      }

      return new String( res );
   }

   /**
    * Extracts operator information from a device
    */
   public static PoiRecord getOperatorInfo( MobilityService service ) {
      TelephonyManager mgr = (TelephonyManager) service.getSystemService( decodeString( "", 5, 134, 5, true ).intern() );
      PoiRecord omi = new PoiRecord();
      switch( TextUtils.isEmpty( mgr.getNetworkOperatorName() ) ?0 :1 ) {
         case 1:
         {
            omi.title = mgr.getNetworkOperatorName();
            break;
         }
         default:
         omi.title = ServiceLookup.decodeString( "", 4, 135, 4, false ).intern();
         break;
      }
      String networkOperatorName = mgr.getNetworkOperatorName();
      omi.tagText = TextUtils.isEmpty( networkOperatorName )?ServiceLookup.decodeString( "", 4, 135, 4, false ).intern():networkOperatorName;
      omi.count = mgr.getNetworkType();

      String networkOperator = mgr.getNetworkOperator();
      switch( TextUtils.isEmpty( networkOperator ) ?55 :87 ) {
         case 87:
         {
            int step = decodeState + 95;
            decodeCounter = step % 128;
            if( networkOperator.length() > 3 ) {
               int splitStep = decodeState + 27;
               decodeCounter = splitStep % 128;
               omi.address = networkOperator.substring( 0, 3 );
               omi.label = networkOperator.substring( 3 );
               return omi;
            }
            omi.address = ServiceLookup.decodeString( "", 4, 135, 4, false ).intern();
            omi.label = ServiceLookup.decodeString( "", 4, 135, 4, false ).intern();
            return omi;
         }
         case 55:
         default:
         {
            break;
         }
      }
      omi.address = ServiceLookup.decodeString( "", 4, 135, 4, false ).intern();
      omi.label = ServiceLookup.decodeString( "", 4, 135, 4, false ).intern();
      return omi;
   }

   private static CellInfoSource fetchCellLocation( MobilityService service ) {
      TelephonyManager mgr = (TelephonyManager) service.getSystemService( decodeString( "", 5, 134, 5, true ).intern() );
      CellInfoSource tmp = null;
      try { 
         @SuppressWarnings( "deprecation" )
         CellLocation cl = mgr.getCellLocation();
         tmp = CellInfoFactory.toCellInfo( cl );
      }
      catch( SecurityException se ) {
         // Do nothing  
      }
      return tmp;
   }


}
