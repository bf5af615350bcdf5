/*
 * Holds the app-wide objects passed to its constructor and returns each one from a getter, so the
 * provider classes built on this module hand the same instances to the dependency graph. The
 * fields are final and set once. A null passed in comes back unchanged, and the providers reject
 * it when their get() runs. The two list methods each wrap a single reporter or exporter in a new
 * one-element list.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.ServiceResourceProvider;
import fenronor.pd.service.ServiceScanConfig;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Singleton;

public class AppModule {

    private final Context context;
    private final SyncManager syncManager;
    private final ServiceScanConfig scanConfig;
    private final ServiceResourceProvider resourceProvider;
	/**
	 * Stored as a FormattingLogger but returned by getEventLogger as an EventLogger, so
	 * FormattingLogger must be usable as an EventLogger.
	 */
	private final FormattingLogger eventLogger;
	private final Clock clock;

    public AppModule(Context context, FormattingLogger eventLogger,
    		SyncManager syncManager, ServiceResourceProvider resourceProvider, ServiceScanConfig scanConfig, 
    		Clock clock){
        this.context = context;
		this.eventLogger = eventLogger;
		this.syncManager = syncManager;
		this.resourceProvider = resourceProvider;
		this.scanConfig = scanConfig;
		this.clock = clock;
    };

    @Singleton
    public Context getContext() {
        return context;
    }

    @Singleton
    public EventLogger getEventLogger() {
        return eventLogger;
    }
    
    @Singleton
    public ResourceProvider getResourceProvider() {
        return resourceProvider;
    }
    
    @Singleton
    public SyncManager getSyncManager() {
        return syncManager;
    }
    
    @Singleton
    public ScanConfig getScanConfig() {
        return scanConfig;
    }
    
    @Singleton
    public Clock getClock() {
        return clock;
    }
    
    @Singleton
    public List<ScanListener> asScanListenerList(WifiScanReporter reporter) {
    	List<ScanListener> result = new ArrayList<ScanListener>();
    	result.add(reporter);
        return result;
    }
    
    @Singleton
    public List<ScanUploadListener> asScanUploadListenerList(DatabaseExporter exporter) {
    	List<ScanUploadListener> result = new ArrayList<ScanUploadListener>();
    	result.add(exporter);
        return result;
    }
 }
