/*
 * Gates sensor start and stop on isAvailable, logging either an unavailable message or a started
 * or stopped message with the subclass's name. ActivityRecognitionSensor calls these first and
 * aborts when they return false.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.ServiceLoggingSettings;

public abstract class BaseSensorSubscription implements SensorSubscriber {
    private static char[] encodedChars = {};
    private static long decodeKey = 5869013886689366430L;

    @Override
    public boolean startSensor(Measurement measurement) {
        if (!isAvailable()) {
            SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.SENSORS, decode(0, '\0', 18).intern(), getName(), decode(18, '\0', 9).intern());
            return false;
        }

        SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.SENSORS, getName(), decode(27, '\uab70', 9).intern());
        return true;
    }

    @Override
    public boolean stopSensor() {
        if (!isAvailable()) {
            SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.SENSORS, decode(36, '\0', 20).intern(), getName(), decode(18, '\0', 9).intern());
            return false;
        }

        SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.SENSORS, getName(), decode(56, '\0', 11).intern());
        return true;
    }

    /**
     * Reads length chars from encodedChars starting at offset and XORs each with index * decodeKey
     * and mask. For example, decode(18, '\0', 9) reads positions 18 to 26 and is shared by both
     * unavailable messages.
     */
    private static String decode(int offset, char mask, int length) {
        char[] result = new char[length];
        for (int index = 0; index < length; index++) {
            result[index] = (char) (int) (encodedChars[offset + index] ^ index * decodeKey ^ mask);
        }
        return new String(result);
    }
}
