/*
 * Handles alarm broadcasts by reading a request code and an interval from the intent, then
 * choosing an action by that code. The default code reschedules the periodic alarm and starts the
 * service. One code reschedules only when no matching alarm is pending, and other codes or a code
 * range start a named service action through ServiceStarter. Every path shares one Bundle holding
 * a true flag and the request code as a string. Keys and action names come from decode.
 */
package fenronor.pd.service;

import fenronor.mobility.internal.PeriodicAlarmScheduler;
import fenronor.mobility.internal.SdkLogger;
import fenronor.mobility.internal.ServiceStarter;
import fenronor.pd.service.util.StartServiceSource;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class AlarmReceiver
  extends BroadcastReceiver
{
  private static char[] cipherChars = {};
  private static long cipherKey = 3055994895365948933L;
  private static int stateA = 0;
  private static int stateB = 1;
  
  @Override
  public void onReceive(Context context, Intent intent)
  {
    // A missing extra yields 1234567, the code that selects the reschedule-and-start path, so an
    // intent without a code is treated as the regular periodic alarm.
    int requestCode = intent.getIntExtra(decode(0, '\u7fa4', 7).intern(), 1234567);
    // Passed unchanged to PeriodicAlarmScheduler on both rescheduling paths; a missing extra
    // yields 60.
    int interval = intent.getIntExtra(decode(7, '\uc5da', 25).intern(), 60);
    AlarmManager alarmManager = (AlarmManager)context.getSystemService(decode(32, '\uacc8', 5).intern());
    Bundle bundle = new Bundle();
    bundle.putBoolean(decode(37, '\0', 7).intern(), true);
    bundle.putString(decode(0, '\u7fa4', 7).intern(), String.valueOf(requestCode));
    // Codes are checked in this order: 1234567, then 1234569, 1234568, the range 2000000 to
    // 2000099, and finally exactly 3000000; any other code passes every check and returns without
    // starting anything.
    switch (requestCode == 1234567 ? 0 : 1)
    {
    case 1: 
      switch (requestCode == 1234569 ? 41 : 30)
      {
      case 30: 
        switch (requestCode == 1234568 ? 1 : 0)
        {
        case 1: 
        {
          int counter = stateB + 59;
          stateA = counter % 128;
          if (counter % 2 != 0) {}
          SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.DEBUG, decode(111, '\0', 30).intern());
          String extra = intent.getStringExtra(decode(141, '\0', 8).intern());
          // A null extra becomes an empty string, so the bundle always carries this key.
          switch (extra == null ? 19 : 37)
          {
          case 19: 
            extra = "";
            break;
          default: 
            break;
          }
          bundle.putString(decode(141, '\0', 8).intern(), extra);
          ServiceStarter.startServiceAction(context, decode(149, '\0', 38).intern(), StartServiceSource.ALARM, bundle);
          return;
        }
        default: 
          switch (requestCode >= 2000000 ? 1 : 0)
          {
          case 0: 
            break;
          default: 
          {
            int counter = stateB + 81;
            stateA = counter % 128;
            if (counter % 2 != 0) {}
            // The lower bound is inclusive and the upper exclusive: 2000000 and 2000099 match
            // here, while 2000100 drops through to the 3000000 check.
            switch (requestCode < 2000100 ? 0 : 1)
            {
            case 0: 
            {
              int branchCounter = stateB + 117;
              stateA = branchCounter % 128;
              String configExtra;
              // Both parity branches do the same work: the config string is copied into the bundle
              // only when present, and the same action starts either way.
              switch (branchCounter % 2 != 0 ? 0 : 1)
              {
              case 0: 
                configExtra = intent.getStringExtra(decode(187, '\0', 15).intern());
                switch (configExtra != null ? 5 : 63)
                {
                case 63: 
                  ServiceStarter.startServiceAction(context, decode(202, '\0', 39).intern(), StartServiceSource.ALARM, bundle);
                  return;
                default: 
                  bundle.putString(decode(187, '\0', 15).intern(), configExtra);
                  ServiceStarter.startServiceAction(context, decode(202, '\0', 39).intern(), StartServiceSource.ALARM, bundle);
                  return;
                }
              default: 
                configExtra = intent.getStringExtra(decode(187, '\0', 15).intern());
                switch (configExtra != null ? 1 : 0)
                {
                case 1: 
                  bundle.putString(decode(187, '\0', 15).intern(), configExtra);
                  ServiceStarter.startServiceAction(context, decode(202, '\0', 39).intern(), StartServiceSource.ALARM, bundle);
                  return;
                default: 
                  ServiceStarter.startServiceAction(context, decode(202, '\0', 39).intern(), StartServiceSource.ALARM, bundle);
                  return;
                }
              }
            }
            default: 
              break;
            }
            break;
          }
          }
          // Reached by codes outside every earlier case, including those at or above 2000100; only
          // 3000000 starts an action, so 2500000 just returns.
          switch (requestCode == 3000000 ? 0 : 1)
          {
          case 0: 
          {
            int counter = stateB + 101;
            stateA = counter % 128;
            if (counter % 2 != 0) {}
            SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.DEBUG, decode(241, '\0', 25).intern());
            ServiceStarter.startServiceAction(context, decode(266, '\u63a0', 35).intern(), StartServiceSource.ALARM, bundle);
            break;
          }
          default: 
            break;
          }
          return;
        }
      default: 
      {
        SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.DEBUG, decode(76, '\0', 35).intern());
        // The alarm is rescheduled only when none is pending.
        switch (PendingIntent.getBroadcast(context, 1234567, new Intent(context, AlarmReceiver.class), PendingIntent.FLAG_NO_CREATE) == null ? 76 : 59)
        {
        case 59: 
          break;
        default: 
        {
          int counter = stateB + 91;
          stateA = counter % 128;
          if (counter % 2 != 0) {}
          PeriodicAlarmScheduler.scheduleAlarm(context, interval, alarmManager);
          break;
        }
        }
        return;
      }
      }
    default: 
    {
      int counter = stateA + 37;
      stateB = counter % 128;
      if (counter % 2 == 0) {}
      // Rescheduling happens before the service start, so the next alarm is already set even if
      // starting the service throws.
      PeriodicAlarmScheduler.scheduleAlarm(context, interval, alarmManager);
      ServiceStarter.startServiceWithExtras(context, StartServiceSource.ALARM, bundle);
      SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.DEBUG, decode(44, '\u093d', 32).intern());
      return;
    }
    }
  }
  
  /**
   * Character i of the result is the table entry at offset plus i, XORed with i times cipherKey
   * and with key, then cut to a char; callers intern the result so repeated keys share one
   * instance.
   */
  private static String decode(int offset, char key, int length)
  {
    char[] chars = new char[length];
    int index = 0;
    while (true)
    {
      switch (index < length ? 0 : 1)
      {
      case 0: 
      {
        int counter = stateA + 85;
        stateB = counter % 128;
        if (counter % 2 == 0) {}
        chars[index] = (char)(int)(cipherChars[offset + index] ^ index * cipherKey ^ key);
        index++;
        continue;
      }
      default: 
        return new String(chars);
      }
    }
  }
}
