/*
 * Runs a two-state sleep detector (AWAKE/ASLEEP) that advances one step on each call to
 * updateSleepState, and only after enabled has been set. Inputs come from three places: motion and
 * power state from the SleepDetectionCallback, the last activity event time from the
 * DrivingDetector (falling back to lastActivityTime), and the current time from the Clock. State
 * changes and confidence changes are reported back through the callback. The current state, when
 * it began and its confidence live in the serializable UserSleepStateInfo.
 */
package fenronor.pd.service.usersleepdetection;

import fenronor.mobility.internal.Clock;
import fenronor.mobility.internal.DrivingDetector;
import fenronor.pd.service.SleepDetectionCallback;

import java.io.IOException;
import java.util.Calendar;

public final class UserSleepDetection
{
    /**
     * These three values are the only inputs to decodeMessage.
     */
    private static byte[] encodedBytes = {};
    private static int charBase = 1522817124;
    private static int indexBase = 376102435;

    public interface SleepListener
    {
        void onSleepConfidence(float conf);
        boolean isPluggedIn();
        void onAwakeConfidence(float conf);
        boolean isInMotion();
    }

    /**
     * Its lastEventTime is read directly. A value of 0 is treated as no event recorded.
     */
    private final DrivingDetector userActivity;
    public UserSleepStateInfo stateInfo = new UserSleepStateInfo();
    /**
     * The fallback activity time used when the detector has no event. It is set from outside this
     * class.
     */
    public long lastActivityTime;
    public Clock timeSource;
    private SleepDetectionCallback serviceCallback;
    public boolean enabled; // must be set to true externally

    public UserSleepDetection(Clock clock, DrivingDetector userActivityTracker, SleepDetectionCallback callback)
    {
        userActivity = userActivityTracker;
        serviceCallback = callback;
        timeSource = clock;
    }

    // Decodes an obfuscated message by accumulating byte deltas onto a start char.
    private static String decodeMessage()
    {
        StringBuilder r = new StringBuilder();
        // The builder starts with one char derived from charBase, then appends 19 more. Each is
        // the previous char plus the next byte, read at indices that step downward from the start.
        int i = -376102417 + indexBase;
        char v = (char) (charBase - 1522817037);
        r.append(v);
        int n = 1;
        while (n < 20) {
            if (encodedBytes != null)
                v = (char) (encodedBytes[i--] + v);
            else
                v = (char) (((short[]) null)[i--] + v);
            r.append(v);
            n++;
        }
        return r.toString();
    }

    public final void updateSleepState()
    {
        // When disabled, the call makes no state change and no callbacks.
        if (!enabled) return;
        if (stateInfo.state == UserSleepState.AWAKE) {
            boolean fallAsleep;
            if (stateInfo.state == UserSleepState.ASLEEP) {
                fallAsleep = true;
            } else if (!serviceCallback.isInMotion()) {
                long now = timeSource.now();
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(now);
                // The hour comes from Calendar.getInstance, so it uses the default time zone. At
                // 23:10 with 40 minutes idle the check passes, while at 05:00 the hour is 5 and it
                // fails.
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                // night hours (22:00 - 04:59) and more than 30 minutes without activity
                fallAsleep = (hour >= 22 || hour <= 4) && getTimeSinceActivity() > 1800000L;
            } else {
                fallAsleep = false;
            }
            if (fallAsleep) {
                // The state is set to ASLEEP before computeConfidence runs, because
                // getTimeSinceActivity takes a different fallback path when asleep.
                stateInfo.stateSince = timeSource.now();
                stateInfo.state = UserSleepState.ASLEEP;
                stateInfo.confidence = computeConfidence();
                serviceCallback.onSleepConfidence(stateInfo.confidence);
            }
        } else if (stateInfo.state == UserSleepState.ASLEEP) {
            // Wakes the user on motion, or on a detector event newer than the moment sleep began.
            // Awake confidence is fixed at 1.
            if (stateInfo.state == UserSleepState.AWAKE
                    || serviceCallback.isInMotion()
                    || (userActivity.lastEventTime != 0 && userActivity.lastEventTime > stateInfo.stateSince))
            {
                stateInfo.stateSince = timeSource.now();
                stateInfo.state = UserSleepState.AWAKE;
                stateInfo.confidence = 1f;
                serviceCallback.onAwakeConfidence(stateInfo.confidence);
            } else {
                final float confidence = computeConfidence();
                // The 0.001 threshold stops repeated callbacks while the level is steady. For
                // example, a change from 0.5 to 0.75 after an hour is reported, but staying at
                // 0.75 is not.
                if(Math.abs(stateInfo.confidence - confidence) > 0.001f) {
                    stateInfo.confidence = confidence;
                    serviceCallback.onSleepConfidence(stateInfo.confidence);
                }
            }
        } else {
            // This is reached only when the state is neither AWAKE nor ASLEEP, for example null
            // after deserialization.
            throw new IllegalStateException(decodeMessage().intern() + stateInfo.state);
        }
    }

private long getTimeSinceActivity()
{
    long lastActivity = userActivity.lastEventTime;
    // While asleep, the earlier of the sleep start and lastActivityTime is used. For example,
    // activity at 22:00 and sleep from 23:00 give 22:00.
    if (lastActivity == 0)
        lastActivity = ((stateInfo.state == UserSleepState.ASLEEP)
                ? Math.min(stateInfo.stateSince, lastActivityTime) : lastActivityTime);

    // If both sources are 0, the result is the clock's current value itself, which lands in the
    // top confidence band.
    return timeSource.now() - lastActivity;

}

    private float computeConfidence()
    {
        long timeSinceActivity = getTimeSinceActivity();
        float confidence;
        // Example: 90 minutes idle gives 0.75, and being plugged in adds 0.09 for 0.84. The
        // highest possible value is 0.99.
        if (timeSinceActivity < 3600*1000)
            confidence = 0.5f; // < 1h: 50%
        else if (timeSinceActivity < 3600*1000*2)
            confidence = 0.75f; // 1-2h: 75%
        else
            confidence = 0.9f; // > 2h: 90%
        if (serviceCallback.isPluggedIn())
            confidence += 0.09f; // plugged in adds more
        return confidence;
    }

    /**
     * A new instance is AWAKE with stateSince 0 and confidence 0.
     */
    static public class UserSleepStateInfo implements java.io.Serializable
    {
        private static int keyOffset = 62;
        private static int entryState = 0;
        private static int loopState = 1;
        private static final long serialVersionUID = 1L;

        public UserSleepState state = UserSleepState.AWAKE;
        public long stateSince;
        public float confidence;
        /**
         * The write order (state, confidence, stateSince) differs from the field order, and
         * readObject must follow it.
         */
        private void writeObject(java.io.ObjectOutputStream stream) throws IOException
        {
            stream.writeObject(state);
            stream.writeFloat(confidence);
            stream.writeLong(stateSince);
        }

        private void readObject(java.io.ObjectInputStream stream) throws IOException, ClassNotFoundException
        {
            state = (UserSleepState)stream.readObject();
            confidence = stream.readFloat();
            stateSince = stream.readLong();
        }

        /**
         * The output is the state name, a separator, the confidence, a separator, then stateSince.
         */
        @Override public String toString()
        {
            return state.name()
                    + decode("").intern()
                    + confidence
                    + decode("").intern()
                    + stateSince;
        }

        // Decodes a single obfuscated char.
        private static String decode(String encoded)
        {
            // Produces one char: the source char plus 94 minus keyOffset. The length-1 array
            // copies leave that char unchanged.
            int entry = loopState + 105;
            entryState = entry % 128;
            if (entry % 2 != 0) {}
            char[] source = encoded.toCharArray();
            char[] result = new char[1];
            result[0] = (char) (source[0] + 94);
            result[0] -= keyOffset;
            int rotate = loopState + 57;
            entryState = rotate % 128;
            if (rotate % 2 != 0) {}
            char[] copy = new char[1];
            System.arraycopy(result, 0, copy, 0, 1);
            System.arraycopy(copy, 0, result, 0, 1);
            System.arraycopy(copy, 1, result, 0, 0);
            int next = entryState + 3;
            loopState = next % 128;
            char[] output = new char[1];
            output[0] = result[0];
            return new String(output);
        }
    }
}
