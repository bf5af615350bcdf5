/*
 * Builds the table that dynamicMethod reads to turn a MessageType opcode into a switch case from 1
 * to 8. Each constant is treated as 1-based: its slot is the constant minus one, and any slot left
 * unset stays 0, which the switches send to their default branch.
 */
package app.crypto;

final class ValueMap {
    static final int[] valueMap = new int[MessageType.constants().length];

    static {
        // A constant missing at run time raises NoSuchFieldError; catching it leaves that slot 0
        // and lets class setup go on.
        try {
            valueMap[MessageType.NEW_MUTABLE_INSTANCE - 1] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            valueMap[MessageType.GET_DEFAULT_INSTANCE - 1] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        try {
            valueMap[MessageType.MAKE_IMMUTABLE - 1] = 3;
        } catch (NoSuchFieldError unused3) {
        }
        try {
            valueMap[MessageType.NEW_BUILDER - 1] = 4;
        } catch (NoSuchFieldError unused4) {
        }
        try {
            valueMap[MessageType.VISIT - 1] = 5;
        } catch (NoSuchFieldError unused5) {
        }
        try {
            valueMap[MessageType.MERGE_FROM_STREAM - 1] = 6;
        } catch (NoSuchFieldError unused6) {
        }
        try {
            valueMap[MessageType.GET_MEMOIZED_IS_INITIALIZED - 1] = 7;
        } catch (NoSuchFieldError unused7) {
        }
        try {
            valueMap[MessageType.GET_PARSER - 1] = 8;
        } catch (NoSuchFieldError unused8) {
        }
    }
}
