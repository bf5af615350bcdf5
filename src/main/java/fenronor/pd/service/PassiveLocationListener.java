/*
 * Routes fixes from a passive subscription by provider name. One name goes to the service's GPS
 * listener and another to its network listener, each after a location log entry. Any other
 * provider is dropped. Provider names and log text come from decrypt, which reads slices of the
 * static data table.
 */
package fenronor.pd.service;

import fenronor.mobility.internal.SdkLogger;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

public final class PassiveLocationListener
  implements LocationListener
{
  private static char[] data = {};
  private static long seed = -3211443138298021992L;

  private MobilityService service;
  
  // Decodes an obfuscated string from a slice of the data table
  private static String decrypt( int offset, int length, char key )
  {
    // Each output char is the table char XOR i*seed XOR key, cut to 16 bits by the cast. The
    // slices used below (0-3, 3-19, 19-39, 39-46, 46-70) sit back to back in the table.
    char[] result = new char[length];
    for( int i = 0; i < length; i++ )
      result[i] = (char) ( data[offset + i] ^ i * seed ^ key );
    return new String( result );
  }
  
  PassiveLocationListener( MobilityService service )
  {
    this.service = service;
  };
  
  @Override
  public final void onLocationChanged( Location location )
  {
    switch( location.getProvider().equalsIgnoreCase( decrypt( 0,3,'\ue0d2' ).intern() ) ? 23 : '!' )
    {
    case 23:
      SdkLogger.getInstance().log( ServiceLoggingSettings.LogType.LOCATION,decrypt( 3,16,'\0' ).intern(), decrypt( 19,20,'\u4c2d' ).intern() );
      MobilityService.state.gpsLocationListener.onLocationChanged( location );
      break;
    default:
      // Reached when the first name doesn't match. A match on the second name yields 0 and is
      // forwarded. Anything else yields 1, which has no case, so a third provider is neither
      // logged nor forwarded.
      switch( location.getProvider().equalsIgnoreCase( decrypt( 39,7,'\0' ).intern() ) ? '\0' : '\001' )
      {
      case 0:
        SdkLogger.getInstance().log( ServiceLoggingSettings.LogType.LOCATION,decrypt( 3,16,'\0' ).intern(), decrypt( 46,24,'\ubaea' ).intern() );
        MobilityService.state.networkLocationListener.onLocationChanged( location );
        break;
      }
    }
  }

  @Override
  public final void onProviderDisabled(
          @SuppressWarnings( "unused" ) String provider )
  {
    //Do Nothing
  }

  @Override
  public final void onProviderEnabled(
          @SuppressWarnings( "unused" ) String provider )
  {
    //Do Nothing
  }

  @Override
  public final void onStatusChanged(
          @SuppressWarnings( "unused" ) String provider,
          @SuppressWarnings( "unused" ) int status,
          @SuppressWarnings( "unused" ) Bundle extras )
  {
    //Do Nothing
  }
}
