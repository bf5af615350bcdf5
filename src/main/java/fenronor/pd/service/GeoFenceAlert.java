/*
 * Keeps geofence alerts in static maps held by the nested SaveData singleton, adds and removes
 * them, and mirrors each change into MobilityStore and a private file. The constructor must run
 * first: it stores the MobilityService that the static methods use as their Context, then loads
 * saved alerts. After adding or removing, the whole map is written back by SaveData.save before
 * MobilityService.onAlertsChanged is called. String lists from MobilityStore sit beside the alerts
 * under the same id.
 */
package fenronor.pd.service;

import fenronor.mobility.internal.MobilityStore;

import android.widget.Toast;

import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class GeoFenceAlert
{
  private static char[] cipherChars = {};
  private static long cipherKey = -927836732468636939L;
  private static int stateA = 0;
  private static int stateB = 1;
  /**
   * Static and set by the constructor; Toasts, MobilityStore calls and SaveData file access all
   * use it, so a GeoFenceAlert must be constructed before the static methods are called.
   */
  private static MobilityService service;
  private SaveData saveData;
  
  public GeoFenceAlert(MobilityService mobilityService)
  {
    service = mobilityService;
    this.saveData = SaveData.load(this);
    if (this.saveData == null) {
      this.saveData = SaveData.getInstance();
    }
  }
  
  public final void addAlert(double latitude, double longitude, double radius, long expirationTime, int id, boolean notifyOnEnter, boolean notifyOnExit)
  {
    // Ids are unique keys: an existing id only shows a Toast and leaves the stored alert,
    // MobilityStore and the file unchanged.
    switch (SaveData.alerts.containsKey(Integer.valueOf(id)) ? 50 : 77)
    {
    case 50: 
    {
      int counter = stateA + 43;
      stateB = counter % 128;
      switch (counter % 2 == 0 ? 1 : 0)
      {
      case 1: 
        Toast.makeText(service, decode(55, '\0', 0).intern(), Toast.LENGTH_SHORT).show();
        return;
      default: 
        Toast.makeText(service, decode(55, '\0', 0).intern(), Toast.LENGTH_SHORT).show();
        return;
      }
    }
    default: 
    {
      // MobilityStore is updated before the in-memory maps and the file are.
      MobilityStore.insertLocation(service, latitude, longitude, radius, id);
      ArrayList list = MobilityStore.loadStrings(service, id);
      Alert alert = new Alert();
      alert.latitude = latitude;
      alert.longitude = longitude;
      alert.radius = radius;
      alert.expirationTime = expirationTime;
      alert.id = id;
      alert.notifyOnExit = notifyOnExit;
      alert.notifyOnEnter = notifyOnEnter;
      // active is set only here; save does not write it, so alerts restored by SaveData.load keep
      // the default false.
      alert.active = true;
      SaveData.alerts.put(alert.id, alert);
      SaveData.geofenceLists.put(id, list);
      SaveData.save();
      // the decoded strings are discarded
      decode(25, '\0', 55).intern();
      decode(5, '\ue645', 80).intern();
      decode(8, '\u9a43', 85).intern();
      decode(5, '\0', 93).intern();
      decode(4, '\u7dd9', 98).intern();
      decode(6, '\u162e', 102).intern();
      decode(7, '\0', 108).intern();
      MobilityService.onAlertsChanged();
      return;
    }
    }
  }
  
  public static void removeAlert(int id)
  {
    // An unknown id only adds a Toast; removal, saving, row deletion and the change callback still
    // run.
    switch (!SaveData.alerts.containsKey(Integer.valueOf(id)) ? 0 : 1)
    {
    case 1: 
      break;
    default: 
      Toast.makeText(service, decode(23, '\0', 115).intern(), Toast.LENGTH_SHORT).show();
      break;
    }
    SaveData.alerts.remove(Integer.valueOf(id));
    SaveData.save();
    MobilityStore.deleteRows(service, id);
    decode(28, '\uf2be', 138).intern();
    MobilityService.onAlertsChanged();
  }
  
  public static void removeAllAlerts()
  {
    Iterator iterator = SaveData.alerts.keySet().iterator();
    while (true)
    {
      switch (iterator.hasNext() ? 54 : 1)
      {
      case 54: 
      {
        int counter = stateB + 49;
        stateA = counter % 128;
        if (counter % 2 != 0) {}
        int alertId = ((Integer)iterator.next()).intValue();
        MobilityStore.deleteRows(service, alertId);
        continue;
      }
      default: 
      {
        // Clearing after the loop, not removing inside it, keeps the key-set iterator valid;
        // removing during iteration would throw ConcurrentModificationException.
        SaveData.alerts.clear();
        SaveData.save();
        decode(28, '\uf2cf', 166).intern();
        MobilityService.onAlertsChanged();
        return;
      }
      }
    }
  }
  
  /**
   * Same XOR scheme as the receiver's decoder, but the arguments come in the order length, key,
   * offset.
   */
  private static String decode(int length, char key, int offset)
  {
    char[] chars = new char[length];
    int index = 0;
    while (true)
    {
      switch (index < length ? 76 : 81)
      {
      case 76: 
      {
        int counter = stateB + 109;
        stateA = counter % 128;
        switch (counter % 2 != 0 ? 52 : 80)
        {
        case 52: 
          chars[index] = (char)(int)(cipherChars[offset + index] ^ index * cipherKey ^ key);
          index++;
          continue;
        default: 
          chars[index] = (char)(int)(cipherChars[offset + index] ^ index * cipherKey ^ key);
          index++;
          continue;
        }
      }
      default: 
        return new String(chars);
      }
    }
  }
  
  static class SaveData
    implements Serializable
  {
    private static final long serialVersionUID = 1L;
    private static long cipherKey = -6263388060804071676L;
    private static int stateA = 1;
    /**
     * Static, so every caller shares one alert map; the SaveData object from getInstance holds no
     * state of its own.
     */
    private static HashMap<Integer, GeoFenceAlert.Alert> alerts = new HashMap<>();
    private static HashMap geofenceLists = new HashMap<>();
    private static SaveData instance = null;
    
    /**
     * The first character is the seed; each later character at index i is XORed with i times the
     * seed and with cipherKey, so the result is one character shorter than the input.
     */
    private static String decode(String value)
    {
      char[] encoded;
      switch ((stateA + 99) % 2 != 0 ? 64 : 70)
      {
      case 64: 
        encoded = value.toCharArray();
        break;
      default: 
        encoded = value.toCharArray();
        break;
      }
      char seed = encoded[0];
      char[] decoded = new char[encoded.length - 1];
      int index = 1;
      while (true)
      {
        switch (index < encoded.length ? 31 : 87)
        {
        case 87: 
          return new String(decoded);
        default: 
          switch ((stateA + 49) % 2 != 0 ? 1 : 0)
          {
          case 0: 
            decoded[index - 1] = (char)(int)(encoded[index] ^ index * seed ^ cipherKey);
            index++;
            continue;
          default: 
            decoded[index - 1] = (char)(int)(encoded[index] ^ index * seed ^ cipherKey);
            index++;
            continue;
          }
        }
      }
    }
    
    private SaveData() {}
    
    public static SaveData getInstance()
    {
      if (instance == null) {
        instance = new SaveData();
      }
      return instance;
    }
    
    public static void save()
    {
      try
      {
        // Mode 0 is Context.MODE_PRIVATE, so each save overwrites the file with the current map.
        ObjectOutput output = new ObjectOutputStream(GeoFenceAlert.service.getApplicationContext().openFileOutput(decode("").intern(), 0));
        // Layout is an int count, then for each alert five doubles, a float, a long, an int and
        // two booleans; load must read them in exactly this order.
        output.writeInt(alerts.size());
        Iterator<GeoFenceAlert.Alert> iterator = alerts.values().iterator();
        while (true)
        {
          switch (iterator.hasNext() ? 0 : 1)
          {
          case 1: 
            output.close();
            return;
          default: 
          {
            GeoFenceAlert.Alert alert = iterator.next();
            output.writeDouble(alert.latitude);
            output.writeDouble(alert.longitude);
            output.writeDouble(alert.radius);
            output.writeDouble(alert.lastLatitude);
            output.writeDouble(alert.lastLongitude);
            output.writeFloat(alert.lastDistance);
            output.writeLong(alert.expirationTime);
            output.writeInt(alert.id);
            output.writeBoolean(alert.notifyOnExit);
            output.writeBoolean(alert.notifyOnEnter);
            continue;
          }
          }
        }
      }
      catch (Exception e)
      {
        // Any exception while opening or writing ends the save without being reported to the
        // caller.
        return;
      }
    }
    
    /**
     * Rebuilds geofenceLists from MobilityStore for every id now in alerts, replacing entries with
     * the same id.
     */
    private static void populateLists()
    {
      Iterator iterator = alerts.keySet().iterator();
      while (iterator.hasNext())
      {
        int alertId = ((Integer)iterator.next()).intValue();
        ArrayList list = MobilityStore.loadStrings(GeoFenceAlert.service, alertId);
        geofenceLists.put(alertId, list);
      }
    }
    
    /**
     * Returns the singleton in every case; if the file cannot be opened or its count read, the map
     * stays as it was and the lists are still refreshed.
     */
    public static SaveData load(GeoFenceAlert geoFenceAlert)
    {
      if (instance == null) {
        instance = new SaveData();
      }
      SaveData result = instance;
      ObjectInput input;
      int count;
      int index;
      try
      {
        input = new ObjectInputStream(GeoFenceAlert.service.getApplicationContext().openFileInput(decode("").intern()));
        count = input.readInt();
        index = 0;
      }
      catch (Exception e)
      {
        populateLists();
        return result;
      }
      while (true)
      {
        try
        {
          // Reading stops after count records: a header of 3 reads exactly three alerts and
          // ignores any bytes after them.
          if (index >= count)
          {
            input.close();
            break;
          }
        }
        catch (Exception e)
        {
          break;
        }
        if ((stateA + 23) % 2 != 0) {}
        try
        {
          // Alert is an inner class, so the caller's GeoFenceAlert is needed to create one.
          GeoFenceAlert.Alert alert = geoFenceAlert.new Alert();
          alert.latitude = input.readDouble();
          alert.longitude = input.readDouble();
          alert.radius = input.readDouble();
          alert.lastLatitude = input.readDouble();
          alert.lastLongitude = input.readDouble();
          alert.lastDistance = input.readFloat();
          alert.expirationTime = input.readLong();
          alert.id = input.readInt();
          alert.notifyOnExit = input.readBoolean();
          alert.notifyOnEnter = input.readBoolean();
          // put replaces any alert already stored under the same id; a failed read on a later
          // record keeps the alerts loaded before it.
          alerts.put(alert.id, alert);
          index++;
        }
        catch (Exception e)
        {
          break;
        }
      }
      populateLists();
      return result;
    }
  }
  
  /**
   * Holds one geofence; only the position, radius, last position and distance, expiration, id and
   * the two notify flags are written by save and read back by load.
   */
  class Alert
    implements Serializable
  {
    private static final long serialVersionUID = 1L;
    double lastLongitude;
    double longitude;
    double radius;
    double latitude;
    double lastLatitude;
    long expirationTime;
    boolean notifyOnExit;
    int id;
    float lastDistance;
    boolean notifyOnEnter;
    private GeoFenceAlert owner = GeoFenceAlert.this;
    private boolean pending = false;
    private long pendingSince = 0L;
    private boolean dirty = false;
    private long lastUpdate = 0L;
    boolean active = false;
  }
}
