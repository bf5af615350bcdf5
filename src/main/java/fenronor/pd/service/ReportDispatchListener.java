/*
 * Ties the activity tracker hub's start and stop to the service: onStart connects the service and
 * onStop disconnects it.
 */
package fenronor.pd.service;

import fenronor.mobility.internal.ActivityTrackerHub;

public final class ReportDispatchListener
  implements ActivityTrackerHub.Listener
{
  private MobilityService service;
  
  ReportDispatchListener( MobilityService service )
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

  public ReportDispatchListener()
  {
  }
}
