package fenronor.mobility.internal;

import fenronor.pd.service.ServiceLoggingSettings;

import android.location.Location;
import android.text.TextUtils;

import java.util.ArrayList;

public final class SettingsLoader {

  private static char[] keyTable;
  private static long keySeed;

  public static void loadCoreSettings(LocationRecord record, PropertyStore store) {
    String key = decodeString(0, '\u0000', 20).intern();
    String key2 = decodeString(20, '\u0000', 13).intern();
    record.configUrl =
        store.properties.getProperty(key) == null ? key2 : store.properties.getProperty(key);

    String key3 = decodeString(33, '\uCF8E', 17).intern();
    String key4 = decodeString(50, '\u0000', 31).intern();
    record.serverHost =
        store.properties.getProperty(key3) == null ? key4 : store.properties.getProperty(key3);

    String key5 = decodeString(81, '\uF3EF', 14).intern();
    String key6 = decodeString(95, '\u0000', 13).intern();
    record.pingUrl =
        store.properties.getProperty(key5) == null ? key6 : store.properties.getProperty(key5);

    String key7 = decodeString(108, '\u9352', 19).intern();
    String key8 = decodeString(127, '\u0000', 31).intern();
    record.reportUrl =
        store.properties.getProperty(key7) == null ? key8 : store.properties.getProperty(key7);

    String key9 = decodeString(158, '\u0000', 21).intern();
    String key10 = decodeString(179, '\u0000', 14).intern();
    record.registerUrl =
        store.properties.getProperty(key9) == null ? key10 : store.properties.getProperty(key9);

    String key11 = decodeString(193, '\u6569', 17).intern();
    String key12 = decodeString(210, '\u0000', 14).intern();
    record.uploadUrl =
        store.properties.getProperty(key11) == null ? key12 : store.properties.getProperty(key11);

    String key13 = decodeString(224, '\u2D20', 27).intern();
    String key14 = decodeString(251, '\u0000', 31).intern();
    record.clientId =
        store.properties.getProperty(key13) == null ? key14 : store.properties.getProperty(key13);

    String key15 = decodeString(282, '\u04D1', 25).intern();
    String key16 = decodeString(307, '\u7BCD', 33).intern();
    record.sessionKey =
        store.properties.getProperty(key15) == null ? key16 : store.properties.getProperty(key15);

    String key17 = decodeString(340, '\u0000', 26).intern();
    String key18 = decodeString(366, '\uEE2D', 33).intern();
    record.nameKey =
        store.properties.getProperty(key17) == null ? key18 : store.properties.getProperty(key17);

    String key19 = decodeString(399, '\u9666', 31).intern();
    String key20 = decodeString(430, '\u3F6A', 33).intern();
    record.secretKey =
        store.properties.getProperty(key19) == null ? key20 : store.properties.getProperty(key19);

    String key21 = decodeString(463, '\u0000', 26).intern();
    record.tokenName =
        store.properties.getProperty(key21) == null ? "" : store.properties.getProperty(key21);

    String key22 = decodeString(489, '\uE8C4', 21).intern();
    String key23 = decodeString(510, '\u0000', 33).intern();
    record.contentType =
        store.properties.getProperty(key22) == null ? key23 : store.properties.getProperty(key22);

    String key24 = decodeString(543, '\u3552', 22).intern();
    String key25 = decodeString(565, '\u0000', 33).intern();
    record.headerName =
        store.properties.getProperty(key24) == null ? key25 : store.properties.getProperty(key24);

    String key26 = decodeString(598, '\u0000', 20).intern();
    String key27 = decodeString(618, '\u7404', 40).intern();
    record.accountKey =
        store.properties.getProperty(key26) == null ? key27 : store.properties.getProperty(key26);

    String key28 = decodeString(658, '\u8B69', 19).intern();
    String key29 = decodeString(677, '\u0000', 40).intern();
    record.paramName =
        store.properties.getProperty(key28) == null ? key29 : store.properties.getProperty(key28);

    String key30 = decodeString(717, '\u0000', 18).intern();
    String key31 = decodeString(735, '\uB0E8', 33).intern();
    record.tagName =
        store.properties.getProperty(key30) == null ? key31 : store.properties.getProperty(key30);

    String key32 = decodeString(768, '\u0000', 40).intern();
    String key33 = decodeString(808, '\uE80F', 34).intern();
    record.separatorName =
        store.properties.getProperty(key32) == null ? key33 : store.properties.getProperty(key32);

    HttpFetcher.setConfigUrl(record.configUrl);
    HttpFetcher.setRegisterUrl(record.registerUrl);
    HttpFetcher.setReportUrl(record.reportUrl);
    HttpFetcher.setPingUrl(record.pingUrl);
    HttpFetcher.setUploadUrl(record.uploadUrl);
    HttpFetcher.setServerHost(record.serverHost);
    HttpFetcher.setClientId(record.clientId);
    HttpFetcher.setSessionKey(record.sessionKey);
    HttpFetcher.reset();

    HttpFetcher.setTagName(record.tagName);
    HttpFetcher.setSeparatorName(record.separatorName);
  }

  public static void loadExtendedSettings(LocationRecord record, PropertyStore store) {
    String key34 = decodeString(842, '\u0C92', 13).intern();
    record.sendIntervalMs = store.getLong(key34, 0L);

    String key35 = decodeString(855, '\u9272', 28).intern();
    record.lastSendTime = store.getLong(key35, 0L);

    String key36 = decodeString(883, '\uC1B9', 27).intern();
    record.maxBatch = store.getInt(key36, 0);

    String key37 = decodeString(910, '\u0000', 31).intern();
    record.minBatch = store.getInt(key37, 0);

    String key38 = decodeString(941, '\u0000', 27).intern();
    record.homeLat = store.getFloat(key38, -1000.0f).floatValue();

    String key39 = decodeString(968, '\u0000', 28).intern();
    record.homeLon = store.getFloat(key39, -1000.0f).floatValue();

    String key40 = decodeString(996, '\u0000', 32).intern();
    record.priority = store.getInt(key40, -1);

    String key41 = decodeString(1028, '\u0000', 20).intern();
    record.retryLimit = store.getInt(key41, -9999);

    String key42 = decodeString(1048, '\u0000', 16).intern();
    record.minAccuracy = store.getFloat(key42, -1000.0f).floatValue();

    String key43 = decodeString(1064, '\uB834', 17).intern();
    record.maxAccuracy = store.getFloat(key43, -1000.0f).floatValue();

    String key44 = decodeString(1081, '\u055D', 18).intern();
    record.sampleRate = store.getInt(key44, 0);

    String key45 = decodeString(1099, '\u0000', 16).intern();
    record.hostName =
        store.properties.getProperty(key45) == null ? "" : store.properties.getProperty(key45);

    String key46 = decodeString(1115, '\uE093', 27).intern();
    record.sessionTimeout = store.getLong(key46, 0L);

    String key47 = decodeString(1142, '\u0000', 39).intern();
    record.debugEnabled = store.getBoolean(key47, false);

    String key48 = decodeString(1181, '\u0000', 20).intern();
    record.mode =
        store.properties.getProperty(key48) == null ? "" : store.properties.getProperty(key48);

    String key49 = decodeString(1201, '\u0000', 21).intern();
    record.minLat = store.getDouble(key49, -1000.0d).doubleValue();

    String key50 = decodeString(1222, '\u0000', 21).intern();
    record.minLon = store.getDouble(key50, -1000.0d).doubleValue();

    String key51 = decodeString(1243, '\u0000', 21).intern();
    record.maxSpeed = store.getDouble(key51, -9999.0d).doubleValue();

    String key52 = decodeString(1264, '\uCB4C', 22).intern();
    record.region =
        store.properties.getProperty(key52) == null ? "" : store.properties.getProperty(key52);

    String key53 = decodeString(1286, '\u0000', 32).intern();
    record.batchEnabled = store.getBoolean(key53, false);

    String key54 = decodeString(1318, '\u0000', 30).intern();
    record.batchSize = store.getInt(key54, 1000000);

    String key55 = decodeString(1348, '\uD101', 26).intern();
    record.flushIntervalMs = store.getLong(key55, 1000000L);

    String key56 = decodeString(1374, '\u9898', 31).intern();
    record.idleTimeoutMs = store.getLong(key56, 20L);

    String key57 = decodeString(1405, '\u0000', 39).intern();
    record.gpsRetries = store.getInt(key57, 5);

    String key58 = decodeString(1444, '\u0000', 24).intern();
    record.wifiLimit = store.getInt(key58, 40);

    String key59 = decodeString(1468, '\uD131', 49).intern();
    record.cellLimit = store.getInt(key59, 85);

    String key60 = decodeString(1517, '\u0000', 29).intern();
    record.scanCount = store.getInt(key60, 10);

    String key61 = decodeString(1546, '\u0000', 23).intern();
    record.scanWindow = store.getInt(key61, 20);

    String key62 = decodeString(1569, '\u0000', 20).intern();
    record.radiusA = store.getInt(key62, 50);

    String key63 = decodeString(1589, '\u0000', 49).intern();
    record.radiusB = store.getInt(key63, 75);

    String key64 = decodeString(1638, '\uF502', 39).intern();
    record.maxAttempts = store.getInt(key64, 3);

    String key65 = decodeString(1677, '\u0000', 47).intern();
    record.uploadInterval = store.getLong(key65, 10000L);

    String key66 = decodeString(1724, '\u0000', 31).intern();
    record.scanIntervalMs = store.getLong(key66, 120000L);

    String key67 = decodeString(1755, '\u3A1F', 26).intern();
    record.dayMs = store.getLong(key67, 86400000L);

    String key68 = decodeString(1781, '\uC5E9', 32).intern();
    record.weekMs = store.getLong(key68, 14400000L);

    String key69 = decodeString(1813, '\u1226', 24).intern();
    record.wakeEnabled = store.getBoolean(key69, false);

    String key70 = decodeString(1837, '\u0000', 19).intern();
    record.cooldownMs = store.getLong(key70, 0L);

    String key71 = decodeString(1856, '\u0000', 25).intern();
    record.alarmEnabled = store.getBoolean(key71, false);

    String key72 = decodeString(1881, '\uD1C6', 20).intern();
    record.quietStart = store.getLong(key72, 0L);

    String key73 = decodeString(1901, '\u02EF', 24).intern();
    record.stateA = store.getInt(key73, 0);

    String key74 = decodeString(1925, '\u1774', 22).intern();
    record.stateB = store.getInt(key74, 0);

    String key75 = decodeString(1947, '\uE717', 26).intern();
    record.stateTime = store.getLong(key75, 0L);

    String key76 = decodeString(1973, '\uF98F', 18).intern();
    record.versionCode = store.getInt(key76, -1);

    String key77 = decodeString(1991, '\u0DB8', 26).intern();
    record.versionMin = store.getInt(key77, 0);

    String key78 = decodeString(2017, '\u72C4', 35).intern();
    record.lastUpdate = store.getLong(key78, 0L);

    String key79 = decodeString(2052, '\u0000', 29).intern();
    record.extraA =
        store.properties.getProperty(key79) == null ? "" : store.properties.getProperty(key79);

    String key80 = decodeString(2081, '\u0000', 33).intern();
    record.extraB =
        store.properties.getProperty(key80) == null ? "" : store.properties.getProperty(key80);

    String key81 = decodeString(2114, '\uB0B3', 29).intern();
    record.sampleRateHz = store.getInt(key81, 8000);

    String key82 = decodeString(2143, '\u0000', 24).intern();
    float lat = store.getFloat(key82, -1000.0f).floatValue();

    String key83 = decodeString(2167, '\u0000', 24).intern();
    float lng = store.getFloat(key83, -1000.0f).floatValue();

    String key84 = decodeString(2191, '\u28D2', 24).intern();
    float acc = store.getFloat(key84, -1.0f).floatValue();

    String key85 = decodeString(2215, '\u3B7E', 24).intern();
    double alt = store.getDouble(key85, -9999.0d).doubleValue();

    if (lat != -1000.0f) {
      if (lng != -1000.0f) {
        record.homeFix = new Location(decodeString(2239, '\u9791', 8).intern());
        record.homeFix.setLatitude(lat);
        record.homeFix.setLongitude(lng);
        record.homeFix.setAccuracy(acc);
        record.homeFix.setAltitude(alt);
      }
    }

    String key92 = decodeString(2247, '\uDCAE', 24).intern();
    float lastLat = store.getFloat(key92, -1000.0f).floatValue();

    String key93 = decodeString(2271, '\u4DBF', 24).intern();
    float lastLng = store.getFloat(key93, -1000.0f).floatValue();

    String key94 = decodeString(2295, '\u7278', 24).intern();
    float lastAcc = store.getFloat(key94, -1.0f).floatValue();

    if (lastLat != -1000.0f) {
      if (lastLng != -1000.0f) {
        record.lastFix = new Location(decodeString(2239, '\u9791', 8).intern());
        record.lastFix.setLatitude(lastLat);
        record.lastFix.setLongitude(lastLng);
        record.lastFix.setAccuracy(lastAcc);
      }
    }

    String key99 = decodeString(2319, '\u702C', 18).intern();
    record.active = store.getBoolean(key99, true);

    String key100 = decodeString(2337, '\u0000', 17).intern();
    record.state = store.getInt(key100, 0);

    String key101 = decodeString(2354, '\u0000', 24).intern();
    record.timeM = store.getLong(key101, 0L);

    String key102 = decodeString(2378, '\u0D8E', 25).intern();
    record.timeS = store.getLong(key102, 0L);

    String key103 = decodeString(2403, '\u0000', 13).intern();
    record.timeG = store.getLong(key103, 0L);

    String key104 = decodeString(2416, '\u98A6', 16).intern();
    record.timeN = store.getLong(key104, 0L);

    String key105 = decodeString(2432, '\u70A6', 24).intern();
    record.timeK = store.getLong(key105, 0L);

    String key106 = decodeString(2456, '\u359D', 24).intern();
    record.timeO = store.getLong(key106, 0L);

    String key107 = decodeString(2480, '\u4E65', 14).intern();
    record.timeL = store.getLong(key107, 0L);

    String key108 = decodeString(2494, '\uA0B4', 16).intern();
    record.timeQ = store.getLong(key108, 0L);

    String key109 = decodeString(2510, '\u0000', 18).intern();
    record.timeR = store.getLong(key109, 0L);
    String key110 = decodeString(2510, '\u0000', 18).intern();
    record.timeR = store.getLong(key110, 0L);

    String key111 = decodeString(2528, '\u6771', 22).intern();
    record.timeP = store.getLong(key111, 0L);

    String key112 = decodeString(2550, '\u0000', 12).intern();
    record.flagW = store.getBoolean(key112, false);

    String key113 = decodeString(2562, '\u8C1A', 18).intern();
    record.flagAh = Boolean.valueOf(store.properties.getProperty(key113));

    String key114 = decodeString(2580, '\u0000', 15).intern();
    record.timeX = store.getLong(key114, 0L);

    String key115 = decodeString(2595, '\u0000', 15).intern();
    record.timeU = store.getLong(key115, 0L);

    String key116 = decodeString(2610, '\u0000', 17).intern();
    record.timeV = store.getLong(key116, 0L);

    String key117 = decodeString(2627, '\uBFF6', 19).intern();
    record.countY = store.getInt(key117, 0);

    String key118 = decodeString(2646, '\u7F50', 24).intern();
    record.timeAl = store.getLong(key118, 0L);

    String key119 = decodeString(2670, '\u0000', 31).intern();
    record.countAi = store.getInt(key119, 0);

    String key120 = decodeString(2701, '\u0000', 35).intern();
    record.countF = store.getInt(key120, 0);

    String key121 = decodeString(2736, '\u0000', 37).intern();
    record.countAq = store.getInt(key121, 0);

    String key122 = decodeString(2773, '\u6BB2', 44).intern();
    record.countAp = store.getInt(key122, 0);

    String key123 = decodeString(2817, '\u0000', 35).intern();
    record.countAo = store.getInt(key123, 0);

    String key124 = decodeString(2852, '\u0000', 15).intern();
    record.waitA = store.getLong(key124, 0L);

    String key125 = decodeString(2867, '\u3EEB', 22).intern();
    record.waitB = store.getLong(key125, 0L);

    String key126 = decodeString(2889, '\u922B', 13).intern();
    record.waitC = store.getLong(key126, 0L);

    String key127 = decodeString(2902, '\u0000', 17).intern();
    record.waitD = store.getLong(key127, 0L);

    String key128 = decodeString(2919, '\u0000', 18).intern();
    record.waitE = store.getLong(key128, 0L);

    String key129 = decodeString(2937, '\u270C', 12).intern();
    record.waitF = store.getLong(key129, 3L);

    String key130 = decodeString(2949, '\u0000', 21).intern();
    record.waitG = store.getLong(key130, -1L);

    String key131 = decodeString(2970, '\u0000', 20).intern();
    record.limitY = store.getInt(key131, 4);

    String key148 = decodeString(2990, '\uE1B0', 39).intern();
    record.durationD = store.getLong(key148, 0L);

    String key149 = decodeString(3029, '\u32FE', 39).intern();
    record.durationH = store.getLong(key149, 0L);

    String key150 = decodeString(3068, '\u0000', 34).intern();
    record.durationM = store.getLong(key150, 0L);

    String key151 = decodeString(3102, '\uE21E', 17).intern();
    record.extraC =
        store.properties.getProperty(key151) == null ? null : store.properties.getProperty(key151);

    String key152 = decodeString(3119, '\u0000', 15).intern();
    record.countAn = store.getInt(key152, 0);
  }

  // Decodes an obfuscated string from the key table.
  private static String decodeString(int start, char base, int len) {
    char[] chars = new char[len];
    for (int i = 0; i < len; i++) {
      chars[i] = (char) (keyTable[start + i] ^ ((long) i * keySeed) ^ base);
    }
    return new String(chars);
  }

  static {
    initKeys();
  }

  private static void initKeys() {
    keyTable = new char[] {};
    keySeed = 2336520525221759220L;
  }

  public static void loadServiceSettings(LocationRecord record, PropertyStore store) {
    String key200 = decodeString(3134, '\u1F08', 18).intern();
    record.bwLimit = store.getInt(key200, 0);

    String key201 = decodeString(3152, '\u0000', 35).intern();
    record.ipAddress =
        store.properties.getProperty(key201) == null ? "" : store.properties.getProperty(key201);

    String key202 = decodeString(3187, '\u0000', 31).intern();
    record.deviceId =
        store.properties.getProperty(key202) == null ? "" : store.properties.getProperty(key202);

    String key203 = decodeString(3218, '\u0000', 27).intern();
    record.hostTag =
        store.properties.getProperty(key203) == null ? "" : store.properties.getProperty(key203);

    String key204 = decodeString(3245, '\u0000', 39).intern();
    record.apiKey =
        store.properties.getProperty(key204) == null ? "" : store.properties.getProperty(key204);

    String key205 = decodeString(3284, '\uE29C', 27).intern();
    record.appId =
        store.properties.getProperty(key205) == null ? "" : store.properties.getProperty(key205);

    String key206 = decodeString(3311, '\u850A', 27).intern();
    record.locale =
        store.properties.getProperty(key206) == null ? "" : store.properties.getProperty(key206);

    String key207 = decodeString(3338, '\u2F30', 33).intern();
    record.timezone =
        store.properties.getProperty(key207) == null ? "" : store.properties.getProperty(key207);

    String key208 = decodeString(3371, '\u4C15', 37).intern();
    record.buildTag =
        store.properties.getProperty(key208) == null ? "" : store.properties.getProperty(key208);

    String key209 = decodeString(3408, '\u0000', 36).intern();
    record.retryCount = store.getInt(key209, 0);

    String key210 = decodeString(3444, '\u0000', 31).intern();
    record.minDistance = store.getFloat(key210, 0.0f).floatValue();

    String key211 = decodeString(3475, '\u16BF', 24).intern();
    record.baseLat = store.getDouble(key211, -1000.0d).doubleValue();

    String key212 = decodeString(3499, '\u0000', 25).intern();
    record.baseLon = store.getDouble(key212, -1000.0d).doubleValue();

    String key213 = decodeString(3524, '\u0000', 29).intern();
    record.baseAlt = store.getDouble(key213, -9999.0d).doubleValue();

    String key214 = decodeString(3553, '\u0000', 29).intern();
    record.sampleCount = store.getInt(key214, 0);

    String key215 = decodeString(3582, '\u0000', 33).intern();
    record.sampleTimeMs = store.getLong(key215, 0L);

    String key216 = decodeString(3615, '\u652B', 31).intern();
    record.logFileName =
        store.properties.getProperty(key216) == null ? "" : store.properties.getProperty(key216);

    String key217 = decodeString(3646, '\u0000', 26).intern();
    record.cacheDir =
        store.properties.getProperty(key217) == null ? "" : store.properties.getProperty(key217);

    String key218 = decodeString(3672, '\u0000', 31).intern();
    record.maxFileCount = store.getInt(key218, 0);

    String key219 = decodeString(3703, '\u74D4', 28).intern();
    record.uploadPath =
        store.properties.getProperty(key219) == null ? "" : store.properties.getProperty(key219);

    String key220 = decodeString(3731, '\u0000', 28).intern();
    record.queuePath =
        store.properties.getProperty(key220) == null ? "" : store.properties.getProperty(key220);

    String key221 = decodeString(3759, '\u0000', 29).intern();
    record.archivePath =
        store.properties.getProperty(key221) == null ? "" : store.properties.getProperty(key221);
    VisitCounter instance = VisitCounter.getInstance();
    if (!TextUtils.isEmpty(record.logFileName)) {
      instance.load(record.logFileName);
    }

    String key222 = decodeString(3788, '\u0000', 27).intern();
    record.compressEnabled = store.getBoolean(key222, false);

    String key223 = decodeString(3815, '\u35AB', 17).intern();
    record.compressLevel = store.getInt(key223, 0);

    String key224 = decodeString(3832, '\u0000', 23).intern();
    record.secondaryHost =
        store.properties.getProperty(key224) == null ? "" : store.properties.getProperty(key224);

    String key225 = decodeString(3855, '\u0000', 22).intern();
    record.fallbackHost =
        store.properties.getProperty(key225) == null ? "" : store.properties.getProperty(key225);

    String key226 = decodeString(3877, '\u992C', 23).intern();
    record.portA = store.getInt(key226, -1);

    String key227 = decodeString(3900, '\u067D', 21).intern();
    record.portB = store.getInt(key227, -1);

    String key228 = decodeString(3921, '\uC5F9', 18).intern();
    record.portC = store.getInt(key228, -1);

    String key229 = decodeString(3939, '\u0000', 22).intern();
    record.proxyHost =
        store.properties.getProperty(key229) == null ? "" : store.properties.getProperty(key229);

    String key230 = decodeString(3961, '\u0000', 3).intern();
    record.userId =
        store.properties.getProperty(key230) == null ? "" : store.properties.getProperty(key230);

    String key231 = decodeString(3964, '\uD7E5', 25).intern();
    record.cacheTimeMs = store.getLong(key231, 0L);

    String key232 = decodeString(3989, '\u0000', 27).intern();
    record.sendOnWifi = store.getBoolean(key232, false);

    String key233 = decodeString(4016, '\u0000', 31).intern();
    record.sendOnCell = store.getBoolean(key233, false);

    String key234 = decodeString(4047, '\u0011', 13).intern();
    record.dwellMs = store.getLong(key234, 0L);

    String key235 = decodeString(4060, '\u0000', 13).intern();
    record.lastSeenMs = store.getLong(key235, 0L);

    String key236 = decodeString(4073, '\uF7E0', 25).intern();
    String rawLocation =
        store.properties.getProperty(key236) == null ? "" : store.properties.getProperty(key236);

    SdkLogger.getInstance()
        .log(
            ServiceLoggingSettings.LogType.LOCATION,
            decodeString(4098, '\u0749', 43).intern(),
            rawLocation);

    // Each entry holds latitude, longitude, accuracy and time; a malformed number drops them all.
    try {
      if (!TextUtils.isEmpty(rawLocation)) {
        String[] entries = rawLocation.split(decodeString(4141, '\u0000', 1).intern());
        Location current = null;
        for (String entry : entries) {
          String[] parts = entry.split(decodeString(4142, '\u0000', 1).intern());
          if (parts.length == 4) {
            current = new Location("");
            current.setLatitude(Double.parseDouble(parts[0]));
            current.setLongitude(Double.parseDouble(parts[1]));
            current.setAccuracy(Float.parseFloat(parts[2]));
            current.setTime(Long.parseLong(parts[3]));
            record.geoFixes.add(current);
          }
        }
        if (current != null) {
          record.geoFix = current;
        }
      }
    } catch (NumberFormatException e) {
      record.geoFixes.clear();
      record.geoFix = null;
    }

    String key258 = decodeString(4143, '\u827F', 34).intern();
    String rawHint =
        store.properties.getProperty(key258) == null ? "" : store.properties.getProperty(key258);

    String[] hintParts = rawHint.split(decodeString(4142, '\u0000', 1).intern());
    if (hintParts.length == 4) {
      record.hintFix = new Location("");
      record.hintFix.setLatitude(Double.parseDouble(hintParts[0]));
      record.hintFix.setLongitude(Double.parseDouble(hintParts[1]));
      record.hintFix.setAccuracy(Float.parseFloat(hintParts[2]));
      record.hintFix.setTime(Long.parseLong(hintParts[3]));
    } else {
      record.hintFix = null;
    }

    String key259 = decodeString(4177, '\u30E7', 18).intern();
    record.hasHint = store.getBoolean(key259, false);

    String key260 = decodeString(4195, '\u37C4', 20).intern();
    record.logConfigA =
        store.properties.getProperty(key260) == null ? "" : store.properties.getProperty(key260);

    String key261 = decodeString(4215, '\u0000', 26).intern();
    record.logConfigB =
        store.properties.getProperty(key261) == null ? "" : store.properties.getProperty(key261);

    String key262 = decodeString(4241, '\uD1B7', 27).intern();
    record.verboseLog = store.getBoolean(key262, false);

    String key263 = decodeString(4268, '\u0000', 27).intern();
    record.logFlagG = store.getBoolean(key263, false);

    String key264 = decodeString(4295, '\u0000', 22).intern();
    record.logFlagH = store.getBoolean(key264, false);

    String key265 = decodeString(4317, '\u4FAA', 20).intern();
    record.logFlagJ = store.getBoolean(key265, false);

    String key266 = decodeString(4337, '\u0000', 24).intern();
    record.logFlagL = store.getBoolean(key266, false);

    String key267 = decodeString(4361, '\u8221', 28).intern();
    record.logFlagK = store.getBoolean(key267, false);

    String key268 = decodeString(4389, '\u5784', 21).intern();
    record.logFlagL2 = store.getBoolean(key268, false);

    String key269 = decodeString(4410, '\u0000', 10).intern();
    record.loggingEnabled = store.getBoolean(key269, false);

    String key270 = decodeString(4420, '\u0000', 12).intern();
    record.logLevel = store.getFloat(key270, 1.0f).floatValue();

    String key271 = decodeString(4432, '\u12D8', 26).intern();
    record.logFlagO = store.getBoolean(key271, false);

    String key272 = decodeString(4458, '\u4BAF', 18).intern();
    record.logFlagM = store.getBoolean(key272, false);

    String key273 = decodeString(4476, '\u45B6', 31).intern();
    record.logFlagQ = store.getBoolean(key273, false);

    String key274 = decodeString(4507, '\u0000', 28).intern();
    record.logFlagS = store.getBoolean(key274, false);

    String key275 = decodeString(4535, '\uADF9', 27).intern();
    record.logFlagT = store.getBoolean(key275, false);

    String key276 = decodeString(4562, '\u93E6', 6).intern();
    record.logFlagP = store.getBoolean(key276, false);

    String key277 = decodeString(4568, '\uB4FA', 11).intern();
    record.logFlagR = store.getBoolean(key277, false);

    String key278 = decodeString(4579, '\uAF2D', 11).intern();
    record.offlineMode = store.getBoolean(key278, false);

    String key279 = decodeString(4590, '\uF714', 17).intern();
    record.retryOnFail = store.getBoolean(key279, false);

    String key280 = decodeString(4607, '\u0000', 24).intern();
    record.compressUpload = store.getBoolean(key280, false);

    String key281 = decodeString(4631, '\u0000', 28).intern();
    record.useCache = store.getBoolean(key281, false);

    String key282 = decodeString(4568, '\uB4FA', 11).intern();
    record.logFlagR = store.getBoolean(key282, false);

    String key283 = decodeString(4659, '\u4C64', 27).intern();
    record.keepAlive = store.getBoolean(key283, false);

    String key284 = decodeString(4686, '\u0000', 44).intern();
    record.windowA = store.getInt(key284, 180);

    String key285 = decodeString(4730, '\u0000', 35).intern();
    record.windowB = store.getInt(key285, 480);

    String key286 = decodeString(4765, '\u0000', 39).intern();
    record.windowC = store.getInt(key286, 50);

    String key287 = decodeString(4804, '\u0000', 38).intern();
    record.windowD = store.getInt(key287, 250);

    String currentLogConfigA = record.logConfigA;
    String currentLogConfigB = record.logConfigB;
    boolean currentVerboseLog = record.verboseLog;
    boolean currentLogFlagG = record.logFlagG;
    boolean currentLogFlagH = record.logFlagH;
    boolean currentLogFlagJ = record.logFlagJ;
    boolean currentLogFlagL = record.logFlagL;
    boolean currentLogFlagK = record.logFlagK;
    boolean currentLogFlagL2 = record.logFlagL2;
    boolean currentLoggingEnabled = record.loggingEnabled;
    float currentLogLevel = record.logLevel;
    boolean currentLogFlagO = record.logFlagO;
    boolean currentLogFlagM = record.logFlagM;
    boolean currentLogFlagQ = record.logFlagQ;
    boolean currentLogFlagS = record.logFlagS;
    boolean currentLogFlagT = record.logFlagT;
    boolean currentLogFlagP = record.logFlagP;
    boolean currentLogFlagR = record.logFlagR;

    ArrayList<ServiceLoggingSettings> entries = new ArrayList<ServiceLoggingSettings>();
    if (!TextUtils.isEmpty(currentLogConfigA)) {
      entries.add(
          new ServiceLoggingSettings(
              ServiceLoggingSettings.LogType.GENERAL,
              currentLogConfigA.split(decodeString(4141, '\u0000', 1).intern())));
    }
    if (!TextUtils.isEmpty(currentLogConfigB)) {
      entries.add(
          new ServiceLoggingSettings(
              ServiceLoggingSettings.LogType.ERROR,
              currentLogConfigB.split(decodeString(4141, '\u0000', 1).intern())));
    }
    SdkLogger logger = SdkLogger.getInstance();
    synchronized (SdkLogger.lock) {
      logger.entries = entries;
    }

    SdkLogger verboseLogger = SdkLogger.getInstance();
    synchronized (SdkLogger.lock) {
      verboseLogger.verbose = currentVerboseLog;
    }

    SdkLogger flagGLogger = SdkLogger.getInstance();
    synchronized (SdkLogger.lock) {
      flagGLogger.flagG = currentLogFlagG;
    }

    SdkLogger flagHLogger = SdkLogger.getInstance();
    synchronized (SdkLogger.lock) {
      flagHLogger.flagH = currentLogFlagH;
    }

    SdkLogger flagFLogger = SdkLogger.getInstance();
    synchronized (SdkLogger.lock) {
      flagFLogger.flagF = currentLogFlagL;
    }

    SdkLogger flagNLogger = SdkLogger.getInstance();
    synchronized (SdkLogger.lock) {
      flagNLogger.flagN = currentLogFlagK;
    }

    SdkLogger flagLLogger = SdkLogger.getInstance();
    synchronized (SdkLogger.lock) {
      flagLLogger.flagL = currentLogFlagL2;
    }

    SdkLogger.getInstance().setEnabled(currentLoggingEnabled);

    SdkLogger flagJLogger = SdkLogger.getInstance();
    synchronized (SdkLogger.lock) {
      flagJLogger.flagJ = currentLogFlagJ;
    }

    SdkLogger levelLogger = SdkLogger.getInstance();
    synchronized (SdkLogger.lock) {
      levelLogger.level = currentLogLevel;
    }

    SdkLogger flagOLogger = SdkLogger.getInstance();
    synchronized (SdkLogger.lock) {
      flagOLogger.flagO = currentLogFlagO;
    }

    SdkLogger flagMLogger = SdkLogger.getInstance();
    synchronized (SdkLogger.lock) {
      flagMLogger.flagM = currentLogFlagM;
    }

    SdkLogger flagQLogger = SdkLogger.getInstance();
    synchronized (SdkLogger.lock) {
      flagQLogger.flagQ = currentLogFlagQ;
    }

    SdkLogger flagSLogger = SdkLogger.getInstance();
    synchronized (SdkLogger.lock) {
      flagSLogger.flagS = currentLogFlagS;
    }

    SdkLogger flagTLogger = SdkLogger.getInstance();
    synchronized (SdkLogger.lock) {
      flagTLogger.flagT = currentLogFlagT;
    }

    SdkLogger flagPLogger = SdkLogger.getInstance();
    synchronized (SdkLogger.lock) {
      flagPLogger.flagP = currentLogFlagP;
    }

    SdkLogger flagRLogger = SdkLogger.getInstance();
    synchronized (SdkLogger.lock) {
      flagRLogger.flagR = currentLogFlagR;
    }

    HttpFetcher.setConfigUrl(record.configUrl);
    HttpFetcher.setRegisterUrl(record.registerUrl);
    HttpFetcher.setReportUrl(record.reportUrl);
    HttpFetcher.setPingUrl(record.pingUrl);
    HttpFetcher.setUploadUrl(record.uploadUrl);
    HttpFetcher.setServerHost(record.serverHost);

    String key388 = decodeString(4842, '\u0000', 8).intern();
    record.useSecure = store.getBoolean(key388, true);

    String key389 = decodeString(4850, '\u0000', 10).intern();
    record.userAgent =
        store.properties.getProperty(key389) == null ? "" : store.properties.getProperty(key389);

    String key390 = decodeString(4860, '\u0000', 4).intern();
    record.contextTag =
        store.properties.getProperty(key390) == null ? "" : store.properties.getProperty(key390);
  }
}
