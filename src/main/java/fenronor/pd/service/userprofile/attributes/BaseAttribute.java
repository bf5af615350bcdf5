/*
 * Builds one UserProperty for a named attribute out of two sources and caches each part. The first
 * source is package categories read through AppScanController and scored by ZoneRule entries from
 * ServerConfigStore. The second is per-POI visit statistics checked against PoiPeriodRule children
 * found through ConfigRequest. resolveProperty dispatches either to loadProperty (a set of package
 * names) or to computeProperty (a POI visit); both refresh their cached part and return
 * mergeProperties of storedProperty and statisticsProperty. store and databaseAccess are transient
 * and profileIndex is not written by writeObject, so after deserialization all three must be set
 * again before any method that queries them runs.
 */
package fenronor.pd.service.userprofile.attributes;

import fenronor.mobility.internal.AppScanController;
import fenronor.mobility.internal.AttributeRow;
import fenronor.mobility.internal.PackageHashUtils;
import fenronor.mobility.internal.UserProfileManager;
import fenronor.mobility.internal.ZoneRule;
import fenronor.mobility.internal.TypeRecord;
import fenronor.mobility.internal.ServerConfigStore;
import fenronor.mobility.internal.PoiPeriodRule;
import fenronor.mobility.internal.ConfigRequest;
import fenronor.mobility.internal.SdkLogger;
import fenronor.pd.service.ServiceLoggingSettings;
import fenronor.pd.service.api.poi.POI;
import fenronor.pd.service.api.userprofile.PropertyProvider;
import fenronor.pd.service.api.userprofile.PropertyType;
import fenronor.pd.service.api.userprofile.UserProperty;

import android.database.Cursor;
import android.text.TextUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class BaseAttribute implements Serializable 
{
	 
	/**
	 * writeObject and readObject handle every persisted field by hand, so the two must keep the
	 * same order for streams written under this UID to read back.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Written and read with the other fields, but not consulted anywhere else in this class.
	 */
	public int version = 1;

	private String attributeName;

	/**
	 * Set by buildFromCursor to the highest ZoneRule weight seen, before any best-type reduction;
	 * reset sets it to zero.
	 */
	private float confidence;

	public transient ServerConfigStore store = null;

	public transient AppScanController databaseAccess = null;

	/**
	 * When false, buildFromCursor reduces the stored property to its single highest-confidence
	 * type.
	 */
	private boolean bestOnly = false;
	
	/**
	 * Package names that feed buildFromCursor's query. loadProperty adds and removes names by
	 * category, and buildFromCursor drops names that have no ZoneRule.
	 */
	public HashSet attributeNames = new HashSet();
	
	/**
	 * Visit statistics keyed by UserProfileManager.poiKey; each entry is created on the first
	 * qualifying visit to that POI.
	 */
	private Map<String, BaseAttributeStatistics> statisticsByKey;
	
	public ConfigRequest profileIndex;
	
	// the attribute part of the user profile that comes from usage statistics 
	private UserProperty statisticsProperty;

	// the attribute part of the user profile that comes from the stored app data
	private UserProperty storedProperty;
	private static char[] stringTable = new char[]{};
	private static long stringKey = 1185354907224992958L;
	/**
	 * Both cached properties start null and the statistics map starts empty, so nothing is merged
	 * until loadProperty or computeProperty runs.
	 */
	public BaseAttribute(String name, ServerConfigStore config, ConfigRequest index, AppScanController dbInterface, boolean best) 
	{
		databaseAccess = dbInterface;
		profileIndex = index;
		store = config;
		attributeName = name;
		bestOnly = best;
		statisticsByKey = new HashMap<String, BaseAttributeStatistics>();
	}

	// decodes an entry of the string table
	private static String decode(int offset, char key, int length) 
	{
		char[] chars = new char[length];
		for (int index = 0; index < length; index++) 
		{
			// XORs each table char with index times stringKey and with key; the cast keeps the low
			// 16 bits.
			chars[index] = (char) (stringTable[offset + index] ^ index * stringKey ^ key);
		}
		return new String(chars);
	}

	/**
	 * Writes the fields in a fixed order; the transient collaborators and profileIndex are not
	 * written.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException 
	{
		out.writeObject(attributeNames);

		out.writeObject(attributeName);

		out.writeFloat(confidence);

		out.writeBoolean(bestOnly);

		out.writeObject(statisticsByKey);
		
		out.writeInt(version);
		
		out.writeObject(storedProperty);
		
		out.writeObject(statisticsProperty);
	}

	/**
	 * Reads back in exactly writeObject's order, using unchecked casts. store, databaseAccess and
	 * profileIndex are left null afterwards.
	 */
	@SuppressWarnings("unchecked")
	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException 
	{			
		
		attributeNames = (HashSet)in.readObject();
		
		attributeName = ((String) in.readObject());

		confidence = in.readFloat();

		bestOnly = in.readBoolean();

		statisticsByKey = ((Map) in.readObject());
	
		version = in.readInt();
		
		storedProperty = (UserProperty) in.readObject();

		statisticsProperty = (UserProperty) in.readObject();
	}

	/**
	 * args[0] is logged before any check, so it must exist and be non-null. It selects the package
	 * path (args[1] as Set<String>) or the visit path (args[1..3] as POI, Long start time, Long
	 * dwell in ms); any other value returns null.
	 */
	@SuppressWarnings("unchecked")
	public UserProperty resolveProperty(Object... args) 
	{
		UserProperty result = null;

		SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.USER_PROFILE, decode(0, '\ub000', 7).intern(),
				decode(7, '\0', 11).intern() + attributeName,
				decode(18, '\u9a58', 7).intern() + args[0]);
		if (args[0].equals(decode(25, '\u2ec2', 3).intern()))
		{
			result = loadProperty((Set<String>) args[1]);
			return result;
		}
		if (args[0].equals(decode(28, '\0', 3).intern()))
		{
			// The Long arguments are unboxed, so null values throw here.
			result = computeProperty((POI) args[1], (Long) args[2], (Long) args[3]);
			return result;
		}
		return result;
	}

	/**
	 * Returns null when no PoiPeriodRule matches this POI and attribute, or when the visit is too
	 * short. Otherwise it records the dwell in this POI's statistics and returns the stored part
	 * merged with the statistics part.
	 */
	private UserProperty computeProperty(POI poi, long currentTime, long dwell) 
	{
		String poiKey = UserProfileManager.poiKey(poi);

		PoiPeriodRule attribute = (PoiPeriodRule) profileIndex.findEntry(poiKey,
				attributeName);
		
		if (attribute == null)
		{
			return null;
		}
		
		// Dwell is in ms and is truncated to whole minutes. For example, 899999 ms is 14 minutes,
		// which a rule with minDwellMinutes 15 rejects.
		if (attribute.minDwellMinutes > (dwell / (1000 * 60))) 
		{
			return null;
		}		
		else 
		{
			String poiId = UserProfileManager.poiKey(poi);

			// A new holder is timestamped with the system clock, not with the currentTime
			// argument.
			if (statisticsByKey.containsKey(poiId) == false) 
			{
				statisticsByKey.put(poiId, new BaseAttributeStatistics(
						System.currentTimeMillis()));
			}

			BaseAttributeStatistics statsHolder = (BaseAttributeStatistics) statisticsByKey
					.get(poiId);

			// Appends weeks through addWeek until currentTime is no more than seven days past the
			// last week's start, so the visit is recorded into the current week.
			while (currentTime > (statsHolder.weeks.getLast().weekStart + 7 * 24 * 3600 * 1000L))
				statsHolder.addWeek(statsHolder.weeks.getLast().weekStart
						+ 24 * 3600 * 1000L + 7 * 24 * 3600
						* 1000L);

			Date start = new Date();

			Date end = new Date();

			start.setTime(currentTime);

			end.setTime(currentTime + dwell);

			Calendar calendar = Calendar.getInstance();

			Calendar calendar1 = Calendar.getInstance();

			calendar.setTime(start);

			calendar1.setTime(end);

			// DAY_OF_WEEK runs from 1 (Sunday) to 7, so these indexes are 0 to 6 in the default
			// time zone.
			int startingDay = calendar.get(Calendar.DAY_OF_WEEK) - 1;

			int endingDay = calendar1.get(Calendar.DAY_OF_WEEK) - 1;

			if (startingDay == endingDay)
			{
				statsHolder.recordSample(dwell, statsHolder.weeks.getLast(), startingDay);
			}
			else
			{
				// the visit crosses midnight: split it between the two days
				long nextLength = ((currentTime + dwell) % (24 * 3600 * 1000L));
				// nextLength is the end instant's epoch ms modulo one day. For example, a two-hour
				// visit ending 30 minutes past that boundary gives nextLength 1800000 and
				// currentLength 5400000.
				long currentLength = dwell - nextLength;
				// One ms after the first portion ends; only used as the start of a new week in the
				// wrap-around branch.
				long nextStart = currentTime + currentLength + 1;
				// Both days fall in the same week. The second portion is added by hand to the day,
				// the week and the holder totals, and a day that had zero hours also raises both
				// empty-day counts by one.
				if (startingDay < endingDay)
				{
					statsHolder.recordSample(currentLength, statsHolder.weeks.getLast(), startingDay);
					Week week = statsHolder.weeks.getLast();
					int emptyDayCountTmp = statsHolder.emptyDayCount;
					int addedEmptyDays = (week.days[endingDay].hours == 0.0) ? 1 : 0;
					week.emptyDayCount += addedEmptyDays;
					statsHolder.emptyDayCount = emptyDayCountTmp + addedEmptyDays;
					double studyHoursTmp = statsHolder.totalHours;
					Day day = week.days[endingDay];
					double nextHours = BaseAttributeStatistics.msToHours(nextLength);
					day.hours += nextHours;
					week.hours += nextHours;
					statsHolder.totalHours = studyHoursTmp + nextHours;
				}
				else
				{
					// The start day is later than the end day, such as Saturday (6) into Sunday
					// (0). The first part goes to the current week, a new week starts at
					// nextStart, and the second part goes to its day 0.
					statsHolder.recordSample(currentLength, statsHolder.weeks.getLast(), startingDay);
					statsHolder.addWeek(nextStart);
					statsHolder.recordSample(nextLength, statsHolder.weeks.getLast(), 0);
					statsHolder.sessionCount--;
				}
			}
			SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.USER_PROFILE, decode(51, '\ua204', 16).intern(),
					statisticsByKey.get(poiId).toString());
			// Rebuilds this POI's property from the child rules it now meets. A null result leaves
			// the running statisticsProperty unchanged, because mergeProperties keeps the present
			// side.
			statisticsProperty = mergeProperties(statisticsProperty, buildProperty(poiKey, attribute));
			SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.USER_PROFILE, decode(31, '\uefcc', 16).intern(),
					decode(7, '\0', 11).intern() + attributeName,
					(null == storedProperty ? decode(47, '\0', 4).intern() : storedProperty.toString()));
			if (statisticsProperty != null)
			{
				return mergeProperties(storedProperty, statisticsProperty);
			}
			return null;

		}
	}

	/**
	 * A null or zero-confidence side counts as absent: both absent gives null, and a single
	 * present side is returned as is. When both are present, a deep copy of the higher-confidence
	 * one absorbs the other's types and providers. For example, 0.4 against 0.7 returns a copy of
	 * the 0.7 property.
	 */
	private static UserProperty mergeProperties(UserProperty up1, UserProperty up2) 
	{
		if ((up1 == null || up1.getConfidence() == 0.0F) && (up2 == null || up2.getConfidence() == 0.0F))
		{
			SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.USER_PROFILE, decode(67, '\0', 15).intern(),
					decode(82, '\0', 9).intern(), decode(91, '\0', 4).intern());
			return null;
		}

		if ((up1 == null || up1.getConfidence() == 0.0F) && up2 != null && up2.getConfidence() > 0.0F)
		{
			SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.USER_PROFILE, decode(67, '\0', 15).intern(),
					decode(82, '\0', 9).intern(), up2.toString());
			return up2;
		}

		if (up1 != null && up1.getConfidence() > 0.0F && (up2 == null || up2.getConfidence() == 0.0F))
		{
			SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.USER_PROFILE, decode(67, '\0', 15).intern(),
					decode(82, '\0', 9).intern(), up1.toString());
			return up1;
		}

		UserProperty result;

		// Ties go to up2.
		if (up1.getConfidence() > up2.getConfidence()) 
		{
			result = up1.deepCopy();
			result.updateTypes(up2.getPropertyTypes());
			result.updateProviders(up2.getPropertyProviders());
		} 
		else 
		{
			result = up2.deepCopy();
			result.updateTypes(up1.getPropertyTypes());
			result.updateProviders(up1.getPropertyProviders());
		}
		SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.USER_PROFILE, decode(67, '\0', 15).intern(),
				decode(95, '\0', 19).intern(), result.toString());
		return result;
	}

	/**
	 * Adds one PropertyType for each child rule that this POI's statistics meet, using the child's
	 * name and weight; providers stay empty. Returns null when none is met. A statistics entry for
	 * poiKey must already exist.
	 */
	private UserProperty buildProperty(String poiKey, PoiPeriodRule matchingAttribute) 
	{		
		ArrayList<PropertyType> types = new ArrayList<PropertyType>() ;

		ArrayList<PropertyProvider> providers = new ArrayList<PropertyProvider>();

		UserProperty result = null;

		for (PoiPeriodRule child : matchingAttribute.children)
		{
			if (((BaseAttributeStatistics) statisticsByKey.get(poiKey))
					.meetsAllRules(child) == true) 
			{
				types.add(new PropertyType(null, null, child.name,
						child.weight));
			}
		}

		if (types.isEmpty() == false) 
		{
			result = new UserProperty(matchingAttribute.name,
					matchingAttribute.weight, types, providers);
		}
		return result;
	}

	/**
	 * The cursor columns are read as package name (0) and category (1). Rows with an empty
	 * category or the first marker add the package to attributeNames; the second marker removes it
	 * if present.
	 */
	private UserProperty loadProperty(Set<String> appnames) 
	{
		AttributeRow appCategory = new AttributeRow();
		AppScanController dbAccess = databaseAccess;
		Cursor query;
		// With the store disabled, attributeNames is left unchanged, but the stored property is
		// still rebuilt below.
		if (!dbAccess.enabled)
			query = null;
		else
			query = dbAccess.store.queryPackages(AttributeRow.projection, PackageHashUtils.hashAll(appnames));
		
		// no cursor while the app store is off: no rows
		while (query != null && query.moveToNext()) 
		{
			appCategory.packageName = query.getString(0);
			appCategory.category = query.getString(1);
			if (TextUtils.isEmpty(appCategory.category)
					|| appCategory.category.equalsIgnoreCase(decode(114, '\u9a0e', 9).intern()))
			{
				attributeNames.add(appCategory.packageName);
			}
			else if (appCategory.category.equalsIgnoreCase(decode(123, '\0', 11).intern())
					&& attributeNames.contains(appCategory.packageName))
			{
				attributeNames.remove(appCategory.packageName);
			}
		}
		if (query != null)
			query.close();
		// Rebuilt from the whole accumulated attributeNames, not just the names passed in.
		storedProperty = buildFromCursor();
		SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.USER_PROFILE, decode(134, '\0', 24).intern(),
				decode(7, '\0', 11).intern() + attributeName,
				(null == storedProperty ? decode(158, '\0', 2).intern() : storedProperty.toString()));
		return mergeProperties(storedProperty, statisticsProperty);
	}

	/**
	 * Loads property stored in database.
	 */
	private UserProperty buildFromCursor() 
	{
		HashMap<String, PropertyType> types = new HashMap<String, PropertyType>();

		Map<String, PropertyProvider> providers = new HashMap<String, PropertyProvider>();

		ArrayList<String> nonexisting = new ArrayList<String>();
		AttributeRow appCategory = new AttributeRow();
		float bestConfidence = 0f;
		AppScanController dbAccess = databaseAccess;
		Cursor cursor;
		if (!dbAccess.enabled)
			cursor = null;
		else
			cursor = dbAccess.store.queryPackages(AttributeRow.projection, PackageHashUtils.hashAll(attributeNames));
		while (cursor != null && cursor.moveToNext()) 
		{
			appCategory.packageName = cursor.getString(0);
			appCategory.category = cursor.getString(1);
			if (TextUtils.isEmpty(appCategory.category))
				continue;

			if (appCategory.category.equalsIgnoreCase(decode(123, '\0', 11).intern()) == true)
				continue;
			ZoneRule zone = (ZoneRule) store.findEntry(appCategory.packageName, this.attributeName);
			if (zone == null)
			{
				nonexisting.add(appCategory.packageName);
				continue;
			}

			if (zone.weight > bestConfidence)
				bestConfidence = zone.weight;

			for (int i = 0; i < zone.items.size(); i++) 
			{
				String typeName = zone.items.get(i).name;

				if (!types.containsKey(typeName))
				{
					types.put(typeName, (PropertyType) typeFromRecord(zone.items.get(i)));
				}
				else
				{
					if (((PropertyType) types.get(typeName)).getConfidence() < zone.items.get(i).weight)
					{
						((PropertyType) types.get(typeName))
							.setConfidence(zone.items.get(i).weight);
					}

					if (!typeName.equalsIgnoreCase(decode(160, '\0', 7).intern()))
					{
						PropertyProvider event = (PropertyProvider) providerFromType(zone.items
								.get(i));

						if (event != null)
						{
							((PropertyType) types.get(typeName))
								.addProvider(event);
						}
					}
				}
			}

			// Providers are keyed by unit and keep the highest zone weight.
			if (!TextUtils.isEmpty(zone.unit))
			{
				String providerName = zone.unit;
				if (!providers.containsKey(providerName))
				{
					providers.put(providerName, (PropertyProvider) providerFromRecord(zone));
				}
				else if (((PropertyProvider) providers.get(providerName)).getConfidence() < zone.weight)
				{
					((PropertyProvider) providers.get(providerName))
						.setConfidence(zone.weight);
				}
			}
		}
		if (cursor != null)
			cursor.close();
		if (!nonexisting.isEmpty())
		{
			attributeNames.removeAll(nonexisting);
		}
		confidence = bestConfidence;
		if (!bestOnly)
		{
			types = pickBestType(types);
			// Either no type was left or the top confidence was tied, so the property gets
			// confidence zero, which mergeProperties treats as absent.
			if (types.isEmpty())
			{
				bestConfidence = 0;
			}
		}
		return new UserProperty(attributeName, bestConfidence, new ArrayList<PropertyType>(types.values()),
				new ArrayList<PropertyProvider>(providers.values()));
	}

	/**
	 * Keeps only a single strict maximum above zero. A tie at the top always yields an empty map
	 * whatever the iteration order; for example, 0.5, 0.5, 0.7 keeps 0.7, while 0.7, 0.5, 0.7
	 * keeps nothing.
	 */
	private static HashMap pickBestType(HashMap types) 
	{
		float temp = 0f;

		PropertyType bestType = null;

		for (Iterator iterator = types.values().iterator(); iterator.hasNext();) 
		{
			PropertyType pt = (PropertyType) iterator.next();

			if (pt.getConfidence() > temp) 
			{
				bestType = pt;

				temp = pt.getConfidence();
			} 
			else 
			{
				if (pt.getConfidence() == temp)
					bestType = null;
			}
		}

		HashMap result = new HashMap();
		
		if (bestType == null)
		{
			return result;
		}
		
		result.put(bestType.getName(), bestType);

		return result;
	}

	/**
	 * Forgets what the attribute has learned: its statistics, its properties and its confidence.
	 */
	public final void reset() 
	{
		// attributeNames and version are kept.
		statisticsByKey.clear();
		statisticsProperty = null;
		storedProperty = null;
		confidence = 0f;
	}

	/**
	 * Folds every POI's rule-based property into the existing statisticsProperty rather than
	 * replacing it. profileIndex must hold a rule for each key, because buildProperty reads that
	 * rule's children.
	 */
	public final void mergeStatistics() 
	{
		if (statisticsByKey == null || statisticsByKey.isEmpty()) 
			return;

		for (Iterator statisticsIterator = statisticsByKey.entrySet()
				.iterator(); statisticsIterator.hasNext();) 
		{
			Map.Entry stats = (Map.Entry) statisticsIterator.next();

			PoiPeriodRule matchingAttribute = (PoiPeriodRule) profileIndex
					.findEntry((String) stats.getKey(), attributeName);

			statisticsProperty = mergeProperties(
					statisticsProperty,
					buildProperty((String) stats.getKey(), matchingAttribute));
		}
	}


	/**
	 * Creates a provider object out of the data from user profile. Returns null
	 * if unit is not found in input.
	 */
	private static PropertyProvider providerFromType(TypeRecord zone) 
	{
		PropertyProvider result = null;

		if (!TextUtils.isEmpty(zone.unit))
		{
			result = new PropertyProvider(new ArrayList<PropertyType>(),
					zone.unit, zone.weight);
		}

		return result;
	}

	/**
	 * Creates a provider object out of the data from user profile. Returns null
	 * if unit is not found in input.
	 */
	private static PropertyProvider providerFromRecord(ZoneRule itemz) 
	{
		PropertyProvider result = null;

		if (!TextUtils.isEmpty(itemz.unit))
		{
			result = new PropertyProvider(new ArrayList<PropertyType>(), itemz.unit, itemz.weight);
		}

		return result;
	}

	/**
	 * Creates a property type out of the data from user profile, with its
	 * provider if a unit is found in input.
	 */
	private static PropertyType typeFromRecord(TypeRecord zone) 
	{
		ArrayList<PropertyProvider> providers = new ArrayList<PropertyProvider>();

		PropertyProvider temp = providerFromType(zone);

		if (temp != null)
		{
			providers.add(temp);
		}

		return new PropertyType(providers, null, zone.name, zone.weight);
	}

	
	/**
	 * Builds each missing part lazily and merges them. While statisticsProperty stays null,
	 * mergeStatistics runs again on each call.
	 */
	public UserProperty getUserProperty() 
	{
		if(storedProperty == null)
			storedProperty = buildFromCursor();

		if (statisticsProperty == null)
		{
			mergeStatistics();
		}
		return mergeProperties(storedProperty,statisticsProperty);
	}

}
