package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;
import fenronor.pd.service.ServiceLoggingSettings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Timestamp;
import java.util.HashMap;

/**
 * Stores uncaught exceptions locally on the device and uploads them to the server
 * once the next time it is instantiated.
 */
public final class CrashReporter {

	/**
	 * Created only once, initializing sets an uncaught exception handler as the default one
	 * which stores the exception once created.
	 * @param service - required when storing the exception.
	 * @param appTag - the application tag sent along with a crash report.
	 */
	private CrashReporter(MobilityService service, String appTag) {
		this.service = service;
		deviceIds = new DeviceIdProvider(service);
		deviceId = deviceIds.deviceId;
		this.appTag = appTag;

		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(handler);
	}

	private static CrashReporter instance;

	/**
	 * Creates the single instance on the first call. A crash report stored in the SharedPreferences
	 * is removed from the storage and, if not empty, uploaded to the server.
	 * @param service - required for the SharedPreferences.
	 * @param appTag - the application tag sent along with a crash report.
	 */
	public static CrashReporter getInstance(MobilityService service, String appTag) {
		if ( instance == null ) {
			instance = new CrashReporter(service, appTag);

			SharedPreferences preferences = instance.service.getSharedPreferences(decodePairs("", (byte) 70).intern(), Context.MODE_PRIVATE);
			String report = preferences.getString(decodePairs("", (byte) 11).intern(), "");
			SharedPreferences.Editor edt = preferences.edit();
			edt.remove(decodePairs("", (byte) 11).intern());
			edt.commit();

			if ( report.length() > 0 ) {
				int next = seed + 13;
				round = next % 128;
				new ReportUploadTask(instance).execute(report);
			}
		}
		return instance;
	}

	/**
	 * Once an uncaught exception occurs this handler stores its stack trace in the SharedPreferences
	 * and calls the previous default exception handler.
	 */
	private Thread.UncaughtExceptionHandler handler = new Thread.UncaughtExceptionHandler() {
		private static final char MASK = '\ubdce';

		@Override
		public final void uncaughtException(Thread thread, Throwable ex) {
			SharedPreferences.Editor edt = service.getSharedPreferences(decode('\u7eea', "", "", "").intern(), Context.MODE_PRIVATE).edit();
			// Present throwable as string
			edt.putString(decode('\uf840', "", "", "").intern(), stackTraceToString(ex));
			edt.commit();

			// Call the previous default uncaught exception handler
			defaultHandler.uncaughtException(thread, ex);
		}

		/**
		 * Decodes an encoded string with a key stream that is advanced for every character.
		 */
		private String decode(char seedChar, String keyText, String stateText, String encodedText) {
			char[] encoded = encodedText.toCharArray();
			char[] stateChars = stateText.toCharArray();
			char[] key = keyText.toCharArray().clone();
			char[] state = stateChars.clone();
			key[0] ^= seedChar;
			state[2] = state[2];
			int length = encoded.length;
			char[] result = new char[length];
			for (int i = 0; i < length; i++) {
				KeyStream.advance(key, state, i);
				result[i] = (char) (encoded[i] ^ key[(i + 3) % 4] ^ MASK);
			}
			return new String(result);
		}
	};

	/**
	 * Writes the stack traces of a Throwable and of all its causes into a String
	 * @param ex - the Throwable
	 */
	public static String stackTraceToString(Throwable ex) {
		String result = null;
		StringWriter stringWriter = new StringWriter();
		PrintWriter printWriter = new PrintWriter(stringWriter);
		Throwable cause = ex;
		while ( cause != null ) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		result = stringWriter.toString();
		printWriter.close();
		return result;
	}

	static final class ReportUploadTask extends AsyncTask<String, Integer, Void> {
		private static int keyShift = 83;
		private static int taskSeed = 0;
		private static int taskRound = 1;
		private final CrashReporter reporter;

		/**
		 * Decodes an encoded string: shifts every character, then optionally rotates and reverses the result.
		 */
		private static String decode(String input, int length, int offset, int rotation, boolean reverse) {
			int next = taskRound + 113;
			taskSeed = next % 128;
			char[] source = input.toCharArray();
			char[] result = new char[length];
			for (int i = 0; i < length; i++) {
				result[i] = (char) (offset + source[i]);
				result[i] -= keyShift;
			}
			if (rotation > 0) {
				next = taskSeed + 23;
				taskRound = next % 128;
				char[] copy = new char[length];
				System.arraycopy(result, 0, copy, 0, length);
				System.arraycopy(copy, 0, result, length - rotation, rotation);
				System.arraycopy(copy, rotation, result, 0, length - rotation);
			}
			if (reverse) {
				next = taskRound + 115;
				taskSeed = next % 128;
				char[] reversed = new char[length];
				for (int i = 0; i < length; i++) {
					next = taskRound + 53;
					taskSeed = next % 128;
					reversed[i] = result[length - i - 1];
				}
				result = reversed;
			}
			return new String(result);
		}

		@Override
		protected Void doInBackground(String... arg) {
			String stacktrace = arg[0];
			String url = HttpFetcher.pingUrl + decode("", 29, 184, 2, true).intern();
			SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.CRASH, stacktrace.trim());

			HashMap<String, String> crash = new HashMap<String, String>();
			crash.put(decode("", 5, 188, 2, false).intern(), stacktrace);
			crash.put(decode("", 6, 181, 2, false).intern(), reporter.deviceId);
			crash.put(decode("", 7, 193, 4, true).intern(), reporter.appTag);
			Timestamp stamp = new Timestamp(System.currentTimeMillis());
			crash.put(decode("", 4, 186, 3, false).intern(), stamp.toString());
			crash.put(decode("", 7, 185, 1, true).intern(), reporter.service.getPackageName());
			crash.put(decode("", 5, 190, 1, true).intern(), Build.MODEL);
			crash.put(decode("", 7, 188, 7, false).intern(), Build.VERSION.RELEASE);
			decode("", 11, 186, 8, true).intern();

			HttpFetcher.postAsync(url, crash);
			return null;
		}

		ReportUploadTask(CrashReporter reporter) {
			this.reporter = reporter;
		}
	}

	private MobilityService service;
	private String deviceId;
	private String appTag;
	private Thread.UncaughtExceptionHandler defaultHandler;
	private static DeviceIdProvider deviceIds;
	private static char modulus = '\u0005';
	private static char[] alphabet = { };
	private static int seed = 0;
	private static int round = 1;

	/**
	 * Decodes a string pair by pair using a square key table; equal characters are only shifted.
	 */
	private static String decodePairs(String input, byte shift)
	{
	    int next = round + 53;
	    seed = next % 128;
	    char[] data = input.toCharArray();
	    char[] table = alphabet;
	    char base = modulus;
	    char[] result = new char[14];
	    for (int i = 0; i < 14; i += 2)
	    {
	        next = seed + 21;
	        round = next % 128;
	        char first = data[i];
	        char second = data[i + 1];
	        if (first == second)
	        {
	            result[i] = (char) (first - shift);
	            result[i + 1] = (char) (second - shift);
	            continue;
	        }
	        int r1 = first / base;
	        int c1 = first % base;
	        int r2 = second / base;
	        int c2 = second % base;
	        if (c1 != c2)
	        {
	            if (r1 != r2)
	            {
	                result[i] = table[r1 * base + c2];
	                result[i + 1] = table[r2 * base + c1];
	            }
	            else
	            {
	                next = round + 69;
	                seed = next % 128;
	                int c1x = (c1 + base - 1) % base;
	                int c2x = (c2 + base - 1) % base;
	                result[i] = table[r1 * base + c1x];
	                result[i + 1] = table[r2 * base + c2x];
	            }
	        }
	        else
	        {
	            next = round + 37;
	            seed = next % 128;
	            int r1x = (r1 + base - 1) % base;
	            int r2x = (r2 + base - 1) % base;
	            result[i] = table[r1x * base + c1];
	            result[i + 1] = table[r2x * base + c2];
	        }
	    }
	    return new String(result);
	}

}
