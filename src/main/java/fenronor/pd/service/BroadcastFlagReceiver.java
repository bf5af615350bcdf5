package fenronor.pd.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class BroadcastFlagReceiver extends BroadcastReceiver
{
  BroadcastFlagReceiver(MobilityService service)
  {
    this.service = service;
  }

  @Override
  public final void onReceive(Context context, Intent intent)
  {
    long t = System.nanoTime();
    if (intent.getAction().equals(decodeString(35, false, 186, 12,
            "").intern())){
      MobilityService.record.broadcastFlag = intent.getBooleanExtra(decodeString(5, true, 206, 2, "").intern(), false);
      MobilityService.onDeviceStateChanged(this.service, 11);
    }
    MobilityService.recordProcessingTime(t);
  }
  private MobilityService service;
  private static int cursor = 0;
  private static int rotor = 1;
  private static int shift = 97;

  private static String decodeString(int size, boolean reverse, int key, int offset, String encryptedString) {
    char[] interned = (char [])encryptedString.toCharArray();
    char[] chars = new char[size];
    for( int index = 0; index < size; index++) {
      int step = rotor + 55;
      cursor = step % 128;
      chars[index] = (char)(interned[index] + key);
      chars[index] -= shift;
    }

    if (offset > 0) {
      char[] myArray = new char[size];
      System.arraycopy(chars, 0, myArray, 0, size);
      System.arraycopy(myArray, 0, chars, size - offset, offset);
      System.arraycopy(myArray, offset, chars, 0, size - offset);
    }
    if (reverse) {
      int step = cursor + 115;
      rotor = step % 128;
      char[] a2 = new char[size];
      for( int j = 0; j < size; j++) {
        a2[j] = chars[size -j -1];
      }
      chars = a2;
    }
    return new String(chars);
  }

}
