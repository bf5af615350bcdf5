package fenronor.pd.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class DynamicSensorReceiver
  extends BroadcastReceiver
{
  private MobilityService service;
  
  DynamicSensorReceiver( MobilityService service )
  {
    this.service = service;
  };
  
  @Override
  public final void onReceive( @SuppressWarnings( "unused" ) Context context, Intent intent )
  {
    service.handleDynamicSensors( intent );
  };
}
