package fenronor.mobility.internal;

import fenronor.pd.service.ServiceLoggingSettings;
import fenronor.pd.service.sensors.SensorType;

import java.util.Iterator;

public final class SensorBatchRelay extends ListenerHolder
{
    private static char fourthKey = '\uddf3';
    private static char firstKey = '\u90fb';
    private static char thirdKey = '\u2319';
    private static char secondKey = '\ubc0c';
    private static int counter = 1;

    private final ActivityCallback sensorListener = new ActivityCallback()
    {
        @Override
        public final void onActivityUpdate(long timeOfChange, int[] measurements)
        {
            ScanBatch batch = (ScanBatch) sensorContext.readings.get(SensorType.ACTIVITY);
            batch.timestamp = timeOfChange;
            batch.values = measurements;
            String str = "";
            for (int i = 0;; i++)
            {
                if (i >= 9)
                {
                    SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.ACTIVITY, new StringBuilder().append(decode("").intern()).append(str).toString(), ((SensorEntry) sensorContext.readings.get(SensorType.ACTIVITY_STATE)).value);

                    Iterator localIterator = listeners.iterator();
                    for (; ; )
                    {
                        if (!localIterator.hasNext())
                        {
                            return;
                        }
                        ActivityCallback localActivityCallback = (ActivityCallback) localIterator.next();
                        localActivityCallback.onActivityUpdate(timeOfChange, measurements);
                    }
                }
                str = str + ActivityUpdateManager.getStringByIndex(i) + decode("").intern() + measurements[i] + decode("").intern();
            }
        }
    };

    public SensorBatchRelay(SensorContext context)
    {
        super(context);
    }

    @Override
    public final Object getListener()
    {
        return this.sensorListener;
    }

    // Decodes an obfuscated string; the first decoded char holds the length.
    private static String decode(String s)
    {
        char[] chars = s.toCharArray();
        char[] result = new char[chars.length];
        char[] pair = new char[2];
        for (int i = 0; i < chars.length; i += 2)
        {
            if ((counter + 35) % 2 != 0) {}
            pair[0] = chars[i];
            pair[1] = chars[i + 1];
            PairCipher.decode(pair, firstKey, secondKey, thirdKey, fourthKey);
            result[i] = pair[0];
            result[i + 1] = pair[1];
        }
        char length = result[0];
        return new String(result, 1, length);
    }
}
