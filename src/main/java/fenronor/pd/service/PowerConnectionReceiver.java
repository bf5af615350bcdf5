/*
 * Reacts to two broadcast actions. One marks the device powered and the other unpowered, both in
 * the service registry and in the service record, and each logs a warning. Unless the record's run
 * mode is 1, either change is reported to the service as device state 5. Both checks run on every
 * broadcast.
 */
package fenronor.pd.service;

import fenronor.mobility.internal.BlowfishCipher;
import fenronor.mobility.internal.SdkLogger;
import fenronor.mobility.internal.ServiceRegistry;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class PowerConnectionReceiver extends BroadcastReceiver
{
  PowerConnectionReceiver(MobilityService service)
  {
    this.service = service;
  }

  @Override
  public final void onReceive(Context context, Intent intent)
  {
    long time = System.nanoTime();
    String intern;
    if (intent.getAction().equals(decodeString(new int[]{}, 31).intern()))
    {
      intern = decodeString(new int[]{}, 16).intern();
      SdkLogger.getInstance().w(ServiceLoggingSettings.LogType.SERVICE, intern);
      ServiceRegistry.getInstance().setPowered(true);
      MobilityService.record.powerConnected = true;
      if (MobilityService.record.runMode != 1L)
        MobilityService.onDeviceStateChanged(this.service, 5);

      // Within 10 minutes (600000 ms) of the record's last update, rotor becomes (cursor + 67) mod
      // 128, keeping it in 0..127.
      if (System.currentTimeMillis() - MobilityService.record.lastUpdateTime < 600000L)
      {
        int step = cursor + 67;
        rotor = step % 128;
      }
    }

    if (intent.getAction().equals(decodeString(new int[]{}, 32).intern()))
    {
      int step = rotor + 103;
      cursor = step % 128;
      intern = decodeString(new int[]{}, 17).intern();
      SdkLogger.getInstance().w(ServiceLoggingSettings.LogType.SERVICE, intern);
      ServiceRegistry.getInstance().setPowered(false);
      MobilityService.record.powerConnected = false;
      if (MobilityService.record.runMode != 1L)
      {
        step = rotor + 17;
        cursor = step % 128;
        MobilityService.onDeviceStateChanged(this.service, 5);
      }
    }
    // Reached on every broadcast, matched or not, so each call's duration is counted.
    MobilityService.recordProcessingTime(time);
  }
  private MobilityService service;
  private static int cursor = 0;
  private static int rotor = 1;
  private static int[] keyTable = {};

  private static String decodeString(int[] encryptedData, int length) {
    char[] chars = new char[4];
    // Each int carries two chars, high half first, so a pair of ints fills one 4-char block; ints
    // 2 and 3 land in chars 4 to 7.
    char[] result = new char[encryptedData.length << 1];
    // Cloned so whatever decryptBlock does to the keys never reaches keyTable.
    int[] keys = keyTable.clone();
    for (int i = 0; i < encryptedData.length; i+=2) {
      chars[0] = (char) (encryptedData[i] >>> 16);
      chars[1] = (char) encryptedData[i];
      chars[2] = (char) (encryptedData[i+1] >>> 16);
      chars[3] = (char) encryptedData[i+1];

      BlowfishCipher.decryptBlock(chars, keys);
      result[i << 1] = chars[0];
      result[(i << 1) + 1] = chars[1];
      result[(i << 1) + 2] = chars[2];
      result[(i << 1) + 3] = chars[3];
    }
    // Only the first length chars are kept, trimming any padding in the last block.
    return new String(result, 0, length);
  }
}
