package fenronor.pd.service;

import fenronor.mobility.internal.SdkLogger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

public final class BatteryReceiver extends BroadcastReceiver
{
  BatteryReceiver(MobilityService service)
  {
    this.service = service;
  }

  @Override
  public final void onReceive(Context context, Intent intent)
  {
    long time = System.nanoTime();
    if (intent.getAction().equals(decodeString('\0', 0, 37).intern()))
    {
      int step = rotor + 41;
      cursor = step % 128;
      int previousState = MobilityService.record.batteryState;
      int rawLevel = intent.getIntExtra(decodeString('\u0efc', 37, 5).intern(), 0);
      int scale = intent.getIntExtra(decodeString('\0', 42, 5).intern(), 100);

      final boolean powered = MobilityService.isPowered();
      if (powered)
      {
        step = rotor + 45;
        cursor = step % 128;
        if (!MobilityService.record.powered)
        {
          SdkLogger.getInstance().w(ServiceLoggingSettings.LogType.SERVICE, decodeString('\u71e4', 47, 21).intern());
          if (MobilityService.record.runMode != 1L)
          {
            step = cursor + 5;
            rotor = step % 128;
            MobilityService.onDeviceStateChanged(this.service, 4);
          }
        }
      }
      else if (MobilityService.record.powered)
      {
        step = cursor + 39;
        rotor = step % 128;
        SdkLogger.getInstance().w(ServiceLoggingSettings.LogType.SERVICE, decodeString('\u3563', 68, 22).intern());
        if (MobilityService.record.runMode != 1L)
          MobilityService.onDeviceStateChanged(this.service, 4);
      }

      MobilityService.record.powered = powered;

      int status = intent.getIntExtra(decodeString('\u4400', 90, 6).intern(), 1);
      if (status == 2)
      {
        SdkLogger.getInstance().w(ServiceLoggingSettings.LogType.SERVICE, decodeString('\0', 96, 23).intern());
        MobilityService.record.batteryState = 0;
        MobilityService.record.resetDrainBaseline = true;
        this.service.batteryStatusLabel = decodeString('\0', 96, 23).intern();
      }
      else if (status == 3)
      {
        step = cursor + 15;
        rotor = step % 128;
        SdkLogger.getInstance().w(ServiceLoggingSettings.LogType.SERVICE, decodeString('\0', 119, 26).intern());
        this.service.batteryStatusLabel = decodeString('\0', 119, 26).intern();
        MobilityService.record.batteryState = 1;
      }
      else if (status == 4)
      {
        step = cursor + 113;
        rotor = step % 128;
        SdkLogger.getInstance().w(ServiceLoggingSettings.LogType.SERVICE, decodeString('\0', 145, 27).intern());
        this.service.batteryStatusLabel = decodeString('\0', 145, 27).intern();
        MobilityService.record.batteryState = 2;
      }
      else
      {
        // State 3 is only set on the first report of this status
        boolean newlyFull = false;
        if (status == 5)
        {
          step = rotor + 83;
          cursor = step % 128;
          if (!this.service.batteryStatusLabel.equalsIgnoreCase(decodeString('\0', 172, 19).intern()))
          {
            step = cursor + 47;
            rotor = step % 128;
            SdkLogger.getInstance().w(ServiceLoggingSettings.LogType.SERVICE, decodeString('\0', 172, 19).intern());
            this.service.batteryStatusLabel = decodeString('\0', 172, 19).intern();
            MobilityService.record.batteryState = 3;
            MobilityService.record.resetDrainBaseline = true;
            MobilityService.record.fullChargeTime = System.currentTimeMillis();
            newlyFull = true;
          }
        }
        if (!newlyFull)
          MobilityService.record.batteryState = 4;
      }

      if ((previousState != 0) && (previousState != 3))
      {
        step = rotor + 41;
        cursor = step % 128;
        step = rotor + 59;
        cursor = step % 128;
        if (MobilityService.record.batteryState != 0)
        {
          step = rotor + 49;
          cursor = step % 128;
        }
        if ((MobilityService.record.batteryState == 0) || (MobilityService.record.batteryState == 3))
        {
          if (System.currentTimeMillis() - MobilityService.record.lastUpdateTime < 600000L) {}
        }
        else
        {
          step = rotor + 7;
          cursor = step % 128;
        }
      }
      else
      {
        if (previousState == 3)
        {
          step = rotor + 41;
          cursor = step % 128;
          step = rotor + 7;
          cursor = step % 128;
        }
        if (MobilityService.record.batteryState != 0)
        {
          step = rotor + 81;
          cursor = step % 128;
        }
      }

      // Battery level in percent; drain rates below are in percent per hour
      float level = rawLevel * 100.0F / scale;
      if (level < MobilityService.record.lastBatteryLevel)
      {
        SdkLogger.getInstance().w(ServiceLoggingSettings.LogType.SERVICE, decodeString('\u229b', 191, 12).intern(), decodeString('\ubc34', 203, 5).intern(), level);
        if (MobilityService.record.resetDrainBaseline)
        {
          MobilityService.record.drainStartLevel = level;
          MobilityService.record.lastBatteryLevel = level;
          MobilityService.record.intervalStartLevel = level;
          MobilityService.record.lastBatteryLevelTime = SystemClock.elapsedRealtime();
          MobilityService.record.intervalStartTime = SystemClock.elapsedRealtime();
          MobilityService.record.drainStartTime = SystemClock.elapsedRealtime();
        }
        else if (level < MobilityService.record.drainStartLevel)
        {
          step = rotor + 125;
          cursor = step % 128;
          float averageRate = 3600000.0F * (MobilityService.record.drainStartLevel - level) / (SystemClock.elapsedRealtime() - MobilityService.record.drainStartTime + 1L);
          MobilityService.record.averageDrainRate = averageRate;
        }
        if (!MobilityService.record.resetDrainBaseline)
        {
          float drainRate = 3600000.0F * (MobilityService.record.lastBatteryLevel - level) / (SystemClock.elapsedRealtime() - MobilityService.record.lastBatteryLevelTime + 1L);
          if (MobilityService.record.minDrainRate > drainRate)
          {
            MobilityService.record.minDrainRate = drainRate;
          }
          else
          {
            step = cursor + 113;
            rotor = step % 128;
            if (MobilityService.record.minDrainRate < 0.0F)
              MobilityService.record.minDrainRate = drainRate;
          }
          long intervalLength = SystemClock.elapsedRealtime() - MobilityService.record.intervalStartTime + 1L;
          if (intervalLength > 720000.0F)
          {
            float intervalRate = (MobilityService.record.intervalStartLevel - level) * 3600000.0F / intervalLength;
            if (MobilityService.record.maxIntervalDrainRate < intervalRate)
            {
              MobilityService.record.maxIntervalDrainRate = intervalRate;
            }
            else
            {
              step = cursor + 39;
              rotor = step % 128;
              if (MobilityService.record.maxIntervalDrainRate < 0.0F)
                MobilityService.record.maxIntervalDrainRate = intervalRate;
            }
            MobilityService.record.intervalStartTime = SystemClock.elapsedRealtime();
            MobilityService.record.intervalStartLevel = level;
          }
        }
        MobilityService.record.resetDrainBaseline = false;
        MobilityService.record.lastBatteryLevel = level;
        MobilityService.record.lastBatteryLevelTime = SystemClock.elapsedRealtime();
      }

      if (level > MobilityService.record.lastBatteryLevel)
      {
        step = rotor + 85;
        cursor = step % 128;
        MobilityService.record.lastBatteryLevel = level;
        MobilityService.record.intervalStartLevel = level;
        MobilityService.record.drainStartLevel = level;
        MobilityService.record.lastBatteryLevelTime = SystemClock.elapsedRealtime();
        MobilityService.record.intervalStartTime = SystemClock.elapsedRealtime();
        MobilityService.record.drainStartTime = SystemClock.elapsedRealtime();
        MobilityService.record.resetDrainBaseline = true;
      }
    }
    MobilityService.recordProcessingTime(time);
  }

  private MobilityService service;
  private static int cursor = 0;
  private static int rotor = 1;
  private static char[] encryptedData = { };

  private static String decodeString(char c, int offset, int length) {
    char[] chars = new char[length];
    for( int index = 0; index < length; index++) {
      chars[index] = (char)(encryptedData[offset + index] ^ index * xorKey ^ c);
    }
    return new String(chars);
  }

  private static long xorKey = -6203373134300165099L;

}
