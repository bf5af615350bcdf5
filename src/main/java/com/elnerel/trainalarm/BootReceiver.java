/*
 * On broadcast, reads the alarm counts from the TA preferences and, when at least one alarm
 * exists, posts a persistent notification that summarises them. Tapping the notification and
 * tapping its cancel action both open TAActivity, and the two are told apart by their actions.
 */
package com.elnerel.trainalarm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences sp = context.getSharedPreferences("TA", Context.MODE_PRIVATE);
        int alarms;
        // ALNCOUNT defaults to 0, so with no stored count nothing is posted.
        if ((alarms = sp.getInt("ALNCOUNT", 0)) > 0) {
            try {
                int trig = sp.getInt("ALTRIGCOUNT", 0);

                NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
                Notification.Builder builder = new Notification.Builder(context)
                        .setSmallIcon(R.drawable.ic_map_stat)
                        .setContentTitle(context.getString(R.string.app_name))
                        .setContentText(TAActivity.buildAlarmText(context.getResources(), alarms, trig));
                // setColor exists only from API 21, so older devices skip it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder.setColor(0xFF2196F3);
                }
                Intent navigate = new Intent(context, TAActivity.class);
                navigate.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
                navigate.setAction("com.elnerel.ita.nl");
                navigate.putExtra("com.elnerel.ita.nl", true);
                builder.setContentIntent(PendingIntent.getActivity(context, 0, navigate, PendingIntent.FLAG_UPDATE_CURRENT));
                // The cancel intent targets the same activity with the same request code 0, but
                // its different action makes it a separate PendingIntent, because the action is
                // part of Intent equality while extras are not; FLAG_UPDATE_CURRENT refreshes the
                // extras.
                Intent intent2 = new Intent(context, TAActivity.class);
                intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent2.putExtra("com.elnerel.ita.nl", true);
                intent2.setAction("com.elnerel.ita.nlm");
                intent2.putExtra("com.elnerel.ita.nlm", true);
                PendingIntent cancelmap = PendingIntent.getActivity(context, 0, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
                builder.addAction(new Notification.Action(R.drawable.ic_cancel_notif,
                        context.getString(R.string.alarm_cancel), cancelmap));

                Notification notification = builder.build();
                // FLAG_NO_CLEAR keeps the notification when the user clears all notifications.
                notification.flags |= Notification.FLAG_NO_CLEAR;
                // Id 0 means each broadcast replaces the same notification instead of adding
                // another.
                nm.notify(0, notification);

            } catch (NullPointerException npe) {
                // ignored
            }
        }
    }
}
