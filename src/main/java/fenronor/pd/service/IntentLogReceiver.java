package fenronor.pd.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class IntentLogReceiver extends BroadcastReceiver
{
  IntentLogReceiver(MobilityService service)
  {
    this.service = service;
  }

  @Override
  public final void onReceive(Context context, Intent intent)
  {
    MobilityService.logIntent(this.service, intent);
  }
  private MobilityService service;
}
