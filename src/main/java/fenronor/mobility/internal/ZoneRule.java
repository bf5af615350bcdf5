package fenronor.mobility.internal;

import fenronor.pd.service.ServiceLoggingSettings;
import fenronor.pd.service.userprofile.config.ConfigStatus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An entry of the zones configuration (ServerConfigStore): for the app that keys its group, the
 * attribute it feeds, the weight the app gives it, the unit of its provider and the types it adds.
 * The JSON keys are hidden strings, as those of its sibling PoiPeriodRule are; hidden strings are
 * not decoded in this build.
 */
public final class ZoneRule implements ConfigEntry {
    public String name;
    public float weight;
    public String unit;
    public ArrayList<TypeRecord> items = new ArrayList<TypeRecord>();
    private ConfigStatus status;
    private String group;

    private ZoneRule(String name, float weight, String unit) {
        this.name = name;
        this.weight = weight;
        this.unit = unit;
    }

    public static ZoneRule fromJson(JSONObject json) {
        try {
            ZoneRule rule = new ZoneRule(json.getString(decode("").intern()),
                    (float) json.getDouble(decode("").intern()), json.optString(decode("").intern(), null));
            JSONArray items = json.getJSONArray(decode("").intern());
            for (int i = 0; i < items.length(); ++i) {
                JSONObject item = items.getJSONObject(i);
                rule.items.add(new TypeRecord(item.getString(decode("").intern()),
                        (float) item.getDouble(decode("").intern()), item.optString(decode("").intern(), null)));
            }
            return rule;
        } catch (JSONException e) {
            SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.USER_PROFILE, decode("").intern(), e);
            return null;
        }
    }

    @Override
    public final ConfigStatus getStatus() {
        return status;
    }

    @Override
    public final void setStatus(ConfigStatus status) {
        this.status = status;
    }

    @Override
    public final String getDescription() {
        return group;
    }

    @Override
    public final void setValue(String group) {
        this.group = group;
    }

    @Override
    public final String getName() {
        return name;
    }

    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof ZoneRule)) {
            return false;
        }
        ZoneRule rule = (ZoneRule) other;
        return rule.name.equalsIgnoreCase(name) && rule.weight == weight
                && (unit == null ? rule.unit == null : unit.equals(rule.unit)) && rule.items.equals(items);
    }

    @Override
    public final int hashCode() {
        return name.toLowerCase(java.util.Locale.US).hashCode();
    }

    // Hidden strings are not decoded in this build.
    private static String decode(String encoded) {
        throw new UnsupportedOperationException("hidden strings are not decoded in this build");
    }
}
