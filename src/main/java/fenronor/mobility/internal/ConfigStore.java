/*
 * Keeps a configuration downloaded from a server as a map from group key to a list of ConfigEntry
 * objects, and persists the raw JSON string in a private SharedPreferences file whose name and key
 * are both prefsName. load restores that map, setEnabled and refresh manage a sync record in
 * SyncManager, and onSynced starts a UrlFetchTask whose callback onResult diffs the new JSON
 * against the current map. The diff tags entries ADDED, UPDATED or REMOVED and hands them to
 * UserProfileManager.applyConfig. load must run first, because onResult dereferences attributes
 * and onSynced only fetches once attributes is set. Subclasses supply the group key, entry
 * parsing, config type and server address.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;
import fenronor.pd.service.ServiceResourceProvider;
import fenronor.pd.service.ServiceLoggingSettings;
import fenronor.pd.service.userprofile.attributes.BaseAttribute;
import fenronor.pd.service.userprofile.attributes.gender.GenderAttribute;
import fenronor.pd.service.userprofile.config.ConfigStatus;
import fenronor.pd.service.userprofile.config.ConfigType;
import fenronor.pd.service.util.ServerAddresses;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ConfigStore implements SyncManager.SyncListener, UrlFetchTask.ResultCallback {
    private static char[] decodeKey = {};
    private static long decodeSalt = 5199995903559571497L;
    private static int counterA = 0;
    private static int counterB = 1;

    /**
     * These three values are used only as Record fields: IMMEDIATE is the start time cancelRefresh
     * matches, and ONETIME and ONGOING are the first members of the pairs scheduleRefresh adds.
     */
    private static final long REFRESH_CONFIG_IMMEDIATE = 1l;
    private static final long REFRESH_CONFIG_ONETIME = 3l;
    private static final long REFRESH_CONFIG_ONGOING = 2l;


    /**
     * Maps a group key to an ArrayList of ConfigEntry. load and applyConfig replace it wholesale,
     * and applyConfig also removes keys from the old map while diffing.
     */
    public HashMap configsByGroup;

    private boolean enabled = false;

    private SyncManager syncManager;
    private MobilityService service;
    private ServiceResourceProvider settings;

    private String prefsName;
    private UserProfileManager attributes;

    /**
     * Sent with each fetch. It starts as the same default string that reset and onSynced fall back
     * to, and is read from the stored JSON afterwards.
     */
    public String version;


    public ConfigStore(
            MobilityService service,
            ServiceResourceProvider settings,
            SyncManager syncManager,
            String prefsName,
            boolean enabled)
    {
        this.service = service;
        this.settings = settings;
        this.version = decode(0, '\uc313', 19).intern();
        this.configsByGroup = new HashMap();
        this.syncManager = syncManager;
        this.prefsName = prefsName;
        // Because enabled starts false, passing true here schedules a refresh at once, while
        // passing false does nothing.
        setEnabled(enabled);
    }

    // Decodes an obfuscated string from a slice of the key table.
    private static String decode(int startPosition, char xorValue, int length) {
        char[] output = new char[length];
        for (int i = 0; i < length; i++) {
            // Each key char is XORed with i times decodeSalt and with xorValue, and the cast keeps
            // only the low 16 bits.
            output[i] = (char) (int) (decodeKey[startPosition + i] ^ (i * decodeSalt) ^ xorValue);
        }
        return new String(output);
    }

    /**
     * Only a stored, parseable string changes state. With nothing stored the current version and
     * map stay as they are. Version is assigned before parsing, so a later failure can leave the
     * new version with the old map.
     */
    public final void load(UserProfileManager attributes) {
        this.attributes = attributes;
        String jsonConfig = service.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(prefsName, null);
        switch (jsonConfig == null ? 1 : 0) {
            case 0:
                try {
                    JSONObject json = new JSONObject(jsonConfig);
                    this.version = json.getString(decode(19, '\uabd3', 7).intern());
                    this.configsByGroup = parseConfigs(json);
                    break;
                } catch (JSONException e) {
                    SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.ERROR, decode(26, '\u4318', 17).intern(), decode(43, '\u0516', 10).intern(), decode(53, '\u5ef9', 19).intern(), decode(72, '\ubd4d', 22).intern());
                    return;
                }
        }
    }

    private void scheduleRefresh() {
        Record.RecordBuilder builder = new Record.RecordBuilder(this.prefsName, this);
        builder.pairs.add(new Pair(REFRESH_CONFIG_ONETIME, 3600000l));
        builder.pairs.add(new Pair(REFRESH_CONFIG_ONGOING, 3600000l));
        builder.enabled = true;
        builder.dirty = true;
        // The base offset converts hours to milliseconds, so 24 refresh hours gives 24 × 3,600,000
        // = 86,400,000.
        builder.baseOffset = 3600000l * settings.getConfigRefreshHours();
        syncManager.save(builder.build());
    }

    private void cancelRefresh() {
        SyncManager store = this.syncManager;
        String prefsName = this.prefsName;
        // Scans for the first pending record whose start time is REFRESH_CONFIG_IMMEDIATE and
        // whose name is prefsName. Only that one record is removed, both from the in-memory list
        // and from its preference entry.
        Iterator iterator = store.store.pending.iterator();
        Record syncJob;
        do {
            if (!iterator.hasNext()) {
                syncJob = null;
                break;
            }
            syncJob = (Record) iterator.next();
        } while (syncJob.getStartTime() != REFRESH_CONFIG_IMMEDIATE || !syncJob.name.equals(prefsName));
        if (syncJob != null) {
            SyncJobStore preferenceStore = store.store;
            preferenceStore.pending.remove(syncJob);
            preferenceStore.prefs.edit().remove(syncJob.toString()).commit();
        }
    }

    /**
     * The group is looked up by exact key, while BSSID is matched case-insensitively against entry
     * names. Returns the first match, or null when the group or the entry is absent.
     */
    public final ConfigEntry findEntry(String SSID, String BSSID) {
        List list = (List) configsByGroup.get(SSID);
        if (list != null) {
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                ConfigEntry configEntry = (ConfigEntry) iterator.next();
                if (configEntry.getName().equalsIgnoreCase(BSSID)) {
                    return configEntry;
                }
            }
        }
        return null;
    }

    /**
     * Acts only on a change of state: enabling schedules a refresh and disabling cancels one, so
     * repeating the current value is a no-op.
     */
    public final void setEnabled(boolean enabled) {
        if (enabled) {
            if (!this.enabled) {
                this.enabled = enabled;
                scheduleRefresh();
                return;
            }
        }
        if (!enabled) {
            if (this.enabled) {
                cancelRefresh();
                this.enabled = enabled;
                return;
            }
        }
    }

    /**
     * Expects an array of groups, each holding an array of entries that the subclass parses. A
     * JSONException is logged and the groups parsed so far are returned, so a null or malformed
     * object yields an empty or partial map rather than an error.
     */
    private HashMap parseConfigs( JSONObject config) {
        HashMap configsByGroup = new HashMap();
        switch (config == null ? 1 : 0) {
            case 0:
                try {
                    int i = counterA + 39;
                    counterB = i % 128;
                    JSONArray groups = i % 2 == 0
                            ? config.getJSONArray(decode(94, '\u8b27', 6).intern())
                            : config.getJSONArray(decode(94, '\u8b27', 6).intern());
                    for (int g = 0; (g < groups.length() ? 27 : 19) != 19; g++) {
                        int i2 = counterB + 11;
                        counterA = i2 % 128;
                        JSONObject group = groups.getJSONObject(g);
                        String groupKey = getGroupKey(group);
                        JSONArray zones = group.getJSONArray(decode(100, '\u7a78', 10).intern());
                        ArrayList newConfig = new ArrayList();
                        int i3 = 0;
                        while (true) {
                            if ((i3 < zones.length() ? 'E' : 23) == 23) {
                                break;
                            }
                            int i4 = counterB + 37;
                            counterA = i4 % 128;
                            newConfig.add(i4 % 2 != 0 ? parseEntry(zones.getJSONObject(i3)) : parseEntry(zones.getJSONObject(i3)));
                            i3++;
                        }
                        configsByGroup.put(groupKey, newConfig);
                    }
                    break;
                } catch (JSONException e) {
                    SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.ERROR, decode(26, '\u4318', 17).intern(), decode(110, '\u6834', 9).intern(), decode(53, '\u5ef9', 19).intern());
                    return configsByGroup;
                }
        }
        return configsByGroup;
    }

    /**
     * Diffs the new config against the current map. A group absent before has all its entries
     * tagged ADDED. A changed group goes through mergeEntries. A group that is gone has its
     * entries tagged REMOVED, with the group key stored as their value. An unchanged group is left
     * out of the result.
     */
    private HashMap applyConfig( String jsonStr) {
        JSONObject json = parseJson(jsonStr);
        // An empty or unparsable string becomes an empty object here, which parseConfigs turns
        // into an empty map, so every existing group is then reported REMOVED.
        Map newConfig = parseConfigs(json);
        Map oldConfig = this.configsByGroup;
        HashMap updatedEntries = new HashMap();
        for (Object aNewConfig : newConfig.entrySet()) {
            Map.Entry entry = (Map.Entry) aNewConfig;
            ArrayList newZones = (ArrayList) entry.getValue();
            ArrayList oldZones = (ArrayList) oldConfig.get(entry.getKey());
            if (oldZones == null) {
                Iterator iterator = newZones.iterator();
                while (iterator.hasNext()) {
                    ((ConfigEntry) iterator.next()).setStatus(ConfigStatus.ADDED);
                }
                updatedEntries.put((String) entry.getKey(), newZones);
            } else {
                if (!newZones.equals(oldZones)) {
                    updatedEntries.put((String) entry.getKey(), mergeEntries(oldZones, newZones));
                }
                // Removing matched keys from the old map leaves only the groups missing from the
                // new config for the REMOVED pass below.
                oldConfig.remove(entry.getKey());
            }
        }
        for (Object aOldConfig : oldConfig.entrySet()) {
            Map.Entry entry = (Map.Entry) aOldConfig;
            for (Object anId : (ArrayList) entry.getValue()) {
                ConfigEntry id = (ConfigEntry) anId;
                id.setStatus(ConfigStatus.REMOVED);
                id.setValue((String) entry.getKey());
            }
        }
        updatedEntries.putAll(oldConfig);
        // The raw string is stored before the version is read, so load later restores exactly what
        // was received.
        SharedPreferences.Editor prefsEdit = service.getSharedPreferences(this.prefsName, Context.MODE_PRIVATE).edit();
        prefsEdit.putString(this.prefsName, jsonStr);
        prefsEdit.commit();
        try {
            this.version = json.getString(decode(19, '\uabd3', 7).intern());
        } catch (JSONException e) {
            SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.ERROR, decode(26, '\u4318', 17).intern(), decode(119, '\0', 12).intern(), decode(53, '\u5ef9', 19).intern(), decode(131, '\uaf4e', 17).intern());
        }
        // The stored map is rebuilt by a second parse instead of reusing the status-tagged lists
        // from the diff.
        this.configsByGroup = parseConfigs(json);
        this.attributes.applyConfig(updatedEntries, getConfigType());
        return updatedEntries;
    }

    private JSONObject parseJson( String jsonStr) {
        JSONObject json;
        switch (TextUtils.isEmpty(jsonStr) ? 1 : 0) {
            case 0:
                try {
                    json = new JSONObject(jsonStr);
                    break;
                } catch (JSONException e2) {
                    SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.WARNING, decode(148, '\0', 28).intern(), this.prefsName);
                    json = new JSONObject();
                    break;
                }
            default:
                int i = counterA + 113;
                counterB = i % 128;
                json = i % 2 != 0 ? new JSONObject() : new JSONObject();
                break;
        }
        return json;
    }

    /**
     * Mutates oldZones. An entry equal to an old one cancels it and is not reported. One sharing a
     * name, case-insensitively, becomes UPDATED. Otherwise it is ADDED, and old entries left over
     * are appended as REMOVED. For example, old [A1, B1] and new [A1, B2, C1] give [B2 UPDATED, C1
     * ADDED].
     */
    private static ArrayList mergeEntries(ArrayList oldZones, ArrayList newZones) {
        ArrayList updatedEntry = new ArrayList();
        Iterator iter = newZones.iterator();
        while (iter.hasNext()) {
            ConfigEntry newZone = (ConfigEntry) iter.next();
            String BSSID = newZone.getName();
            if (oldZones.contains(newZone)) {
                oldZones.remove(oldZones.indexOf(newZone));
            } else {
                boolean foundSameZone = false;
                Iterator iter2 = oldZones.iterator();
                while (iter2.hasNext()) {
                    ConfigEntry oldZone = (ConfigEntry) iter2.next();
                    if (oldZone.getName().equalsIgnoreCase(BSSID)) {
                        newZone.setStatus(ConfigStatus.UPDATED);
                        updatedEntry.add(newZone);
                        oldZones.remove(oldZone);
                        foundSameZone = true;
                        break;
                    }
                }
                if (!foundSameZone) {
                    newZone.setStatus(ConfigStatus.ADDED);
                    updatedEntry.add(newZone);
                }
            }
        }
        iter = oldZones.iterator();
        while (iter.hasNext()) {
            ((ConfigEntry) iter.next()).setStatus(ConfigStatus.REMOVED);
        }
        updatedEntry.addAll(oldZones);
        return updatedEntry;
    }

    /**
     * Clears the whole preference file, including the stored country code, so the next sync
     * behaves as a first fetch.
     */
    public final void reset() {
        this.version = decode(0, '\uc313', 19).intern();
        switch (this.configsByGroup == null ? 1 : 0) {
            case 1:
                break;
            default:
                this.configsByGroup.clear();
                break;
        }
        this.service.getSharedPreferences(this.prefsName, Context.MODE_PRIVATE).edit().clear().commit();
    }

    @Override
    public final void onResult( String jsonStr) {
        switch (jsonStr == null ? 1 : 0) {
            case 1:
                break;
            default:
                int i = counterB + 87;
                counterA = i % 128;
                switch (jsonStr.length() <= 0 ? 1 : 0) {
                    case 1:
                        break;
                    default:
                        applyConfig(jsonStr);
                        break;
                }
        }
        switch ((((GenderAttribute) (BaseAttribute) attributes.attributes.get(decode(176, '\0', 6).intern())).genderData != null ? 1 : 0)
                != 0 ? 1 : 0) {
            case 1:
                break;
            default:
                int i = counterA + 117;
                counterB = i % 128;
                switch (i % 2 == 0 ? '\r' : ' ') {
                    case ' ':
                        new NameGenderResponseHandler(this.service, this.attributes).fetchConfig();
                        return;
                    default:
                        new NameGenderResponseHandler(this.service, this.attributes).fetchConfig();
                        return;
                }
        }
    }

    @Override
    public final void onSynced( long startTime) {
        // With attributes null this logs an error and fetches nothing; otherwise it fetches.
        switch ((attributes == null ? '@' : ',') != '@' ? 1 : 0) {
            case 1:
            default:
                String version = this.version;
                SharedPreferences settings = service.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
                String lastCountryCode = settings.getString(decode(250, '\0', 12).intern(), null);
                String newCountryCode = this.settings.getCountryCode();
                // One specific country code is swapped for another before it is compared and
                // stored.
                switch (newCountryCode.equalsIgnoreCase(decode(262, '\ua352', 7).intern()) ? 1 : 0) {
                    case 0:
                        break;
                    default:
                        int i = counterB + 69;
                        counterA = i % 128;
                        newCountryCode = decode(269, '\0', 5).intern();
                        break;
                }
                // A country code that differs from the last stored one resets the version to the
                // default, so the request carries no earlier version.
                switch (lastCountryCode != null ? 1 : 0) {
                    case 1:
                        switch (!newCountryCode.equalsIgnoreCase(lastCountryCode) ? 1 : 0) {
                            case 0:
                                break;
                            default:
                                version = decode(0, '\uc313', 19).intern();
                                break;
                        }
                        break;
                }
                // The country code is saved only when fetching with the default version, which
                // covers first runs and country changes.
                switch (version.equals(decode(0, '\uc313', 19).intern()) ? 1 : 0) {
                    case 1:
                        int i = counterB + 105;
                        counterA = i % 128;
                        SharedPreferences.Editor edit = i % 2 != 0 ? settings.edit() : settings.edit();
                        edit.putString(decode(250, '\0', 12).intern(), newCountryCode);
                        edit.commit();
                        break;
                }
                // The request passes the unsubstituted country code from settings, not
                // newCountryCode.
                new UrlFetchTask(
                        this.settings.getServerUrl(getServerAddresses()),
                        this.settings.getClientId(),
                        version,
                        this.settings.getCountryCode(),
                        this)
                        .execute(new Void[0]);
                return;
            case 0:
                SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.ERROR, startTime, decode(182, '\u6d8d', 68).intern());
        }
    }

    /**
     * Restarts the schedule by cancelling and re-saving the record; when disabled it only logs an
     * error.
     */
    public final void refresh() {
        switch (!enabled ? 1 : 0) {
            case 0:
                cancelRefresh();
                scheduleRefresh();
                return;
            default:
                SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.ERROR, decode(274, '\0', 11).intern(), decode(285, '\u8c8d', 61).intern());
                return;
        }
    }

    /**
     * Returns the key that groups a JSON group's entries in configsByGroup; a JSONException here
     * aborts the rest of parseConfigs.
     */
    public abstract String getGroupKey(JSONObject entry) throws JSONException;

    public abstract ConfigEntry parseEntry(JSONObject entry);

    public abstract ConfigType getConfigType();

    public abstract ServerAddresses getServerAddresses();
}
