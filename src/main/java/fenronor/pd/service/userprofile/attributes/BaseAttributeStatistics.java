/*
 * Tracks hours and session counts per day, per week and in total over a list of at most 16 Week
 * objects, and tests PoiPeriodRule entries against that history. recordSample adds one sample to a
 * day, its week and the overall totals together, while addWeek appends a new newest week and drops
 * the oldest at the cap. meetsAllRules needs every period pair to pass: day-based pairs gather the
 * most recent days and hand them to checkDayWindow, while week- and month-based pairs step back
 * through whole weeks via checkSingleWeekWindow or checkWeekWindow. Custom serialization writes
 * and reads the fields in one fixed order.
 */
package fenronor.pd.service.userprofile.attributes;

import fenronor.mobility.internal.PoiPeriodRule;
import fenronor.mobility.internal.PoiPeriodPair;
import fenronor.pd.service.userprofile.config.poi.PoiPeriod;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;

/**
 * Base statistics kept over a window of weeks.
 */
public class BaseAttributeStatistics implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Subtracted from every character in decryptString after the per-call key is added.
	 */
	private static int shiftKey = 113;
	
	/**
	 * daysPerWeek sizes the day windows in meetsAllRules and bounds the scan in
	 * Week.lastActiveDay; maxWeeks caps the list in addWeek.
	 */
	final static protected int daysPerWeek = 7;
	final static protected int maxWeeks = 16;

	/**
	 * Oldest week first, newest last; meetsAllRules treats getLast() as the current week.
	 */
	LinkedList<Week> weeks = new LinkedList<>();
	/**
	 * These totals grow with every recordSample and are not reduced when addWeek drops an old
	 * week.
	 */
	double totalHours = 0;
	int sessionCount = 0;
	int emptyDayCount = 0;
	/**
	 * Start of the week holding the construction time; addWeek does not change it.
	 */
	private long weekStart;

	public BaseAttributeStatistics(final long iStartTime) {
		weeks.add(new Week(iStartTime));
		weekStart = startOfWeek(iStartTime);
	}

	/**
	 * Writes the object - all members individually.
	 * @param iObjectOutputStream Platform defined output stream.
	 * @throws IOException Platform defined exception type.
	 */
	private void writeObject(final java.io.ObjectOutputStream iObjectOutputStream) throws IOException {
		// The order here must match readObject exactly, because the stream stores bare values with
		// no field names.
		iObjectOutputStream.writeObject(weeks);
		iObjectOutputStream.writeDouble(totalHours);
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
	@SuppressWarnings("unchecked")
	private void readObject(final java.io.ObjectInputStream iObjectInputStream) throws IOException,
			ClassNotFoundException {
		weeks = (LinkedList<Week>) iObjectInputStream.readObject();
		totalHours = iObjectInputStream.readDouble();
		sessionCount = iObjectInputStream.readInt();
		emptyDayCount = iObjectInputStream.readInt();
		weekStart = iObjectInputStream.readLong();
	}

	/**
	 * Checks if all rules are met.
	 * @param iConfigEntry Configuration entry.
	 * @return true on success, false otherwise.
	 */
	public final boolean meetsAllRules(final PoiPeriodRule iConfigEntry) {

		// Returns false on the first failing pair; an empty periods list yields true.
		for (PoiPeriodPair poiPeriodPair : iConfigEntry.periods) {

			boolean trueVal = true;
			// Number of days, weeks or months to examine; stays 1 when no optionalValue is given.
			int amount = 1;
			if (poiPeriodPair.secondPeriod.equals(PoiPeriod.DAY)) {
				if (poiPeriodPair.optionalValue != 0) {
					amount = poiPeriodPair.optionalValue;
					if (poiPeriodPair.optionalPeriod.equals(PoiPeriod.MONTH)
							&& poiPeriodPair.secondPeriod.equals(PoiPeriod.DAY)) {
						// A month counts as 28 days, so optionalValue 2 with MONTH gives 56 days.
						amount *= 4 * 7;
					} else if (poiPeriodPair.optionalPeriod.equals(PoiPeriod.WEEK)
							&& poiPeriodPair.secondPeriod.equals(PoiPeriod.DAY)) {
						// optionalValue 3 with WEEK gives 21 days.
						amount *= 7;
					}
				}
				ArrayList<Day> days = new ArrayList<Day>(amount);
				// Fails unless enough days are collected to fill the window.
				trueVal = false;
				collectDays:
				if (amount <= (weeks.size() - 1) * daysPerWeek + weeks.getLast().lastActiveDay() + 1) {
					Day[] da = weeks.getLast().days;
					// Collects newest first, so index 0 of days is the most recent active day.
					for (int j = weeks.getLast().lastActiveDay(); j >= 0; --j) {
						days.add(da[j]);
						if (days.size() == amount) {
							trueVal = checkDayWindow(poiPeriodPair, days);
							break collectDays;
						}
					}
					if (weeks.size() > 1) {
						// Then walks the older weeks from newest to oldest, each from its last
						// slot down to its first.
						for (int i = weeks.size() - 2; i >= 0; --i) {
							da = weeks.get(i).days;
							for (int j = daysPerWeek - 1; j >= 0; --j) {
								days.add(da[j]);
								if (days.size() == amount) {
									trueVal = checkDayWindow(poiPeriodPair, days);
									break collectDays;
								}
							}
						}
					}
				}
			} else if (poiPeriodPair.secondPeriod.equals(PoiPeriod.MONTH)
					|| poiPeriodPair.secondPeriod.equals(PoiPeriod.WEEK)) {
				if (poiPeriodPair.optionalValue != 0) {
					amount = poiPeriodPair.optionalValue;
					if (poiPeriodPair.optionalPeriod.equals(PoiPeriod.MONTH)
							&& poiPeriodPair.secondPeriod.equals(PoiPeriod.WEEK)) {
						amount *= 4;
					}
				}
				// i counts in units of amount and advances by one block of secondValue weeks or
				// months per step.
				for (int i = 0; i < amount; i += poiPeriodPair.secondValue) {
					if (poiPeriodPair.secondPeriod.equals(PoiPeriod.WEEK)) {
						if ((i + poiPeriodPair.secondValue) <= weeks.size()) {
							// weeks.size()-(i+1) is the newest week of this block; with 10 weeks,
							// secondValue 2 and i=2 it is index 7, so weeks 7 and 6 are summed.
							if (!checkSingleWeekWindow(poiPeriodPair, weeks.size() - (i + 1))) {
								trueVal = false;
								break;
							}
						} else {
							trueVal = false;
							break;
						}
					} else if (poiPeriodPair.secondPeriod.equals(PoiPeriod.MONTH)) {
						// Addition binds tighter than the shift, so this is (i+secondValue)*4
						// weeks; with i=1 and secondValue 1, 8 weeks are needed.
						if ((i + poiPeriodPair.secondValue << 2) <= weeks.size()) {
							// The block starts 4*i weeks back from the newest; with 16 weeks and
							// i=1 it starts at index 11 and covers 11 down to 8.
							if (!checkWeekWindow(poiPeriodPair, weeks.size() - ((i << 2) + 1))) {
								trueVal = false;
								break;
							}
						} else {
							trueVal = false;
							break;
						}
					}
				}
			}

			if (!trueVal) {
				{return false;}
			}
		}
		{return true;}
	}
	
	/**
	 * Each of the first seed characters gets iKey added and shiftKey subtracted, wrapping within
	 * 16-bit char; the result is then rotated left by iShift (abcde with shift 2 becomes cdeab)
	 * and reversed when type is true.
	 */
	private static String decryptString(String iGiven,int seed,int iKey,int iShift,boolean type)
	{
		char[] givenChars = iGiven.toCharArray();
		char[] decrypted = new char[seed];
		int strLength = seed;
		
		for(int i=0;i<strLength;++i)
		{
			decrypted[i] = (char)(givenChars[i]+iKey);
			decrypted[i] = (char) (decrypted[i] - shiftKey);
		}
		
		if(iShift>0)
		{
			char[] temp = new char[strLength];
			System.arraycopy(decrypted, 0, temp, 0, strLength);
			System.arraycopy(temp, 0, decrypted, strLength-iShift, iShift);
			System.arraycopy(temp, iShift, decrypted, 0, strLength-iShift);
		}
		
		if(type)
		{
			char[] temp = new char[strLength];
			for(int i=0;i<strLength;++i)
			{
				temp[i] = decrypted[(strLength-i)-1];
			}
			decrypted = temp;
		}
		
		return new String(decrypted);
	}

	/**
	 * Checks day window.
	 * @param iPoiPeriodPair Structure holding relevant data to the POI part.
	 * @param iDayList List of days iterated.
	 * @return true on success, false otherwise.
	 */
	private static boolean checkDayWindow(final PoiPeriodPair iPoiPeriodPair, final ArrayList<Day> iDayList) {
		// Splits the list into consecutive chunks of secondValue days from the most recent; every
		// full chunk must reach periodValue in sessions or hours. A trailing partial chunk is not
		// checked, so 7 days with secondValue 2 test days 0-1, 2-3 and 4-5 only.
		int day = 0;
		while (true) {
			if ((day + iPoiPeriodPair.secondValue) <= iDayList.size()) {
				int endDay = day + iPoiPeriodPair.secondValue;
				boolean correct = true;
				if (iPoiPeriodPair.period.equals(PoiPeriod.SESSIONS)) {
					int totalScans = 0;
					for (int i = day; i < endDay; ++i) {
						totalScans += iDayList.get(i).sessionCount;
					}
					if (!(totalScans >= iPoiPeriodPair.periodValue)) {
						correct = false;
					}
				} else if (iPoiPeriodPair.period.equals(PoiPeriod.HOURS)) {
					double totalHours = 0;
					for (int i = day; i < endDay; ++i) {
						totalHours += iDayList.get(i).hours;
					}
					if (!(totalHours >= iPoiPeriodPair.periodValue)) {
						correct = false;
					}
				} else {
					// A period other than SESSIONS or HOURS makes the whole window fail.
					correct = false;
				}

				if (!correct) {
					return false;
				}
			} else {
				break;
			}
			day += iPoiPeriodPair.secondValue;
		}

		return true;
	}

	/**
	 * Sums secondValue*4 weeks backward from index iWeeks; with secondValue 2 and iWeeks 15 that
	 * is weeks 15 down to 8, compared against periodValue.
	 */
	private boolean checkWeekWindow(final PoiPeriodPair iPoiPeriodPair, final int iWeeks) {
		int weekEnd = iPoiPeriodPair.secondValue << 2;
		int weekIndex = iWeeks;
		final int lastWeek = weekIndex - weekEnd + 1;
		if (iPoiPeriodPair.period.equals(PoiPeriod.SESSIONS)) {
			int totalScans = 0;
			while (weekIndex >= lastWeek && weeks.get(weekIndex) != null) {
				totalScans += weeks.get(weekIndex).sessionCount;
				--weekIndex;
			}
			return (totalScans >= iPoiPeriodPair.periodValue);
		} else if (iPoiPeriodPair.period.equals(PoiPeriod.HOURS)) {
			double totalHours = 0;
			while (weekIndex >= lastWeek && weeks.get(weekIndex) != null) {
				totalHours += weeks.get(weekIndex).hours;
				--weekIndex;
			}
			return (totalHours >= iPoiPeriodPair.periodValue);
		}

		// Periods other than SESSIONS or HOURS fail.
		return false;
	}

	/**
	 * Like checkWeekWindow but sums secondValue weeks; secondValue 3 from index 9 covers weeks 9,
	 * 8 and 7.
	 */
	private boolean checkSingleWeekWindow(final PoiPeriodPair iPoiPeriodPair, final int iWeeks) {
		int weekIndex = iWeeks;
		final int lastWeek = weekIndex - iPoiPeriodPair.secondValue + 1;
		if (iPoiPeriodPair.period.equals(PoiPeriod.SESSIONS)) {
			int totalScans = 0;
			while (weekIndex >= lastWeek && weeks.get(weekIndex) != null) {
				totalScans += weeks.get(weekIndex).sessionCount;
				--weekIndex;
			}
			return (totalScans >= iPoiPeriodPair.periodValue);
		} else if (iPoiPeriodPair.period.equals(PoiPeriod.HOURS)) {
			double totalHours = 0;
			while (weekIndex >= lastWeek && weeks.get(weekIndex) != null) {
				totalHours += weeks.get(weekIndex).hours;
				--weekIndex;
			}
			return (totalHours >= iPoiPeriodPair.periodValue);
		}

		return false;
	}

	/**
	 * Records sample.
	 * @param iTime Time in milliseconds.
	 * @param iWeek Specific week requested.
	 * @param iDay Specific day requested.
	 */
	final void recordSample(final long iTime, final Week iWeek, final int iDay) {
		// A day counts as empty when it had zero hours before this sample, so the first sample of
		// a day increments both empty-day counters; a zero-length sample leaves it zero, so the
		// next one counts again.
		boolean empty = iWeek.days[iDay].hours == 0;
		iWeek.emptyDayCount += empty ? 1 : 0;
		emptyDayCount += empty ? 1 : 0;
		// iTime is added as a duration; 5400000 ms becomes 1.5 hours.
		final double hours = iTime / 3600000.0;
		iWeek.days[iDay].hours += hours;
		iWeek.hours += hours;
		totalHours += hours;
		iWeek.days[iDay].sessionCount++;
		iWeek.sessionCount++;
		sessionCount++;
	}

	/**
	 * Adds a week.
	 * @param iTime Time provided in millis.
	 */
	final void addWeek(final long iTime) {

		// Removing before adding keeps the list at no more than maxWeeks.
		if (weeks.size() == maxWeeks) {
			weeks.removeFirst();
		}
		weeks.add(new Week(iTime));
	}

	/**
	 * 3600000 ms per hour, so 7200000 gives 2.0.
	 */
	public static double msToHours(final long iMs) {
		return (iMs / 3600000.0);
	}

	/**
	 * Uses the default time zone and locale, so the first day of the week and midnight depend on
	 * them; the result is that week's first day at 00:00:00.000.
	 */
	public static long startOfWeek(final long iTime) {
		final Date date = new Date();
		date.setTime(iTime);
		final Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);

		return cal.getTimeInMillis();
	}

	@Override
	public String toString() {
		// Appends the week count, empty-day count, total hours and session count, then every
		// week's own text, with labels produced by decryptString.
		final StringBuilder result = new StringBuilder();
		result.append(decryptString("", 13, 203,4,true).intern()).append(weeks.size());
		
		result.append(decryptString("", 1, 157,1,false).intern()).append(decryptString("", 12, 202,4,true).intern()).append(emptyDayCount);
		result.append(decryptString("", 1, 157,1,false).intern()).append(decryptString("", 13, 205,10,false).intern()).append(totalHours);
		result.append(decryptString("", 1, 157,1,false).intern()).append(decryptString("", 14, 206,11,false).intern()).append(sessionCount);
		result.append(decryptString("", 2, 180,2,false).intern());		
		for (Week week : weeks) {
			result.append(week.toString()).append(decryptString("", 1, 151,1,true).intern());
		}
		result.append(decryptString("", 1, 206,1,true).intern());
		
		return result.toString();
	}
}
