/*
 * Keeps the timing state for one detected activity: the last accepted event, a pending flag, a
 * deadline and the time stamps around it. scheduleTimeout and markActive set the deadline to now
 * plus a timeout and arm the AlarmScheduler. reset clears the deadline and cancels the alarm, and
 * extendTimeout stretches a running deadline. restore reloads the event, pending flag, deadline
 * and related fields in one call, and subclasses read and change event, pending and deadline
 * directly while handling events.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.ServiceLoggingSettings;
import fenronor.pd.service.api.metastate.MetaState;
import fenronor.pd.service.metastate.MetaStateEvent;

public class MetaStateBase {
    private final static char decodeKey = '\u8a94';
    // rolling counters, only updated
    private static int helperCounter = 0;
    private static int helperSlot = 1;
    public MetaState currentState;
    protected boolean pending;
    /**
     * A fresh instance starts with UNKNOWN, so no event is held until handleEvent or restore sets
     * one.
     */
    protected MetaStateEvent event = MetaStateEvent.UNKNOWN;
    public long eventTime = 0;
    public long createdTime = -1;
    public long lastActiveTime = -1;
    public long lastResetTime = -1;
    /**
     * -1 means no deadline is running; reset writes it back, and scheduleTimeout replaces it with
     * an absolute millisecond time.
     */
    protected long deadline = -1;
    protected int retryCount = 0;
    protected StateMachine sink;
    private ResourceProvider settings;
    private AlarmScheduler timer;
    protected StateFactory policy;
    protected MetaState initialState;

    public MetaStateBase(StateMachine sink, ResourceProvider settings, AlarmScheduler timer, StateFactory policy, MetaState initialState, long createdTime) {
        this.sink = sink;
        this.settings = settings;
        this.timer = timer;
        this.policy = policy;
        this.initialState = initialState;
        this.createdTime = createdTime;
    }

    /**
     * Only copies values and never touches the timer, so a restored deadline has no alarm behind
     * it until scheduleTimeout runs again.
     */
    public final void restore(MetaStateEvent event, long eventTime, MetaState currentState, boolean pending, long deadline, int retryCount, long lastResetTime) {
        this.event = event;
        this.eventTime = eventTime;
        this.currentState = currentState;
        this.pending = pending;
        this.deadline = deadline;
        this.retryCount = retryCount;
        this.lastResetTime = lastResetTime;
    }

    public final MetaStateEvent getEvent() {
        return event;
    }

    public final MetaState getInitialState() { return initialState; }

    public final boolean isPending() {
        return pending;
    }

    public final void setPending(boolean pending) {
        this.pending = pending;
    }

    /**
     * Reports the same flag as isPending.
     */
    public final boolean isWaiting() {
        return pending;
    }

    public final long getDeadline() {
        return deadline;
    }

    public final void extendTimeout(long timeout) {
        // Measured against the old deadline; when the deadline has passed or is -1, this is zero
        // or negative and the timeout argument is used unchanged.
        long extendedTime = deadline - System.currentTimeMillis();

        SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.METASTATE,
                decodeString('\0', "", "", "", 0).intern(),
                decodeString('\0', "", "", "", 616483339).intern(), 180000L,
                decodeString('\u4c4f', "", "", "", 0).intern(), extendedTime);
        // time still left before the deadline is added on top of the fixed extension
        if (extendedTime > 0) {
            helperCounter = (helperSlot + 25) % 128;
            // The argument is replaced, not added to: with 50 000 ms left, the new timeout is 50
            // 000 + 180 000 = 230 000 ms.
            timeout = extendedTime + 180000L;
        }
        scheduleTimeout(timeout);
    }

    // decodes an obfuscated string constant
    private static String decodeString(char key, String seed, String mixText, String cipherText, int mixOffset) {
        helperSlot = (helperCounter + 47) % 128;
        char[] chars = cipherText.toCharArray();
        helperCounter = (helperSlot + 11) % 128;
        char[] mixChars = mixText.toCharArray();
        helperCounter = (helperSlot + 117) % 128;
        char[] keyA = seed.toCharArray().clone();
        char[] keyB = mixChars.clone();
        keyA[0] ^= key;
        keyB[2] += (char) mixOffset;
        // The output has the same length as cipherText; each char is XORed with one of four
        // rolling key chars, advanced by JsonKeys.mixKeys for that index, and then with decodeKey.
        int length = chars.length;
        char[] retValue = new char[length];
        int index = 0;
        while (index < length) {
            helperSlot = (helperCounter + 75) % 128;
            JsonKeys.mixKeys(keyA, keyB, index);
            retValue[index] = (char) ((chars[index] ^ keyA[(index + 3) % 4]) ^ decodeKey);
            index++;
        }
        return new String(retValue);
    }

    public final void markActive(long timeout) {
        // The activity time is taken just before the deadline is set, so both rest on nearly the
        // same clock reading.
        lastActiveTime = System.currentTimeMillis();
        scheduleTimeout(timeout);
    }

    public final void scheduleTimeout(long timeout) {
        SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.METASTATE,
                decodeString('\0', "", "", "", 0).intern(),
                decodeString('\0', "", "", "", 355107834).intern(), timeout);
        this.deadline = System.currentTimeMillis() + timeout;
        timer.schedule(timeout);
        // This is set 120 000 ms before now, not to now; for example, a call at 1 000 000 gives
        // 880 000. reset puts it back to -1.
        lastResetTime = System.currentTimeMillis() - 120000L;
    }

    public final void reset() {
        SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.METASTATE,
                decodeString('\0', "", "", "", 0).intern(),
                decodeString('\0', "", "", "", 0).intern());
        // After this, getDeadline returns -1, so handleEvent's deadline > 0 check treats the
        // instance as having no running deadline.
        this.deadline = -1;
        this.lastResetTime = -1;
        timer.cancel();
    }

    public final void setEvent(MetaStateEvent event) {
        this.event = event;
    }

    public final int getRetryCount() {
        return retryCount;
    }
}
