package fenronor.mobility.internal;

import fenronor.pd.service.AlarmReceiver;
import fenronor.pd.service.MobilityService;
import fenronor.pd.service.ServiceLoggingSettings.LogType;
import fenronor.pd.service.util.StartServiceSource;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;

import java.util.concurrent.FutureTask;

public final class LocationTracker
{
  /**
   * State of the current tracker session: the latest fix and whether the device moved
   * or the tracker gave up waiting for a fix.
   */
  public final class TrackerState
  {
    public Location fix;
    public boolean updated;
    public boolean gaveUp;
    public boolean moved;    
    public TrackerState()
    {
      fix = null;
      updated = false;
      moved = false;
      gaveUp = false;
    }
  }
  
  public static Object lock = new Object();

  public TrackerState state = new TrackerState();

  public String source = ""; // the requester for this tracker
  private MobilityService service;
  private AlarmManager alarmManager = null;
  
  private int timeoutSec = 15;
  private int accuracyLimit = 50;
  private int minMoveDistance = 5;

  private int fastIntervalSec = 120;
  private int slowIntervalSec = 60;

  private int pendingCount = 0;
  private int backoffSec = 60;

  private int maxFixAgeSec = 1;
  private int defaultIntervalSec = 60;
  private int initialState = 1;  
  
  private int[] intervals = new int[] { fastIntervalSec, slowIntervalSec };
  private int[] offsets =  new int[] { 0, backoffSec };

  private Location previousFix = null; // of the previous location request
    
  public boolean active = false;
  private long lastCheckTime = 0; // time listening started, used to check if the timeout has passed
  
  private int powerLevel = 0;  // index to offsets array
  private int gpsLevel = 0;    // index to intervals array
  public Location sourceFix = null;
  public Location bestFix = null;    
  private long lastFixTime = 0;
  private boolean hasFix = false;
  public Location coarseFix = null;
  public Location lastKnownFix = null;
  private boolean moving = false;
  private boolean gpsEnabled = false;
  private boolean networkEnabled = false;

  private Location lastLocation;
    
  private LocationListener networkListener = null;
  private LocationListener gpsListener = null;
  private LocationManager locationManager = null;
  private LocationSensors sensors;

  private static LocationTracker instance = null;
  public String tag = "";
  private double pendingSpeed = 0.0;
  public double savedSpeed = 0.0;
  public long enableTime = 0; // time when gps was activated in this tracker session
  public long startTime = 0; // the time when this tracker session started
  long startedAt = 0;
  boolean fresh = false;
  
  private long lastRequestTime = 0;  // time of last request for this tracker
  public long lastEventTime = 0;
  private int nextDelay = 0; // the number of seconds after which the next request should occur
  private boolean listening = false;

  boolean started = false;
  /**
   * contains the number of timed-out fix attempts since the last accepted fix.
   */
  public int fixAttempts = 0;
  
  private LocationTracker()
  {
    powerLevel = 0;
    gpsLevel = 0;
    moving = false;
    currentFix = null;
    
    final LocationTracker tracker = this;
    
    gpsListener = new LocationListener()
    {
      public void onLocationChanged(Location location)
      {
        // fixes arriving less than 3 seconds apart mean the device is moving
        if (SystemClock.elapsedRealtime() - tracker.lastEventTime < 3000L)
          tracker.moving = true;
        else
          tracker.moving = false;
        
        tracker.lastEventTime = SystemClock.elapsedRealtime();
        
        synchronized (LocationTracker.lock)
        {
          tracker.attemptFix(false);
        }

      }

      public void onProviderDisabled(String arg0) { }
      public void onProviderEnabled(String arg0) { }
      public void onStatusChanged(String arg0, int arg1, Bundle arg2) { }
    };
    
    networkListener = new LocationListener()
    {
      public void onLocationChanged(Location location)
      {
        synchronized (LocationTracker.lock)
        {
          tracker.attemptFix(false);  // attempt to process fix from the networkLocationListener
        }
      }

      public void onProviderDisabled(String arg0) { }
      public void onProviderEnabled(String arg0) { } 
      public void onStatusChanged(String arg0, int arg1, Bundle arg2) { } 
    };

  }

  /**
   * This method is used to initialize an instance of LocationTracker.
   * @param sensors the set of location sensors
   * @param service the app service
   */
  public void init( LocationSensors sensors, MobilityService service )
  {
    this.service = service;
    locationManager = (LocationManager) this.service.getSystemService( decode( '\u1e7d', 0, 8 ).intern() );
    alarmManager = (AlarmManager) this.service.getSystemService( decode( '\0', 8, 5 ).intern() ); 
    this.sensors = sensors;    
  }

  
  /**
   * Starts the tracker.
   * @param source - the source of the request (a string) for logging and debugging
   * @param initialPowerState - initial power level of the tracker
   * @param initialGPSState - initial gps level of the tracker
   */
  public void start(String source, boolean initialPowerState, boolean initialGPSState)
  {
    this.state     = new TrackerState();
    if ( source.equalsIgnoreCase( Configuration.managerSourceString ) ) 
      sourceFix = null;
    previousFix = null;
    
    setActive( false );
    
    this.currentFix = null;
    this.lastLocation = null;
    this.bestFix   = null;
    this.coarseFix = null;
    this.moving = false;
    this.gpsEnabled = false;
    this.networkEnabled = false;
    this.enableTime = 0;
    this.startTime  = 0;
    this.lastRequestTime = 0;
    this.lastEventTime = 0;
    this.nextDelay = 0;
    this.fixAttempts = 0;
    this.lastFixTime = 0;
    this.fresh = true;
    if (state != null) {
    	this.state.fix = null;
    	this.state.updated = false;
    	this.state.moved = false;
    	this.state.gaveUp = false;
    }

    setPowered( initialPowerState );  // sets the power state to the initial value
    
    setGpsActive( initialGPSState );  // sets gps mode according to initial value
    this.started = false;

    if ( initialGPSState ) {
       this.startedAt = System.currentTimeMillis();
       this.started = true;
       MobilityService.onGpsTrackingStarted();
    }
    
    this.offsets[0] = 0;
    this.offsets[1] = this.backoffSec;
    
    this.intervals[0] = this.fastIntervalSec;
    this.intervals[1] = this.slowIntervalSec;

    this.source = source;
    this.startTime = System.currentTimeMillis();
    this.nextDelay = offsets[powerLevel] + intervals[gpsLevel];
    
    setActive(true);
    
    SdkLogger.getInstance().log( LogType.DEBUG, decode( '\u60c9', 13, 19 ).intern() );
    MobilityService.setTrackerActive(true);
    MobilityService.setTrackerSource(source);
    
    requestUpdate();    
  }
  
  public void stop()
  {
    if (!active)
      return;
    
    this.setAlarm(0);
    
    stopListening();  
    setActive(false);
    MobilityService.setTrackerActive(false);
    MobilityService.setTrackerSource("");    
    SdkLogger.getInstance().log( LogType.DEBUG, decode( '\0', 32, 18 ).intern() );    
  }

  
  /**
   * Returns the singleton (instance of the tracker)
   */
  static public LocationTracker getInstance()
  {
    if ( instance == null )
      instance = new LocationTracker();
    return instance;
  }

  /**
   * This method is used to request an update from the tracker on demand.
   * The alarm for the next request is set for the current delay, then a fix is attempted;
   * if none is found the tracker starts listening for location updates.
   */
  public boolean requestUpdate()
  {
    int timeToNext = nextDelay;
    this.setAlarm( timeToNext );
    this.lastRequestTime = System.currentTimeMillis();
    this.setActive(true);    
    if  ( !this.attemptFix(true) )
    {
      this.startListening();
      return false;
    }
    else {
      return true;
    }
  } 

  private boolean attemptFix(boolean initial)
  {
    long currentTime = System.currentTimeMillis();
    boolean fixOK = false;
    boolean gaveUp = false;
    
    SdkLogger.getInstance().log( LogType.DEBUG, decode( '\0', 448, 17 ).intern(), decode( '\0', 465, 9 ).intern(),
                                 ( initial ? decode( '\0', 474, 5 ).intern() : decode( '\0', 479, 18 ).intern() ) );
    SdkLogger.getInstance().log( LogType.STATS, decode( '\0', 497, 62 ).intern() );
    
    
    if ( initial )
    {
      // get a current fix from the sensor object 
      fixOK = processCurrentFix();
    }
    
    if ( !fixOK )
    {
      // get a last known fix from the providers
      selectBestLastKnown();
      fixOK = processCurrentFix(); 
    }
    
    Bundle data = new Bundle();
    
    if ( fixOK ) 
      // reached if current fix was set initially, or if fix was found from current or lastknown
    {
        gaveUp = true;
        data.putString( decode( '\u035e', 559, 10 ).intern(), decode( '\0', 569, 17 ).intern() );
        stopListening();
    }
    else
    {
      if (initial)
        ;
      else
      {
        // check if it is time to timeout or give up
        if ( ( ( currentTime - lastCheckTime ) / 1000 > timeoutSec ) )
        {
          this.fixAttempts++;
          SdkLogger.getInstance().log( LogType.DEBUG, decode( '\0', 448, 17 ).intern(), decode( '\0', 586, 22 ).intern(),
                                       this.fixAttempts );  
          
          if ( ( fixAttempts > 2 ) &&
               ( lastFixTime > 0 ) )
          {
            gaveUp = true; 
            state.gaveUp = true;
            data.putString( decode( '\u035e', 559, 10 ).intern(), decode( '\u95e2', 608, 7 ).intern() );          
            stopListening();
          }
          else
            this.setAlarm(this.nextDelay);  // set alarm for next time
          
        }
      }
    }
    
    SdkLogger.getInstance().log( LogType.DEBUG, decode( '\0', 448, 17 ).intern(), decode( '\u7fe9', 615, 13 ).intern(), gaveUp );
    if ( gaveUp ) 
    {
      if (!initial)
      {
        // start service to signal current fix was stored 
        ServiceStarter.startServiceWithExtras( service, 
                                               StartServiceSource.TRACKER,  
                                               data );
      }   
    }
    
    return fixOK;
  }

  /**
   * Accepts the current fix if it is recent and accurate enough, updating the best,
   * coarse, last known and source fixes.
   */
  private boolean processCurrentFix()
  {
    if ( ( currentFix != null ) &&
         (
           ( currentFix.getTime() >= System.currentTimeMillis() - this.maxFixAgeSec * 1000 ) &&
           ( currentFix.getAccuracy() <= accuracyLimit ) 
         )
       )
    {

      if ( bestFix == null )
      {
        bestFix = currentFix;
        lastFixTime = System.currentTimeMillis();
        hasFix  = true;
        SdkLogger.getInstance().log( LogType.DEBUG, decode( '\uce47', 50, 25 ).intern(),
                                     decode( '\ud1a8', 75, 3 ).intern(), bestFix.getLatitude(),
                                     decode( '\u810e', 78, 4 ).intern(), bestFix.getLongitude(), 
                                     decode( '\0', 82, 8 ).intern(), bestFix.getAccuracy(),
                                     decode( '\0', 90, 15 ).intern(), ( System.currentTimeMillis() - bestFix.getTime() ) / 1000L );
        String providerName = bestFix.getProvider();
        if (providerName == null)
        	providerName = decode( '\u24d9', 105, 4 ).intern();
        SdkLogger.getInstance().log( LogType.STATS, decode( '\0', 109, 11 ).intern(), 
                decode( '\u552c', 120, 3 ).intern(), bestFix.getLatitude(),
                decode( '\u148a', 123, 4 ).intern(), bestFix.getLongitude(), 
                decode( '\0', 127, 8 ).intern(), bestFix.getAccuracy(),
                decode( '\0', 135, 4 ).intern(), bestFix.getTime(),
                decode( '\0', 139, 9 ).intern(), 2,
                decode( '\u7a5c', 148, 16 ).intern(), providerName,
                decode( '\u65c9', 164, 7 ).intern(), decode( '\ub33e', 171, 4 ).intern(), 
                decode( '\u6c3f', 175, 15 ).intern(), 1,
                decode( '\u58e8', 190, 13 ).intern(), 0);

        
      }

      boolean moved = false;

      if ( previousFix != null )
      {
        moved = ( currentFix.distanceTo(previousFix) > this.minMoveDistance );
        
        if ( moved )
          state.moved = true;
        else
          state.moved = false;
      }
      else
        state.moved = false;
        
      previousFix = currentFix;  // save fix for next time processing

      if ( coarseFix == null )
        coarseFix = currentFix;
      if ( lastKnownFix == null)
        lastKnownFix = currentFix;       
      
      lastLocation = currentFix;
      
      if ( source.equalsIgnoreCase( Configuration.managerSourceString ) )
      {
        sourceFix = currentFix; 
        savedSpeed = pendingSpeed;     
      }
                  
      SdkLogger.getInstance().log( LogType.DEBUG, decode( '\0', 203, 20 ).intern(), 
                                   decode( '\0', 223, 8 ).intern(), decode( '\u1cb4', 231, 4 ).intern(),
                                   decode( '\ud1a8', 75, 3 ).intern(), currentFix.getLatitude(), 
                                   decode( '\u5ffe', 235, 9 ).intern(), currentFix.getLongitude(), 
                                   decode( '\0', 82, 8 ).intern(), currentFix.getAccuracy(),                                            
                                   decode( '\0', 90, 15 ).intern(), System.currentTimeMillis() - currentFix.getTime()
                                 );
      
      this.fixAttempts = 0;  // reset attempts
      return true;
    }

    if ( currentFix != null )
      SdkLogger.getInstance().log( LogType.DEBUG, decode( '\0', 203, 20 ).intern(), 
                                   decode( '\0', 223, 8 ).intern(), decode( '\u31a4', 244, 5 ).intern(),
                                   decode( '\ud1a8', 75, 3 ).intern(), currentFix.getLatitude(), 
                                   decode( '\u5ffe', 235, 9 ).intern(), currentFix.getLongitude(),
                                   decode( '\0', 82, 8 ).intern(), currentFix.getAccuracy(),                              
                                   decode( '\0', 90, 15 ).intern(), System.currentTimeMillis() - currentFix.getTime() );
    else
      SdkLogger.getInstance().log( LogType.DEBUG, decode( '\0', 203, 20 ).intern(), 
                                   decode( '\0', 223, 8 ).intern(), decode( '\u31a4', 244, 5 ).intern(),
                                   decode( '\u933d', 249, 20 ).intern() );        
    
    return false;
  }
  
  public boolean isPowered()
  {
    return ( powerLevel == 1 ? true : false );
  }

  public boolean isGpsActive()
  {
    return ( gpsLevel == 1 ? true : false );
  }
  
  public Location getBestFix()
  {
    return bestFix;
  }
  
  public boolean isMoving()
  {
    return moving;
  }

  /**
   * Method to set the power state of the tracker. 
   * If the state changed - the trackers nextTimeout is recalculated and the alarm is reset,
   * else, nothing.
   */
  public void setPowered( boolean powered )
  {
    boolean newPowerState = ( ( powered ) ? true : false );
    
    if ( ( this.powerLevel == 1 ) == newPowerState )
      return;
 
    this.powerLevel = powered ? 1 : 0;
    SdkLogger.getInstance().log( LogType.DEBUG, decode( '\0', 269, 11 ).intern(), decode( '\uac88', 280, 8 ).intern(), powered );
    this.rescheduleAlarm();
  }

  /**
   * This method is used to set the gps activation state.
   * It also updates the alarm state.
   */
  public void setGpsActive( boolean newState )
  {
    boolean boolState = ( ( newState == true ) ? true : false );
    boolean currentState = ( ( gpsLevel == 1 ) ? true : false );
        
    if ( currentState == boolState )
      return;
    
    gpsLevel = boolState ? 1 : 0;
    
    if ( newState )
      enableTime = System.currentTimeMillis();
    else
    {
      enableTime = 0;
      if ( active )
        fresh = true;
    }
    
    SdkLogger.getInstance().log( LogType.DEBUG, decode( '\uf607', 288, 10 ).intern(), decode( '\ud035', 298, 9 ).intern(), newState );
    this.rescheduleAlarm();
  }

  /**
   * Reschedules the delay and the alarm. Called when tracker is active
   * and something in its state has changed. 
   * The alarm's countdown should change according to how its next delay changes 
   */
  private void rescheduleAlarm()
  {
    long now = System.currentTimeMillis();
    int oldDelay = nextDelay;
    // get the total timeout according to the gps and power conditions 
    nextDelay = this.offsets[powerLevel] + this.intervals[gpsLevel];      

    if (!active)
      return;
    // now, calculate how much the old timeout differs from the new timeout
    int deltaSeconds = nextDelay - oldDelay;

    int nextTimeout = 0; // the new timeout (going to be) scheduled
    
    long alarmTime = MobilityService.getAlarmTime();
  
    // if the time changed, update the alarm's next timeout accordingly
    if ( deltaSeconds > 0 )
      // more time until next request
    {      
      nextTimeout = (int)( alarmTime - now ) / 1000 + deltaSeconds ;
      setAlarm(nextTimeout);
    }
    else // less time until next request - reduce the time of the next request if that does not position 
      // the new timeout in the past
    {
      deltaSeconds = -deltaSeconds;
      if ( (alarmTime - deltaSeconds * 1000 ) <= now )
        // new timeout would be in the past, reschedule for next request quickly
      {
        nextTimeout = 1;  // request in 1 second
        setAlarm( nextTimeout );
      }
      else
      {
        nextTimeout = ( (int)( alarmTime - now ) / 1000 - deltaSeconds ) ;
        setAlarm(nextTimeout);
      }              
    }
  }

  /**
   * Sets the alarm for the tracker using the alarm manager. The alarm will invoke the 
   * receiver with the request id and that tracker's source string. A timeout of 0 cancels it.
   */
  private void setAlarm(int timeoutSeconds)
  {
    long now = System.currentTimeMillis();
    long nextTimeout = now + timeoutSeconds * 1000;

    SdkLogger.getInstance().log( LogType.DEBUG, decode( '\u12d3', 307, 15 ).intern(), 
                                 decode( '\uad5b', 322, 10 ).intern(), nextTimeout,
                                 decode( '\u1155', 332, 16 ).intern(), ( nextTimeout - now ) );
    
    int alarmType = PeriodicAlarmScheduler.getAlarmType( service );
    
    Intent intent = new Intent(this.service, AlarmReceiver.class);            	    
    intent.putExtra( decode( '\0', 348, 7 ).intern(), 1234568 );
    intent.putExtra( decode( '\u38fe', 355, 8 ).intern(), source );

    PendingIntent pi = PendingIntent.getBroadcast( this.service, 1234568, 
    		                                       intent, PendingIntent.FLAG_UPDATE_CURRENT );
    
    if (timeoutSeconds == 0)
    {
      alarmManager.cancel( pi );

    }
    else
    {
      // set a non-exact alarm
      alarmManager.set( alarmType, nextTimeout, pi);
    }
    
    MobilityService.setAlarmTime( nextTimeout );
  }

  /**
   * If the provider is active, requests location updates (GPS and/or NETWORK)
   */
  private void startListening()
  {
    this.lastCheckTime = System.currentTimeMillis();

    if ( listening == false )
    {
    	if ( MobilityService.isGpsEnabled() ) {
          sensors.awaitTask( 
              new FutureTask<>( new AddGpsListenerTask( sensors, gpsListener, 0L, 0.0F ) ) );
    	}
    	
    	if ( MobilityService.isNetworkEnabled() ) 
        {
          sensors.awaitTask(
                  new FutureTask<>( new AddNetworkListenerTask( sensors, networkListener ) )
          ); 				
        }
        
        listening = true;
        
        SdkLogger.getInstance().log( LogType.DEBUG, decode( '\ua08b', 363, 15 ).intern(), 
                                     decode( '\0', 378, 26 ).intern(), MobilityService.isGpsEnabled(), 
                                     decode( '\0', 404, 30 ).intern(), MobilityService.isNetworkEnabled() ); 
    }
  }
  
  /*
   * Stops listening for fix updates if we are
   */
  private void stopListening()
  {
    if (listening)
    {
    	sensors.awaitTask ( 
    	    new FutureTask<>( new RemoveGpsListenerTask( sensors, gpsListener ) ) );
    	sensors.awaitTask (
    		    new FutureTask<>( new RemoveNetworkListenerTask( sensors, networkListener ) )
      	    ); 
      
      listening = false;

      SdkLogger.getInstance().log( LogType.DEBUG, decode( '\0', 434, 14 ).intern() );
    }
  }


  /**
   * Chooses between the last known GPS and network locations and stores the result
   * (possibly null) as the current fix.
   */
  private void selectBestLastKnown()
  {
    // check if gps or network are enabled
    gpsEnabled = locationManager.isProviderEnabled( decode( '\uafa7', 628, 3 ).intern() );
    networkEnabled = locationManager.isProviderEnabled( decode( '\0', 631, 7 ).intern() );

    Location gps = null;
    if ( gpsEnabled )
    {
      try
      {
        gps = locationManager.getLastKnownLocation( decode( '\uafa7', 628, 3 ).intern() );
      }
      catch ( Exception e )
      {
        // provider not available, keep no fix
      }
    }

    Location network = null;
    if ( networkEnabled )
    {
      try
      {
        network = locationManager.getLastKnownLocation( decode( '\0', 631, 7 ).intern() );
      }
      catch ( Exception e )
      {
        // provider not available, keep no fix
      }
    }

    Location selected = null;

    // rule 1: if any of the location providers is NULL, return the other
    if ( gps != null )
      selected = gps;
    if ( ( network != null ) &&
         ( gps == null ) )
      selected = network;
    if ( ( network != null ) && ( gps != null ) )
    {
      // determine which is the best to use according to rules 
      double accDiff = Math.abs( network.getAccuracy() - gps.getAccuracy() );
      int    ageDiff = Math.abs( (int) ( network.getTime() - gps.getTime() ) / 1000 );
       
      // rule 2: one of them is both more accurate and newer, choose it
      if ( ( network.getAccuracy() < gps.getAccuracy() ) && 
           ( network.getTime() > gps.getTime() )
         )
        selected = network;
      else
        if ( ( network.getAccuracy() > gps.getAccuracy() ) &&
             ( network.getTime() < gps.getTime() )
           )
          selected = gps;
        else  
          if ( ( network.getAccuracy() < gps.getAccuracy() ) &&
               ( network.getTime() < gps.getTime() ) 
             )
          {
            if ( accDiff < ageDiff )  // accuracy difference smaller than the timestamp difference in seconds
              selected = network;
          }
          else
          {
            if ( (network.getAccuracy() > gps.getAccuracy() ) &&
                 (network.getTime() > gps.getTime() ) ) 
            {
              if ( accDiff > ageDiff ) // accuracy difference larger than the timestamp difference in seconds
                selected = gps;
            }
          }
    }

    this.currentFix = selected;
    
    if ( this.currentFix != null )
    {
      SdkLogger.getInstance().log( LogType.DEBUG, decode( '\0', 638, 24 ).intern(), 
                                   decode( '\ud1a8', 75, 3 ).intern(), this.currentFix.getLatitude(), 
                                   decode( '\u810e', 78, 4 ).intern(), this.currentFix.getLongitude(),                                        
                                   decode( '\0', 82, 8 ).intern(), this.currentFix.getAccuracy(), 
                                   decode( '\0', 90, 15 ).intern(), ( System.currentTimeMillis() - this.currentFix.getTime() ) / 1000L );
    }
  }

  /*
   * Returns the tracker source 
   */
  public String getSource()
  {
    return source;
  }

  /*
   * Returns whether this tracker is scheduled for timeout 
   */
  public boolean isActive()
  {
    return this.active;
  }

  void setActive(boolean active)
  {
    SdkLogger.getInstance().log( LogType.DEBUG, decode( '\0', 662, 24 ).intern(), active );
    this.active = active;
  }

  public long getStartTime()
  {
    return this.startTime;
  }
  
  public boolean isStarted() {
	  return this.started;
  }

  public Location getLastKnownFix()
  {
	return this.lastKnownFix;
  }
  
  public void setLastKnownFix( Location lastKnownFix )
  {
	this.lastKnownFix = lastKnownFix;
  }
  
  public Location getCoarseFix()
  {
	return this.coarseFix;
  }

  public void setCoarseFix( Location coarseFix )
  {
	this.coarseFix = coarseFix;
  }

  
  public Location getSourceFix()
  {
    return this.sourceFix;
  }
  
  public Location getLastFix() 
  {
	  return this.lastLocation;
  }
  
  public int getFixAttempts()
  {
    return this.fixAttempts;
  }        

  public long getLastFixTime()
  {
    return this.lastFixTime;
  }

  public String getTag()
  {
    return this.tag;
  }

  public void setTag( String tag )
  {
    this.tag = tag;
  }

  public long getStartedAt()
  {
    return startedAt;
  }
  
  
  public boolean isFresh() 
  {
    return fresh;
  }

  public double getSavedSpeed()
  {
    return savedSpeed;
  }
  
  public void setPendingSpeed( double pendingSpeed )
  {
    this.pendingSpeed = pendingSpeed;
  }

  public Location currentFix = null;
  
  public void onLocationUpdate(Location fix)
  {
    if ( !listening )
    {
      currentFix = fix;
      processCurrentFix();   
    }
  }

  /**
   * Decodes an entry of the string table.
   */
  private static String decode(char key, int offset, int length)
  {
    char[] chars = new char[length];
    for (int index = 0; index < length; index++)
    {
      chars[index] = (char) (encodedStrings[offset + index] ^ index * stringKey ^ key);
    }
    return new String(chars);
  }
  
  private static char[] encodedStrings = {};
  private static long stringKey = 7010811795823751930L;

}
