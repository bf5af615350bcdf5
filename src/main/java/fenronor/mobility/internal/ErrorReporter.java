package fenronor.mobility.internal;

import fenronor.pd.service.ServiceLoggingSettings;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public final class ErrorReporter {

	private static char[] cipherTable = {};
	private static long cipherKey = 7231774258646463231L;
	private static int branchFlag = 1;
	private static String appId = decode(142, '\u3d47', 4).intern();
	private static String deviceId = decode(142, '\u3d47', 4).intern();
	private static int appCode = 0;
	private static String sdkVersion = decode(142, '\u3d47', 4).intern();
	private static String buildId = decode(142, '\u3d47', 4).intern();
	private static long startTime = 0L;
	private static long lastSyncTime = 0L;
	private static long lastReportTime = 0L;
	private static Object lock = new Object();
	private static ErrorReporter erroreReporter = null;

	public static void configure(String appId, String deviceId, int appCode, String sdkVersion, String buildId, long startTime, long lastSyncTime, long lastReportTime){
		ErrorReporter.appId = appId;
		ErrorReporter.deviceId = deviceId;
		ErrorReporter.appCode = appCode;
		ErrorReporter.sdkVersion = sdkVersion;
		ErrorReporter.buildId = buildId;
		ErrorReporter.startTime = startTime;
		ErrorReporter.lastSyncTime = lastSyncTime;
		ErrorReporter.lastReportTime = lastReportTime;
	}
	
	private ErrorReporter(String appId, String deviceId, int appCode, String sdkVersion, String buildId, long startTime, long lastSyncTime, long lastReportTime){
		ErrorReporter.appId = appId;
		ErrorReporter.deviceId = deviceId;
		ErrorReporter.appCode = appCode;
		ErrorReporter.sdkVersion = sdkVersion;
		ErrorReporter.buildId = buildId;
		ErrorReporter.startTime = startTime;
		ErrorReporter.lastSyncTime = lastSyncTime;
		ErrorReporter.lastReportTime = lastReportTime;
	}
	
	public static ErrorReporter getInstance(){
		synchronized (lock) {
			if (erroreReporter == null) {
				erroreReporter = new ErrorReporter(appId, deviceId, appCode, sdkVersion, buildId, startTime, lastSyncTime, lastReportTime);
			}
			return erroreReporter;
		}
	}
	
	public static void reportError(fenronor.pd.service.errorsreport.Error err, String errorDesc){
		
		SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.ERROR, 
				decode(0, '\u0000', 9).intern(), decode(9, '\u6d9c', 7).intern(), err, decode(16, '\u0367', 7).intern(), errorDesc);
		
		fenronor.pd.service.errorsreport.Error err2report = err;
		String exceptionMessage = errorDesc;
		long timestamp = System.currentTimeMillis();
		timestamp = timestamp + TimeZone.getDefault().getOffset(timestamp);
		String timeString = String.format(Locale.US, decode(23, '\uec64', 4).intern(), (double) timestamp / 1000);
		long uptime = System.currentTimeMillis() - startTime;
		long timeSinceLastSync = System.currentTimeMillis() - lastSyncTime;
		long timeSinceLastReport = System.currentTimeMillis() - lastReportTime;
		String url = HttpFetcher.tagName;
		String appId = ErrorReporter.appId;
		String deviceId = ErrorReporter.deviceId;
		int appCode = ErrorReporter.appCode;
		String sdkVer = sdkVersion;
		String buildId = ErrorReporter.buildId;
		Map<String, String> parameterVals = new HashMap<String, String>();
		parameterVals.put(decode(27, '\u6c3a', 6).intern(), appId);
		parameterVals.put(decode(33, '\u0000', 7).intern(), deviceId);
		parameterVals.put(decode(40, '\uffac', 5).intern(), String.valueOf(appCode));
		parameterVals.put(decode(45, '\u0000', 11).intern(), sdkVer);
		parameterVals.put(decode(56, '\u0000', 9).intern(), buildId);
		parameterVals.put(decode(65, '\u0000', 10).intern(), timeString);
		parameterVals.put(decode(75, '\u0000', 16).intern(), String.valueOf(uptime));
		parameterVals.put(decode(91, '\u0000', 16).intern(), String.valueOf(timeSinceLastSync));
		parameterVals.put(decode(107, '\u269e', 17).intern(), String.valueOf(timeSinceLastReport));
		parameterVals.put(decode(124, '\ub072', 9).intern(), String.valueOf(err2report.ordinal()));
		parameterVals.put(decode(133, '\u0000', 9).intern(), exceptionMessage);

		ReportUploadTask task = new ReportUploadTask();
		task.execute(parameterVals, url, 60000, null);
	}
	
	// Decodes an obfuscated string from the shared char table.
	private static String decode(int offset, char key, int length) {
		char p[] = new char[length];
		for (int j = 0; j < length; j++) {
			if ((branchFlag + 53)%2!=0) {
				p[j] = (char) ((long) cipherTable[offset + j] ^ ((long) j) * cipherKey ^ ((long) key));
			} else {
				p[j] = (char) ((long) cipherTable[offset + j] ^ ((long) j) * cipherKey ^ ((long) key));
			}
		}
		return new String(p);
	}
}
