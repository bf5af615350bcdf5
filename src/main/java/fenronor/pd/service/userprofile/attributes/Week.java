/*
 * Holds one week as seven Day slots plus week totals of hours, sessions and empty days, with
 * weekStart normalized by BaseAttributeStatistics.startOfWeek.
 * BaseAttributeStatistics.recordSample updates one slot and these totals together, and
 * meetsAllRules calls lastActiveDay to size its day windows. Serialization writes and reads the
 * fields in one fixed order.
 */
package fenronor.pd.service.userprofile.attributes;

import java.io.IOException;
import java.io.Serializable;

/**
 * Represents one week.
 */
public class Week implements Serializable {

	private static final long serialVersionUID = 1L;

    private static char[] cipherText = {};
    private static long cipherKey = -8853432317884420560L;

    private static int guard = 1;

    /**
     * Each output character is the cipherText character at iStart+i XORed with iKey2 and with the
     * low 16 bits of i*cipherKey.
     */
    private static String decodeString(int iStart, char iKey2, int iLength)
    {
        char[] modified = new char[iLength];
        for(int i=0;i<iLength;++i)
        {
            modified[i] = (char)(cipherText[iStart + i] ^ (iKey2 ^ ((long)i*cipherKey)));
        }
        return new String(modified);
    }
	
	/**
	 * The constructor fills all seven slots with fresh Day objects, so none is null after
	 * construction.
	 */
	Day[] days = new Day[7];
	double hours = 0;
	int sessionCount = 0;
	int emptyDayCount = 0;
	long weekStart;

	public Week(final long iStartTime) {
		for (int d = 0; d < days.length; ++d) {
			days[d] = new Day();
		}
		weekStart = BaseAttributeStatistics.startOfWeek(iStartTime);
	}

	/**
	 * Writes the object - all members individually.
	 * @param iObjectOutputStream Platform defined output stream.
	 * @throws IOException Platform defined exception type.
	 */
	private void writeObject(final java.io.ObjectOutputStream iObjectOutputStream) throws IOException {
		// Must stay in the same order as readObject.
		iObjectOutputStream.writeObject(days);
		iObjectOutputStream.writeDouble(hours);
		iObjectOutputStream.writeInt(sessionCount);
		iObjectOutputStream.writeInt(emptyDayCount);
		iObjectOutputStream.writeLong(weekStart);
	}

	/**
	 * Reads the object back - all members individually.
	 * @param iObjectInputStream Platform defined input stream.
	 * @throws IOException Platform defined exception type.
	 * @throws ClassNotFoundException Platform defined exception type.
	 */
	private void readObject(final java.io.ObjectInputStream iObjectInputStream) throws IOException,
			ClassNotFoundException {
		days = (Day[]) iObjectInputStream.readObject();
		hours = iObjectInputStream.readDouble();
		sessionCount = iObjectInputStream.readInt();
		emptyDayCount = iObjectInputStream.readInt();
		weekStart = iObjectInputStream.readLong();
	}

	/**
	 * Scans from the last slot down and returns the highest index with nonzero hours, or -1 when
	 * all seven are zero; hours on days 1 and 3 give 3. A day with sessions but zero hours does
	 * not count.
	 */
	public final int lastActiveDay() {
		for (int day = BaseAttributeStatistics.daysPerWeek - 1; day >= 0; --day) {
			if (!(days[day].hours == 0)) {
				{return day;}
			}
		}
		{return -1;}
	}
	
	@Override
	public String toString() {
		final StringBuilder result = new StringBuilder();
		// Appends weekStart, emptyDayCount, hours and sessionCount with labels from decodeString,
		// then each day's hours and session count.
		result.append(decodeString(0,(char)(0),22).intern()).append(weekStart).append(decodeString(22,(char)(37198),1).intern()).append(decodeString(23,(char)(0),19).intern()).append(emptyDayCount).append(decodeString(22,(char)(37198),1).intern()).append(decodeString(42,(char)(0),20).intern()).append(hours).append(decodeString(22,(char)(37198),1).intern()).append(decodeString(62,(char)(42502),14).intern()).append(sessionCount).append(decodeString(76,(char)(0),2).intern());
		for (Day day : days) {
			result.append(decodeString(78,(char)(53025),13).intern()).append(day.hours).append(decodeString(22,(char)(37198),1).intern()).append(decodeString(78,(char)(53025),13).intern()).append(day.sessionCount).append(decodeString(22,(char)(37198),1).intern());
		}
		result.append(decodeString(91,(char)(0),1).intern());
		return result.toString();
	}
}
