/*
 * Builds, reads back and deletes a text file in the service's private storage that holds groups of
 * location snapshots tagged with a Label and an activation mode. buildFileContent turns one list
 * of snapshots into a block: a header entry, a group entry with the first snapshot's createdAt,
 * the label name and the mode name, then one entry per serialized snapshot. readCachedData reads
 * the whole file and hands it to parseContent, which rebuilds the groups as JSON, using
 * parseRecord for each snapshot entry. clear deletes the file, and both it and readCachedData use
 * the same decoded file name.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;
import fenronor.pd.service.ServiceLoggingSettings;
import fenronor.pd.service.accelerometerlabeling.AccelerometerLabelingImpl;
import fenronor.pd.service.accelerometerlabeling.Label;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LabelFileStore {
    // Encoded data and key for the string decoder below.
    private static char[] encodedChars = {};
    private static long decodeKey = -1313549826426328927L;
    // Counters updated by the string obfuscation; they carry no data.
    private static int scrambleIndex = 0;
    private static int scrambleOffset = 1;
    MobilityService context;

    public LabelFileStore(MobilityService mobilityService) {
        this.context = mobilityService;
    }

    /**
     * The list must be non-empty and hold LocationSnapshot objects, since get(0) and the casts
     * throw otherwise. Every entry, the last one included, is followed by the entry separator
     * (offset 12); fields in the group entry are joined by the field separator (offset 13).
     */
    static String buildFileContent(ArrayList arrayList, Label label, AccelerometerLabelingImpl.ActivationMode activationMode) {
        StringBuilder sb = new StringBuilder();
        sb.append(decodeString(0, (char) 0, 12).intern()).append(decodeString(12, (char) 0, 1).intern());
        sb.append(((LocationSnapshot) arrayList.get(0)).createdAt).append(decodeString(13, (char) 0, 1).intern()).append(label.name()).append(decodeString(13, (char) 0, 1).intern()).append(activationMode.name()).append(decodeString(12, (char) 0, 1).intern());
        Iterator it = arrayList.iterator();
        // The char comparison is true exactly when it.hasNext() is true, so each snapshot is
        // written once, in list order.
        while ((it.hasNext() ? '_' : (char) 2) != 2) {
            sb.append(((LocationSnapshot) it.next()).serialize()).append(decodeString(12, (char) 0, 1).intern());
        }
        return sb.toString().substring(0, sb.toString().length());
    }

    /**
     * Returns null unless the entry splits into exactly 16 fields, and parseContent then skips it.
     * Fields 7, 11 and 15 hold milliseconds and become seconds before formatting, for example 1500
     * becomes 1.5. Locale.US keeps the decimal separator the same on every device. A non-numeric
     * field throws NumberFormatException to the caller.
     */
    private static JSONObject parseRecord(String line) throws JSONException {
        String[] split = line.split(decodeString(13, (char) 0, 1).intern());
        if ((split.length == 16 ? (char) 26 : (char) 28) != 26) {
            int step = scrambleIndex + 35;
            scrambleOffset = step % 128;
            return null;
        }
        JSONObject record = new JSONObject();
        record.put(decodeString(110, (char) 0, 1).intern(), Float.parseFloat(split[0]));
        record.put(decodeString(111, (char) 0, 1).intern(), Float.parseFloat(split[1]));
        record.put(decodeString(112, (char) 0, 1).intern(), Float.parseFloat(split[2]));
        record.put(decodeString(113, '\u28fd', 13).intern(), Long.parseLong(split[3]));
        record.put(decodeString(126, (char) 0, 11).intern(), Float.parseFloat(split[5]));
        record.put(decodeString(137, '\u3711', 11).intern(), Float.parseFloat(split[6]));
        record.put(decodeString(148, '\ud522', 13).intern(), String.format(Locale.US, decodeString(45, (char) 0, 4).intern(), Double.valueOf(Long.parseLong(split[7]) / 1000.0d)));
        record.put(decodeString(161, (char) 0, 3).intern(), Float.parseFloat(split[8]));
        record.put(decodeString(164, '\u8c51', 4).intern(), Float.parseFloat(split[9]));
        record.put(decodeString(168, (char) 0, 3).intern(), Float.parseFloat(split[10]));
        record.put(decodeString(171, '\u75db', 12).intern(), String.format(Locale.US, decodeString(45, (char) 0, 4).intern(), Double.valueOf(Long.parseLong(split[11]) / 1000.0d)));
        record.put(decodeString(183, (char) 0, 8).intern(), Float.parseFloat(split[12]));
        record.put(decodeString(191, '\u1810', 5).intern(), Float.parseFloat(split[13]));
        record.put(decodeString(196, (char) 0, 7).intern(), Float.parseFloat(split[14]));
        record.put(decodeString(203, (char) 0, 19).intern(), String.format(Locale.US, decodeString(45, (char) 0, 4).intern(), Double.valueOf(Long.parseLong(split[15]) / 1000.0d)));
        return record;
    }

    /**
     * Any exception from deleteFile is logged as an error and not rethrown, so callers go on
     * whether or not the file existed.
     */
    public final void clear() {
        try {
            this.context.deleteFile(decodeString(14, (char) 0, 16).intern());
        } catch (Exception e) {
            SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.ERROR, decodeString(260, '\uc7ab', 44).intern());
        }
    }

    /**
     * Returns null when the file does not exist or reading it fails; otherwise it returns whatever
     * parseContent gives, which is null after a JSON error.
     */
    public final JSONObject readCachedData() {
        try {
            FileInputStream openFileInput = this.context.openFileInput(decodeString(14, (char) 0, 16).intern());
            String readStream = SerialUtils.readStream(openFileInput);
            openFileInput.close();
            return parseContent(readStream);
        } catch (FileNotFoundException e) {
            return null;
        } catch (IOException e) {
            return null;
        }
    }

    // Decodes an obfuscated string constant from the encoded table.
    static String decodeString(int offset, char mask, int length) {
        // Character i is encodedChars[offset + i] XOR (i * decodeKey) XOR mask, and the char cast
        // keeps the low 16 bits. offset + length must not go past the end of encodedChars.
        char[] chars = new char[length];
        for (int index = 0; index < length; index++) {
            chars[index] = (char) (int) (encodedChars[offset + index] ^ index * decodeKey ^ mask);
        }
        return new String(chars);
    }

    /**
     * For the entries header, group A, r1, r2, header, group B, r3, the result holds two groups, A
     * with records [r1, r2] and B with [r3].
     */
    private static JSONObject parseContent(String content) {
        JSONObject result = new JSONObject();
        JSONArray groups = new JSONArray();
        try {
            // String.split drops trailing empty strings, so the separator after the last entry
            // adds no empty final entry.
            Iterator it = Arrays.asList(content.split(decodeString(12, (char) 0, 1).intern())).iterator();
            String line = (String) it.next();
            if (line == null) {
                return null;
            }
            while (it.hasNext()) {
                // Header lines separate the groups written by buildFileContent.
                if (decodeString(0, (char) 0, 12).intern().equals(line)) {
                    // After a header, continue checks hasNext again, so the group entry after it
                    // is handled only if at least one more entry follows it.
                    line = (String) it.next();
                    continue;
                }
                JSONObject group = new JSONObject();
                String[] split = line.split(decodeString(13, (char) 0, 1).intern());
                String createdAt = split[0];
                String labelName = split[1];
                String modeName = split[2];
                // The group entry's first field is createdAt in milliseconds; like the record
                // times, it is stored as formatted seconds.
                group.put(decodeString(30, '\u5d75', 15).intern(), String.format(Locale.US, decodeString(45, (char) 0, 4).intern(), Double.valueOf(Long.parseLong(createdAt) / 1000.0d)));
                group.put(decodeString(49, (char) 0, 5).intern(), labelName);
                group.put(decodeString(54, '\u3b15', 4).intern(), modeName);
                JSONArray records = new JSONArray();
                // The entry right after the group entry is taken as its first record.
                line = (String) it.next();
                while (true) {
                    JSONObject record = parseRecord(line);
                    if (record != null) {
                        records.put(record);
                    }
                    // The inner loop ends at the last entry or at the next header. The header
                    // stays in line, so the outer loop's header check skips it on the next pass.
                    if (!it.hasNext()) {
                        break;
                    }
                    line = (String) it.next();
                    if (decodeString(0, (char) 0, 12).intern().equals(line)) {
                        break;
                    }
                }
                group.put(decodeString(58, (char) 0, 7).intern(), records);
                groups.put(group);
            }
            // The result has one key that holds the array of groups, in file order.
            result.put(decodeString(65, '\u0d2e', 7).intern(), groups);
        } catch (JSONException e) {
            // A JSON error is logged with its exception, and null is returned instead of partial
            // data.
            SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.ERROR, decodeString(72, (char) 0, 38).intern(), e);
            return null;
        }
        int step = scrambleOffset + 119;
        scrambleIndex = step % 128;
        return result;
    }
}
