/*
 * Handles location alert broadcasts. It drops alerts for alarms already marked as fired, and drops
 * all alerts when alarms are switched off. It asks MobilityService to remove alerts whose alarm is
 * no longer stored, and otherwise opens TAActivity with the alarm id.
 */
package com.elnerel.trainalarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import app.crypto.AlarmDatabase;
import app.crypto.Station;

public class LocationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("fenronor.pd.service.intent.LOCATION_ALERT".equals(intent.getAction())) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // getLong gives 0 when the id extra is missing.
                long id = bundle.getLong("id");
                SharedPreferences sp = context.getSharedPreferences("TA", Context.MODE_PRIVATE);
                String idstr = String.valueOf(id);
                // A true flag under the id's string key means this alarm has already fired;
                // TAWearableLService counts the same flag.
                if (sp.contains(idstr) && sp.getBoolean(idstr, false)) {
                    return;
                }
                // ALARMOK defaults to true, so alarms stay on until that key is stored as false.
                if (!sp.getBoolean("ALARMOK", true)) {
                    return;
                }
                AlarmDatabase settings = new AlarmDatabase(context);
                settings.db = settings.getWritableDatabase();
                Station arrStation = settings.getAlarm(id);
                settings.close();
                if (arrStation == null) {
                    // remove
                    context.startService(new Intent()
                            .setAction("fenronor.pd.service.REMOVE_LOCATION_ALERT")
                            .setClassName(context.getPackageName(), "fenronor.pd.service.MobilityService")
                            .putExtra("id", id));
                    return;
                }

                Intent fintent = new Intent();
                fintent.setClassName("com.elnerel.trainalarm", "com.elnerel.trainalarm.TAActivity");
                fintent.putExtra("com.elnerel.trainalarm.ALID", id);
                // NEW_TASK is needed to start an activity from a receiver's context.
                fintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(fintent);
            }
        }
    }
}
