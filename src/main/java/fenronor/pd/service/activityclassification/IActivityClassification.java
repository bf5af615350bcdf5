package fenronor.pd.service.activityclassification;

import android.util.Pair;

import java.util.ArrayList;

/**
 * Classification of the user's activity from accelerometer windows: the activities it tells apart,
 * and the listeners that get its results.
 */
public interface IActivityClassification {

    /** Gets the activities whose scores changed, each as a pair of activity and score. */
    interface Listener {
        void onUpdate(ArrayList results);
    }

    /** Gets the activities whose scores changed after a classified window. */
    interface ActivityListener {
        void onActivitiesChanged(ArrayList<Pair<Activity, Double>> activities);
    }

    /** The activities the model tells apart, and UNCLASSIFIED when no window was classified. */
    enum Activity {
        a, b, c, d, e, UNCLASSIFIED
    }
}
