package fenronor.pd.service;

import fenronor.mobility.internal.ActivityTrackerHub;

public final class MobilityService$13
  implements ActivityTrackerHub.Listener
{
  private MobilityService service;
  
  MobilityService$13( MobilityService service )
  {
    this.service = service;
  };
  
  @Override
  public final void onStart()
  {
    service.connect();
  }

  @Override
  public final void onStop()
  {
    service.disconnect();
  }

  public MobilityService$13()
  {
  }
}
