package fenronor.pd.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class IntentLogReceiver extends BroadcastReceiver
{
  IntentLogReceiver(MobilityService paramMobilityService)
  {
    this.service = paramMobilityService;
  }

  @Override
  public final void onReceive(Context paramContext, Intent paramIntent)
  {
    MobilityService.access$3900(this.service, paramIntent);
  }
  private MobilityService service;
}
