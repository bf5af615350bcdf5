package fenronor.mobility.internal;

public final class StringTable {
    private static long cipherKey;
    public static int sizeLimit;
    private static int stateIndex;
    private static char[] cipherTable;
    private static int nextStateIndex;
    public static String stringConst100;
    public static String queryAction;
    public static String replyAction;
    public static String autoStartMode;
    public static String stringConst01;
    public static String stringConst02;
    public static String stringConst03;
    public static String stringConst04;
    public static String stringConst05;
    public static String stringConst06;
    public static String stringConst07;
    public static String stringConst08;
    public static String stringConst09;
    public static String stringConst10;
    public static String stringConst11;
    public static String stringConst12;
    public static String stringConst13;
    public static String stringConst14;
    public static String stringConst15;
    public static String stringConst16;
    public static String stringConst17;
    public static String stringConst18;
    public static String stringConst19;
    public static String stringConst20;
    public static String stringConst21;
    public static String stringConst22;
    public static String stringConst23;
    public static String stringConst24;
    public static String stringConst25;
    public static String stringConst26;
    public static String stringConst27;
    public static String stringConst28;
    public static String stringConst29;
    public static String stringConst30;
    public static String stringConst31;
    public static String stringConst32;
    public static String stringConst33;
    public static String stringConst34;
    public static String stringConst35;
    public static String stringConst36;
    public static String stringConst37;
    public static String stringConst38;
    public static String stringConst39;
    public static String stringConst40;
    public static String stringConst41;
    public static String stringConst42;
    public static String stringConst43;
    public static String stringConst44;
    public static String stringConst45;
    public static String stringConst46;
    public static String stringConst47;
    public static String stringConst48;
    public static String stringConst49;
    public static String stringConst50;
    public static String stringConst51;
    public static String stringConst52;
    public static String stringConst53;
    public static String stringConst54;
    public static String stringConst55;
    public static String stringConst56;
    public static String stringConst57;
    public static String stringConst58;
    public static String stringConst59;
    public static String stringConst60;
    public static String stringConst61;
    public static String stringConst62;
    public static String stringConst63;
    public static String stringConst64;
    public static String stringConst65;
    public static String stringConst66;
    public static String stringConst67;
    public static String stringConst68;
    public static String stringConst69;
    public static String stringConst70;
    public static String stringConst71;
    public static String stringConst72;
    public static String stringConst73;
    public static String stringConst74;
    public static String stringConst75;
    public static String stringConst76;
    public static String stringConst77;
    public static String stringConst78;
    public static String stringConst79;
    public static String stringConst80;
    public static String stringConst81;
    public static String stringConst82;
    public static String stringConst83;
    public static String stringConst84;
    public static String stringConst85;
    public static String stringConst86;
    public static String stringConst87;
    public static String stringConst88;
    public static String stringConst89;
    public static String stringConst90;
    public static String stringConst91;
    public static String stringConst92;
    public static String stringConst93;
    public static String stringConst94;
    public static String stringConst95;
    public static String stringConst96;
    public static String stringConst97;
    public static String stringConst98;
    public static String stringConst99;

    // Decodes a slice of the cipher table, XOR-ing each char with its index times the key and the mask.
    private static String decodeChars(char xorMask, int offset, int length) {
        char[] chars = new char[length];
        int index = 0;
        while (index < length) {
            int next = stateIndex + 107;
            nextStateIndex = next % 128;
            chars[index] = (char) ((int) (((long) cipherTable[index + offset]) ^ (((long) index) * cipherKey) ^ ((long) xorMask)));
            index++;
        }
        return new String(chars);
    }

    public static String getLabel(int code) {
        switch (code) {
            case 0:
                return decodeChars('\u8ba9', 0, 13).intern();
            case 1:
                stateIndex = (nextStateIndex + 61) % 128;
                return decodeChars('\u0000', 13, 14).intern();
            case 2:
                stateIndex = (nextStateIndex + 71) % 128;
                return decodeChars('\u0000', 27, 14).intern();
            case 3:
                return decodeChars('\u0000', 41, 11).intern();
            case 4:
                return decodeChars('\u4419', 52, 7).intern();
            case 5:
                return decodeChars('\u4565', 59, 6).intern();
            case 6:
                stateIndex = (nextStateIndex + 9) % 128;
                return decodeChars('\u0000', 65, 10).intern();
            case 7:
                nextStateIndex = (stateIndex + 33) % 128;
                return decodeChars('\u0000', 75, 11).intern();
            case 8:
                nextStateIndex = (stateIndex + 81) % 128;
                return decodeChars('\u02bf', 86, 11).intern();
            case 9:
                return decodeChars('\u1071', 97, 14).intern();
            case 10:
                stateIndex = (nextStateIndex + 99) % 128;
                return decodeChars('\u0000', 111, 13).intern();
            case 11:
                return decodeChars('\u1563', 124, 12).intern();
            case 12:
                stateIndex = (nextStateIndex + 55) % 128;
                return decodeChars('\ud4ef', 136, 14).intern();
            case 13:
                stateIndex = (nextStateIndex + 125) % 128;
                return decodeChars('\u60db', 150, 18).intern();
            case 14:
                return decodeChars('\u0000', 168, 4).intern();
            case 15:
                nextStateIndex = (stateIndex + 37) % 128;
                return decodeChars('\u672c', 172, 17).intern();
            case 16:
                return decodeChars('\u0000', 189, 23).intern();
            default:
                return decodeChars('\ub09a', 212, 4).intern();
        }
    }

    public static String describeCode(int code) {
        switch (code) {
            case 5:
                return decodeChars('\ub34f', 216, 28).intern();
            case 10:
                return decodeChars('\u963f', 244, 23).intern();
            case 15:
                return decodeChars('\u0000', 267, 28).intern();
            case 20:
                return decodeChars('\u553c', 295, 21).intern();
            case 40:
                return decodeChars('\u0000', 316, 22).intern();
            case 60:
                return decodeChars('\u0000', 338, 20).intern();
            case 80:
                return decodeChars('\u0000', 358, 20).intern();
            default:
                return decodeChars('\u0c0e', 378, 17).intern() + code;
        }
    }

    static {
        initTables();
        stateIndex = 0;
        nextStateIndex = 1;
        stringConst01 = decodeChars('\uc36d', 395, 33).intern();
        stringConst02 = decodeChars('\u0000', 428, 39).intern();
        stringConst03 = decodeChars('\ufd4a', 467, 38).intern();
        stringConst04 = decodeChars('\u0000', 505, 37).intern();
        stringConst05 = decodeChars('\u0000', 542, 38).intern();
        stringConst06 = decodeChars('\uae06', 580, 39).intern();
        stringConst07 = decodeChars('\u0000', 619, 37).intern();
        stringConst08 = decodeChars('\u0000', 656, 36).intern();
        stringConst09 = decodeChars('\uba6d', 692, 42).intern();
        stringConst10 = decodeChars('\u0000', 734, 44).intern();
        decodeChars('\u0000', 778, 37).intern();
        stringConst11 = decodeChars('\u1a68', 815, 41).intern();
        stringConst12 = decodeChars('\u0000', 856, 40).intern();
        stringConst13 = decodeChars('\u0000', 896, 44).intern();
        decodeChars('\u0000', 940, 43).intern();
        decodeChars('\u0000', 983, 43).intern();
        decodeChars('\u0000', 1026, 48).intern();
        decodeChars('\u9bf8', 1074, 50).intern();
        decodeChars('\u0000', 1124, 45).intern();
        decodeChars('\u0000', 1169, 47).intern();
        stringConst14 = decodeChars('\u0000', 1216, 46).intern();
        stringConst15 = decodeChars('\udd76', 1262, 50).intern();
        stringConst16 = decodeChars('\u0000', 1312, 47).intern();
        stringConst17 = decodeChars('\u70b7', 1359, 52).intern();
        stringConst18 = decodeChars('\ud2b5', 1411, 44).intern();
        stringConst19 = decodeChars('\u55e6', 1455, 49).intern();
        stringConst20 = decodeChars('\u0000', 1504, 39).intern();
        stringConst21 = decodeChars('\u0000', 1543, 39).intern();
        stringConst22 = decodeChars('\u0000', 1582, 46).intern();
        stringConst23 = decodeChars('\u0000', 1628, 52).intern();
        stringConst24 = decodeChars('\uc1ad', 1680, 37).intern();
        stringConst25 = decodeChars('\u7b4c', 1717, 48).intern();
        stringConst26 = decodeChars('\u0000', 1765, 50).intern();
        stringConst27 = decodeChars('\u0000', 1815, 33).intern();
        stringConst28 = decodeChars('\u0000', 1848, 35).intern();
        stringConst29 = decodeChars('\u0000', 1883, 38).intern();
        stringConst30 = decodeChars('\u4a1e', 1921, 33).intern();
        stringConst31 = decodeChars('\u0000', 1954, 39).intern();
        stringConst32 = decodeChars('\uafac', 1993, 38).intern();
        stringConst33 = decodeChars('\ub940', 2031, 34).intern();
        stringConst34 = decodeChars('\u0000', 2065, 37).intern();
        stringConst35 = decodeChars('\u0000', 2102, 33).intern();
        stringConst36 = decodeChars('\u0000', 2135, 36).intern();
        stringConst37 = decodeChars('\u6f1b', 2171, 37).intern();
        stringConst38 = decodeChars('\ua20a', 2208, 44).intern();
        stringConst39 = decodeChars('\uce6e', 2252, 35).intern();
        stringConst40 = decodeChars('\u0000', 2287, 40).intern();
        stringConst41 = decodeChars('\u0000', 2327, 34).intern();
        stringConst42 = decodeChars('\u0000', 2361, 38).intern();
        stringConst43 = decodeChars('\u0000', 2399, 43).intern();
        stringConst44 = decodeChars('\u0000', 2442, 36).intern();
        decodeChars('\u0000', 2478, 34).intern();
        stringConst100 = decodeChars('\ua4f0', 2512, 35).intern();
        stringConst45 = decodeChars('\u9ea7', 2547, 37).intern();
        stringConst46 = decodeChars('\u76a0', 2584, 41).intern();
        stringConst47 = decodeChars('\u0000', 2625, 38).intern();
        stringConst48 = decodeChars('\u0000', 2663, 34).intern();
        stringConst49 = decodeChars('\ufa1e', 2697, 31).intern();
        stringConst50 = decodeChars('\u0000', 2728, 36).intern();
        stringConst51 = decodeChars('\u0000', 2764, 40).intern();
        stringConst52 = decodeChars('\u0000', 2804, 39).intern();
        stringConst53 = decodeChars('\u0000', 2843, 43).intern();
        stringConst54 = decodeChars('\u0000', 2886, 44).intern();
        stringConst55 = decodeChars('\u9e51', 2930, 7).intern();
        stringConst56 = decodeChars('\u3f3f', 2937, 48).intern();
        stringConst57 = decodeChars('\u0000', 2985, 24).intern();
        stringConst58 = decodeChars('\u0000', 3009, 50).intern();
        stringConst59 = decodeChars('\u9d27', 3059, 50).intern();
        stringConst60 = decodeChars('\u0000', 3109, 29).intern();
        stringConst61 = decodeChars('\u957c', 3138, 39).intern();
        stringConst62 = decodeChars('\u0000', 3177, 41).intern();
        stringConst63 = decodeChars('\u8dff', 3218, 10).intern();
        stringConst64 = decodeChars('\u40b6', 3228, 6).intern();
        stringConst65 = decodeChars('\u0e93', 3234, 3).intern();
        stringConst66 = decodeChars('\u0000', 3237, 5).intern();
        sizeLimit = 5000;
        stringConst67 = decodeChars('\u0000', 3242, 10).intern();
        stringConst68 = decodeChars('\ub008', 3252, 6).intern();
        stringConst69 = decodeChars('\u0000', 3258, 8).intern();
        stringConst70 = decodeChars('\u15dd', 3266, 8).intern();
        stringConst71 = decodeChars('\ub931', 3274, 13).intern();
        stringConst72 = decodeChars('\uf9b2', 3287, 11).intern();
        stringConst73 = decodeChars('\u95a2', 3298, 7).intern();
        stringConst74 = decodeChars('\u9e91', 3305, 6).intern();
        stringConst75 = decodeChars('\udbeb', 3311, 4).intern();
        stringConst76 = decodeChars('\ub4e1', 3315, 9).intern();
        stringConst77 = decodeChars('\u6b27', 3324, 43).intern();
        stringConst78 = decodeChars('\u0000', 3367, 40).intern();
        stringConst79 = decodeChars('\u1ebb', 3407, 6).intern();
        stringConst80 = decodeChars('\u0000', 3413, 3).intern();
        stringConst81 = decodeChars('\u0000', 3416, 8).intern();
        stringConst82 = decodeChars('\u425c', 3424, 11).intern();
        stringConst83 = decodeChars('\u0000', 3435, 3).intern();
        stringConst84 = decodeChars('\u0000', 3438, 4).intern();
        stringConst85 = decodeChars('\u0000', 3442, 34).intern();
        stringConst86 = decodeChars('\u0000', 3476, 37).intern();
        stringConst87 = decodeChars('\u0000', 3513, 30).intern();
        stringConst88 = decodeChars('\u86f1', 3543, 8).intern();
        stringConst89 = decodeChars('\ub27b', 3551, 9).intern();
        stringConst90 = decodeChars('\u0000', 3560, 6).intern();
        stringConst91 = decodeChars('\u547d', 3566, 19).intern();
        stringConst92 = decodeChars('\u0000', 3585, 17).intern();
        stringConst93 = decodeChars('\u0000', 3602, 3).intern();
        stringConst94 = decodeChars('\u0000', 3605, 4).intern();
        stringConst95 = decodeChars('\u0000', 3609, 10).intern();
        stringConst96 = decodeChars('\u0000', 3619, 3).intern();
        stringConst97 = decodeChars('\u0000', 3622, 5).intern();
        decodeChars('\u7994', 3627, 3).intern();
        stringConst98 = decodeChars('\u0000', 3630, 11).intern();
        stringConst99 = decodeChars('\u0000', 3641, 9).intern();
    }

    private static void initTables() {
        cipherTable = new char[]{};
        cipherKey = -601213915539986635L;
    }
}
