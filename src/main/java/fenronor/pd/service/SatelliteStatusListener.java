/*
 * Watches GPS satellite status events. Each event stamps the time, bumps the event count, and
 * counts satellites with a positive signal-to-noise ratio. That count is appended after a
 * decrypted label to the service's satellite log. Only from the eighth event on are signals stored
 * per satellite.
 */
package fenronor.pd.service;

import fenronor.mobility.internal.CipherUtil;

import android.location.GpsSatellite;
import android.location.GpsStatus;

public final class SatelliteStatusListener
  implements GpsStatus.Listener
{
  private static int mask = -1856342520;

  private MobilityService service;
  
  // Decodes an obfuscated string using two key strings
  private static String decrypt( String cipher_key, String add_key, String str_data )
  {
    char[] input = str_data.toCharArray();
    char[] addChars = add_key.toCharArray();
    char[] keyState = cipher_key.toCharArray().clone();
    char[] addState = addChars.clone();
    keyState[0] ^= 0xbdc6;
    addState[2] += 51345;
    char[] result = new char[input.length];
    for( int i = 0; i < input.length; i++ )
    {
      CipherUtil.scramble( keyState, addState, i );
      result[i] = (char) ( input[i] ^ keyState[( i + 3 ) % 4] ^ mask );
    }
    return new String( result );
  }
  
  SatelliteStatusListener( MobilityService service )
  {
    this.service = service;
  };
  
  @Override
  public final void onGpsStatusChanged(int event)
  {
    if( event != GpsStatus.GPS_EVENT_SATELLITE_STATUS )
      return;
    
    GpsStatus status = null;
              
    // Passing null lets getGpsStatus build a new status object. Any throwable is printed and
    // treated as no status.
    try
      { status = service.locationManager.getGpsStatus( null ); }
    catch( Throwable t )
      { t.printStackTrace(); }
              
    if( status == null )
      return;
              
    MobilityService.state.satelliteStatusTime = System.currentTimeMillis();
              
    int n = 0;
    
    MobilityService.state.satelliteStatusCount++;

    for( GpsSatellite gs : status.getSatellites() )
    {
      if( gs.getSnr() > 0 )
      {
        // The first seven events only count satellites. Later ones flag satellitesSeen and store
        // each SNR by PRN, so a repeated PRN keeps its latest value.
        if( MobilityService.state.satelliteStatusCount > 7 )
        {
          MobilityService.state.satellitesSeen = true;
          MobilityService.satelliteSnr.put( gs.getPrn(),gs.getSnr() );
        }
        // With SNRs of 0, 12.5 and 30, n comes to 2.
        n++;
      }
    }
    
    MobilityService.state.satelliteLog = MobilityService.state.satelliteLog + decrypt( "","","" ).intern() + n;
  }
}
