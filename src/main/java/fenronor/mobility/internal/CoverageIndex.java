package fenronor.mobility.internal;

import java.util.ArrayList;

public final class CoverageIndex {
    private static char[] encodedChars = {};
    private static long keyMultiplier = -2088466851396299013L;
    private ArrayList entries = new ArrayList();
    private ArrayList fallbackEntries = new ArrayList();
    public String lastMatchInfo = null;
    private String lastError = "";

    public CoverageIndex() {
    }

    public final class CoverageEntry {
        private static byte[] encodedBytes = {};
        private static int lengthOffset = 20;
        private static int charBase = -934726488;
        private static int indexBase = 1618096742;
        double latMin;
        double latMax;
        double lngMin;
        double lngMax;
        int rowMin;
        int rowMax;
        int colMin;
        int colMax;
        long resultId;
        int extraA;
        int extraB;
        private String label;

        public CoverageEntry(int rowMin, int rowMax, int colMin, int colMax, double latMin, double lngMin, double latMax, double lngMax, long resultId, String label, int flagA, int flagB) {
            this.rowMin = rowMin;
            this.rowMax = rowMax;
            this.colMin = colMin;
            this.colMax = colMax;
            this.latMin = latMin;
            this.latMax = latMax;
            this.lngMin = lngMin;
            this.lngMax = lngMax;
            this.resultId = resultId;
            this.label = label;
            this.extraA = flagA;
            this.extraB = flagB;
        }

        @Override
        public final String toString() {
            return new StringBuilder()
                    .append(decodeText(934726530, -1618096742, (short) 124).intern())
                    .append(this.rowMin)
                    .append(decodeText(934726533, -1618096733, (short) 16).intern())
                    .append(this.rowMax)
                    .append(decodeText(934726520, -1618096732, (short) 31).intern())
                    .append(this.colMin)
                    .append(decodeText(934726533, -1618096733, (short) 16).intern())
                    .append(this.colMax)
                    .append(decodeText(934726520, -1618096725, (short) 114).intern())
                    .append(this.label)
                    .append(decodeText(934726520, -1618096719, (short) -119).intern())
                    .append(this.resultId)
                    .append(decodeText(934726520, -1618096713, (short) 15).intern())
                    .append(this.extraA)
                    .append(decodeText(934726520, -1618096708, (short) 90).intern())
                    .append(this.extraB)
                    .append(decodeText(934726520, -1618096703, (short) -105).intern())
                    .toString();
        }

        // Decodes an obfuscated string constant from encodedBytes.
        private static String decodeText(int charOffset, int index, short key) {
            StringBuilder builder = new StringBuilder();
            int length = lengthOffset - 21;
            boolean fromTable = length == -1;
            if (fromTable) {
                length = (byte) (encodedBytes[indexBase + index] + lengthOffset);
            }
            if (length > 0) {
                int position = index + length - 2 + indexBase + (fromTable ? 1 : 0);
                char c = (char) (charBase + charOffset);
                builder.append(c);
                for (int i = 1; i < length; i++) {
                    c = (char) ((byte) (encodedBytes[position--] + key) + c);
                    builder.append(c);
                }
            }
            return builder.toString();
        }
    }

    public CoverageIndex(String indexData) {
        if (indexData == null || indexData.length() <= 0) return;
        try {
            if (this.entries != null) this.entries.clear();
            if (this.fallbackEntries != null) this.fallbackEntries.clear();
            String entrySeparator = decodeString(1, 4, '\u3414').intern();
            String parts[] = indexData.split(entrySeparator);
            if (parts.length < 5) return;
            for (int i = 0; i < parts.length; i++) {
                String fieldSep = decodeString(1, 5, '\ue01f').intern();
                String fields[] = parts[i].split(fieldSep);
                String bboxSep = decodeString(1, 6, '\u0840').intern();
                String bboxCorners[] = fields[4].split(bboxSep);
                String pointSep = decodeString(1, 7, '\uf248').intern();
                double latSW = Double.valueOf(bboxCorners[0].split(pointSep)[0]);
                double lngSW = Double.valueOf(bboxCorners[0].split(pointSep)[1]);
                double latNE = Double.valueOf(bboxCorners[1].split(pointSep)[0]);
                double lngNE = Double.valueOf(bboxCorners[1].split(pointSep)[1]);
                if (latSW == -1000.0 || latNE == -1000.0) {
                    int rowMin = Integer.valueOf(fields[0]);
                    int rowMax = Integer.valueOf(fields[1]);
                    int colMin = Integer.valueOf(fields[2]);
                    int colMax = Integer.valueOf(fields[3]);
                    long resultId = Integer.valueOf(fields[7]);
                    int fallbackA = Integer.valueOf(fields[9]);
                    int fallbackB = Integer.valueOf(fields[10]);
                    String fallbackLabel = decodeString(4, 0, '\u3870').intern();
                    CoverageEntry entry = new CoverageEntry(
                            rowMin, rowMax, colMin, colMax, 0, 0, 0, 0, resultId, fallbackLabel, fallbackA, fallbackB
                    );
                    this.fallbackEntries.add(entry);
                } else {
                    int rowMin = Integer.valueOf(fields[0]);
                    int rowMax = Integer.valueOf(fields[1]);
                    int colMin = Integer.valueOf(fields[2]);
                    int colMax = Integer.valueOf(fields[3]);
                    long resultId = Integer.valueOf(fields[7]);
                    String label = fields[5];
                    int extraA = Integer.valueOf(fields[9]);
                    int extraB = Integer.valueOf(fields[10]);

                    CoverageEntry entry = new CoverageEntry(
                            rowMin, rowMax, colMin, colMax,
                            latSW, lngSW, latNE, lngNE,
                            resultId, label, extraA, extraB
                    );
                    this.entries.add(entry);
                }
            }
        } catch (Exception e) {
            this.lastError = e.toString();
        }
    }

    // Decodes an obfuscated string constant from encodedChars.
    private static String decodeString(int length, int offset, char key) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (encodedChars[offset + i] ^ i * keyMultiplier ^ key);
        }
        return new String(chars);
    }

    // The last matching entry wins; fallback entries are only searched when no area entry matched.
    public final long lookup(double location, double accuracy, int cellParamA, int cellParamB, long defaultValue, int outResult[]) {
        long result = -1;

        for (int i = 0; i < this.entries.size(); i++) {
            CoverageEntry entry = (CoverageEntry) this.entries.get(i);
            if (!(location > entry.latMin && location < entry.latMax)) continue;
            if (!(accuracy < entry.lngMax && accuracy > entry.lngMin)) continue;
            if (cellParamA < entry.rowMin || cellParamA > entry.rowMax) continue;
            if (cellParamB < entry.colMin || cellParamB > entry.colMax) continue;
            result = entry.resultId;
            outResult[0] = entry.extraA;
            outResult[1] = entry.extraB;
            this.lastMatchInfo = entry.toString();
        }

        if (result == -1) {
            for (int i = 0; i < this.fallbackEntries.size(); i++) {
                CoverageEntry entry = (CoverageEntry) this.fallbackEntries.get(i);
                if (cellParamA < entry.rowMin) continue;
                if (cellParamA > entry.rowMax) continue;
                if (cellParamB < entry.colMin) continue;
                if (cellParamB > entry.colMax) continue;
                result = entry.resultId;
                outResult[0] = entry.extraA;
                outResult[1] = entry.extraB;
                this.lastMatchInfo = entry.toString();
            }
        }

        if (result == -1) {
            String tag = decodeString(8, 8, '\udfc2').intern();
            this.lastMatchInfo = tag + cellParamA
                    + decodeString(5, 16, '\0').intern() + cellParamB
                    + decodeString(4, 21, '\0').intern() + location
                    + decodeString(4, 25, '\u503b').intern() + accuracy
                    + decodeString(7, 29, '\u63de').intern() + this.entries.size()
                    + decodeString(10, 36, '\ua4cb').intern() + this.fallbackEntries.size();
            result = defaultValue;
        }
        this.lastMatchInfo = this.lastMatchInfo + this.lastError;
        return result;
    }
}
