/*
 * Passes every broadcast it receives on to the service's handleWiFi, whatever the intent; the
 * service comes from the package-private constructor, so only this package builds it.
 */
package fenronor.pd.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class WifiScanReceiver
  extends BroadcastReceiver
{
  private MobilityService service;

  WifiScanReceiver( MobilityService service )
  {
    this.service = service;
  };
  
  @Override
  public final void onReceive( @SuppressWarnings( "unused" ) Context context,
                         @SuppressWarnings( "unused" ) Intent intent )
  {
    service.handleWiFi();
  };
}
