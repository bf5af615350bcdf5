package fenronor.pd.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class MobilityService$24
  extends BroadcastReceiver
{
  private MobilityService service;
  
  MobilityService$24( MobilityService service )
  {
    this.service = service;
  };
  
  @Override
  public final void onReceive( @SuppressWarnings( "unused" ) Context context, Intent intent )
  {
    service.handleDynamicSensors( intent );
  };
}
