package fenronor.mobility.internal;

import fenronor.pd.service.ServiceLoggingSettings;
import fenronor.pd.service.api.poi.POI;
import fenronor.pd.service.api.userprofile.UserProfileData;
import fenronor.pd.service.api.userprofile.UserProperty;
import fenronor.pd.service.userprofile.attributes.AgeAttribute;
import fenronor.pd.service.userprofile.attributes.BaseAttribute;
import fenronor.pd.service.userprofile.attributes.gender.GenderAttribute;
import fenronor.pd.service.userprofile.config.ConfigStatus;
import fenronor.pd.service.userprofile.config.ConfigType;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class UserProfileManager implements PoiDwellListener.DwellCallback
{
    private static int decodeCounter;
    private static int encodeCounter;
    private static char fourthKey;
    private static char thirdKey;
    private static char secondKey;
    private static char firstKey;
    public SourceCallback sourceCallback;
    public HashMap attributes;
    private AppScanController appScanController;
    private ProfileAttributeStore attributeStore;
    private ServerConfigStore configStore;
    ConfigRequest configRequest;
    private ProfileBroadcaster broadcaster;
    private final Clock clock = new Clock();
    public boolean initialized;
    public boolean enabled;
    public boolean notifyOnChange;

    static
    {
        firstKey = '\uddf8';
        secondKey = '\u3cbf';
        thirdKey = '\u681d';
        fourthKey = '\u9288';
        decodeCounter = 0;
        encodeCounter = 1;
    }

    public UserProfileManager(ProfileAttributeStore settings, ServerConfigStore configDatabase,
                              ConfigRequest profileIndex, AppScanController databaseAccess, ProfileBroadcaster callback, boolean enabled)
    {
        this.initialized = false;
        this.enabled = false;
        this.notifyOnChange = false;
        this.attributes = new HashMap();
        this.sourceCallback = new SourceCallback((byte) 0);
        this.appScanController = databaseAccess;
        this.attributeStore = settings;
        this.configStore = configDatabase;
        this.configRequest = profileIndex;
        this.broadcaster = callback;
        this.enabled = enabled;
        if (enabled)
        {
            this.initAttributes();
            this.configStore.load(this);
            this.configRequest.load(this);
        }
    }

    // Decodes an obfuscated string; the first decoded char holds the length.
    static String decodeString(String s)
    {
        int counter = decodeCounter + 41;
        encodeCounter = counter % 128;
        if (counter % 2 == 0) {}
        char[] chars = s.toCharArray();
        char[] result = new char[chars.length];
        char[] pair = new char[2];
        for (int i = 0; i < chars.length; i += 2)
        {
            pair[0] = chars[i];
            pair[1] = chars[i + 1];
            CharPairCipher.decrypt(pair, firstKey, secondKey, thirdKey, fourthKey);
            result[i] = pair[0];
            result[i + 1] = pair[1];
        }
        char length = result[0];
        return new String(result, 1, length);
    }

    private UserProperty updateProperty(String propertyKey, Set<String> values)
    {
        if (!this.attributes.containsKey(propertyKey)) {
            int counter = encodeCounter + 81;
            decodeCounter = counter % 128;
            if (counter % 2 != 0) {}
            this.attributes.put(propertyKey, new BaseAttribute(propertyKey, this.configStore, this.configRequest, this.appScanController, true));
        }
        UserProperty localUserProperty = ((BaseAttribute) this.attributes.get(propertyKey)).resolveProperty(decodeString("").intern(), values);
        ProfileAttributeStore localProfileAttributeStore = this.attributeStore;
        BaseAttribute localBaseAttribute = (BaseAttribute) this.attributes.get(propertyKey);
        if (localBaseAttribute != null)
        {
            localProfileAttributeStore.saveAttribute(propertyKey, localBaseAttribute);
        }
        else {
            localProfileAttributeStore.deleteAttribute(propertyKey);
        }
        return localUserProperty;
    }

    /**
     * Initializes the attributes: the stored ones (or a reset of the stores after an upgrade),
     * and the predefined gender and age attributes when they are missing.
     */
    private void initAttributes()
    {
        List localArrayList = this.attributeStore.loadAttributes();
        ProfileAttributeStore store = this.attributeStore;
        boolean upgraded = store.upgraded;
        store.upgraded = false;
        if (!upgraded)
        {
            if (localArrayList != null)
            {
                int counter = decodeCounter + 43;
                encodeCounter = counter % 128;
                if (counter % 2 == 0) {}
                if (!localArrayList.isEmpty())
                {
                    for (int i = 0; i < localArrayList.size(); i++)
                    {
                        String str = (String) ((Pair) localArrayList.get(i)).first;
                        BaseAttribute localBaseAttribute = (BaseAttribute) ((Pair) localArrayList.get(i)).second;
                        ServerConfigStore localServerConfigStore = this.configStore;
                        ConfigRequest localProfileIndex = this.configRequest;
                        AppScanController localDatabaseAccess = this.appScanController;
                        localBaseAttribute.store = localServerConfigStore;
                        localBaseAttribute.profileIndex = localProfileIndex;
                        localBaseAttribute.databaseAccess = localDatabaseAccess;
                        this.attributes.put(str, localBaseAttribute);
                    }
                }
            }
        }
        else
        {
            this.configRequest.reset();
            this.configStore.reset();
            this.attributeStore.reset();
            this.configStore.load(this);
            this.configRequest.load(this);
        }
        if (this.attributes.get(decodeString("").intern()) == null) {
            this.attributes.put(decodeString("").intern(), new GenderAttribute(decodeString("").intern(), this.configStore, this.configRequest, this.appScanController));
        }
        if (this.attributes.get(decodeString("").intern()) == null) {
            this.attributes.put(decodeString("").intern(), new AgeAttribute(decodeString("").intern(), this.configStore, this.configRequest, this.appScanController));
        }
        SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.USER_PROFILE, decodeString("").intern(), decodeString("").intern(), decodeString("").intern());
        this.initialized = true;
    }

    /**
     * Produces a lowercase key string for a POI from its tag and value.
     *
     * @param poi The POI for which we request the representation
     * @return key string representation of the POI
     */
    public static String poiKey(POI poi)
    {
        return new StringBuilder().append(poi.getTag().toLowerCase()).append(decodeString("").intern()).append(poi.getValue().toLowerCase()).toString();
    }

    /**
     * Feeds input values to an attribute and saves it.
     *
     * @param inputs the values to add to the attribute
     */
    public final void feedAttribute(Object... inputs)
    {
        if (!this.enabled) {
            return;
        }
        ((BaseAttribute) this.attributes.get(decodeString("").intern())).resolveProperty(inputs);
        ProfileAttributeStore settings = this.attributeStore;
        String key = decodeString("").intern();
        BaseAttribute attr = (BaseAttribute) this.attributes.get(decodeString("").intern());
        if (attr != null) {
            settings.saveAttribute(key, attr);
        }
        else settings.deleteAttribute(key);
    }

    /**
     * Feeds a finished POI visit to every attribute that the POI-period configuration names for
     * the POI, and saves those attributes.
     *
     * @param poi         the POI that was left
     * @param dwellMillis how long the user stayed there
     */
    @Override
    public final void onDwell(POI poi, long dwellMillis)
    {
        if (!this.enabled) {
            return;
        }
        List entries = (List) this.configRequest.configsByGroup.get(poiKey(poi));
        if (entries == null) {
            return;
        }
        for (int i = 0; i < entries.size(); i++)
        {
            String name = ((ConfigEntry) entries.get(i)).getName();
            ((BaseAttribute) this.attributes.get(name)).resolveProperty(decodeString("").intern(), poi,
                    Long.valueOf(this.clock.now() - dwellMillis), Long.valueOf(dwellMillis));
            notifyAttribute(name);
        }
    }

    final void notifyAttribute(String key)
    {
        ProfileAttributeStore settings = this.attributeStore;
        BaseAttribute attr = (BaseAttribute) this.attributes.get(key);
        if (attr != null) {
            settings.saveAttribute(key, attr);
        }
        else settings.deleteAttribute(key);
    }

    public final UserProfileData getUserProfile()
    {
        ArrayList<UserProperty> localArrayList = new ArrayList<>();
        Iterator localIterator = this.attributes.entrySet().iterator();
        for (;;)
        {
            if (!localIterator.hasNext()) {
                return new UserProfileData(localArrayList);
            }
            UserProperty localUserProperty = ((BaseAttribute) this.attributes.get(((Map.Entry) localIterator.next()).getKey())).getUserProperty();
            if ((localUserProperty == null) || !(localUserProperty.getConfidence() > 0.0F)) {
                continue;
            }
            localArrayList.add(localUserProperty);
        }
    }

    public final void setEnabled(boolean enabled)
    {
        if (enabled == this.enabled) {
            return;
        }
        this.enabled = enabled;
        if (this.enabled)
        {
            initAttributes();
            this.configStore.load(this);
            this.configRequest.load(this);
        }
    }

    /**
     * Applies a new configuration to the attributes. The configuration maps keys to lists of
     * attribute entries.
     *
     * @param config     The new config to be applied
     * @param configType the kind of configuration, which decides the follow-up processing
     */
    public final void applyConfig(HashMap config, ConfigType configType)
    {
        Iterator localIterator1 = config.entrySet().iterator();
        while (localIterator1.hasNext())
        {
            Map.Entry localEntry = (Map.Entry) localIterator1.next();
            for (int i = 0; i < ((List) localEntry.getValue()).size(); i++)
            {
                String str2 = ((ConfigEntry) ((List) localEntry.getValue()).get(i)).getName();
                ConfigStatus localConfigStatus = ((ConfigEntry) ((List) localEntry.getValue()).get(i)).getStatus();
                String str3 = ((ConfigEntry) ((List) localEntry.getValue()).get(i)).getDescription();
                if (localConfigStatus.equals(ConfigStatus.ADDED))
                {
                    if (!this.attributes.containsKey(str2))
                    {
                        BaseAttribute localBaseAttribute = new BaseAttribute(str2, this.configStore, this.configRequest, this.appScanController, true);
                        this.attributes.put(str2, localBaseAttribute);
                    }
                    else
                    {
                        BaseAttribute attr = (BaseAttribute) this.attributes.get(str2);
                        attr.version = (1 + attr.version);
                    }
                    notifyAttribute(str2);
                }
                else if (localConfigStatus.equals(ConfigStatus.REMOVED) && this.attributes.get(str2) != null)
                {
                    BaseAttribute attr = (BaseAttribute) this.attributes.get(str2);
                    if (!TextUtils.isEmpty(str3)) {
                        attr.attributeNames.remove(str3);
                    }
                    attr.version = (-1 + attr.version);
                    if (((BaseAttribute) this.attributes.get(str2)).version <= 0)
                    {
                        this.attributes.remove(str2);
                    }
                    notifyAttribute(str2);
                }
            }
        }
        if (configType.equals(ConfigType.APPS))
        {
            AppScanController scanController = this.appScanController;
            String[] projection = AttributeRow.projection;
            processCursor(!scanController.enabled ? null : scanController.store.queryAll(projection));
            return;
        }
        if (configType.equals(ConfigType.RESET))
        {
            Iterator localIterator2 = this.attributes.entrySet().iterator();
            while (localIterator2.hasNext())
            {
                Map.Entry localEntry = (Map.Entry) localIterator2.next();
                ((BaseAttribute) localEntry.getValue()).reset();
                notifyAttribute((String) localEntry.getKey());
            }
        }
    }

    private void processCursor(Cursor attributesCursor)
    {
        if (attributesCursor == null) {
            return;
        }
        HashMap<String, Set<String>> linkedHashMap = new HashMap<>();
        AttributeRow key = new AttributeRow();
        for (;;)
        {
            if (!attributesCursor.moveToNext())
            {
                ArrayList<UserProperty> arrayList = new ArrayList<>();
                for (Map.Entry<String, Set<String>> value : linkedHashMap.entrySet())
                {
                    arrayList.add(updateProperty(value.getKey(), value.getValue()));
                }
                if (this.notifyOnChange) {
                    this.broadcaster.broadcastProfileChange(new UserProfileData(arrayList));
                }
                attributesCursor.close();
                return;
            }
            key.packageName = attributesCursor.getString(0);
            String str1 = key.packageName;
            List values = (List) this.configStore.configsByGroup.get(str1);
            if (values != null) {
                for (int i = 0; i < values.size(); i++)
                {
                    String attrName = ((ConfigEntry) values.get(i)).getName();
                    if (!linkedHashMap.containsKey(attrName)) {
                        linkedHashMap.put(attrName, new HashSet<>());
                    }
                    linkedHashMap.get(attrName).add(str1);
                }
            }
        }
    }

    public final class SourceCallback implements AppScanController.ResultListener
    {
        private UserProfileManager owner = UserProfileManager.this;

        @Override
        public final void onPackagesFound(ArrayList<Integer> packageHashes)
        {
            if ((this.owner.enabled) && (!this.owner.configStore.configsByGroup.isEmpty())) {
                ProfileAttributeStore settings = this.owner.attributeStore;
                int isEnabled;
                switch ((settings.enabled) ? 1 : 0) {
                    case 1:
                        settings.enabled = false;
                        SharedPreferences.Editor localEditor = settings.preferences.edit();
                        localEditor.putBoolean(ProfileAttributeStore.decodeString(61, '\u8be8', 12).intern(), settings.enabled);
                        localEditor.commit();
                        isEnabled = 1;
                        break;
                    default:
                        isEnabled = 0;
                }
                if (isEnabled != 0) {
                    AppScanController source = this.owner.appScanController;
                    String[] attributes = AttributeRow.projection;
                    this.owner.processCursor(!source.enabled ? null : source.store.queryAll(attributes));
                } else {
                    AppScanController localAppScanController2 = this.owner.appScanController;
                    String[] arrayOfString1 = AttributeRow.projection;
                    this.owner.processCursor(!localAppScanController2.enabled ? null : localAppScanController2.store.queryPackages(arrayOfString1, packageHashes));
                }
            }
        }

        private SourceCallback() {

        }

        SourceCallback(byte b2) {
            this();
        }
    }
}
