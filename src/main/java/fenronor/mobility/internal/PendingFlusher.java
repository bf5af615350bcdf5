/*
 * Selects records whose time since their last update exceeds their offset and whose time-windowed
 * conditions all hold. It logs each one through `SdkLogger` and resets it, stamping the current
 * clock time. The call chain is `flushExpired` → `collectDue` → `allConditionsMet` →
 * `logAndReset`. The condition check lazily creates `Buffer` and `SensorProvider` instances on the
 * shared `StringCipher` and reuses them on later calls.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.ServiceLoggingSettings;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public final class PendingFlusher {
    private static int revisionCounter = 1;

    private static int[] keyWords = new int[]{};

    private Clock clock;
    private StringCipher providers;

    public PendingFlusher(Clock timeTools, StringCipher condition_EvaluationHelpers) {
        this.clock = timeTools;
        this.providers = condition_EvaluationHelpers;
    }

    /**
     * Returns the due records themselves, already reset and with a new `lastUpdate`. Selection
     * uses one timestamp, but each reset reads the clock again.
     */
    public final ArrayList flushExpired(HashSet records) {
        ArrayList arrayList;

        long currentTimestamp = this.clock.now();
        ArrayList arrayList2 = collectDue(currentTimestamp, records);
        Iterator it = arrayList2.iterator();

        while (it.hasNext()) {
            arrayList = arrayList2;
            logAndReset((Record) it.next());
            arrayList2 = arrayList;
        }
        arrayList = arrayList2;

        return arrayList;
    }

    private void logAndReset(Record record) {

        final long now = this.clock.now();

        SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.RECORD, decryptString(new int[]{}).intern(), record.toString());

        record.reset();
        record.lastUpdate = now;
    }

    /**
     * Strictly greater than `offset`, so a record exactly at its offset waits for the next call.
     */
    private ArrayList collectDue(long currentTimestamp, HashSet records) {
        ArrayList due = new ArrayList();
        for (Record r : (HashSet<Record>) records) {
            long delta = currentTimestamp - r.lastUpdate;
            if (delta > r.offset && allConditionsMet(delta, r.pairs)) {
                due.add(r);
            }
        }
        return due;
    }

    /**
     * Keys are time windows and values are bitmasks of conditions to check. Windows that `delta`
     * has already passed are skipped; the TreeMap visits keys in ascending order. Example: keys 60
     * and 600 with delta 300 check only the 600 entry. If delta exceeds every key, the result is
     * true.
     */
    private boolean allConditionsMet(long delta, TreeMap conditions) {
        if (conditions.isEmpty()) {
            return true; // if there are no conditions at all
        }

        for (Map.Entry e : (Set<Map.Entry>) conditions.entrySet()) {
            if (delta > ((Long) e.getKey()).longValue()) {
                continue; // if delta is bigger than the time period of interest
            }

            long cond_set = ((Long) e.getValue()).longValue();
            StringCipher ces = this.providers;
            List l = new ArrayList();
            long tmpcond = 0;
            long[] flags = Condition.flags;
            // Only the first two entries of `Condition.flags` are considered. Flag value 1 maps to
            // the buffer condition and value 2 to the sensor condition, each created once with the
            // cipher's callback.
            for (int index = 0; index < 2; index++) {
                long flag = flags[index];
                if ((cond_set & flag) == 0) {
                    continue; // if condition should not be checked, continue with other conditions
                }
                tmpcond |= flag;
                if (flag == 1) {
                    if (ces.buffer == null) {
                        ces.buffer = new Buffer(ces.callback);
                    }
                    l.add(ces.buffer);
                }
                if (flag == 2) {
                    if (ces.settings == null) {
                        ces.settings = new SensorProvider(ces.callback);
                    }
                    l.add(ces.settings);
                }
            }

            boolean isneq;

            // Any bit in the mask that is not covered by those two flags leaves `tmpcond`
            // different from `cond_set`, which throws `IllegalStateException`.
            if (tmpcond == cond_set) {
                isneq = false;
            } else {
                isneq = true;
            }

            if (isneq == true) {
                int next = StringCipher.counter + 13;
                StringCipher.seed = next % 128;
                if (next % 2 == 0) {
                }
                throw new IllegalStateException(StringCipher.decode("").intern());
            }

            // this is required to be "logical `AND` of all conditions" so any false return is the answer
            Iterator it = l.iterator();
            while (it.hasNext()) {
                Condition c = (Condition) it.next();
                if (!c.isMet()) { // check conditions one-by-one, return false if any of them do not evaluate to true
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Reads 12 ints in pairs. Each int is split into its high and low 16-bit chars, so each pair
     * forms one four-char block passed to `BlowfishCipher.decryptBlock` with a copy of `keyWords`.
     * Six blocks give 24 chars, of which the first 22 are returned.
     */
    private static String decryptString(int[] data) {
        char[] inputChars = new char[4];
        char[] cArr2 = new char[24];
        int[] key = (int[]) keyWords.clone();

        int count = 0;
        while (count < 12) {

            if(((revisionCounter+41) %2)!=0){

            }

            inputChars[0] = (char) (data[count] >>> 16);
            inputChars[1] = (char) data[count];
            inputChars[2] = (char) (data[count+1] >>> 16);
            inputChars[3] = (char) data[count+1];

            BlowfishCipher.decryptBlock(inputChars, key);
            // `count` advances by 2 per block, so `count << 1` equals the block index times 4.
            cArr2[count << 1] = inputChars[0];
            cArr2[(count << 1) + 1] = inputChars[1];
            cArr2[(count << 1) + 2] = inputChars[2];
            cArr2[(count << 1) + 3] = inputChars[3];
            count += 2;
        }
        return new String(cArr2, 0, 22);
    }
}
