package fenronor.mobility.internal;

import android.util.Pair;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;

public abstract class Record {
    private static char gridSize = '\u0003';
    private static char[] table = {};
    private static int flowState = 0;
    private static int flowSeed = 1;
	public final String name;
    protected final long startTime;
    long offset;
    boolean enabled;
    long lastUpdate;
    private boolean persistent;
    TreeMap pairs;

    protected Record(String name, long startTime, long offset, boolean persistent, boolean enabled, TreeMap pairs) {
        this.name = name;
        this.startTime = startTime;
        this.offset = offset;
        this.persistent = persistent;
        this.enabled = enabled;
        this.pairs = pairs;
    }

    public final long getStartTime() {
		return startTime;
	}

    public String toString() {
        return decode("", 8, (byte) 3).intern() + this.name +
               decode("", 6, (byte) 35).intern() + this.startTime;
    }

    public boolean equals(Object object) {
        if (!(object instanceof Record))
            return false;
        Record other = (Record) object;
        return other.startTime == startTime && other.name.equals(name);
    }

    public int hashCode() {
        return name.hashCode() + (int) startTime;
    }

    // Decodes character pairs through a gridSize x gridSize substitution table
    private static String decode(String text, int length, byte shift) {
        flowState = (flowSeed + 89) % 128;
        char[] source = text.toCharArray();
        char[] grid = Record.table;
        char size = Record.gridSize;
        char[] result = new char[length];
        if (length % 2 != 0) {
            flowState = (flowSeed + 105) % 128;
            length--;
            result[length] = (char) (source[length] - shift);
        }
        if (length > 1) {
            for (int i = 0; i < length; i += 2) {
                char first = source[i];
                char second = source[i + 1];
                if (first == second) {
                    result[i] = (char) (first - shift);
                    result[i + 1] = (char) (second - shift);
                } else {
                    int row1 = first / size;
                    int col1 = first % size;
                    int row2 = second / size;
                    int col2 = second % size;
                    if (col1 == col2) {
                        flowSeed = (flowState + 119) % 128;
                        int shiftedRow1 = (row1 + size - 1) % size;
                        int shiftedRow2 = (row2 + size - 1) % size;
                        result[i] = grid[shiftedRow1 * size + col1];
                        result[i + 1] = grid[shiftedRow2 * size + col2];
                    } else if (row1 != row2) {
                        result[i] = grid[row1 * size + col2];
                        result[i + 1] = grid[row2 * size + col1];
                    } else {
                        flowSeed = (flowState + 37) % 128;
                        int shiftedCol1 = (col1 + size - 1) % size;
                        int shiftedCol2 = (col2 + size - 1) % size;
                        result[i] = grid[row1 * size + shiftedCol1];
                        result[i + 1] = grid[row2 * size + shiftedCol2];
                    }
                }
            }
        }
        return new String(result);
    }

    public abstract void reset();

    public static final class RecordBuilder {
        private String recordName;
        private long interval;
        private SyncManager.SyncListener listener;
        public long baseOffset;
        public ArrayList pairs;
        public boolean enabled;
        public boolean dirty;

        private RecordBuilder(String recordName) {
            this.pairs = new ArrayList();
            this.recordName = recordName;
            this.interval = 1l;
        }

        public RecordBuilder(String recordName, SyncManager.SyncListener listener) {
            this(recordName);
            this.listener = listener;
        }

        public final JobRequest build() {
            long lastOffset;
            TreeMap pairs;
            lastOffset = this.baseOffset;
            pairs = new TreeMap();
            Iterator it = this.pairs.iterator();
            while(it.hasNext()){
                Pair pair = (Pair)it.next();
                long offset = ((Long)pair.first).longValue();

                lastOffset += ((Long)pair.second).longValue();
                pairs.put(lastOffset, offset);
            }

            return new JobRequest(this.recordName, this.interval, this.baseOffset, pairs, this.enabled, this.dirty, this.listener);

        }
    }

}
