package fenronor.pd.service;

import fenronor.mobility.internal.ActivityClassifier;
import fenronor.mobility.internal.ActivityTrackerHub;
import fenronor.mobility.internal.AppModule;
import fenronor.mobility.internal.AppScanController;
import fenronor.mobility.internal.ClassificationResult;
import fenronor.mobility.internal.Clock;
import fenronor.mobility.internal.ConfigRequest;
import fenronor.mobility.internal.CrashReporter;
import fenronor.mobility.internal.DrivingDetector;
import fenronor.mobility.internal.EventSink;
import fenronor.mobility.internal.FormattingLogger;
import fenronor.mobility.internal.HttpFetcher;
import fenronor.mobility.internal.LabelingManager;
import fenronor.mobility.internal.LocationDispatcher;
import fenronor.mobility.internal.LocationReport;
import fenronor.mobility.internal.LocationRecord;
import fenronor.mobility.internal.LocationSensors;
import fenronor.mobility.internal.AddNetworkListenerTask;
import fenronor.mobility.internal.RemoveNetworkListenerTask;
import fenronor.mobility.internal.AddGpsListenerTask;
import fenronor.mobility.internal.RemoveGpsListenerTask;
import fenronor.mobility.internal.SdkLogger;
import fenronor.mobility.internal.LocationSourceInfo;
import fenronor.mobility.internal.MetaStateManager;
import fenronor.mobility.internal.MobilityState;
import fenronor.mobility.internal.PlaceTracker;
import fenronor.mobility.internal.PoiDwellListener;
import fenronor.mobility.internal.PoiTracker;
import fenronor.mobility.internal.ProfileAttributeStore;
import fenronor.mobility.internal.ProfileBroadcaster;
import fenronor.mobility.internal.PropertyStore;
import fenronor.mobility.internal.ServerConfigStore;
import fenronor.mobility.internal.ServiceComponent;
import fenronor.mobility.internal.ServiceLookup;
import fenronor.mobility.internal.SettingsLoader;
import fenronor.mobility.internal.StateBroadcaster;
import fenronor.mobility.internal.SyncManager;
import fenronor.mobility.internal.ThresholdConfig;
import fenronor.mobility.internal.UserStateDataFactory;
import fenronor.mobility.internal.UserStateRegistry;
import fenronor.mobility.internal.UserProfileManager;
import fenronor.mobility.internal.UserStateStorage;
import fenronor.pd.service.activityclassification.IActivityClassification;
import fenronor.pd.service.api.poi.POI;
import fenronor.pd.service.metastate.MetaStateEvent;
import fenronor.pd.service.userstate.EventSource;
import fenronor.pd.service.usersleepdetection.UserSleepDetection;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;

/**
 * The SDK's service. It keeps the location alerts that apps ask for with the ADD_LOCATION_ALERT,
 * REMOVE_LOCATION_ALERT and REMOVE_ALL_LOCATION_ALERT actions, and listens to location fixes while
 * any alert is stored. Its listeners and receivers are classes of their own in this package; the
 * state they share is in the static holders below.
 */
public class MobilityService extends Service {

    /** Accelerometer sampling and classification settings. */
    public static final class Settings {
        public boolean debugEnabled;
        public boolean logAccelerometer;
        public boolean logSamplingRate;
        public long classificationIntervalMs = 5000L;
        public long samplingRateTotal;
        public long samplingRateCount;
        public long maxSampleGapMs;
    }

    /** Counts of the fixes taken, and the last position. */
    public static final class Statistics {
        public long locationUpdates;
        public long secondaryLocationUpdates;
        public double latitude;
        public double longitude;
    }

    /** Network connectivity as the receivers last saw it. */
    public static final class NetworkStatus {
        public boolean wifiConnected;
    }

    public static MobilityService instance;
    public static MobilityState state;
    public static final LocationRecord record = new LocationRecord();
    public static final Settings settings = new Settings();
    public static final Statistics statistics = new Statistics();
    public static final NetworkStatus networkStatus = new NetworkStatus();
    public static DrivingDetector motionTracker;
    public static final Map<Integer, Float> satelliteSnr = new HashMap<>();
    public static int logFlags;
    public static int debugFlag = 1;

    private static long processingNanos;
    private static long lastRotationTime;
    private static long lastTableRotationTime;
    private static long alarmTime;
    private static boolean trackerActive;
    private static String trackerSource = "";
    private static boolean tripActive;

    public LocationManager locationManager;
    public ActivityClassifier activityClassifier;
    public LabelingManager labelingManager;
    public String batteryStatusLabel = "";
    /** The Wi-Fi scan graph's entry, set by ServiceMembersInjector. */
    public dagger.Lazy<LocationDispatcher> eventHandler;
    public UserSleepDetection sleepDetection;
    /** The clock the service hands to its parts. */
    public Clock clock = new Clock();
    private LocationAlert locationAlert;
    private LocationSensors sensors;
    private int locationSource;
    private ServiceResourceProvider resources;
    private EventSink userStates;
    private UserStateRegistry userStateRegistry;
    private MetaStateManager metaStates;
    private PlaceTracker placeTracker;
    private PoiTracker poiTracker;
    private UserProfileManager profile;
    private ActivityTrackerHub reports;
    private SyncManager syncManager;
    private CrashReporter crashReporter;
    private boolean settingsLoaded;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        locationAlert = new LocationAlert(this);
        resources = new ServiceResourceProvider(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent == null ? null : intent.getAction();
        if ("fenronor.pd.service.ADD_LOCATION_ALERT".equals(action)) {
            // An alert for arriving: it fires on entering the circle, and stays until removed.
            locationAlert.addAlert(intent.getDoubleExtra("latitude", 0), intent.getDoubleExtra("longitude", 0),
                    intent.getLongExtra("radius", 0), 0L, intent.getLongExtra("id", -1), false, true, false);
        } else if ("fenronor.pd.service.REMOVE_LOCATION_ALERT".equals(action)) {
            LocationAlert.removeAlert(intent.getLongExtra("id", -1));
        } else if ("fenronor.pd.service.REMOVE_ALL_LOCATION_ALERT".equals(action)) {
            LocationAlert.clearAll();
        } else if (intent != null) {
            // Any other start is the SDK's own, by its alarms and its tracker: its periodic work.
            checkSleep();
            heartbeat();
            startMotionTracking();
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        stopLocationListeners();
        if (sensors != null && state != null && state.accelerometerListener != null) {
            sensors.stopListening(state.accelerometerListener);
            state.accelerometerListener = null;
        }
        instance = null;
        super.onDestroy();
    }

    /** The SDK's settings and crash reports, then its pending jobs (uploads, downloads). */
    private void heartbeat() {
        if (!settingsLoaded) {
            PropertyStore store = PropertyStore.getInstance();
            store.load(this);
            SettingsLoader.loadCoreSettings(record, store);
            SettingsLoader.loadExtendedSettings(record, store);
            SettingsLoader.loadServiceSettings(record, store);
            settingsLoaded = true;
        }
        if (crashReporter == null) {
            crashReporter = CrashReporter.getInstance(this, getPackageName());
        }
        syncManager().flush();
    }

    private SyncManager syncManager() {
        if (syncManager == null) {
            syncManager = new SyncManager(this, clock, resources);
        }
        return syncManager;
    }

    /** Moves the sleep detector on its rules, creating it on the first check. */
    private void checkSleep() {
        if (motionTracker == null) {
            motionTracker = new DrivingDetector();
            motionTracker.reset();
        }
        if (sleepDetection == null) {
            sleepDetection = new UserSleepDetection(clock, motionTracker, new SleepDetectionCallback(this));
            sleepDetection.enabled = true;
            // With no activity seen yet, the time without activity counts from now.
            sleepDetection.lastActivityTime = clock.now();
        }
        sleepDetection.updateSleepState();
    }

    /** Feeds accelerometer samples through AccelerometerListener to the classifier and the driving detector. */
    private void startMotionTracking() {
        if (activityClassifier == null) {
            activityClassifier = new ActivityClassifier();
            activityClassifier.listener = new ActivityEvents();
            activityClassifier.start();
        }
        LocationSensors sensors = sensors();
        if (state.accelerometerListener == null) {
            state.accelerometerListener = new AccelerometerListener(this);
            // 50 Hz, reported within a second.
            sensors.startListening(state.accelerometerListener, 50, 1000);
        }
    }

    /** The meta-state machine, built with the first classified window. */
    private MetaStateManager metaStates() {
        if (metaStates == null) {
            metaStates = new MetaStateManager(this, resources);
        }
        return metaStates;
    }

    /**
     * A classified window: its activity to the meta states, and the changed scores of cycling,
     * walking and running to the user states.
     */
    private final class ActivityEvents implements IActivityClassification.Listener {
        @Override
        @SuppressWarnings("unchecked")
        public void onUpdate(ArrayList results) {
            ClassificationResult window = activityClassifier.buffer.lastResult;
            metaStates().onEvent(eventOf(activityClassifier.codeToActivity.get(window.label)),
                    (float) window.primaryValues[window.label]);
            for (Object result : results) {
                Pair<IActivityClassification.Activity, Double> scored = (Pair<IActivityClassification.Activity, Double>) result;
                MetaStateEvent event = eventOf(scored.first);
                if (event == MetaStateEvent.CYCLING || event == MetaStateEvent.WALKING || event == MetaStateEvent.RUNNING) {
                    userStates().report(EventSource.valueOf(event.name()), scored.second.floatValue());
                }
            }
        }
    }

    /**
     * What the model's activities are, as it answers a phone lying still (d), shaken by a vehicle
     * (e), carried by a walker (b), a runner's strong steps (c) and a rider's noisy pedalling (a).
     */
    private static MetaStateEvent eventOf(IActivityClassification.Activity activity) {
        switch (activity) {
            case a:
                return MetaStateEvent.CYCLING;
            case b:
                return MetaStateEvent.WALKING;
            case c:
                return MetaStateEvent.RUNNING;
            case d:
                return MetaStateEvent.IDLE;
            case e:
                return MetaStateEvent.DRIVING;
            default:
                return MetaStateEvent.UNKNOWN;
        }
    }

    /** The user-state engine, built when the first user-state event comes. */
    EventSink userStates() {
        if (userStates == null) {
            UserStateStorage storage = new UserStateStorage(this);
            ThresholdConfig thresholds = new ThresholdConfig(storage);
            UserStateDataFactory factory = new UserStateDataFactory(resources);
            userStateRegistry = new UserStateRegistry(storage, thresholds, factory);
            StateBroadcaster broadcaster = new StateBroadcaster(this, thresholds, userStateRegistry);
            userStates = new EventSink(storage, thresholds, factory, userStateRegistry, broadcaster, resources);
        }
        return userStates;
    }

    /** Home and work from the Wi-Fi visits and fixes, built with the first of them. */
    private PlaceTracker places() {
        if (placeTracker == null) {
            placeTracker = new PlaceTracker(this, userStates(), new PlaceListener(), new LocationSourceInfo());
            placeTracker.setEnabled(true);
        }
        return placeTracker;
    }

    /** The place tracker's requests: a new Wi-Fi scan, and whether to dump its visits. */
    private final class PlaceListener implements PlaceTracker.Listener {
        @Override
        public void onUpdate() {
            ((WifiManager) getSystemService(Context.WIFI_SERVICE)).startScan();
        }

        @Override
        public boolean isEnabled() {
            return (logFlags & debugFlag) > 0;
        }
    }

    /**
     * The POIs around the fixes, restored from disk before use; the POIs the user dwells at feed
     * the user profile, and the POIs near go to the user states.
     */
    private PoiTracker pois() {
        if (poiTracker == null) {
            poiTracker = new PoiTracker(this, HttpFetcher.serverHost);
            poiTracker.poiSource.restoreFromDisk();
            poiTracker.listeners.add(new PoiEvents());
            ProfileAttributeStore attributes = new ProfileAttributeStore(this);
            AppScanController apps = new AppScanController(this, true);
            profile = new UserProfileManager(attributes, new ServerConfigStore(this, resources, syncManager(), true),
                    new ConfigRequest(this, resources, syncManager(), true), apps, new ProfileBroadcaster(this, true), true);
            apps.addListener(profile.sourceCallback);
            apps.scan();
            new PoiDwellListener(clock, poiTracker, attributes, profile);
        }
        return poiTracker;
    }

    /** The POIs near the user, as user-state events. */
    private final class PoiEvents implements PoiTracker.PoiListener {
        @Override
        public void onPoiUpdated(POI poi, float density) {
            userStates().report(EventSource.POI_NEARBY, density, poi);
        }

        @Override
        public void onPoiRemoved(POI poi) {
        }
    }

    private ActivityTrackerHub reports() {
        if (reports == null) {
            reports = new ActivityTrackerHub(this, new ReportDispatchListener(this));
        }
        return reports;
    }

    /** Listens to fixes while location alerts are stored, and stops when none is left. */
    public static void update() {
        if (instance == null) {
            return;
        }
        if (LocationAlert.isEmpty()) {
            instance.stopLocationListeners();
        } else {
            instance.startLocationListeners();
        }
    }

    /** Geofences are checked with the location alerts' fixes. */
    public static void onAlertsChanged() {
        update();
    }

    /** The listeners' shared state and the sensors they register with, made on first use. */
    private LocationSensors sensors() {
        if (state == null) {
            state = new MobilityState();
        }
        if (sensors == null) {
            sensors = new LocationSensors(this);
        }
        return sensors;
    }

    private void startLocationListeners() {
        LocationSensors sensors = sensors();
        if (state.gpsLocationListener == null) {
            state.gpsLocationListener = new GpsLocationListener(this);
            sensors.awaitTask(new FutureTask<>(new AddGpsListenerTask(sensors, state.gpsLocationListener, 0L, 0F)));
        }
        if (state.networkLocationListener == null) {
            state.networkLocationListener = new NetworkLocationListener(this);
            sensors.awaitTask(new FutureTask<>(new AddNetworkListenerTask(sensors, state.networkLocationListener)));
        }
    }

    private void stopLocationListeners() {
        if (sensors == null || state == null) {
            return;
        }
        if (state.gpsLocationListener != null) {
            sensors.awaitTask(new FutureTask<>(new RemoveGpsListenerTask(sensors, state.gpsLocationListener)));
            state.gpsLocationListener = null;
        }
        if (state.networkLocationListener != null) {
            sensors.awaitTask(new FutureTask<>(new RemoveNetworkListenerTask(sensors, state.networkLocationListener)));
            state.networkLocationListener = null;
        }
    }

    /** A fix from one of the location listeners, checked against the alerts. */
    public void use(Location location) {
        // 7: the GPS listener's fix, taken as a moving source.
        locationAlert.onLocationChanged(locationSource == 7 ? 1 : 0, false, false, location);
        places().handleProximity(location);
        places().handleLocation(location);
        pois().onLocation(location, 1);
        reports().dispatch(new ArrayList<>(Collections.singletonList(new LocationReport(location,
                ServiceLookup.buildSnapshot(this, true), location.getAccuracy(),
                userStateRegistry.getActiveActivities(), userStateRegistry.getActiveLocations()))));
    }

    /** Which listener delivered the last fix: 7 GPS, 8 network. */
    public void setLocationAccuracy(int source) {
        locationSource = source;
    }

    public static void recordProcessingTime(long startNanos) {
        processingNanos += System.nanoTime() - startNanos;
    }

    /** Plugged in, as the power receiver last saw it. */
    public static boolean isPowered() {
        return record.powerConnected;
    }

    /** The device's power or connectivity changed (reason 4 battery, 5 power, 6 Wi-Fi, 11 flag). */
    public static void onDeviceStateChanged(MobilityService service, int reason) {
        SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.SERVICE, reason);
        update();
    }

    public static void updateWifiInfo(MobilityService service, WifiManager wifiManager) {
        WifiInfo info = wifiManager.getConnectionInfo();
        state.wifiName = info == null ? null : info.getSSID();
        state.wifiDetailsKnown = info != null;
    }

    /** Whether accelerometer samples are labelled. */
    public static boolean isLabeling(MobilityService service) {
        return service.labelingManager != null;
    }

    public static void logIntent(MobilityService service, Intent intent) {
        SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.SERVICE, intent);
    }

    /** A Wi-Fi scan's results: into the scan store, through the injected graph, and the places. */
    public void handleWiFi() {
        networkStatus.wifiConnected = state != null && state.wifiConnected;
        if (eventHandler == null) {
            ServiceComponent.Builder builder = ServiceComponent.builder();
            builder.appModule = new AppModule(this, new FormattingLogger(), syncManager(), resources,
                    new ServiceScanConfig(this), clock);
            new ServiceComponent(builder, (byte) 0).injectMembers(this);
        }
        List<ScanResult> scans = ((WifiManager) getSystemService(Context.WIFI_SERVICE)).getScanResults();
        Location location = state == null ? null : state.location;
        eventHandler.get().onScanResults(scans, location);
        ArrayList<String> bssids = new ArrayList<>();
        for (ScanResult scan : scans) {
            bssids.add(scan.BSSID);
        }
        places().updatePlaces(location, bssids);
    }

    public void handleDynamicSensors(Intent intent) {
        SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.SENSORS, intent);
    }

    /** The report tables were rotated: the day's data is ready to be sent. */
    public void connect() {
        SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.STATS, "connect");
    }

    public void disconnect() {
        SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.STATS, "disconnect");
    }

    public static long getLastRotationTime() {
        return lastRotationTime;
    }

    public static void setLastRotationTime(long time) {
        lastRotationTime = time;
    }

    public static long getLastTableRotationTime() {
        return lastTableRotationTime;
    }

    public static void setLastTableRotationTime(long time) {
        lastTableRotationTime = time;
    }

    /** The tables are new: their rotation starts over. */
    public static void onDatabaseUpgraded() {
        lastRotationTime = 0L;
        lastTableRotationTime = 0L;
    }

    public static long getAlarmTime() {
        return alarmTime;
    }

    public static void setAlarmTime(long time) {
        alarmTime = time;
    }

    public static void setTrackerActive(boolean active) {
        trackerActive = active;
    }

    public static void setTrackerSource(String source) {
        trackerSource = source;
    }

    public static void onGpsTrackingStarted() {
        trackerActive = true;
    }

    /** Whether the tracker may use GPS fixes. */
    public static boolean isGpsEnabled() {
        return true;
    }

    /** Whether the tracker may use network fixes. */
    public static boolean isNetworkEnabled() {
        return true;
    }

    /** Whether a trip starts the tracker by itself. */
    public static boolean isAutoStartEnabled() {
        return false;
    }

    /** How a trip is started. */
    public static String getStartMode() {
        return "";
    }

    /** 1: the debug notices are on. */
    public static int getDebugMode() {
        return 0;
    }

    public static boolean isDebugMuted() {
        return true;
    }

    public static boolean isDebugSoundEnabled() {
        return false;
    }

    /** A debug notice of a trip event (15, 16). */
    public static void showDebugEvent(MobilityService service, int code) {
        SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.DEBUG, code);
    }

    /** Whether steps during a trip are reported. */
    public static boolean isWalkingReported() {
        return false;
    }

    public static boolean isVerboseLogging() {
        return false;
    }

    public static void onTripStarted() {
        tripActive = true;
    }

    public static boolean isTripActive() {
        return tripActive;
    }
}
