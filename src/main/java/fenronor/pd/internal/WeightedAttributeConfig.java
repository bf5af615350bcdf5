package fenronor.pd.internal;

import fenronor.pd.service.userprofile.config.ConfigStatus;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class WeightedAttributeConfig implements AttributeConfig {
    // Key parts for decode()
    private static char key4 = '\u7553';
    private static char key1 = '\uef96';
    private static char key3 = '\u640c';
    private static char key2 = '\u1467';
    private ConfigStatus status;
    public static String TAG = decode("").intern();
    private String name = null;
    private String label;
    public float weight = 0.0F;
    public String unit = "";
    public ArrayList<ConfigItem> items;

    private WeightedAttributeConfig(String tag, float weight) {
        this.name = tag;
        this.weight = weight;
        this.items = new ArrayList<>();
    }

    @Override
    public final String getName() {
        return this.name;
    }

    @Override
    public final ConfigStatus getStatus() {
        return this.status;
    }

    @Override
    public final void setStatus(ConfigStatus status) {
        this.status = status;
    }

    @Override
    public final String getLabel() {
        return this.label;
    }

    @Override
    public final void setLabel(String label) {
        this.label = label;
    }

    public static WeightedAttributeConfig fromJson(JSONObject json) {
        try {
            WeightedAttributeConfig config = new WeightedAttributeConfig(json.getString(decode("").intern()), (float)json.optDouble(decode("").intern()));
            if(json.has(decode("").intern())) {
                JSONArray array = json.getJSONArray(decode("").intern());

                for(int i = 0; i < array.length(); ++i) {
                    config.items.add(ConfigItem.fromJson(array.getJSONObject(i)));
                }
            }

            if(json.has(TAG)) {
                config.unit = json.getString(TAG);
            }

            return config;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    // Only checks that this config's items are all contained in the other's
    @Override
    public final boolean equals(Object other) {
        if(other != null && other instanceof WeightedAttributeConfig) {
            WeightedAttributeConfig config = (WeightedAttributeConfig)other;
            if(config.name.equalsIgnoreCase(this.name) && config.weight == this.weight && config.unit.equalsIgnoreCase(this.unit)) {
                Iterator iterator = this.items.iterator();

                ConfigItem item;
                do {
                    if(!iterator.hasNext()) {
                        return true;
                    }

                    item = (ConfigItem)iterator.next();
                } while(config.items.contains(item));

                return false;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    // Decrypts the string in pairs of chars; the first decrypted char holds the length
    private static String decode(String s) {
        char[] data = s.toCharArray();
        char[] newData = new char[data.length];

        int length;
        char[] temp;
        for(length = 0; length < data.length; length += 2) {
            temp = new char[]{data[length], data[length + 1]};
            CharPairCipher.decrypt(temp, key1, key2, key3, key4);
            newData[length] = temp[0];
            newData[length + 1] = temp[1];
        }

        length = newData[0];
        return new String(newData, 1, length);
    }
}
