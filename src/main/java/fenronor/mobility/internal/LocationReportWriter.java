/*
 * Flattens one location report, plus a few values taken from a clock state, a service registry,
 * the store itself and build information, into the MobilityService key-value store, one typed put
 * call per value. Every key is rebuilt at call time by decodeString, which XORs a slice of the
 * shared static decodeTable with a per-call char and with xorKey scaled by each char's position.
 * Both statics are set once by the static initializer, which runs before writeReport can. Optional
 * locations either write out-of-range marker numbers or skip their keys, and two location
 * collections are turned into delimited text before being stored. The only change writeReport
 * makes to its input is assigning one report field from the service registry just before storing
 * it.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;

import android.location.Location;

/**
 * Copies the fields of a {@link LocationRecord} into the {@link MobilityService} store, each under
 * its own encoded key.
 */
public final class LocationReportWriter {
    /**
     * Writes the provided report to {@link MobilityService}.
     * @param report The location report to write.
     * @param clockState The associated clock state.
     */
    public static void writeReport(final LocationRecord report, final ClockState clockState) {
        // A null report fails here with a NullPointerException before anything is stored. When the
        // first location is present, its latitude, longitude, accuracy and altitude go to the
        // entries at offsets 0, 24, 48 and 72, each 24 chars long, so the entries sit back to
        // back: 0+24=24, 24+24=48, 48+24=72.
        if (report.locationForKey0 != null) {
            // Latitude is a double narrowed to float, which keeps roughly seven significant
            // digits. Near 47 degrees, adjacent floats are 2^-18 (about 3.8e-6) apart, so the
            // stored value can be off by up to about 1.9e-6 degrees. Longitude is narrowed the
            // same way.
            MobilityService.putFloat(decodeString(0, (char)16656, 24).intern(), (float) report.locationForKey0.getLatitude());
            MobilityService.putFloat(decodeString(24, (char)12118, 24).intern(), (float) report.locationForKey0.getLongitude());
            // Accuracy is already a float and is passed without a cast. Altitude on the next line
            // keeps its full double precision through putDouble.
            MobilityService.putFloat(decodeString(48, (char)26660, 24).intern(), report.locationForKey0.getAccuracy());
            MobilityService.putDouble(decodeString(72, (char)35939, 24).intern(), report.locationForKey0.getAltitude());
        } else {
            // When the first location is absent, the same four keys are still written, so these
            // keys receive a value on every call. The coordinates get -1000, which lies outside
            // the ±90 latitude and ±180 longitude ranges, and accuracy gets -1, which a real
            // accuracy in metres never takes.
            MobilityService.putFloat(decodeString(0, (char)16656, 24).intern(), -1000f);
            MobilityService.putFloat(decodeString(24, (char)12118, 24).intern(), -1000f);
            MobilityService.putFloat(decodeString(48, (char)26660, 24).intern(), -1f);
            // Altitude uses -9999.0 as its absent marker. It goes through putDouble, matching the
            // type written in the present branch, so the key always holds the same type.
            MobilityService.putDouble(decodeString(72, (char)35939, 24).intern(), -9999.0);
        }
        // The second location has only three keys, at offsets 96, 120 and 144, and no altitude
        // entry. Its absent branch reuses the same -1000 and -1 markers as the first location.
        if (report.locationForKey96 != null) {
            MobilityService.putFloat(decodeString(96, (char)10205, 24).intern(), (float) report.locationForKey96.getLatitude());
            MobilityService.putFloat(decodeString(120, (char)21319, 24).intern(), (float) report.locationForKey96.getLongitude());
            MobilityService.putFloat(decodeString(144, (char)48772, 24).intern(), report.locationForKey96.getAccuracy());
        } else {
            MobilityService.putFloat(decodeString(96, (char)10205, 24).intern(), -1000f);
            MobilityService.putFloat(decodeString(120, (char)21319, 24).intern(), -1000f);
            MobilityService.putFloat(decodeString(144, (char)48772, 24).intern(), -1f);
        }
        // From here the report's plain fields are written in a fixed order. Values passed through
        // putFloat with an explicit (float) cast come from a wider type and can lose precision
        // like the coordinates above. Each entry still starts where the previous one ends:
        // 168+16=184.
        MobilityService.putFloat(decodeString(168, (char)0, 16).intern(), (float) report.valueForKey168);
        MobilityService.putFloat(decodeString(184, (char)11082, 17).intern(), (float) report.valueForKey184);
        MobilityService.putLong(decodeString(201, (char)2721, 13).intern(), report.valueForKey201);
        MobilityService.putLong(decodeString(214, (char)44928, 28).intern(), report.valueForKey214);
        MobilityService.putLong(decodeString(242, (char)0, 27).intern(), report.valueForKey242);
        MobilityService.putLong(decodeString(269, (char)0, 31).intern(), report.valueForKey269);
        MobilityService.putFloat(decodeString(300, (char)0, 27).intern(), (float) report.valueForKey300);
        MobilityService.putFloat(decodeString(327, (char)41721, 28).intern(), (float) report.valueForKey327);
        // putDouble keeps the field at full double precision, unlike the float-cast entries before
        // it.
        MobilityService.putDouble(decodeString(355, (char)62150, 20).intern(), report.valueForKey355);
        MobilityService.putLong(decodeString(375, (char)0, 32).intern(), report.valueForKey375);
        MobilityService.putLong(decodeString(407, (char)31954, 18).intern(), report.valueForKey407);
        MobilityService.putLong(decodeString(425, (char)0, 17).intern(), report.valueForKey425);
        // String fields are handed to putString exactly as they are, with no null check in this
        // method. Whatever a null string does is therefore decided by MobilityService.
        MobilityService.putString(decodeString(442, (char)0, 20).intern(), report.valueForKey442);
        MobilityService.putDouble(decodeString(462, (char)50013, 21).intern(), report.valueForKey462);
        MobilityService.putDouble(decodeString(483, (char)7341, 21).intern(), report.valueForKey483);
        MobilityService.putDouble(decodeString(504, (char)7443, 21).intern(), report.valueForKey504);
        MobilityService.putString(decodeString(525, (char)0, 22).intern(), report.valueForKey525);
        MobilityService.putLong(decodeString(547, (char)44284, 18).intern(), report.valueForKey547);
        MobilityService.putString(decodeString(565, (char)0, 16).intern(), report.valueForKey565);
        // Some values come from clockState accessor methods rather than from report fields. A null
        // clockState throws NullPointerException here, after every put above has already been
        // issued. This method does nothing to undo those earlier writes.
        MobilityService.putLong(decodeString(581, (char)22624, 27).intern(), clockState.valueForKey581());
        MobilityService.putLong(decodeString(608, (char)24481, 39).intern(), clockState.valueForKey608());
        MobilityService.putLong(decodeString(647, (char)49430, 24).intern(), report.valueForKey647);
        MobilityService.putLong(decodeString(671, (char)10699, 25).intern(), report.valueForKey671);
        MobilityService.putLong(decodeString(696, (char)16199, 13).intern(), report.valueForKey696);
        MobilityService.putLong(decodeString(709, (char)51761, 12).intern(), report.valueForKey709);
        MobilityService.putLong(decodeString(721, (char)0, 16).intern(), report.valueForKey721);
        MobilityService.putLong(decodeString(737, (char)7383, 24).intern(), report.valueForKey737);
        MobilityService.putLong(decodeString(761, (char)0, 24).intern(), report.valueForKey761);
        MobilityService.putLong(decodeString(785, (char)0, 14).intern(), report.valueForKey785);
        // Writes the key at offset 696 (length 13, char 16199) again, with the same field that was
        // written a few calls earlier. The offset chain then resumes at 799 because 785+14=799.
        MobilityService.putLong(decodeString(696, (char)16199, 13).intern(), report.valueForKey696);
        MobilityService.putLong(decodeString(799, (char)0, 16).intern(), report.valueForKey799);
        MobilityService.putLong(decodeString(815, (char)0, 18).intern(), report.valueForKey815);
        MobilityService.putLong(decodeString(833, (char)37513, 22).intern(), report.valueForKey833);
        // This key always receives the constant 0 rather than a report field.
        MobilityService.putLong(decodeString(855, (char)0, 22).intern(), 0L);
        MobilityService.putLong(decodeString(877, (char)0, 18).intern(), report.valueForKey877);
        MobilityService.putLong(decodeString(895, (char)0, 15).intern(), report.valueForKey895);
        MobilityService.putLong(decodeString(910, (char)56146, 15).intern(), report.valueForKey910);
        MobilityService.putLong(decodeString(925, (char)13664, 17).intern(), report.valueForKey925);
        MobilityService.putLong(decodeString(942, (char)56608, 19).intern(), report.valueForKey942);
        MobilityService.putLong(decodeString(961, (char)37420, 24).intern(), report.valueForKey961);
        MobilityService.putLong(decodeString(985, (char)0, 21).intern(), clockState.valueForKey985());
        MobilityService.putLong(decodeString(1006, (char)0, 31).intern(), report.valueForKey1006);
        MobilityService.putLong(decodeString(1037, (char)23569, 35).intern(), report.valueForKey1037);
        MobilityService.putLong(decodeString(1072, (char)0, 37).intern(), report.valueForKey1072);
        MobilityService.putLong(decodeString(1109, (char)35876, 44).intern(), report.valueForKey1109);
        // Three double values come from clockState accessors. Their entries chain the usual way:
        // 1153+28=1181 and 1181+29=1210.
        MobilityService.putDouble(decodeString(1153, (char)8666, 28).intern(), clockState.valueForKey1153());
        MobilityService.putDouble(decodeString(1181, (char)39480, 29).intern(), clockState.valueForKey1181());
        MobilityService.putDouble(decodeString(1210, (char)0, 36).intern(), clockState.valueForKey1210());
        MobilityService.putString(decodeString(1246, (char)0, 35).intern(), report.valueForKey1246);
        MobilityService.putLong(decodeString(1281, (char)45335, 39).intern(), report.valueForKey1281);
        MobilityService.putLong(decodeString(1320, (char)0, 39).intern(), report.valueForKey1320);
        MobilityService.putLong(decodeString(1359, (char)26945, 34).intern(), report.valueForKey1359);
        MobilityService.putLong(decodeString(1393, (char)0, 35).intern(), report.valueForKey1393);
        MobilityService.putLong(decodeString(1428, (char)2174, 15).intern(), report.valueForKey1428);
        MobilityService.putLong(decodeString(1443, (char)0, 22).intern(), report.valueForKey1443);
        MobilityService.putLong(decodeString(1465, (char)63975, 13).intern(), report.valueForKey1465);
        MobilityService.putLong(decodeString(1478, (char)0, 17).intern(), report.valueForKey1478);
        MobilityService.putLong(decodeString(1495, (char)0, 18).intern(), report.valueForKey1495);
        MobilityService.putLong(decodeString(1513, (char)0, 12).intern(), report.valueForKey1513);
        MobilityService.putLong(decodeString(1525, (char)0, 21).intern(), report.valueForKey1525);
        MobilityService.putLong(decodeString(1546, (char)0, 20).intern(), report.valueForKey1546);
        // When this string field is null, this method makes no put call for its key. Unlike the
        // first two locations, no placeholder value is written.
        if (report.valueForKey1566 != null) {
            MobilityService.putString(decodeString(1566, (char)55966, 17).intern(), report.valueForKey1566);
        }
        MobilityService.putLong(decodeString(1583, (char)0, 15).intern(), report.valueForKey1583);
        MobilityService.putLong(decodeString(1598, (char)16177, 21).intern(), report.valueForKey1598);
        // These four fields go to putFloat with no cast. They are either already float or widened
        // implicitly by Java; a long widened to float keeps only about seven significant digits.
        MobilityService.putFloat(decodeString(1619, (char)0, 13).intern(), report.valueForKey1619);
        MobilityService.putFloat(decodeString(1632, (char)13076, 21).intern(), report.valueForKey1632);
        MobilityService.putFloat(decodeString(1653, (char)0, 21).intern(), report.valueForKey1653);
        MobilityService.putFloat(decodeString(1674, (char)0, 25).intern(), report.valueForKey1674);
        MobilityService.putLong(decodeString(1699, (char)57231, 12).intern(), report.valueForKey1699);
        MobilityService.putLong(decodeString(1711, (char)0, 15).intern(), report.valueForKey1711);
        MobilityService.putLong(decodeString(1726, (char)0, 16).intern(), report.valueForKey1726);
        MobilityService.putLong(decodeString(1742, (char)51169, 17).intern(), report.valueForKey1742);
        MobilityService.putLong(decodeString(1759, (char)37954, 16).intern(), report.valueForKey1759);
        MobilityService.putLong(decodeString(1775, (char)24389, 24).intern(), report.valueForKey1775);
        MobilityService.putLong(decodeString(1799, (char)0, 22).intern(), report.valueForKey1799);
        MobilityService.putLong(decodeString(1821, (char)0, 19).intern(), report.valueForKey1821);
        MobilityService.putString(decodeString(1840, (char)21641, 16).intern(), report.valueForKey1840);
        MobilityService.putString(decodeString(1856, (char)0, 16).intern(), report.valueForKey1856);
        MobilityService.putString(decodeString(1872, (char)0, 15).intern(), report.valueForKey1872);
        MobilityService.putString(decodeString(1887, (char)20241, 11).intern(), report.valueForKey1887);
        MobilityService.putLong(decodeString(1898, (char)28141, 19).intern(), report.valueForKey1898);
        MobilityService.putLong(decodeString(1917, (char)0, 21).intern(), report.valueForKey1917);
        MobilityService.putLong(decodeString(1938, (char)0, 22).intern(), report.valueForKey1938);
        MobilityService.putLong(decodeString(1960, (char)27697, 23).intern(), report.valueForKey1960);
        MobilityService.putLong(decodeString(1983, (char)0, 20).intern(), report.valueForKey1983);
        MobilityService.putLong(decodeString(2003, (char)22280, 10).intern(), report.valueForKey2003);
        MobilityService.putLong(decodeString(2013, (char)0, 22).intern(), report.valueForKey2013);
        MobilityService.putLong(decodeString(2035, (char)0, 14).intern(), report.valueForKey2035);
        MobilityService.putLong(decodeString(2049, (char)54477, 12).intern(), report.valueForKey2049);
        MobilityService.putLong(decodeString(2061, (char)40155, 13).intern(), report.valueForKey2061);
        MobilityService.putLong(decodeString(2074, (char)25949, 17).intern(), report.valueForKey2074);
        MobilityService.putLong(decodeString(2091, (char)0, 18).intern(), report.valueForKey2091);
        MobilityService.putLong(decodeString(2109, (char)0, 16).intern(), report.valueForKey2109);
        MobilityService.putLong(decodeString(2125, (char)0, 16).intern(), report.valueForKey2125);
        MobilityService.putLong(decodeString(2141, (char)0, 16).intern(), report.valueForKey2141);
        MobilityService.putLong(decodeString(2157, (char)40845, 20).intern(), report.valueForKey2157);
        MobilityService.putLong(decodeString(2177, (char)9592, 14).intern(), report.valueForKey2177);
        MobilityService.putLong(decodeString(2191, (char)0, 15).intern(), report.valueForKey2191);
        // String entries follow the same back-to-back layout as the numeric ones: 2206+10=2216 and
        // 2216+17=2233.
        MobilityService.putString(decodeString(2206, (char)0, 10).intern(), report.valueForKey2206);
        MobilityService.putString(decodeString(2216, (char)60098, 17).intern(), report.valueForKey2216);
        MobilityService.putString(decodeString(2233, (char)0, 14).intern(), report.valueForKey2233);
        MobilityService.putLong(decodeString(2247, (char)0, 9).intern(), report.valueForKey2247);
        MobilityService.putLong(decodeString(2256, (char)0, 17).intern(), report.valueForKey2256);
        MobilityService.putLong(decodeString(2273, (char)62493, 17).intern(), report.valueForKey2273);
        MobilityService.putLong(decodeString(2290, (char)0, 23).intern(), report.valueForKey2290);
        MobilityService.putLong(decodeString(2313, (char)0, 18).intern(), report.valueForKey2313);
        MobilityService.putLong(decodeString(2331, (char)26363, 16).intern(), report.valueForKey2331);
        MobilityService.putLong(decodeString(2347, (char)0, 22).intern(), report.valueForKey2347);
        MobilityService.putLong(decodeString(2369, (char)14514, 20).intern(), report.valueForKey2369);
        MobilityService.putLong(decodeString(2389, (char)36389, 17).intern(), report.valueForKey2389);
        MobilityService.putLong(decodeString(2406, (char)0, 18).intern(), report.valueForKey2406);
        MobilityService.putLong(decodeString(2424, (char)60383, 19).intern(), report.valueForKey2424);
        MobilityService.putLong(decodeString(2443, (char)0, 24).intern(), report.valueForKey2443);
        MobilityService.putLong(decodeString(2467, (char)46122, 24).intern(), report.valueForKey2467);
        MobilityService.putLong(decodeString(2491, (char)0, 21).intern(), report.valueForKey2491);
        MobilityService.putLong(decodeString(2512, (char)0, 19).intern(), report.valueForKey2512);
        MobilityService.putLong(decodeString(2531, (char)0, 22).intern(), report.valueForKey2531);
        MobilityService.putLong(decodeString(2553, (char)36215, 20).intern(), report.valueForKey2553);
        MobilityService.putLong(decodeString(2573, (char)48990, 27).intern(), report.valueForKey2573);
        MobilityService.putString(decodeString(2600, (char)0, 15).intern(), report.valueForKey2600);
        MobilityService.putLong(decodeString(2615, (char)0, 26).intern(), report.valueForKey2615);
        MobilityService.putLong(decodeString(2641, (char)0, 26).intern(), report.valueForKey2641);
        MobilityService.putLong(decodeString(2667, (char)0, 22).intern(), report.valueForKey2667);
        MobilityService.putLong(decodeString(2689, (char)25017, 23).intern(), report.valueForKey2689);
        MobilityService.putLong(decodeString(2712, (char)31465, 27).intern(), report.valueForKey2712);
        MobilityService.putLong(decodeString(2739, (char)0, 32).intern(), report.valueForKey2739);
        MobilityService.putLong(decodeString(2771, (char)41923, 30).intern(), report.valueForKey2771);
        MobilityService.putLong(decodeString(2801, (char)27934, 26).intern(), report.valueForKey2801);
        MobilityService.putLong(decodeString(2827, (char)30617, 31).intern(), report.valueForKey2827);
        MobilityService.putLong(decodeString(2858, (char)0, 39).intern(), report.valueForKey2858);
        MobilityService.putLong(decodeString(2897, (char)0, 24).intern(), report.valueForKey2897);
        MobilityService.putLong(decodeString(2921, (char)58823, 49).intern(), report.valueForKey2921);
        MobilityService.putLong(decodeString(2970, (char)5235, 29).intern(), report.valueForKey2970);
        MobilityService.putLong(decodeString(2999, (char)0, 23).intern(), report.valueForKey2999);
        MobilityService.putLong(decodeString(3022, (char)50064, 20).intern(), report.valueForKey3022);
        MobilityService.putLong(decodeString(3042, (char)0, 49).intern(), report.valueForKey3042);
        MobilityService.putLong(decodeString(3091, (char)0, 39).intern(), report.valueForKey3091);
        MobilityService.putLong(decodeString(3130, (char)0, 47).intern(), report.valueForKey3130);
        MobilityService.putLong(decodeString(3177, (char)47585, 31).intern(), report.valueForKey3177);
        MobilityService.putLong(decodeString(3208, (char)0, 26).intern(), report.valueForKey3208);
        MobilityService.putLong(decodeString(3234, (char)0, 32).intern(), report.valueForKey3234);
        MobilityService.putLong(decodeString(3266, (char)0, 19).intern(), report.valueForKey3266);
        MobilityService.putLong(decodeString(3285, (char)8327, 25).intern(), report.valueForKey3285);
        MobilityService.putLong(decodeString(3310, (char)56317, 26).intern(), report.valueForKey3310);
        MobilityService.putLong(decodeString(3336, (char)0, 20).intern(), report.valueForKey3336);
        MobilityService.putLong(decodeString(3356, (char)0, 24).intern(), report.valueForKey3356);
        MobilityService.putLong(decodeString(3380, (char)0, 22).intern(), report.valueForKey3380);
        MobilityService.putLong(decodeString(3402, (char)0, 18).intern(), report.valueForKey3402);
        MobilityService.putLong(decodeString(3420, (char)0, 26).intern(), report.valueForKey3420);
        MobilityService.putString(decodeString(3446, (char)0, 15).intern(), report.valueForKey3446);
        MobilityService.putString(decodeString(3461, (char)0, 11).intern(), report.valueForKey3461);
        MobilityService.putLong(decodeString(3472, (char)0, 35).intern(), report.valueForKey3472);
        MobilityService.putString(decodeString(3507, (char)13905, 29).intern(), report.valueForKey3507);
        MobilityService.putString(decodeString(3536, (char)41080, 33).intern(), report.valueForKey3536);
        MobilityService.putLong(decodeString(3569, (char)18361, 29).intern(), report.valueForKey3569);
        MobilityService.putLong(decodeString(3598, (char)52739, 25).intern(), report.valueForKey3598);
        MobilityService.putLong(decodeString(3623, (char)23762, 25).intern(), report.valueForKey3623);
        MobilityService.putLong(decodeString(3648, (char)0, 34).intern(), report.valueForKey3648);
        MobilityService.putLong(decodeString(3682, (char)31199, 12).intern(), report.valueForKey3682);
        MobilityService.putLong(decodeString(3694, (char)44654, 24).intern(), report.valueForKey3694);
        // The field is compared to null, so it is a reference type. If putDouble takes a primitive
        // double, the value is unboxed at the call, and unboxing null throws a
        // NullPointerException. That is why the check must stay in front of the put; when the
        // field is null, the key is skipped.
        if (report.valueForKey3718 != null) {
            MobilityService.putDouble(decodeString(3718, (char)2671, 22).intern(), report.valueForKey3718);
        }
        // This value is read from MobilityService itself and written back under another key, so it
        // does not depend on the report at all.
        String serviceValue = MobilityService.valueForKey3740();
        MobilityService.putString(decodeString(3740, (char)0, 25).intern(), serviceValue);
        MobilityService.putLong(decodeString(3765, (char)28716, 14).intern(), report.valueForKey3765);
        MobilityService.putLong(decodeString(3779, (char)0, 28).intern(), report.valueForKey3779);
        MobilityService.putLong(decodeString(3807, (char)0, 39).intern(), report.valueForKey3807);
        MobilityService.putLong(decodeString(3846, (char)0, 26).intern(), report.valueForKey3846);
        MobilityService.putString(decodeString(3872, (char)0, 20).intern(), report.valueForKey3872);
        MobilityService.putString(decodeString(3892, (char)12566, 17).intern(), report.valueForKey3892);
        MobilityService.putString(decodeString(3909, (char)0, 14).intern(), report.valueForKey3909);
        MobilityService.putString(decodeString(3923, (char)20417, 19).intern(), report.valueForKey3923);
        MobilityService.putString(decodeString(3942, (char)15706, 21).intern(), report.valueForKey3942);
        MobilityService.putString(decodeString(3963, (char)2981, 17).intern(), report.valueForKey3963);
        MobilityService.putString(decodeString(3980, (char)0, 27).intern(), report.valueForKey3980);
        MobilityService.putString(decodeString(4007, (char)0, 25).intern(), report.valueForKey4007);
        MobilityService.putString(decodeString(4032, (char)0, 26).intern(), report.valueForKey4032);
        MobilityService.putString(decodeString(4058, (char)0, 31).intern(), report.valueForKey4058);
        MobilityService.putString(decodeString(4089, (char)0, 26).intern(), report.valueForKey4089);
        MobilityService.putString(decodeString(4115, (char)12844, 21).intern(), report.valueForKey4115);
        MobilityService.putString(decodeString(4136, (char)0, 22).intern(), report.valueForKey4136);
        // A long field placed among string fields. Types are chosen per key, not per block, so
        // changing a put method changes the type stored under that key.
        MobilityService.putLong(decodeString(4158, (char)31339, 32).intern(), report.valueForKey4158);
        MobilityService.putString(decodeString(4190, (char)21270, 20).intern(), report.valueForKey4190);
        MobilityService.putString(decodeString(4210, (char)0, 19).intern(), report.valueForKey4210);
        MobilityService.putString(decodeString(4229, (char)50806, 18).intern(), report.valueForKey4229);
        MobilityService.putString(decodeString(4247, (char)10861, 40).intern(), report.valueForKey4247);
        MobilityService.putString(decodeString(4287, (char)0, 17).intern(), report.valueForKey4287);
        MobilityService.putLong(decodeString(4304, (char)55301, 18).intern(), report.valueForKey4304);
        MobilityService.putString(decodeString(4322, (char)0, 35).intern(), report.valueForKey4322);
        MobilityService.putString(decodeString(4357, (char)28129, 31).intern(), report.valueForKey4357);
        MobilityService.putString(decodeString(4388, (char)39167, 27).intern(), report.valueForKey4388);
        MobilityService.putString(decodeString(4415, (char)0, 39).intern(), report.valueForKey4415);
        MobilityService.putString(decodeString(4454, (char)0, 27).intern(), report.valueForKey4454);
        MobilityService.putString(decodeString(4481, (char)13510, 27).intern(), report.valueForKey4481);
        MobilityService.putString(decodeString(4508, (char)0, 33).intern(), report.valueForKey4508);
        MobilityService.putString(decodeString(4541, (char)0, 31).intern(), report.valueForKey4541);
        MobilityService.putDouble(decodeString(4572, (char)0, 24).intern(), report.valueForKey4572);
        MobilityService.putString(decodeString(4596, (char)0, 37).intern(), report.valueForKey4596);
        MobilityService.putLong(decodeString(4633, (char)0, 36).intern(), report.valueForKey4633);
        // The float and double fields here are passed without casts, so no narrowing happens in
        // this method.
        MobilityService.putFloat(decodeString(4669, (char)10434, 31).intern(), report.valueForKey4669);
        MobilityService.putDouble(decodeString(4700, (char)37679, 25).intern(), report.valueForKey4700);
        MobilityService.putDouble(decodeString(4725, (char)0, 29).intern(), report.valueForKey4725);
        MobilityService.putLong(decodeString(4754, (char)35334, 29).intern(), report.valueForKey4754);
        MobilityService.putLong(decodeString(4783, (char)28749, 11).intern(), report.valueForKey4783);
        MobilityService.putLong(decodeString(4794, (char)0, 17).intern(), report.valueForKey4794);
        MobilityService.putLong(decodeString(4811, (char)39018, 24).intern(), report.valueForKey4811);
        MobilityService.putLong(decodeString(4835, (char)37821, 28).intern(), report.valueForKey4835);
        MobilityService.putLong(decodeString(4863, (char)0, 27).intern(), report.valueForKey4863);
        MobilityService.putLong(decodeString(4890, (char)0, 33).intern(), report.valueForKey4890);
        MobilityService.putString(decodeString(4923, (char)0, 31).intern(), report.valueForKey4923);
        MobilityService.putString(decodeString(4954, (char)12654, 26).intern(), report.valueForKey4954);
        MobilityService.putLong(decodeString(4980, (char)46168, 31).intern(), report.valueForKey4980);
        MobilityService.putString(decodeString(5011, (char)20933, 28).intern(), report.valueForKey5011);
        MobilityService.putString(decodeString(5039, (char)0, 28).intern(), report.valueForKey5039);
        MobilityService.putString(decodeString(5067, (char)1333, 29).intern(), report.valueForKey5067);
        MobilityService.putLong(decodeString(5096, (char)10122, 44).intern(), report.valueForKey5096);
        MobilityService.putLong(decodeString(5140, (char)0, 35).intern(), report.valueForKey5140);
        MobilityService.putLong(decodeString(5175, (char)65461, 39).intern(), report.valueForKey5175);
        MobilityService.putLong(decodeString(5214, (char)48567, 38).intern(), report.valueForKey5214);
        MobilityService.putLong(decodeString(5252, (char)970, 17).intern(), report.valueForKey5252);
        MobilityService.putString(decodeString(5269, (char)33324, 23).intern(), report.valueForKey5269);
        MobilityService.putString(decodeString(5292, (char)0, 22).intern(), report.valueForKey5292);
        MobilityService.putLong(decodeString(5314, (char)14227, 23).intern(), report.valueForKey5314);
        MobilityService.putLong(decodeString(5337, (char)0, 21).intern(), report.valueForKey5337);
        MobilityService.putLong(decodeString(5358, (char)0, 18).intern(), report.valueForKey5358);
        MobilityService.putString(decodeString(5376, (char)0, 22).intern(), report.valueForKey5376);
        MobilityService.putLong(decodeString(5398, (char)38048, 13).intern(), report.valueForKey5398);
        MobilityService.putString(decodeString(5411, (char)0, 12).intern(), report.valueForKey5411);
        MobilityService.putLong(decodeString(5423, (char)47236, 19).intern(), report.valueForKey5423);
        // This is the only write into report. The registry value is first kept on the report, so
        // the caller's object holds the same value that is put under the next key.
        report.valueForKey5442 = ServiceRegistry.getInstance().valueForKey5442();
        MobilityService.putLong(decodeString(5442, (char)0, 22).intern(), report.valueForKey5442);
        // Each of these five optional locations writes latitude, longitude, accuracy and its long
        // getTime under four keys. When the location is null, all four keys are skipped, so no
        // markers are written, unlike the first two locations. The entry lengths chain as usual,
        // for example 5464+26=5490 and 5490+27=5517.
        if (report.locationForKey5464 != null) {
            MobilityService.putFloat(decodeString(5464, (char)0, 26).intern(), (float) report.locationForKey5464.getLatitude());
            MobilityService.putFloat(decodeString(5490, (char)34407, 27).intern(), (float) report.locationForKey5464.getLongitude());
            MobilityService.putFloat(decodeString(5517, (char)0, 26).intern(), report.locationForKey5464.getAccuracy());
            MobilityService.putLong(decodeString(5543, (char)21744, 27).intern(), report.locationForKey5464.getTime());
        }
        if (report.locationForKey5570 != null) {
            MobilityService.putFloat(decodeString(5570, (char)0, 19).intern(), (float) report.locationForKey5570.getLatitude());
            MobilityService.putFloat(decodeString(5589, (char)60514, 20).intern(), (float) report.locationForKey5570.getLongitude());
            MobilityService.putFloat(decodeString(5609, (char)13024, 19).intern(), report.locationForKey5570.getAccuracy());
            MobilityService.putLong(decodeString(5628, (char)0, 20).intern(), report.locationForKey5570.getTime());
        }
        if (report.locationForKey5648 != null) {
            MobilityService.putFloat(decodeString(5648, (char)0, 18).intern(), (float) report.locationForKey5648.getLatitude());
            MobilityService.putFloat(decodeString(5666, (char)44700, 19).intern(), (float) report.locationForKey5648.getLongitude());
            MobilityService.putFloat(decodeString(5685, (char)0, 18).intern(), report.locationForKey5648.getAccuracy());
            MobilityService.putLong(decodeString(5703, (char)33861, 19).intern(), report.locationForKey5648.getTime());
        }
        if (report.locationForKey5722 != null) {
            MobilityService.putFloat(decodeString(5722, (char)0, 24).intern(), (float) report.locationForKey5722.getLatitude());
            MobilityService.putFloat(decodeString(5746, (char)58357, 25).intern(), (float) report.locationForKey5722.getLongitude());
            MobilityService.putFloat(decodeString(5771, (char)0, 24).intern(), report.locationForKey5722.getAccuracy());
            MobilityService.putLong(decodeString(5795, (char)0, 25).intern(), report.locationForKey5722.getTime());
        }
        // This is the last of the five optional locations and follows the same four-key pattern:
        // 5820+24=5844, 5844+25=5869, 5869+24=5893 and 5893+25=5918.
        if (report.locationForKey5820 != null) {
            MobilityService.putFloat(decodeString(5820, (char)51726, 24).intern(), (float) report.locationForKey5820.getLatitude());
            MobilityService.putFloat(decodeString(5844, (char)22896, 25).intern(), (float) report.locationForKey5820.getLongitude());
            MobilityService.putFloat(decodeString(5869, (char)44119, 24).intern(), report.locationForKey5820.getAccuracy());
            MobilityService.putLong(decodeString(5893, (char)10657, 25).intern(), report.locationForKey5820.getTime());
        }
        MobilityService.putLong(decodeString(5918, (char)0, 27).intern(), report.valueForKey5918);
        MobilityService.putLong(decodeString(5945, (char)17444, 13).intern(), report.valueForKey5945);
        // The explicit (long) cast converts the field. If the field is a floating-point type, Java
        // drops the fraction toward zero, so 2.9 becomes 2 and -2.9 becomes -2.
        MobilityService.putLong(decodeString(5958, (char)6584, 26).intern(), (long) report.valueForKey5958);
        MobilityService.putLong(decodeString(5984, (char)7, 34).intern(), report.valueForKey5984);
        MobilityService.putString(decodeString(6018, (char)47451, 14).intern(), report.valueForKey6018);
        MobilityService.putDouble(decodeString(6032, (char)0, 22).intern(), report.valueForKey6032);
        // Unlike the registry value kept on the report earlier, this one goes straight to the
        // store and is not saved on the report.
        MobilityService.putLong(decodeString(6054, (char)48532, 35).intern(), ServiceRegistry.getInstance().valueForKey6054());
        MobilityService.putLong(decodeString(6089, (char)0, 17).intern(), report.valueForKey6089);
        MobilityService.putLong(decodeString(6106, (char)16661, 22).intern(), report.valueForKey6106);
        MobilityService.putLong(decodeString(6128, (char)0, 8).intern(), report.valueForKey6128);
        MobilityService.putLong(decodeString(6136, (char)0, 27).intern(), report.valueForKey6136);
        MobilityService.putLong(decodeString(6163, (char)56838, 27).intern(), report.valueForKey6163);
        MobilityService.putLong(decodeString(6190, (char)62708, 31).intern(), report.valueForKey6190);
        MobilityService.putLong(decodeString(6221, (char)0, 13).intern(), report.valueForKey6221);
        MobilityService.putLong(decodeString(6234, (char)0, 13).intern(), report.valueForKey6234);
        // Builds one text value from every location in the collection. For each location,
        // latitude, longitude and accuracy are each followed by the one-char entry at offset 6247,
        // and its time is followed by the one-char entry at 6248. Two locations therefore give
        // eight values and eight separators. An empty collection leaves the text empty, and a null
        // collection throws NullPointerException when the loop starts.
        String locationsText = "";
        for (final Location location :report.locationsForKey6249) {
            // Numbers are appended using Java's string conversion, so a latitude of 47.5 becomes
            // "47.5" and an accuracy of 12f becomes "12.0". Each += builds a new String holding
            // all the text so far, so the copying grows with the number of locations.
            locationsText += location.getLatitude() + decodeString(6247, (char)0, 1).intern();
            locationsText += location.getLongitude() + decodeString(6247, (char)0, 1).intern();
            locationsText += location.getAccuracy() + decodeString(6247, (char)0, 1).intern();
            // The time is followed by the entry at 6248 instead of 6247. This different char sits
            // between one location's group of four values and the next group.
            locationsText += location.getTime() + decodeString(6248, (char)0, 1).intern();
        }
        // The combined text is stored even when it is empty. Its key entry starts at 6249, right
        // after the two one-char entries at 6247 and 6248.
        MobilityService.putString(decodeString(6249, (char)14235, 25).intern(), locationsText);
        // A single optional location becomes the same four values, but the time is appended with
        // no trailing separator. A null location leaves the text empty, and the empty text is
        // still stored below.
        String locationText = "";
        if (report.locationForKey6274 != null) {
            locationText += report.locationForKey6274.getLatitude() + decodeString(6247, (char)0, 1).intern();
            locationText += report.locationForKey6274.getLongitude() + decodeString(6247, (char)0, 1).intern();
            locationText += report.locationForKey6274.getAccuracy() + decodeString(6247, (char)0, 1).intern();
            locationText += report.locationForKey6274.getTime();
        }
        MobilityService.putString(decodeString(6274, (char)0, 34).intern(), locationText);
        MobilityService.putLong(decodeString(6308, (char)33540, 18).intern(), report.valueForKey6308);
        MobilityService.putString(decodeString(6326, (char)0, 20).intern(), report.valueForKey6326);
        MobilityService.putString(decodeString(6346, (char)40006, 26).intern(), report.valueForKey6346);
        MobilityService.putLong(decodeString(6372, (char)10349, 27).intern(), report.valueForKey6372);
        MobilityService.putLong(decodeString(6399, (char)0, 27).intern(), report.valueForKey6399);
        MobilityService.putLong(decodeString(6426, (char)0, 22).intern(), report.valueForKey6426);
        MobilityService.putLong(decodeString(6448, (char)0, 20).intern(), report.valueForKey6448);
        MobilityService.putLong(decodeString(6468, (char)63112, 24).intern(), report.valueForKey6468);
        MobilityService.putLong(decodeString(6492, (char)0, 28).intern(), report.valueForKey6492);
        MobilityService.putLong(decodeString(6520, (char)50887, 21).intern(), report.valueForKey6520);
        MobilityService.putLong(decodeString(6541, (char)6946, 10).intern(), report.valueForKey6541);
        // This float field goes through putFloat without a cast, between long fields. Each key's
        // type is fixed only by the put method chosen for it.
        MobilityService.putFloat(decodeString(6551, (char)0, 12).intern(), report.valueForKey6551);
        MobilityService.putLong(decodeString(6563, (char)44832, 26).intern(), report.valueForKey6563);
        MobilityService.putLong(decodeString(6589, (char)12943, 18).intern(), report.valueForKey6589);
        MobilityService.putLong(decodeString(6607, (char)35005, 31).intern(), report.valueForKey6607);
        MobilityService.putLong(decodeString(6638, (char)0, 28).intern(), report.valueForKey6638);
        MobilityService.putLong(decodeString(6666, (char)2614, 27).intern(), report.valueForKey6666);
        MobilityService.putLong(decodeString(6693, (char)5288, 6).intern(), report.valueForKey6693);
        MobilityService.putLong(decodeString(6699, (char)0, 11).intern(), report.valueForKey6699);
        // Short entries such as this three-char key use the same decoding as the long ones.
        // Offsets keep chaining: 6710+3=6713.
        MobilityService.putString(decodeString(6710, (char)0, 3).intern(), report.valueForKey6710);
        // This value comes from BuildInfo, not from the report or the clock state.
        MobilityService.putString(decodeString(6713, (char)0, 10).intern(), BuildInfo.valueForKey6713());
        // The final key entry runs from 6723 for 4 chars and ends at 6727. That makes index 6726
        // the highest position of decodeTable that writeReport reads.
        MobilityService.putString(decodeString(6723, (char)45435, 4).intern(), report.valueForKey6723);
    }

    /**
     * Shared by every decodeString call. It is multiplied by each char's position, and only the
     * low 16 bits of that long product survive the cast to char.
     */
    private static long xorKey;
    /**
     * Holds all key entries back to back. A call reads length chars starting at offset, and
     * callers pick offsets so that one entry ends where the next begins.
     */
    private static char[] decodeTable;
    static {
        // Runs once when the class is initialised. Both statics are therefore set before
        // writeReport, the only non-private method, can decode a key.
        initTables();
    }

    // Decodes an entry of the encoded string table.
    private static String decodeString(int offset,char xor,int length) {
        // Each output char is decodeTable[offset+i] XOR (i*xorKey) XOR xor, keeping only the low
        // 16 bits. At i=0 the product is 0, so the first char depends only on the table and xor.
        // When xor is 0, as in many calls, only the position term changes each table char. The
        // same table char therefore decodes differently at a different i.
        char[] ret=new char[length];
        for (int i=0;i<length;i++) {
            // i is promoted to long before it is multiplied by xorKey. The product can overflow
            // and wrap, which does not change its low 16 bits, the only part the char cast keeps.
            ret[i]= (char) (decodeTable[offset+i]^(i*xorKey)^xor);
        }
        // A fresh String is built on every call. The callers' intern() then returns the pooled
        // instance equal to it, but the decoding loop still runs each time a key is used.
        return new String(ret);
    }

    private static void initTables() {
        // Assigned once during class initialisation. decodeString only reads these statics and
        // never changes them.
        decodeTable=new char[]{};
        xorKey=-4436109260934472755l;
    }
}
