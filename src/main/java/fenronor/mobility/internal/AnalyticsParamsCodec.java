/*
 * Keeps the counters and flags held by each FenronorServiceAnalyticsParams entry and converts them
 * to and from text. Every pass walks values() in declaration order, so loadParams reads back the
 * string from serialize field by field in that same order. toJsonString lists one object per
 * entry, holding its key and its value. Each entry stores its value in its counts or flags map
 * under its key. resetParams fills these with 0 and false, which incrementCounter relies on.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.ServiceLoggingSettings;
import fenronor.pd.service.analytics.FenronorServiceAnalyticsParams;
import fenronor.pd.service.analytics.AnalyticsType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Analytics serializer.
 */
public final class AnalyticsParamsCodec {

	private static long keyMask = 3157911183093215215L;
	private static int branchFlag = 1;

	public static void incrementCounter(FenronorServiceAnalyticsParams param){
		if((param.type == AnalyticsType.COUNTER)){
			// Unboxes the stored count, so the key must already have an entry; a stored 4 becomes
			// 5.
			int count = param.counts.get(param.key) + 1;
			param.counts.put(param.key, count);
		}
	}
	/** Counts a counter, or raises a flag, as the parameter's type is. */
	public static void report(FenronorServiceAnalyticsParams param){
		// Each call checks a different type, so at most one of them changes the param.
		incrementCounter(param);
		setFlagTrue(param);
	}

	public static void setFlagTrue(FenronorServiceAnalyticsParams param){
		if((param.type == AnalyticsType.FLAG)){
			param.flags.put(param.key, true);
		}
	}
	
	public static void loadParams(String str){
    	String values[] = str.split(decode("").intern());
    	int i = 0;
    	
    	// If the field count differs from the entry count, for example three fields for two
    	// entries, the whole string is discarded and every entry is reset instead of being partly
    	// loaded.
    	if(values.length == FenronorServiceAnalyticsParams.values().length){
	    	
	    	for(FenronorServiceAnalyticsParams cap : FenronorServiceAnalyticsParams.values()){
	    		
	    		switch(cap.type){
					case COUNTER:{
						// i moves only on a COUNTER or FLAG entry; a non-numeric field throws
						// NumberFormatException out of this method.
						Integer toSet = Integer.parseInt(values[i++]);
						cap.counts.put(cap.key, toSet);
						break;
					}
					case FLAG:{
						// parseBoolean gives true only for a field equal to true, ignoring case;
						// any other field loads as false.
						Boolean toSet = Boolean.parseBoolean(values[i++]);
						cap.flags.put(cap.key, toSet);
						break;
					}
				}
	    	}
    	} else {
			resetParams();
    	}
    }
	
	public static String serialize(){
    	StringBuilder sb = new StringBuilder();
    	for(FenronorServiceAnalyticsParams cap : FenronorServiceAnalyticsParams.values()){
    			
    			switch(cap.type){
				case COUNTER: {
					sb.append(cap.counts.get(cap.key).intValue()).append(decode("").intern());
    				break;
    			}	
				case FLAG: {
					sb.append(cap.flags.get(cap.key).booleanValue()).append(decode("").intern());
					break;
				}
    			}
    	}
		// Drop the trailing separator.
		return sb.toString().substring(0, sb.toString().length() - 1);
    }
	
	// Decodes an obfuscated string; the first char is the key.
	private static String decode(String str){
						if(((branchFlag + 97)&1)!=0){}
						char[] string1 = (char[])str.toCharArray();
						char strRer = string1[0];
						char[] string = new char[string1.length - 1];
						int i = 1;
						while (i < string1.length) {
							if(((branchFlag + 7)&1)!=0){
								// Each output char is the input char XOR its index times the key
								// char XOR keyMask, truncated to its low 16 bits.
								string[i - 1] = (char)((long)string1[i] ^ ((long)i) * ((long)strRer) ^ keyMask);
								i++;
							} else {
								string[i - 1] = (char)((long)string1[i] ^ ((long)i) * ((long)strRer) ^ keyMask);
								i++;
							}
						}
						return new String(string);
					}
	
	 public static void resetParams(){
	    	for(FenronorServiceAnalyticsParams cap : FenronorServiceAnalyticsParams.values()){
	    		switch (cap.type) {
	    		case COUNTER:
	    			cap.counts.put(cap.key, 0);
	    			break;
	    		case FLAG:
	    			cap.flags.put(cap.key, false);
	    			break;
	    		}
	    	}
	}
	
	public static String toJsonString() {
		return toJsonArray().toString();
	}
	
	private static JSONArray toJsonArray() {
		JSONArray result = new JSONArray();
		
		try {
			
			for (FenronorServiceAnalyticsParams cap : FenronorServiceAnalyticsParams.values()) {
				
				JSONObject obj = new JSONObject();
				obj.put(decode("").intern(), cap.key);
				
				switch (cap.type) {
				case COUNTER:
					obj.put(decode("").intern(), cap.counts.get(cap.key).intValue() + "");
					break;
				case FLAG:
					obj.put(decode("").intern(), cap.flags.get(cap.key).booleanValue()+"");
					break;
				}				
				result.put(obj);
			}
		} catch (JSONException error) {
			SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.ERROR, decode("").intern());
		}
		
		return result;
	}
}
