/*
 * Persists state for a MobilityService. Enter and exit confidence thresholds per activity and
 * location type go to a private SharedPreferences file, and the current user state is written to
 * and read from a private file with Java serialization. Each threshold key is a string from
 * decodeString followed by the enum ordinal, so reordering UserStateActivityType or
 * UserStateLocationType changes which stored values each type gets. loadUserState always returns a
 * state and falls back to a new CurrentUserState when the file is missing or unreadable.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;
import fenronor.pd.service.api.userstate.ConfidenceLevelThresholds;
import fenronor.pd.service.api.userstate.UserStateConfig;
import fenronor.pd.service.api.userstate.activity.UserStateActivityType;
import fenronor.pd.service.api.userstate.location.UserStateLocationType;
import fenronor.pd.service.userstate.CurrentUserState;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;

/**
 * Stores the user state confidence thresholds in shared preferences and saves and loads the current user state.
 */
public final class UserStateStorage 
{
	/**
	 * Every output character in decodeString is XORed with this key; the cast to char keeps only
	 * the low 16 bits of the long result.
	 */
	private static long decryptKey = 6586188287448274655L;
	static int guardCounter = 0;
	static int guardIndex = 1;

	private SharedPreferences prefs;
	/**
	 * Obtained once in the constructor and reused by every save.
	 */
	private SharedPreferences.Editor editor;

	MobilityService service;

	static String decodeString(String encoded) 
	{
		int nextIndex = guardIndex + 87;
		guardCounter = nextIndex % 128;
		if (nextIndex % 2 != 0)
		{
		}
		
		char[] arr;
		
		arr = encoded.toCharArray();
		
		// the first char is the key for the rest
		char key = arr[0];
		
		char[] data = new char[arr.length - 1];
		
		for(int i = 1; i < arr.length; i++)
		{
			// The character at position i is XORed with key times i and with decryptKey. An input
			// of n characters yields n-1 output characters, because the key character itself is
			// dropped.
			data[i - 1] = (char)(arr[i] ^ (key * i) ^ decryptKey);
		}
		
		return new String(data);
		
	}

	public UserStateStorage(MobilityService service) 
	{
		this.service = service;
		// MODE_PRIVATE limits the preferences file to this app.
		prefs = this.service.getSharedPreferences(( decodeString( "" ) ).intern(), Context.MODE_PRIVATE);
    	editor = prefs.edit();
	}
	
	/**
	 * Starts from a fresh UserStateConfig and overrides only types whose key is stored, so unsaved
	 * types keep the config's own values.
	 */
	public final UserStateConfig loadConfig()
	{
		UserStateConfig config = new UserStateConfig();
		
		for(UserStateActivityType type : UserStateActivityType.values()) 
		{
			int ordinal = type.ordinal();
			// The key is the decoded string with the ordinal appended as text, e.g. ordinal 3
			// appends "3".
			if (prefs.contains(( decodeString( "" ) ).intern() + String.valueOf(ordinal)))
			{
				// Reads two floats in the order saveActivityConfig writes them, enter confidence
				// then exit, and passes 0 for any key that is absent.
				config.set(type, prefs.getFloat(( decodeString( "" ) ).intern() + String.valueOf(ordinal), 0), prefs.getFloat(( decodeString( "" ) ).intern() + String.valueOf(ordinal), 0));
			}
		}
		
		loadLocationConfig(config);
		
		return config;
	}
	
	/**
	 * Same scheme as the activity loop, keyed by UserStateLocationType ordinals; it mutates the
	 * config passed in and returns that same object.
	 */
	private UserStateConfig loadLocationConfig(UserStateConfig config)
	{
		for(UserStateLocationType type : UserStateLocationType.values()) 
		{
			int ordinal = type.ordinal();
			if (prefs.contains(( decodeString( "" ) ).intern() + String.valueOf(ordinal)))
			{
				config.set(type, prefs.getFloat(( decodeString( "" ) ).intern() + String.valueOf(ordinal), 0), prefs.getFloat(( decodeString( "" ) ).intern() + String.valueOf(ordinal), 0));
			}
		}
		
		return config;
	}
	
	final void saveActivityConfig(UserStateConfig config)
	{
		for(Map.Entry<UserStateActivityType, ConfidenceLevelThresholds> entry : config.getActivityConfig().entrySet())
		{
			int ordinal = entry.getKey().ordinal();
			editor.putFloat(( decodeString( "" ) ).intern() + String.valueOf(ordinal), entry.getValue().getEnterConfidence());
			editor.putFloat(( decodeString( "" ) ).intern() + String.valueOf(ordinal), entry.getValue().getExitConfidence());
			// commit() runs once per entry and writes synchronously each time; an empty map writes
			// nothing.
			editor.commit();
		}
	}
	
	final void saveLocationConfig(UserStateConfig config)
	{
		for(Map.Entry<UserStateLocationType, ConfidenceLevelThresholds> entry : config.getLocationConfig().entrySet())
		{
			int ordinal = entry.getKey().ordinal();
			editor.putFloat(( decodeString( "" ) ).intern() + String.valueOf(ordinal), entry.getValue().getEnterConfidence());
			editor.putFloat(( decodeString( "" ) ).intern() + String.valueOf(ordinal), entry.getValue().getExitConfidence());
			// As in saveActivityConfig, each entry is committed on its own.
			editor.commit();
		}
	}

	/**
	 * Writing succeeds only if CurrentUserState and everything it references are Serializable.
	 * Opening with MODE_PRIVATE replaces any earlier file of that name.
	 */
	final void saveUserState(CurrentUserState state)
	{
		String fileName = ( decodeString( "" ) ).intern();
		ObjectOutputStream out = null;
		
		try 
		{
			out = new ObjectOutputStream(this.service.openFileOutput(fileName, Context.MODE_PRIVATE));
			out.writeObject(state);
		}
		
		catch (IOException e) 
		{
			// the state stays in memory and is written again with the next change
		}
		
		finally
		{
			// out stays null when opening the file failed, and then nothing needs closing.
			if (out != null) 
			{
				try 
				{
					out.close();
				}
				
				catch (IOException e1) 
				{
					//ignored
				}
			}
		}
	}

	public final CurrentUserState loadUserState()
	{
		CurrentUserState state = null;
		// exists() avoids opening a file that was never saved; a missing file leads straight to
		// the fallback below.
		File traceFile = this.service.getFileStreamPath(( decodeString( "" ) ).intern());
		
		if (traceFile != null && traceFile.exists()) 
		{
			ObjectInputStream in = null;
			InputStream is = null;
			try 
			{
				is = (InputStream) this.service.openFileInput(( decodeString( "" ) ).intern());
				in = new ObjectInputStream(is);
				// An object of another type throws ClassCastException here, which the catch below
				// handles like an I/O error.
				state = (CurrentUserState) in.readObject();	
				int nextIndex = guardIndex + 35;
				guardCounter = nextIndex % 128;
				nextIndex = guardCounter + 109;
				guardIndex = nextIndex % 128;
			}
			
			catch (Exception e) 
			{
				// an unreadable file falls back to a new state below
			}
			
			finally
			{
				if (in != null) 
				{
					try 
					{
						in.close();
					}
					
					catch (IOException e1) 
					{
						//ignored
					}
				}
				
				// is must be closed here when the ObjectInputStream constructor failed and left in
				// null.
				if (is != null) 
				{
					try 
					{
						is.close();
					}
					
					catch (IOException e1) 
					{
						//ignored
					}
				}
			}
		}
		
		// Covers a missing file, any read failure, and a file whose stored object was null.
		if (state == null) 
		{
			state = new CurrentUserState();
		}
		
		return state;
	}
}
