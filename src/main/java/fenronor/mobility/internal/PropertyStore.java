/*
 * Keeps one shared java.util.Properties table for the process and reads typed values from it,
 * falling back to a caller's default when a key is absent or its text does not parse. getObject
 * turns a stored Base64 string back into a Java object. save, load and exists work on a private
 * file in the app's storage through MobilityService. The file name and the log and report texts
 * come from decodeString, which runs char pairs through CharPairCipher with four static keys. load
 * fills the same table that the getters read, and save writes out whatever the table holds at that
 * moment.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;
import fenronor.pd.service.ServiceLoggingSettings;
import fenronor.pd.service.errorsreport.Error;

import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Properties;

/**
 * Loads and saves application's properties
 */
public final class PropertyStore {

	private PropertyStore() {
	}

	static private PropertyStore instance = null;

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	static public PropertyStore getInstance() {
		if (instance == null)
			instance = new PropertyStore();

		return instance;
	}

	/**
	 * Public and mutable, so any caller can put entries directly; load adds to this table rather
	 * than clearing it first.
	 */
	public Properties properties = new Properties();

	// ~ GETTERS
	
	public final long getLong(String name, long defaultValue) {
		// Passing the default as text makes a missing key parse back to the default. A present but
		// non-numeric value such as "abc" throws NumberFormatException, and the catch returns
		// defaultValue.
		final String propertyStr = properties.getProperty(name, Long.toString(defaultValue));
		long propertyValue = defaultValue;
		try {
			propertyValue = Long.parseLong(propertyStr);
		} catch (Exception e) {
			propertyValue = defaultValue;
		}
		return propertyValue;
	}

	public final int getInt(String name, int defaultValue) {
		final String propertyStr = properties.getProperty(name, Integer.toString(defaultValue));
		int propertyValue = defaultValue;
		try {
			propertyValue = Integer.parseInt(propertyStr);
		} catch (Exception e) {
			propertyValue = defaultValue;
		}
		return propertyValue;
	}

	/**
	 * The float result is autoboxed into the Float return type; getDouble does the same with
	 * Double.
	 */
	public final Float getFloat(String name, float defaultValue) {
		final String propertyStr = properties.getProperty(name, Float.toString(defaultValue));
		float propertyValue = defaultValue;
		try {
			propertyValue = Float.parseFloat(propertyStr);
		} catch (Exception e) {
			propertyValue = defaultValue;
		}
		return propertyValue;
	}

	public final Double getDouble(String name, double defaultValue) {
		final String propertyStr = properties.getProperty(name, Double.toString(defaultValue));
		double propertyValue = defaultValue;
		try {
			propertyValue = Double.parseDouble(propertyStr);
		} catch (Exception e) {
			propertyValue = defaultValue;
		}
		return propertyValue;
	}

	public final boolean getBoolean(String name, boolean defaultValue) {
		// Boolean.parseBoolean never throws: any text other than "true" in any case, for example
		// "yes", yields false rather than the default.
		final String propertyStr = properties.getProperty(name, Boolean.toString(defaultValue));
		boolean propertyValue = defaultValue;
		try {
			propertyValue = Boolean.parseBoolean(propertyStr);
		} catch (Exception e) {
			propertyValue = defaultValue;
		}
		return propertyValue;
	}

	/**
	 * Loads serialized object which is represented by given name from 
	 * the application's properties
	 * 
	 * @param name
	 *            Name of the object which should be retrieved
	 * @return Instance of saved object
	 */
	public final Serializable getObject(String name) {
		final String Key;
		if (properties.getProperty(name) == null)
			Key = null;
		else
			Key = properties.getProperty(name);
		
		// A missing key returns null without logging anything.
		if (null == Key) {
			return null;
		}
		byte[] pdStats = null;
		try {
			// Malformed Base64 makes decode throw IllegalArgumentException, which is logged with
			// the key name before returning null.
			pdStats = Base64.decode(Key, Base64.DEFAULT);
		} catch (Exception e) {

			SdkLogger.getInstance().log(
					ServiceLoggingSettings.LogType.PROPERTIES,decodeString("").intern() + name, e.getMessage());
			return null;
		}
		InputStream is = null;
		ObjectInputStream ois = null;
		Serializable object = null;
		try {
			is = new ByteArrayInputStream(pdStats);
			ois = new ObjectInputStream(is);
			// If deserialization fails, object stays null, so callers get null for both a missing
			// entry and a corrupt one.
			object = (Serializable) ois.readObject();
		} catch (Exception e) {
			SdkLogger.getInstance().log(
					ServiceLoggingSettings.LogType.PROPERTIES,decodeString("").intern() + name, e.getMessage());
		} finally {
			try {
				if (is != null)
					is.close();
				if (ois != null)
					ois.close();
			} catch (Exception e) {
				SdkLogger.getInstance().log(
						ServiceLoggingSettings.LogType.PROPERTIES,decodeString("").intern() + name, e.getMessage());
			}
		}
		return object;
	}
	
	// ~ saving and loading
	
	/**
	 * Saves application's properties to internal storage
	 * 
	 * @param context
	 *            Application's context
	 * @return True if properties have been saved successfully otherwise False
	 */
	public final boolean save(MobilityService context) {
		try {
			// MODE_PRIVATE replaces the file on each save and keeps it readable only by this app.
			OutputStream output = context.openFileOutput(decodeString("").intern(), Context.MODE_PRIVATE);
			try {
				// Properties.store writes every entry, preceded by a comment line and a timestamp
				// line.
				properties.store(output, "");
				SdkLogger.getInstance().log(
						ServiceLoggingSettings.LogType.PROPERTIES,decodeString("").intern());
			} finally {
				output.close();
			}
		} catch (UnsupportedEncodingException e) {
			return false;
		} catch (FileNotFoundException e) {
			
			// This branch files a report but does not return, so execution reaches return true.
			ErrorReporter.getInstance();
			ErrorReporter.reportError(Error.PROPERTIES_SAVE_FAILED, decodeString("").intern());
			
		} catch (IOException e) {
			ErrorReporter.getInstance();
			ErrorReporter.reportError(Error.PROPERTIES_SAVE_FAILED,
					decodeString("").intern() + e.getMessage());
			return false;
		}

		return true;
	}

	/**
	 * Loads application's properties from internal storage
	 * 
	 * @param context
	 *            Application's context
	 */
	public final void load(MobilityService context) {
		try {
			// When no file exists, openFileInput throws FileNotFoundException; the outer catch
			// swallows it and the table stays unchanged.
			InputStream inputStream = context.openFileInput(decodeString("").intern());
			try {
				properties.load(inputStream);
			} catch (IOException e) {
				// A read failure deletes the file so the next load starts from scratch. Entries
				// parsed before the failure remain in the table.
				context.deleteFile(decodeString("").intern());
			} catch (Exception e) {
				ErrorReporter.getInstance();
				ErrorReporter.reportError(Error.PROPERTIES_LOAD_FAILED,
						decodeString("").intern() + e.getMessage());
			} finally {
				try {
					if (inputStream != null)
						inputStream.close();
				} catch (IOException e) {
					ErrorReporter.getInstance();
					ErrorReporter.reportError(
							Error.PROPERTIES_CLOSE_FAILED,
							decodeString("").intern() + e.getMessage());
				}
			}
		} catch (Exception e) {
			// a missing or unreadable properties file is ignored
		}
	}
	/**
	 * Checks whether properties' file exists
	 * 
	 * @param context
	 *            Application's context
	 * @return True if properties' file exists
	 */
	public final static boolean exists(MobilityService context) {
		// getFileStreamPath only resolves the path inside the app's files directory; it does not
		// open or create the file.
		File properties = context.getFileStreamPath(decodeString("").intern());
		return (properties != null && properties.exists());
	}

	public static  int seedOffset = 1;

	public static  int scratchState = 0;
	private static  char decodeKey1 = 11541;

	private static  char decodeKey2 = 29805;
	private static  char decodeKey3 = 41974;
	private static  char decodeKey4 = 43822;

	/**
	 * Decodes an obfuscated string two chars at a time; the first decoded
	 * char holds the length of the result.
	 */
	public static  String decodeString(String arg) {
		scratchState = ((21 + seedOffset) % 128);
		char[] word;
		
		if (scratchState % 2 != 0) {
			word =  arg.toCharArray();
		} else {
			word =  arg.toCharArray();
		}
		final char[] buffer110 =  word;
		final char[] buffer = new char[buffer110.length];
		// Each pass consumes two chars and reads index i+1, so the input length has to be even.
		for (int i =  0; i < buffer110.length;) {
			scratchState =  (49 + seedOffset) % 128;
			char[] chars = new char[2];
			chars[0] =  buffer110[i];
			chars[1] = buffer110[i+1];
			// decrypt rewrites the pair in place, and the loop copies both chars back into buffer.
			CharPairCipher.decrypt(chars, decodeKey2, decodeKey4, decodeKey3, decodeKey1);
			buffer[i] =  chars[0];
			buffer[i+1] = chars[1];
			i=i+2;
		}
		// The first decoded char gives the length of the result. For example, a six-char buffer
		// whose buffer[0] is 4 yields chars 1 to 4, and the last char is dropped.
		return new String(buffer, 1, buffer[0]);
	}
}
