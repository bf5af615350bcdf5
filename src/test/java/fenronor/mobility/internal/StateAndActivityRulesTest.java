package fenronor.mobility.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.util.Pair;

import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import fenronor.pd.service.activityclassification.IActivityClassification.Activity;
import fenronor.pd.service.api.metastate.MetaState;
import fenronor.pd.service.metastate.MetaStateEvent;

/**
 * The rules of the meta-state machine and the activity classifier that run before their hidden
 * strings (README): the machine's transition, the states' logs and timers, and the classifier's
 * log stop there.
 */
@RunWith(RobolectricTestRunner.class)
public class StateAndActivityRulesTest {

    /** Whether handling the event moved the machine: its transition stops at its hidden log text. */
    private static boolean commits(MetaStateBase state, MetaStateEvent event) {
        ThrowingRunnable handle = () -> ((MetaStateListener) state).handleEvent(event, 0.9F);
        for (StackTraceElement frame : assertThrows(RuntimeException.class, handle).getStackTrace()) {
            if (frame.getClassName().equals(StateMachine.class.getName()) && frame.getMethodName().equals("transition")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void eachActivityHasItsStateWhichCommitsItsPendingEventOnTheTimerOrWhenItRepeatsPastTheDeadline() {
        StateFactory factory = new StateFactory(new StateMachine(null, null), null, null);
        for (MetaStateEvent event : Arrays.asList(MetaStateEvent.DRIVING, MetaStateEvent.CYCLING,
                MetaStateEvent.WALKING, MetaStateEvent.RUNNING, MetaStateEvent.IDLE, MetaStateEvent.UNKNOWN)) {
            MetaStateBase state = factory.createState(event, 0L);
            assertEquals(MetaState.valueOf(event.name()), ((MetaStateListener) state).getState());

            long now = System.currentTimeMillis();
            state.restore(MetaStateEvent.WALKING, now, MetaState.UNKNOWN, true, now + 60000L, 0, now);
            assertFalse(event.name(), commits(state, MetaStateEvent.WALKING));
            assertTrue(event.name(), commits(state, MetaStateEvent.FORCE_TRANSITION));
            state.restore(MetaStateEvent.WALKING, now, MetaState.UNKNOWN, true, now - 1000L, 0, now);
            assertTrue(event.name(), commits(state, MetaStateEvent.WALKING));
        }
        assertNull(factory.createState(MetaStateEvent.FORCE_TRANSITION, 0L));
    }

    /**
     * Accelerometer samples over the given seconds, then one after a gap that closes the window, as
     * the service adds them, through the classifier's window; returns what its listener got.
     */
    private static List<ArrayList> classify(ActivityClassifier classifier, double seconds, int perSecond,
            double amplitude, double hertz) {
        List<ArrayList> updates = new ArrayList<>();
        classifier.listener = updates::add;
        classifier.start();
        Random noise = new Random(1);
        for (int i = 0; i <= seconds * perSecond + 1; i++) {
            double t = i > seconds * perSecond ? seconds + 2 : (double) i / perSecond;
            double step = amplitude * Math.sin(2 * Math.PI * hertz * t);
            classifier.buffer.xSamples.add(0.3 * step + 0.05 * noise.nextGaussian());
            classifier.buffer.ySamples.add(0.5 * step + 0.05 * noise.nextGaussian());
            classifier.buffer.zSamples.add(9.81 + step + 0.05 * noise.nextGaussian());
            classifier.buffer.timeSamples.add(t);
        }
        return updates;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aWindowOfSamplesIsClassifiedAndItsActivitiesReported() throws Exception {
        // A window of under 7 s, or of under 160 samples, is not classified.
        for (int[] window : new int[][] {{5, 50}, {8, 19}}) {
            ActivityClassifier tooShort = new ActivityClassifier();
            List<ArrayList> none = classify(tooShort, window[0], window[1], 3.0, 2.0);
            tooShort.buffer.processWindow();
            assertTrue(none.isEmpty());
        }

        // The phone lying still, then carried by a walker (2 steps a second): each window of 8 s
        // is classified, and all five activities go to the listener with their probabilities; the
        // log after them stops at its hidden text.
        Object[][] cases = {{0.0, 1.0, Activity.d, 4}, {3.0, 2.0, Activity.b, 2}};
        for (Object[] motion : cases) {
            ActivityClassifier classifier = new ActivityClassifier();
            List<ArrayList> updates = classify(classifier, 8, 50, (Double) motion[0], (Double) motion[1]);
            assertThrows(ArrayIndexOutOfBoundsException.class, classifier.buffer::processWindow);
            assertEquals(motion[3], classifier.buffer.lastResult.label);
            assertEquals(1, updates.size());
            assertEquals(5, updates.get(0).size());
            double sum = 0;
            for (Object update : updates.get(0)) {
                Pair<Activity, Double> scored = (Pair<Activity, Double>) update;
                sum += scored.second;
                assertEquals(scored.first == motion[2], scored.second > 0.99);
            }
            assertEquals(1.0, sum, 1e-6);
        }
    }
}
