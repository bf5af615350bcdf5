package fenronor.pd.service;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.SystemClock;

public final class GpsLocationListener
  implements LocationListener
{
  private MobilityService service;

  GpsLocationListener( MobilityService service )
  {
    this.service = service;
  };
  
  @Override
  public final void onLocationChanged( Location location )
  {
    final long start = System.nanoTime();
    
    MobilityService.statistics.locationUpdates++;
    
    // -1000 and NaN mark an invalid position
    if( location != null && location.getLatitude() != -1000
        && location.getLongitude() != -1000
        && !Double.isNaN( location.getLatitude() )
        && !Double.isNaN( location.getLongitude() ) )
    {
      MobilityService.state.latitude = location.getLatitude();
      MobilityService.state.longitude = location.getLongitude();
      MobilityService.state.altitude = location.getAltitude();
      MobilityService.state.speed = location.getSpeed();

      MobilityService.state.bearing = 0f;
      MobilityService.state.accuracy = 0f;

      MobilityService.state.location = location;
      
      MobilityService.statistics.latitude = MobilityService.state.latitude;
      MobilityService.statistics.longitude = MobilityService.state.longitude;
      
      if( location.hasBearing() )
        MobilityService.state.bearing = location.getBearing();
        
      if( location.hasAltitude() )
        MobilityService.state.altitude = location.getAltitude();
        
      if( location.hasAccuracy() )
        MobilityService.state.accuracy = location.getAccuracy();
      
      MobilityService.state.locationTime = SystemClock.elapsedRealtime();
      
      service.use( location );
      service.setLocationAccuracy( 7 );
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
