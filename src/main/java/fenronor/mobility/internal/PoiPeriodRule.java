/*
 * Parses one configuration entry from JSON into a named, weighted rule that holds either
 * PoiPeriodPair periods or child rules, and exposes it through ConfigEntry. fromJson reads the top
 * level; when a child array is present it parses each child with fromJsonFlat, which reads only
 * name, weight and periods and takes version and revision from the parent. Every JSON key is
 * produced by decode at the moment it is read, except optionsKey, which is decoded once when the
 * class loads. A JSONException at either level is logged and turns into a null result.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.ServiceLoggingSettings;
import fenronor.pd.service.userprofile.config.ConfigStatus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PoiPeriodRule implements ConfigEntry {

    public String name;
    public int version = 0;
    /**
     * Set only by the parsers and compared in equals; it stays 0 when the JSON has no revision
     * value.
     */
    private int revision = 0;
    public float weight;
    // the shortest visit, in minutes, that counts for the entry; its config key is not in these
    // sources, so every visit counts
    public int minDwellMinutes = 0;
    /**
     * The constructor creates both lists empty, so neither is ever null; fromJson fills exactly
     * one of periods or children and leaves the other empty.
     */
    public ArrayList<PoiPeriodPair> periods;
    public ArrayList<PoiPeriodRule> children;
    private static int[] cipherKey = {};
    /**
     * Decoded in the static initializer, so it depends on cipherKey being declared above it:
     * static fields are set in source order, and moving this line above cipherKey would make
     * decode see a null key.
     */
    private static String optionsKey = decode(new int[]{}, 10).intern();
  /**
   * Holds whatever setStatus last stored; it is null until then.
   */
  private ConfigStatus status;

    private PoiPeriodRule(String name, float weight) {
        this.name = name;
        this.weight = weight;
        children = new ArrayList<PoiPeriodRule>();
        periods = new ArrayList<PoiPeriodPair>();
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
    return null;
  }

  /**
   * Ignores its argument, so a rule's name changes only through the public name field.
   */
  @Override
  public final void setValue(String name) {
  }

  @Override
  public final String getName() {
    return name;
  }

    /*
     * decodes an obfuscated string constant, two ints per block of four chars
     */
    private static String decode(int[] data, int length) {
        char[] block = new char[4];
        // Each pair of ints yields four chars (high and low 16 bits of each int), so the buffer is
        // twice the int count; data needs an even length or data[i + 1] runs past the end.
        char[] chars = new char[data.length << 1];
        // decryptBlock is given a copy of cipherKey for each call, not the shared array itself.
        int[] key = cipherKey.clone();
        for (int i = 0; i < data.length; i += 2) {
            block[0] = (char) (data[i] >>> 16);
            block[1] = (char) data[i];
            block[2] = (char) (data[i + 1] >>> 16);
            block[3] = (char) data[i + 1];
            BlowfishCipher.decryptBlock(block, key);
            chars[i << 1] = block[0];
            chars[(i << 1) + 1] = block[1];
            chars[(i << 1) + 2] = block[2];
            chars[(i << 1) + 3] = block[3];
        }
        // Cuts the decrypted chars to the requested length, e.g. 6 ints give 12 chars and a length
        // of 10 keeps the first 10.
        return new String(chars, 0, length);
    }

  public static PoiPeriodRule fromJson(JSONObject json) {
        try {
            // Name and weight are required: getString and getDouble throw JSONException when a key
            // is missing, which sends control to the catch and makes the whole result null.
            String name = json.getString(decode(new int[]{}, 4).intern());
            float weight = (float) json.getDouble(decode(new int[]{}, 10).intern());

            PoiPeriodRule entry = new PoiPeriodRule(name, weight);
            // Version is required via getInt, while optInt lets revision default to 0 when absent.
            int version = json.getInt(decode(new int[]{}, 3).intern());
            int revision = json.optInt(decode(new int[]{}, 3).intern(), 0);
            entry.version = version;
            entry.revision = revision;

            // The key tested here is the one read on the next line; without it the entry is a leaf
            // and its periods come from the optionsKey array instead.
            if (json.has(decode(new int[]{}, 4).intern())) {
                JSONArray childArray = json.getJSONArray(decode(new int[]{}, 4).intern());
                for (int i = 0; i < childArray.length(); ++i) {
                    JSONObject child = childArray.getJSONObject(i);
                    // A child that fails to parse comes back from fromJsonFlat as null and is
                    // added to children as it is.
                    PoiPeriodRule childEntry = fromJsonFlat(child, version, revision);
                    entry.children.add(childEntry);


                }
            } else {
                JSONArray jsonArray = json.getJSONArray(optionsKey);
                for (int i = 0; i < jsonArray.length(); ++i) {
                    JSONObject pairJsonObject = jsonArray.getJSONObject(i);
                    PoiPeriodPair entry2 = PoiPeriodPair.fromJson(pairJsonObject);
                    entry.periods.add(entry2);
                }

            }
            return entry;
        } catch (JSONException e) {
            // The parse error is logged under USER_PROFILE and the caller gets null, not a partly
            // filled rule.
            SdkLogger.getInstance().log(
                    ServiceLoggingSettings.LogType.USER_PROFILE,
                    decode(new int[]{}, 20).intern(),
                    e
            );
            return null;
        }
    }

    private static PoiPeriodRule fromJsonFlat(JSONObject json, int version, int revision) {
        try {
            String name = json.getString(decode(new int[]{}, 4).intern());
            float weight = (float) json.getDouble(decode(new int[]{}, 10).intern());

            PoiPeriodRule entry = new PoiPeriodRule(name, weight);
            JSONArray jsonArray = json.getJSONArray(optionsKey);
            for (int i = 0; i < jsonArray.length(); ++i) {
                JSONObject pairJsonObject = jsonArray.getJSONObject(i);
                PoiPeriodPair entry2 = PoiPeriodPair.fromJson(pairJsonObject);
                entry.periods.add(entry2);
            }
            // The child's own JSON is never read for version or revision; both are copied from the
            // parent so the whole tree carries one version pair.
            entry.version = version;
            entry.revision = revision;
            return entry;
        } catch (JSONException e) {
            SdkLogger.getInstance().log(
                    ServiceLoggingSettings.LogType.USER_PROFILE,
                    decode(new int[]{}, 20).intern(),
                    e
            );
            return null;
        }
    }

    @Override
    public final boolean equals(Object other) {
        // Names match ignoring case, while weights are compared exactly with !=, so 0.5f and
        // 0.50001f differ.
        if (other != null && other instanceof PoiPeriodRule) {
            PoiPeriodRule entry = (PoiPeriodRule)other;
            if (!entry.name.equalsIgnoreCase(name) || entry.weight != weight 
                    || entry.version != version || entry.revision != revision
                    || entry.periods.size() != periods.size() || entry.children.size() != children.size()) {
                return false;
            }
            // Membership is checked in one direction only, after the sizes agree: with duplicates,
            // periods [a, a] match [a, b] because both have two items and each a is found in the
            // other list.
            for (PoiPeriodPair poiPeriodPair : periods) {
                if (!entry.periods.contains(poiPeriodPair)) {
                    return false;
                }
            }
            for (PoiPeriodRule child : children) {
                if (!entry.children.contains(child)) {
                    return false;
                } 
            }
            return true;
        }
        return false;
    }
}
