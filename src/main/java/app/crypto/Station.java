/*
 * Holds one station's code, name, coordinates and country, and builds the strings shown for it. A
 * code may carry a "_" suffix and a tail after '|' whose middle part is a distance. The display
 * methods strip these parts to get the base code and the distance text. For a local name they call
 * findLocalAlias, which opens the station database and reads the alias table. Sorting follows
 * name, while equals and hashCode follow code alone.
 */
package app.crypto;

import android.content.Context;
import android.content.res.Resources;

import com.elnerel.trainalarm.R;

import java.util.Locale;

public final class Station
  implements Comparable
{
  public String code;
  public String country;
  /**
   * Tells findLocalAlias whether country can be used as is or must be read from the database.
   */
  private boolean countryKnown;
  public double latitude;
  public double longitude;
  public String name;
  
  /**
   * Orders stations by name. Two stations with the same name compare as 0 even when their codes
   * differ.
   */
  public final int compareTo(Object other)
  {
    return name.compareTo(((Station)other).name);
  }
  
  /**
   * Country is assumed to be "in" and marked unknown, so findLocalAlias reads the real country
   * from the database.
   */
  public Station(String code, String name, double latitude, double longitude)
  {
    this.code = code;
    this.name = name;
    this.latitude = latitude;
    this.longitude = longitude;
    country = "in";
    countryKnown = false;
  }
  
  /**
   * Country is marked known, so findLocalAlias uses it as is and can skip the database.
   */
  public Station(String code, String name, double latitude, double longitude, String country)
  {
    this.code = code;
    this.name = name;
    this.latitude = latitude;
    this.longitude = longitude;
    this.country = country;
    countryKnown = true;
  }
  
  public final String toString()
  {
    return "Name: " + name + "\nCode: " + code + "\nCountry: " + country + "\nLatitude: " + String.valueOf(latitude) + "\nLongitude: " + String.valueOf(longitude);
  }
  
  public final String getTitle(Context context)
  {
    // The alias lookup uses the full code, suffix included, while the title shows only the part
    // before '_'. For example, "AB_1" shows as "AB".
    String localName = findLocalAlias(context, code);
    int i = code.indexOf('_');
    String baseCode = i != -1 ? code.substring(0, i) : code;
    if (localName != null) {
      return context.getString(R.string.station_title, localName, baseCode, lookupCountryName(country, context), latitude, longitude);
    }
    return context.getString(R.string.station_title, name, baseCode, lookupCountryName(country, context), latitude, longitude);
  }
  
  /**
   * Finds the code in the CountryCodes array and returns the name at the same index in
   * CountryNames. A code that is not in the list is returned unchanged.
   */
  private static String lookupCountryName(String countryCode, Context context)
  {
    Resources resources = context.getResources();
    String[] countryCodes = resources.getStringArray(R.array.CountryCodes);
    for (int i = 0;; i++)
    {
      if (i >= countryCodes.length) {
        return countryCode;
      }
      if (countryCodes[i].equals(countryCode))
      {
        String[] countryNames = resources.getStringArray(R.array.CountryNames);
        return countryNames[i];
      }
    }
  }
  
  // The local alias is only used when the station's country is not "in" and matches the device locale.
  private String findLocalAlias(Context context, String stationCode)
  {
    // Lowercased with Locale.US so a locale country such as "DE" matches a stored "de" whatever
    // the device language.
    String localeCountry = Locale.getDefault().getCountry().toLowerCase(Locale.US);
    if (this.countryKnown && (this.country.equals("in") || !this.country.equals(localeCountry))) {
      return null;
    }
    try
    {
      // A new helper is opened for each lookup and closed before returning on both normal paths
      // below.
      StationDatabase stationDatabase = new StationDatabase(context);
      stationDatabase.needsSeeding = true;
      stationDatabase.database = stationDatabase.getWritableDatabase();
      String stationCountry;
      if (this.countryKnown) {
        stationCountry = this.country;
      } else {
        // A code with no row gives null here. The check below then closes the database and
        // returns null.
        stationCountry = stationDatabase.findCountry(stationCode);
      }
      if (stationCountry != null && !stationCountry.equals("in") && stationCountry.equals(localeCountry))
      {
        String alias = stationDatabase.findAlias(stationCode);
        stationDatabase.close();
        return alias;
      }
      stationDatabase.close();
      return null;
    }
    catch (Exception e)
    {
      // Any failure while opening or querying gives null, so callers fall back to name.
      return null;
    }
  }
  
  public final String getDetailedTitle(Context context)
  {
    int i = this.code.indexOf('|');
    if (i == -1) {
      return context.getString(R.string.station_detailed_title, this.name, this.code);
    }
    // The prefix drops the character just before '|', and the distance text runs from two past '|'
    // to two before the end. For "X1_2 | 4.5ab", prefix is "X1_2", the base code is "X1" and the
    // distance is "4.5".
    String prefix = this.code.substring(0, i - 1);
    String localName = findLocalAlias(context, prefix);
    int j = prefix.indexOf('_');
    String baseCode = j != -1 ? prefix.substring(0, j) : prefix;
    if (localName != null)
    {
      int start = i + 2;
      return context.getString(R.string.station_detailed_title_distance, this.code.substring(start, this.code.length() - 2) + context.getString(R.string.distance_unit), localName, baseCode);
    }
    int start = i + 2;
    return context.getString(R.string.station_detailed_title_distance, this.code.substring(start, this.code.length() - 2) + context.getString(R.string.distance_unit), this.name, baseCode);
  }
  
  public final String getSummary(Context context)
  {
    int i = this.code.indexOf('|');
    if (i == -1) {
      return context.getString(R.string.station_summary, this.name, this.code);
    }
    // Uses the same code layout as getDetailedTitle. Only the argument order for the format string
    // differs.
    String prefix = this.code.substring(0, i - 1);
    String localName = findLocalAlias(context, prefix);
    int j = prefix.indexOf('_');
    String baseCode = j != -1 ? prefix.substring(0, j) : prefix;
    if (localName != null)
    {
      int start = i + 2;
      return context.getString(R.string.station_summary_distance, localName, baseCode, this.code.substring(start, this.code.length() - 2) + context.getString(R.string.distance_unit));
    }
    int start = i + 2;
    return context.getString(R.string.station_summary_distance, this.name, baseCode, this.code.substring(start, this.code.length() - 2) + context.getString(R.string.distance_unit));
  }
  
  public final String getDisplayName(Context context)
  {
    int i = this.code.indexOf('|');
    // The alias is looked up by the part before the '|' tail, or by the whole code when there is
    // no tail.
    String localName = findLocalAlias(context, i == -1 ? this.code : this.code.substring(0, i - 1));
    if (localName != null) {
      return localName;
    }
    return this.name;
  }
  
  public final String getBaseCode()
  {
    int i = this.code.indexOf('|');
    if (i == -1) {
      return this.code;
    }
    // Without '|' the whole code comes back, suffix included. With '|', both the tail and any "_"
    // suffix are removed.
    String prefix = this.code.substring(0, i - 1);
    int j = prefix.indexOf('_');
    if (j != -1) {
      return prefix.substring(0, j);
    }
    return prefix;
  }
  
  /**
   * Equality and hashCode depend only on code, so two records with the same code count as one in
   * sets and maps.
   */
  public final boolean equals(Object other)
  {
    return (this == other) || (((other instanceof Station)) && (this.code.equals(((Station)other).code)));
  }
  
  public final int hashCode()
  {
    return this.code.hashCode();
  }
}
