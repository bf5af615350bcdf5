/*
 * Handles fixes from a secondary provider. Every call counts an update. A non-null fix is stored
 * as the service's secondary location, handed to the service, and the location accuracy level is
 * set to 8. Each call's duration goes to the service's processing time. The provider status
 * callbacks do nothing.
 */
package fenronor.pd.service;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

public final class NetworkLocationListener
  implements LocationListener
{
  private MobilityService service;

  NetworkLocationListener( MobilityService service )
  {
    this.service = service;
  };
  
  @Override
  public final void onLocationChanged( Location location )
  {
    final long start = System.nanoTime();
    
    // Counted before the null check, so null callbacks still count as updates.
    MobilityService.statistics.secondaryLocationUpdates++;
    
    if( location != null )
    {
      MobilityService.state.secondaryLocation = location;

      service.use( location );
      service.setLocationAccuracy( 8 );
    }

    MobilityService.recordProcessingTime( start );
  }

  @Override
  public final void onProviderDisabled(
          @SuppressWarnings( "unused" ) String provider )
  {
    //Do nothing
  }

  @Override
  public final void onProviderEnabled(
          @SuppressWarnings( "unused" ) String provider )
  {
    //Do nothing
  }

  @Override
  public final void onStatusChanged(
          @SuppressWarnings( "unused" ) String provider,
          @SuppressWarnings( "unused" ) int status,
          @SuppressWarnings( "unused" ) Bundle extras )
  {
    //Do nothing
  };
}
