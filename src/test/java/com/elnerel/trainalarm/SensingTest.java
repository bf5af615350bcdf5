package com.elnerel.trainalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Random;

import fenronor.mobility.internal.ActivityWindow;
import fenronor.mobility.internal.MobilityState;
import fenronor.mobility.internal.StateStore;

import fenronor.mobility.internal.Clock;
import fenronor.mobility.internal.DrivingDetector;
import fenronor.mobility.internal.SettingsLoader;
import fenronor.mobility.internal.UserStateStorage;
import fenronor.pd.service.MobilityService;
import fenronor.pd.service.api.userstate.UserStateData;
import fenronor.pd.service.api.userstate.UserStateStatus;
import fenronor.pd.service.api.userstate.activity.AsleepUserStateData;
import fenronor.pd.service.usersleepdetection.UserSleepState;

/**
 * The SDK's own starts (by its alarms and tracker): the sleep detector's rules, then the heartbeat,
 * each up to the hidden string it stops at (README, "Stops at a hidden string").
 */
@RunWith(RobolectricTestRunner.class)
public class SensingTest {

    private static final long MINUTE = 60000L;

    private final ServiceController<MobilityService> service = Robolectric.buildService(MobilityService.class,
            new Intent(RuntimeEnvironment.getApplication(), MobilityService.class)).create();

    @After
    public void tearDown() {
        // The motion tracker is the SDK's process-wide state.
        MobilityService.motionTracker = null;
    }

    private long now;

    /** The service's clock, set to a time of day. */
    private void setTime(int hour, int minute) {
        Calendar time = Calendar.getInstance();
        time.set(2026, Calendar.DECEMBER, 15, hour, minute, 0);
        now = time.getTimeInMillis();
        service.get().clock = new Clock() {
            @Override
            public long now() {
                return now;
            }
        };
    }

    /** The last activity the driving detector saw, minutes ago. */
    private void lastActivity(long minutesAgo) {
        if (MobilityService.motionTracker == null) {
            MobilityService.motionTracker = new DrivingDetector();
            MobilityService.motionTracker.reset();
        }
        MobilityService.motionTracker.lastEventTime = now - minutesAgo * MINUTE;
    }

    /** An SDK start; returns the class where it stopped at a hidden string. */
    private String sdkStart() {
        ArrayIndexOutOfBoundsException stop = assertThrows(ArrayIndexOutOfBoundsException.class,
                () -> service.startCommand(0, 1));
        return stop.getStackTrace()[0].getClassName();
    }

    @Test
    public void theHeartbeatStopsAtTheSettings() {
        // Started at night with no activity seen: awake, as the service has only begun watching.
        setTime(23, 25);
        assertEquals(SettingsLoader.class.getName(), sdkStart());
        assertEquals(UserSleepState.AWAKE, service.get().sleepDetection.stateInfo.state);
    }

    @Test
    public void theSleepDetectorFallsAsleepAfterHalfAnHourStillAtNightAndWakesOnActivity() {
        setTime(23, 30);
        lastActivity(20);
        // Still for less than half an hour: awake, and the start goes on to the heartbeat.
        assertEquals(SettingsLoader.class.getName(), sdkStart());
        assertEquals(UserSleepState.AWAKE, service.get().sleepDetection.stateInfo.state);

        setTime(23, 45);
        // Now still for 35 minutes: asleep at 50 %, reported to the user states, which stop.
        assertEquals(UserStateStorage.class.getName(), sdkStart());
        assertEquals(UserSleepState.ASLEEP, service.get().sleepDetection.stateInfo.state);
        assertEquals(0.5F, service.get().sleepDetection.stateInfo.confidence, 1e-6);
        // The asleep state, as a receiver of the user-state broadcast reads it from the intent.
        Parcel parcel = Parcel.obtain();
        new Intent().putExtra("state", (Parcelable) new AsleepUserStateData(UserStateStatus.Enter, now, 0.5F, 0, 0)).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        UserStateData asleep = Intent.CREATOR.createFromParcel(parcel).getParcelableExtra("state");
        assertEquals(UserStateStatus.Enter, asleep.getUserStateStatus());
        assertEquals(0.5F, asleep.getConfidenceLevel(), 1e-6);

        setTime(23, 50);
        MobilityService.motionTracker.lastEventTime = now;
        assertEquals(UserStateStorage.class.getName(), sdkStart());
        assertEquals(UserSleepState.AWAKE, service.get().sleepDetection.stateInfo.state);
    }

    @Test
    public void theDayIsNoSleepTimeAndLongerStillnessRaisesTheConfidence() {
        setTime(15, 0);
        lastActivity(150);
        assertEquals(SettingsLoader.class.getName(), sdkStart());
        assertEquals(UserSleepState.AWAKE, service.get().sleepDetection.stateInfo.state);

        setTime(2, 0);
        lastActivity(150);
        assertEquals(UserStateStorage.class.getName(), sdkStart());
        assertEquals(0.9F, service.get().sleepDetection.stateInfo.confidence, 1e-6);
    }

    @Test
    public void aClassifiedWindowGoesToTheMetaStatesWhichStopAtTheirStore() throws Exception {
        // The motion tracking (behind the heartbeat's stop) builds the classifier, then stops at
        // the listeners' state.
        Method motionTracking = MobilityService.class.getDeclaredMethod("startMotionTracking");
        motionTracking.setAccessible(true);
        Throwable stop = assertThrows(InvocationTargetException.class, () -> motionTracking.invoke(service.get())).getCause();
        assertEquals(MobilityState.class.getName(), stop.getStackTrace()[0].getClassName());

        // A phone lying still for 8 s at 50 Hz (the sensor's noise only), as AccelerometerListener adds its samples,
        // then one after a gap.
        ActivityWindow window = service.get().activityClassifier.buffer;
        Random noise = new Random(1);
        for (int i = 0; i <= 401; i++) {
            window.xSamples.add(0.05 * noise.nextGaussian());
            window.ySamples.add(0.05 * noise.nextGaussian());
            window.zSamples.add(9.81 + 0.05 * noise.nextGaussian());
            window.timeSamples.add(i > 400 ? 10.0 : i / 50.0);
        }
        assertEquals(StateStore.class.getName(),
                assertThrows(ArrayIndexOutOfBoundsException.class, window::processWindow).getStackTrace()[0].getClassName());
    }
}
