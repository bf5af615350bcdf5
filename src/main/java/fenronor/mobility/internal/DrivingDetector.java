/*
 * Turns a stream of accelerometer samples into driving, step, bump and swing signals. Each update
 * call takes the sample's magnitude minus gravity and runs a two-phase peak/valley tracker against
 * a slow moving average. It files each completed swing into circular windows by amplitude: large
 * ones add energy, medium ones count as steps, and any above 0.2 count as bumps. Window energy
 * sets the driving flag and can start a trip through the shared location tracker, while step
 * counts choose an alert. Callers must run reset before the first update and tick counters down
 * through the decrement methods.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;
import fenronor.pd.service.ServiceLoggingSettings;
import fenronor.pd.service.analytics.FenronorServiceAnalyticsParams;

import android.media.ToneGenerator;

import java.util.Arrays;

public final class DrivingDetector {

    /**
     * Subtracted from the magnitude so a device at rest reads near zero.
     */
    private static final double GRAVITY = 9.8;

    /**
     * Multiplied by each character's position inside decode.
     */
    private static long strKey = -6218827295795229311L;
    /**
     * Consecutive updates, capped at 10, in which the X or Y history passed ±7; static, so shared
     * by every instance.
     */
    private static int stableCount = 0;
    /**
     * Set by a short-swing detection and cleared by reset or clearReported; static, so shared by
     * every instance.
     */
    private static boolean reported;

    // Time of the most recent swing detection.
    public long lastEventTime = 0;

    // -1 = not decided yet, 1 = waiting to auto-start, 0 = off
    private int mode = -1;
    /**
     * Wall-clock time when energy first stayed above 60 while waiting to auto-start; 0 means the
     * timer is not running.
     */
    private long stableSince = 0;

    // Accel state
    private double lastMag;
    /**
     * Set to 10 when a rises by more than 1.5 between samples; only decrementPendingTicks lowers
     * it.
     */
    private int pendingTicks;
    /**
     * Exponential average of a; the peak tracker compares a with it to switch phase.
     */
    private double avg;
    /**
     * Set to 5 whenever a exceeds 3.0; only decrementJerkTicks lowers it.
     */
    private int jerkTicks;
    public int bumpCount;
    public int alertTicks;

    // Cadence / energy state
    private int windowSize;
    /**
     * Write slot in energies, wrapping at windowSize * 15.
     */
    private int idxA;
    /**
     * Running sum of the values currently held in energies.
     */
    private double energy;
    private int activeCount;
    private double[] energies;
    /**
     * Write slot in hits, wrapping at windowSize * 20.
     */
    private int idxB;
    private int hitCount;
    private int[] hits;
    private int idxC;
    private int[] events;
    /**
     * Set to 1 once energy reaches 60; only decrementDriving lowers it.
     */
    public int driving;
    /**
     * Value of driving at the end of the previous update, used to spot edges.
     */
    private int lastDriving;

    // Swing / tremor state
    private double[] histX, histY, histZ;

    // Peak detection state
    private double peak;
    /**
     * Valley value: set when a rise ends, then lowered during the drop phase.
     */
    private double lastRef;
    private int phase; // -1 drop, 1 rise
    /**
     * Reason that checkAlert reports; it keeps the last value set.
     */
    public FenronorServiceAnalyticsParams alertParam;

    /**
     * Must run before update, which indexes these arrays without null checks. It leaves mode,
     * stableSince and stableCount alone, but clearing reported affects all instances.
     */
    public void reset() {
        windowSize = 5;
        lastMag = 0;
        avg = 0;
        jerkTicks = 0;
        bumpCount = 0;
        alertTicks = 0;
        phase = 1;
        peak = 0;
        lastRef = 0;

        idxA = 0;
        energy = 0;
        activeCount = 0;
        // With windowSize 5 the energy window spans 75 samples, and the hit and bump windows span
        // 100.
        energies = new double[windowSize * 15];
        Arrays.fill(energies, 0);
        idxB = 0;
        hitCount = 0;
        hits = new int[windowSize * 20];
        Arrays.fill(hits, 0);
        idxC = 0;
        events = new int[windowSize * 20];
        Arrays.fill(events, 0);
        driving = 0;
        lastDriving = 0;

        histX = new double[16];
        histY = new double[16];
        histZ = new double[16];
        Arrays.fill(histX, 0);
        Arrays.fill(histY, 0);
        Arrays.fill(histZ, 0);

        reported = false;
    }

    // Encoded string table
    private static char[] strTable = {};

    /**
     * Builds a string of length chars from strTable starting at offset, XOR-ing each with its
     * index times strKey and with key, then narrowing the result to char.
     */
    private static String decode(char key, int offset, int length) {
        char[] sb = new char[length];
        for (int i = 0; i < length; i++) {
            sb[i] = (char) (strTable[offset + i] ^ (long) i * strKey ^ key);
        }
        return new String(sb);
    }

    public void update(MobilityService service, float ax, float ay, float az) {
        double acc = Math.sqrt((double) ax * ax + (double) ay * ay + (double) az * az);
        double a = (acc - GRAVITY);
        // With windowSize 5, s is 0.04 and d is 0.96, so each sample moves avg 4% toward a.
        double s = 1.0 / (windowSize * 5);
        double d = 1.0 - s;

        // Decided once per instance: auto-start waits only if it is enabled, the tracker has not
        // started and the start mode matches.
        if (mode < 0) {
            boolean dr = MobilityService.isAutoStartEnabled() && !LocationTracker.getInstance().started &&
                    MobilityService.getStartMode()
                            .equalsIgnoreCase(StringTable.autoStartMode);
            if (dr) {
                mode = 1;
            } else {
                mode = 0;
            }
        }

        // Jerk detection
        if (a - lastMag > 1.5) {
            // For example, a jump from 0.2 to 2.0 is a rise of 1.8, which arms the counter.
            pendingTicks = 10;
        }
        lastMag = a;
        avg = avg * d + a * s;
        if (a > 3.0) {
            jerkTicks = 5;
        }

        // Rolling window: drop the oldest entries
        // Cadence energy
        energy -= energies[idxA];
        // A slot counts as active only if it held positive energy.
        if (energies[idxA] > 0) activeCount--;
        energies[idxA] = 0;
        // Step hits
        hitCount -= hits[idxB];
        hits[idxB] = 0;
        if (hitCount < 0) hitCount = 0;
        // Bumps
        bumpCount -= events[idxC];
        events[idxC] = 0;
        if (bumpCount < 0) bumpCount = 0;

        // Two-phase peak/valley state machine
        if (phase == 1) {
            // Tracks the highest a seen while rising.
            if (a > peak) peak = a;
            // Falling below the average ends the rise. With peak 4.5 and lastRef -0.5, amp is 5.0,
            // which stores energy 5 and also a bump. An amp of 2 gives a step and a bump, and 0.3
            // gives only a bump.
            if (a < avg) {
                // drop phase
                double amp = Math.abs(peak - lastRef);
                if (amp > 3.0) {
                    // Since amp is above 3 here, only the upper clamp acts; an amp of 9 stores 6.
                    double e = Math.min(Math.max(amp, 1.0), 6.0);
                    energies[idxA] = e;
                    energy += e;
                    activeCount++;
                } else if (amp > 0.4) {
                    hits[idxB] = 1;
                    hitCount++;
                }
                if (amp > 0.2) {
                    events[idxC] = 1;
                    bumpCount++;
                }
                phase = -1;
                lastRef = a;
            }
        } else if (phase == -1) {
            if (a < lastRef) lastRef = a;
            // Rising back above avg starts a new peak from the current value.
            if (a > avg) {
                phase = 1;
                peak = a;
            }
        }

        // All three indexes advance on every call, even when nothing was stored, so each window
        // covers a fixed number of samples.
        idxA++;
        idxB++;
        idxC++;
        int dw15 = windowSize * 15;
        if (idxA >= dw15) idxA = 0;
        int dw20 = windowSize * 20;
        if (idxB >= dw20) idxB = 0;
        if (idxC >= dw20) idxC = 0;

        // Reaching 60 takes, for example, ten maximum swings of 6 within the energy window.
        if (energy >= 60) {
            driving = 1;
        }

        // Energy must stay above 60 on every update for more than 20 s; any dip resets the timer.
        if (mode == 1) {
            if (energy > 60) {
                if (stableSince == 0) {
                    stableSince =
                            System.currentTimeMillis();
                } else if (System.currentTimeMillis() - stableSince > 20000) {
                    // Auto-start
                    {
                        LocationTracker tracker = LocationTracker.getInstance();
                        tracker.startedAt = System.currentTimeMillis();
                        tracker.started = true;
                        MobilityService.onTripStarted();
                    }
                    {
                        // Switching to 0 makes this path fire at most once per instance.
                        mode = 0;
                        SdkLogger.getInstance()
                                .log(ServiceLoggingSettings.LogType.AUTO_START, decode('\0', 0, 29)
                                        .intern(), decode('\0', 29, 49).intern());
                    }
                }
            } else {
                stableSince = 0;
            }
        }

        // Driving state changes
        if (driving != lastDriving) {
            // The debug tone and event fire only on the edge where driving becomes 1.
            if (driving == 1 && MobilityService.getDebugMode() == 1 && !MobilityService.isDebugMuted()) {
                if (MobilityService.isDebugSoundEnabled()) {
                    new ToneGenerator(4, 100).startTone(93, 200);
                }
                MobilityService.showDebugEvent(service, 15);
            }
            // Tell the tracker whether driving was detected
            {
                LocationTracker tracker = LocationTracker.getInstance();
                // The tracker hears about both edges.
                tracker.setActive(driving == 1);
            }
            if (driving == 1) {
                // This path starts a trip at once on the rising edge if the conditions hold,
                // whatever mode is.
                if (MobilityService.isAutoStartEnabled() && !LocationTracker.getInstance().started
                        && MobilityService.getStartMode().equalsIgnoreCase(StringTable.autoStartMode)) {
                    LocationTracker tr = LocationTracker.getInstance();
                    tr.startedAt = System.currentTimeMillis();
                    tr.started = true;
                    MobilityService.onTripStarted();
                    SdkLogger.getInstance()
                            .log(ServiceLoggingSettings.LogType.AUTO_START, decode('\0', 0, 29)
                                    .intern(), decode('\u94CF', 78, 16).intern());
                }
            }
        }

        // Alert conditions
        boolean tripActive = MobilityService.isTripActive();
        // Counts the medium swings in the last 100 samples.
        double alertScore = hitCount;
        if (alertScore >= 15.0) {
            // Reported on every update while the count stays at 15 or more.
            AnalyticsParamsCodec.report(FenronorServiceAnalyticsParams.STEPS_DETECTED);
        }
        if (tripActive) {
            // During a trip, 15 steps raise STEPS_IN_TRIP unless walking was already reported;
            // otherwise 30 raise MANY_STEPS_IN_TRIP.
            if (alertScore >= 15.0 && !MobilityService.isWalkingReported()) {
                alertTicks = 1;
                this.alertParam = FenronorServiceAnalyticsParams.STEPS_IN_TRIP;
            } else if (alertScore >= 30) {
                alertTicks = 1;
                this.alertParam = FenronorServiceAnalyticsParams.MANY_STEPS_IN_TRIP;
            }
        } else if (alertScore >= 30) {
            alertTicks = 1;
            this.alertParam = FenronorServiceAnalyticsParams.MANY_STEPS;
        }

        // Short swing detection (sharp directional events)
        boolean shortSwing = countSwings(histX) + countSwings(histY) + countSwings(histZ) > 15;
        // Checked before the current sample is shifted in, so it sees history up to the previous
        // update.
        if (shortSwing) {
            if (!reported && MobilityService.getDebugMode() == 1 && !MobilityService.isDebugMuted()) {
                MobilityService.showDebugEvent(service, 16);
            }
            reported = true;
            lastEventTime = System.currentTimeMillis();
        }

        // Swing / bounce detection
        double maxSwingX = ax, maxSwingY = ay;
        double minSwingX = ax, minSwingY = ay;
        // Shifts the 16-entry histories one slot older, dropping the oldest. It tracks the X and Y
        // extremes over the current sample and 15 shifted values; Z is shifted but not checked.
        int j = 15;
        while (true) {
            if (j <= 0) break;
            histX[j] = histX[j - 1];
            histY[j] = histY[j - 1];
            histZ[j] = histZ[j - 1];
            maxSwingX = Math.max(maxSwingX, histX[j]);
            maxSwingY = Math.max(maxSwingY, histY[j]);
            minSwingX = Math.min(minSwingX, histX[j]);
            minSwingY = Math.min(minSwingY, histY[j]);
            j--;
        }
        histX[0] = ax;
        histY[0] = ay;
        histZ[0] = az;
        if (maxSwingX > 7 || maxSwingY > 7 || minSwingX < -7 || minSwingY < -7) {
            stableCount++;
        } else {
            stableCount = 0;
        }
        // The cap lets isStable test for exactly 10.
        if (stableCount > 10) stableCount = 10;

        // Stored for edge detection on the next update.
        lastDriving = driving;

        if (MobilityService.isVerboseLogging()) {
            SdkLogger.getInstance()
                    .log(ServiceLoggingSettings.LogType.SENSOR, decode('\uDD5D', 94, 18)
                            .intern(), decode('\0', 112, 1).intern(), ax, decode('\0', 113, 1)
                            .intern(), ay, decode('\uA295', 114, 1).intern(), az, decode('\u4356',
                            115, 9).intern(), a, decode('\uF054', 124, 10)
                            .intern(), pendingTicks, decode('\uE9A7', 134, 7)
                            .intern(), phase, decode('\uD67D', 141, 8).intern(), energy, decode
                            ('\u061B', 149, 13).intern(), activeCount, decode('\u1F5E', 162, 9)
                            .intern(),
                    jerkTicks, decode('\0', 171, 5).intern(), peak, decode('\0', 176, 7)
                            .intern(), lastRef);
        }
    }

    // Compares the newer and older halves of the history; returns the larger count of big rises or falls.
    private static int countSwings(double[] arr) {
        // For i from 0 to 7, compares slot i with slot i+8, eight samples older. For example,
        // eight differences of +2.5 give hi 8.
        int hi = 0;
        int lo = 0;
        int i = 0;
        while (true) {
            if (i > 7) break;
            double diff = arr[i] - arr[i + 8];
            if (diff > 2.0) hi++;
            if (diff < -2.0) lo++;
            i++;
        }
        if (hi > lo) return hi;
        return lo;
    }

    /**
     * True after at least 10 consecutive updates with a large X or Y swing.
     */
    public static boolean isStable() {
        return stableCount == 10;
    }

    public static boolean isReported() {
        return reported;
    }

    public static void clearReported() {
        reported = false;
    }

    /**
     * Each decrement method stops at zero, so callers may call it every tick.
     */
    public void decrementJerkTicks() {
        if (jerkTicks > 0) jerkTicks--;
    }

    public void decrementPendingTicks() {
        if (pendingTicks > 0) pendingTicks--;
    }

    public void decrementAlertTicks() {
        if (alertTicks > 0) alertTicks--;
    }

    public int getHitCount() {
        return hitCount;
    }

    /**
     * While alertTicks is positive, reports alertParam on every call.
     */
    public int checkAlert() {
        if (alertTicks > 0) {
            AnalyticsParamsCodec.report(this.alertParam);
            return 1;
        }
        return 0;
    }

    public int getDrivingFlag() {
        if (driving > 0) return 1;
        return 0;
    }

    public void decrementDriving() {
        if (driving > 0) driving--;
    }

    public int getActiveCount() {
        return activeCount;
    }

    public long getLastEventTime() {
        return lastEventTime;
    }

    /**
     * Clears only the running sum; stored slot values stay and are still subtracted as their slots
     * come round.
     */
    public void resetEnergy() {
        energy = 0;
    }
}
