package fenronor.mobility.internal;

import fenronor.pd.service.AlarmReceiver;
import fenronor.pd.service.MobilityService;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;

public final class AlarmScheduler {
    private MobilityService service;
    private AlarmManager alarmManager;
    private static char[] table = {};
    private static char mask = '\u0003';

    public AlarmScheduler(MobilityService mobilityService) {
        this.service = mobilityService;
        this.alarmManager = (AlarmManager) mobilityService.getSystemService(decode("", 5, (byte) 81).intern());
    }

    public final void schedule(long delta) {
        Intent intent = new Intent(this.service, AlarmReceiver.class);
        PendingIntent broadcast = PendingIntent.getBroadcast(this.service, 3000000, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (broadcast != null) {
            this.alarmManager.cancel(broadcast);
            broadcast.cancel();
        }

        intent.putExtra(decode("", 7, (byte) 90).intern(), 3000000);
        PendingIntent broadcast2 = PendingIntent.getBroadcast(this.service, 3000000, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (broadcast2 == null) {
            return;
        }

        int alarmType = PeriodicAlarmScheduler.getAlarmType(this.service);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.alarmManager.setExact(alarmType, System.currentTimeMillis() + delta, broadcast2);
        } else {
            this.alarmManager.set(alarmType, System.currentTimeMillis() + delta, broadcast2);
        }
    }

    public final void cancel() {
        Intent intent = new Intent(this.service, AlarmReceiver.class);
        PendingIntent broadcast = PendingIntent.getBroadcast(this.service, 3000000, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (broadcast != null) {
        	this.alarmManager.cancel(broadcast);
            broadcast.cancel();
        }
    }
    
    // Decodes character pairs through a mask x mask substitution table
    private static String decode(String text, int length, byte shift) {
        char[] source = text.toCharArray();
        char[] grid = AlarmScheduler.table;
        char size = AlarmScheduler.mask;
        char[] result = new char[length];
        if(length % 2 != 0) {
            --length;
            result[length] = ((char)(source[length] - shift));
        }

        if(length > 1) {
        	for(int i = 0; i < length; i += 2) {
                char first = source[i];
                char second = source[i + 1];
                if(first == second) {
                    result[i] = ((char)(first - shift));
                    result[i + 1] = ((char)(second - shift));
                }
                else {
                    int row1 = first / size;
                    int col1 = first % size;
                    int row2 = second / size;
                    int col2 = second % size;
                    if(col1 == col2) {
                        int shiftedRow1 = (row1 + size - 1) % size;
                        int shiftedRow2 = (row2 + size - 1) % size;
                        result[i] = grid[shiftedRow1 * size + col1];
                        result[i + 1] = grid[shiftedRow2 * size + col2];
                    }
                    else if(row1 != row2) {
                        result[i] = grid[row1 * size + col2];
                        result[i + 1] = grid[row2 * size + col1];
                    }
                    else {
                        int shiftedCol1 = (col1 + size - 1) % size;
                        int shiftedCol2 = (col2 + size - 1) % size;
                        result[i] = grid[row1 * size + shiftedCol1];
                        result[i + 1] = grid[row2 * size + shiftedCol2];
                    }

                }
            }

        }

        return new String(result);
    }
}
