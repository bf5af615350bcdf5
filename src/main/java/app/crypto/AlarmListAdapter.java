/*
 * Lists the saved alarm stations and keeps, beside them, a per-alarm checked flag. The data comes
 * from the alarm table, and the flags come from the "TA" preferences, keyed by each row's database
 * id. refresh() has to run before anything else, because it fills alarms and checked, and every
 * other method reads them. It opens both databases, rewrites the stored codes once, and updates
 * the count text. getView splits each stored code into a station code and a distance suffix, may
 * swap in an alias title, and colors checked rows.
 */
package app.crypto;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnerel.trainalarm.R;
import com.elnerel.trainalarm.TAActivity;

import java.util.ArrayList;
import java.util.Locale;

public final class AlarmListAdapter extends BaseAdapter {
    // Declare Variables

    private TAActivity activity;
    /**
     * Holds the rows in the order the table returns them; index i here matches index i in checked,
     * and addAlarm appends to both lists together.
     */
    public ArrayList<Station> alarms;
    
    /**
     * Holds the device locale's country, lowercased by refresh(); getView compares it with a
     * station's country before choosing an alias.
     */
    private String country = "in";

    public AlarmDatabase db;
    public StationDatabase stationNames;
    
    /**
     * Holds one flag per alarm at the same index; getView reads checked.get(position), so this
     * list must stay as long as alarms.
     */
    public ArrayList<Boolean> checked;
    
    public SharedPreferences prefs;

    /**
     * Only creates the two helpers; no database is opened and the lists stay null until refresh()
     * runs.
     */
    public AlarmListAdapter(TAActivity a) {
        activity = a;

        db = new AlarmDatabase(activity);
        stationNames = new StationDatabase(activity);
    }
    
    public final void refresh() {
        Locale locale = Locale.getDefault();
        // Locale.US keeps the lowercasing independent of the device's own case rules.
        country = locale.getCountry().toLowerCase(Locale.US);
        
        db.db = db.getWritableDatabase();
        stationNames.needsSeeding = true;
        stationNames.database = stationNames.getWritableDatabase();
        
        // Uses the table's row count only as the initial capacity; the rows themselves are added
        // on the next line.
        alarms = new ArrayList<Station>((int) db.countAlarms());
        alarms.addAll(db.getAllAlarms());
        prefs = activity.getSharedPreferences("TA", Context.MODE_PRIVATE);
        // The default of true means the rewrite runs when the key is absent, and the false stored
        // afterwards stops it from running again.
        if (prefs.getBoolean("RNCDS", true)) {
            // one-time rename of stored codes, appending the " | 5km" range suffix
            for (Station station : alarms) {
                String code = station.code;
                if (db.db == null || !db.db.isOpen()) {
                    db.db = db.getWritableDatabase();
                }
                // Appends the suffix, so "ABC" becomes "ABC | 5km", the form getView later splits
                // at the '|'. Because every code gets the same suffix, the UNIQUE code column
                // stays distinct.
                String renamed = code + " | 5km";
                db.db.execSQL("UPDATE alarms SET code = ? WHERE code = ?", new Object[] { renamed, code });
            }
            // Reloads the list so the in-memory codes carry the new suffix.
            alarms.clear();
            alarms.addAll(db.getAllAlarms());
            prefs.edit().putBoolean("RNCDS", false).apply();
        }
        final int size = getCount();
        checked = new ArrayList<Boolean>(size);
        for (Station alarm : alarms) {
            // Looks the row up again by code; a code with no row gives -1, so the flag is then
            // read from the key "-1".
            long id = db.idOfAlarm(alarm);
            Boolean flag = prefs.getBoolean(String.valueOf(id), false);
            checked.add(flag);
        }
        notifyDataSetChanged();
        updateEmptyView();
    }

    @Override
    public final int getCount() {
        return alarms.size();
    }

    @Override
    public final Object getItem(int position) {
        return alarms.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Returns the list position, not the database row id.
        return position;
    }
    
    /** Returns whether there are alarms. If not displays bookmark hint. */
    public final boolean updateEmptyView() {
        boolean hasAlarms = getCount() > 0;
        if (hasAlarms) {
            int checked = countChecked();
        	String text = TAActivity.buildCountText(activity.getResources(), getCount(), checked);
        	((TextView) activity.findViewById(R.id.alarmCount)).setText(text);
        } else {
            ((TextView) activity.findViewById(R.id.alarmCount)).setText(R.string.hintBookmark);
        }
        return hasAlarms;
    }
    
    /**
     * Returns -1 without inserting when the list already contains an equal Station. Otherwise both
     * lists grow before the insert, and the insert's row id is returned, which SQLite reports as
     * -1 if the insert fails.
     */
    public final long addAlarm(Station alarm) {
        if (alarms.contains(alarm)) {
            return -1;
        }
        alarms.add(alarm);
        checked.add(false);
        long id = db.insertAlarm(alarm);
        notifyDataSetChanged();
        return id;
    }
    
    /**
     * Returns the other alarms in order; with 3 alarms and except 1, the result is {alarms[0],
     * alarms[2]}. Fewer than two alarms gives null. except must be a valid index, because
     * otherwise all size items go into size-1 slots and the loop throws.
     */
    public final Station[] alarmsExcept(int except) {
        int size = getCount();
        if (size < 2) {
            return null;
        }
        Station[] result = new Station[size - 1];
        for (int i = 0, j = 0; i < size; i++) {
            if (i != except) {
                result[j] = alarms.get(i);
                j++;
            }
        }
        return result;
    }
    
    @Override
    public final void notifyDataSetChanged () {
        updateEmptyView();
        super.notifyDataSetChanged();
    }

    public final int countChecked() {
        if (checked.size() == 0) {
            return 0;
        }
        int count = 0;
        for (boolean check : checked) {
            if (check) {
                count++;
            }
        }
        return count;
    }

    public final View getView(final int position, View convertView, ViewGroup parent) {
        // Declare Variables
        TextView stationCode;
        TextView stationTitle;
        TextView distanceText;

        Station station = alarms.get(position);
        final boolean isChecked = checked.get(position);
        String title = station.name;

        // Inflates a row only when no recycled view is passed in; a reused view keeps its old
        // colors until they are set below.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.alarmlist_item,
                    parent, false);
        }
        final LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.alarm_entry);
        // Locate the TextViews
        stationTitle = (TextView) convertView.findViewById(R.id.entryTitle);
        stationCode = (TextView) convertView.findViewById(R.id.entryDescription);
        distanceText = (TextView) convertView.findViewById(R.id.divider);
        
        // Alternate row backgrounds
        if (position % 2 == 0) {
            layout.setBackgroundColor(Color.TRANSPARENT);
        } else {
            layout.setBackgroundColor(0xffdedede);
        }
        
        String code;
        // For "ABC | 5km", the '|' sits at index 4, so code = substring(0,3) = "ABC" and the
        // distance = substring(6) = "5km". This assumes exactly one space on each side of the bar.
        int dividerIndex = station.code.indexOf('|');
        if (dividerIndex == -1) {
            code = station.code;
            distanceText.setText("");
        } else {
            code = station.code.substring(0, dividerIndex - 1);
            distanceText.setText(station.code.substring(dividerIndex + 2));
        }
        
        String countryCode = stationNames.findCountry(code);
        // The alias replaces the name only when the station's country and the device's country are
        // both "il".
        if ("il".equals(countryCode) && countryCode.equals(country)) {
            title = stationNames.findAlias(code);
        }
        stationTitle.setText(title);

        // may come with trailing characters
        int trailingIndex = code.indexOf('_');
        if (trailingIndex != -1) {
            code = code.substring(0, trailingIndex);
        }
        stationCode.setText(code);

        // Sets every text color in both branches, which matters because recycled views keep the
        // colors of their previous row.
        if (isChecked) {
            stationCode.setTextColor(0xffcc00cc);
            stationTitle.setTextColor(0xffcc00cc);
            distanceText.setTextColor(0xffcc00cc);
        } else {
            stationCode.setTextColor(Color.BLACK);
            stationTitle.setTextColor(Color.BLACK);
            distanceText.setTextColor(Color.BLACK);
        }
        return convertView;
    }
}
