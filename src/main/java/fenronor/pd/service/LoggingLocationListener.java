package fenronor.pd.service;

import fenronor.mobility.internal.SdkLogger;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

public final class LoggingLocationListener
  implements LocationListener
{
  private static long seed = 1284138599652548085L;

  private Location lastLocation;
  private MobilityService service;
  
  // Decodes an obfuscated string whose first char is the key
  private static String decrypt( String encoded )
  {
    char[] chars = encoded.toCharArray();
    char key = chars[0];
    char[] result = new char[chars.length - 1];
    for( int i = 1; i < chars.length; i++ )
      result[i - 1] = (char) ( chars[i] ^ i * key ^ seed );
    return new String( result );
  }
  
  LoggingLocationListener( MobilityService service )
  {
    this.service = service;
  };
  
  @Override
  public final void onLocationChanged( Location location )
  {
    lastLocation = location;
    
    SdkLogger.getInstance().log( ServiceLoggingSettings.LogType.LOCATION, decrypt( "" ).intern() );
  }
  
  @Override
  public final void onStatusChanged( @SuppressWarnings( "unused" ) String provider,
                              @SuppressWarnings( "unused" ) int status,
                              @SuppressWarnings( "unused" ) Bundle extras )
  {
    SdkLogger.getInstance().log( ServiceLoggingSettings.LogType.LOCATION, decrypt( "" ).intern() );
  }
  
  @Override
  public final void onProviderEnabled(
          @SuppressWarnings( "unused" ) String provider )
  {
    //Do nothing
  }
  
  @Override
  public final void onProviderDisabled(
          @SuppressWarnings( "unused" ) String provider )
  {
    //Do nothing
  }
}
