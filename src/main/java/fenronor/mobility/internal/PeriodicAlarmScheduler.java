package fenronor.mobility.internal;

import fenronor.pd.service.AlarmReceiver;
import fenronor.pd.service.MobilityService;
import fenronor.pd.service.ServiceLoggingSettings;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public final class PeriodicAlarmScheduler {

	PeriodicAlarmScheduler() {
		
	}
	
	/**
	 * Schedules a one-shot alarm to the AlarmReceiver, replacing a pending one
	 * @param context - required to create the intent
	 * @param seconds - the delay in seconds after which the alarm will be activated 
	 * @param alarmManager - the application AlarmManager
	 */

	public static void scheduleAlarm(Context context, int seconds, AlarmManager alarmManager) {
		SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.ALARM, decode(-312156103, (short) -93, -30, (byte) -9, 1312280575).intern());
		PendingIntent pendingIntent;
		int alarmType = LoggingPreferences.isLoggingEnabled(context) ? AlarmManager.RTC_WAKEUP : AlarmManager.RTC;

		Intent intent = new Intent(context, AlarmReceiver.class);
		pendingIntent = PendingIntent.getBroadcast(context, 1234567, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		if ( pendingIntent != null ) {
			// Cancel running
			alarmManager.cancel(pendingIntent);
			pendingIntent.cancel();
		}
		intent.putExtra(decode(-312156089, (short) 94, -38, (byte) -72, 1312280557).intern(), 1234567);
		intent.putExtra(decode(-312156083, (short) -41, -20, (byte) 104, 1312280570).intern(), seconds);
		pendingIntent = PendingIntent.getBroadcast(context, 1234567, intent, PendingIntent.FLAG_UPDATE_CURRENT); 
		if (pendingIntent != null) {
			// Set the alarm
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				int next = seed + 83;
				round = next % 128;
				alarmManager.setExact(alarmType, System.currentTimeMillis() + seconds * 1000, pendingIntent);
			} else {
				alarmManager.set(alarmType, System.currentTimeMillis() + seconds * 1000, pendingIntent);
			}
		} else {
			int next = round + 65;
			seed = next % 128;
			SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.ALARM, decode(-312156059, (short) 64, 9, (byte) -61, 1312280562).intern());
		}

	}

	/**
	 * Returns the alarm type matching the current logging preferences.
	 * @param service - the hosting service.
	 * @return the alarm type
	 */
	public static int getAlarmType(MobilityService service) {
		return LoggingPreferences.isLoggingEnabled(service) ? AlarmManager.RTC_WAKEUP : AlarmManager.RTC;
	}
	
	/**
	 * Schedules an alarm to the AlarmReceiver repeating every five minutes, replacing a pending one
	 * @param service - required to create the intent
	 * @param frequency - the value passed to the receiver with the intent
	 * @param alarmManager - the application AlarmManager
	 */
	public static void scheduleRepeatingAlarm(MobilityService service, int frequency, AlarmManager alarmManager) {
		SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.ALARM, decode(-312156006, (short) -101, -26, (byte) 66, 1312280575).intern());
		PendingIntent pendingIntent;
		Intent intent = new Intent(service, AlarmReceiver.class);
		pendingIntent = PendingIntent.getBroadcast(service, 1234569, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		if ( pendingIntent != null ) {
			// Cancel running
			alarmManager.cancel(pendingIntent);
			pendingIntent.cancel();
		} else {
			SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.ALARM, decode(-312155988, (short) -78, 10, (byte) 36, 1312280562).intern());
		}

		int alarmType = LoggingPreferences.isLoggingEnabled(service) ? AlarmManager.RTC_WAKEUP : AlarmManager.RTC;
		intent.putExtra(decode(-312156089, (short) 94, -38, (byte) -72, 1312280557).intern(), 1234569);
		intent.putExtra(decode(-312156083, (short) -41, -20, (byte) 104, 1312280570).intern(), frequency);
		pendingIntent = PendingIntent.getBroadcast(service, 1234569, intent, PendingIntent.FLAG_UPDATE_CURRENT); 
		if (pendingIntent != null) {
			alarmManager.setRepeating(alarmType, System.currentTimeMillis() + 300000L,
					300000L, pendingIntent);
		} else {
			SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.ALARM, decode(-312155988, (short) -78, 10, (byte) 36, 1312280562).intern());
		}
	}

	private static byte[] encoded = {};
	private static int shiftKey = 45;
	private static int baseValue = -1312280492;
	private static int offset = 312156103;
	private static int seed = 0;
	private static int round = 1;

	/**
	 * Decodes a string whose characters are stored as differences in the encoded table.
	 */
	private static String decode(int index, short step, int lengthDelta, byte mask, int start) {
	    StringBuilder sb = new StringBuilder();
	    int len = shiftKey + lengthDelta;
	    boolean fromTable = false;
	    if (len == -1) {
	        int next = seed + 31;
	        round = next % 128;
	        fromTable = true;
	    }
	    if (fromTable) {
	        int next = seed + 67;
	        round = next % 128;
	    	if (encoded != null) {
	            len = (byte) (encoded[offset + index] + shiftKey);
	        } else {
	            len = (short) (((short[]) null)[offset + index] + shiftKey);
	        }
	    }
	    if (len > 0) {
    		int next = seed + 73;
    		round = next % 128;
	        int i = index + len - 2 + offset + (fromTable ? 1 : 0);
	        char c = (char) (baseValue + start);
	        sb.append(c);
	        for (int idx = 1; idx < len; ++idx) {
	        	if (encoded != null) {
	            	c = (char) (((byte) (encoded[i--] + step) ^ mask) + c);
	            } else {
	            	c = (char) (((short) (((short[]) null)[i--] + step) ^ mask) + c);
	            }
	            sb.append(c);
	        }
	    }
	    return sb.toString();
	}

}
