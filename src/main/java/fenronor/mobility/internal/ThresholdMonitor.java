/*
 * Watches activity updates and fires a threshold event when enough consecutive updates exceed a
 * limit in quick succession. Each onActivityUpdate call extends or resets a run counter, depending
 * on whether any value reaches threshold and whether the gap since the previous call is within
 * validity_interval_msec. When the run reaches required_pairs, it logs the activity sensor value,
 * latches trigger_flag and calls the stored SensorConfig. While latched, later updates are
 * ignored.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.ServiceLoggingSettings;
import fenronor.pd.service.sensors.SensorType;

public final class ThresholdMonitor
        implements ActivityCallback
{
	/**
	 * Passed to PairCipher.decode in the order first, second, third, fourth for every pair of
	 * chars.
	 */
	private static char fourthKey = '\u2957';
	private static char firstKey = '\u2c0b';
	private static char thirdKey = '\u4f68';
	private static char secondKey = '\ud4db';
	private static int key = 0, seed = 1;

    public int threshold = 75;
    public int required_pairs = 3;
    public long validity_interval_msec = 10000L;
    public boolean trigger_flag = false;
    public long last_msec;
    public int pairs;
    public SensorContext sensorData;
    public SensorConfig trigger;

    public ThresholdMonitor(SensorContext width, SensorConfig trigger)
    {
        this.sensorData            = width;
        this.trigger      = trigger;
        this.last_msec    = 0L;
        this.pairs        = 0;
        this.trigger_flag = false;
    }

    @Override
    public final void onActivityUpdate(long tyu, int[] total)
    {
        if (this.trigger_flag)
            return;
        
        boolean overcross = false;
        
        for (int value: total)
        {
            if (value >= threshold)
            {
                overcross = true;
                
                break;
            }
        }
        
        // With the defaults, calls at 1000, 2000 and 3000 ms, each carrying a value of 80, raise
        // pairs to 1, 2 and 3 and fire on the third. A gap over 10000 ms, or no value of 75 or
        // more, resets it to 0; the first call is measured from 0.
        if ((overcross) && ((tyu - this.last_msec) <= this.validity_interval_msec))
            this.pairs += 1;
        else
            this.pairs = 0;
        
        if (this.pairs == this.required_pairs)
        {
            int n = key + 121;
            seed = n % 128;
            if (n % 2 == 0)
            {
            }
            SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.INFO,
                    decodeMessage("").intern(),
                    sensorData.sensors.get(SensorType.ACTIVITY).value);
  
            this.trigger_flag = true;
            this.trigger.onThresholdReached();
        }
        
        this.last_msec = tyu;
    }
    
    /**
     * Decodes the input two chars at a time, so it needs an even length; the first decoded char is
     * the length of the text returned after it.
     */
    public static String decodeMessage(String message)
	{
		int n2 = seed + 23;

		key = n2 % 128;

		if (n2 % 2 != 0)
		{
		}

		char[] msg = message.toCharArray();

		char[] out = new char[msg.length];
		
		char[] pair = new char[2];

		for (int i = 0; i < msg.length; i+=2) {
			pair[0] = msg[i];
			pair[1] = msg[i+1];

			PairCipher.decode(pair, firstKey, secondKey, thirdKey, fourthKey);
		
			out[i] = pair[0];
			out[i+1] = pair[1];
		}
		// the first decoded char holds the length of the message
		int len = out[0];
		String decoded = new String(out, 1, len);
		
		return decoded;
	}
}
