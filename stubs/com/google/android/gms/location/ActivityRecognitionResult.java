/*
 * Written as plain longs and a typed list, not Play services' tagged safe-parcel format; unlike
 * Play services, the constructor accepts an empty activity list or unset times.
 */
package com.google.android.gms.location;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import playservices.ActivityConfidence;

/**
 * Stand-in for Play services' ActivityRecognitionResult: the probable activities, most likely
 * first, at a time. Written as its times and its list of activities.
 */
public final class ActivityRecognitionResult implements Parcelable {

    public final List<ActivityConfidence> probableActivities;
    public final long time;
    public final long elapsedRealtimeMillis;

    public ActivityRecognitionResult(List<ActivityConfidence> probableActivities, long time, long elapsedRealtimeMillis) {
        this.probableActivities = probableActivities;
        this.time = time;
        this.elapsedRealtimeMillis = elapsedRealtimeMillis;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(time);
        dest.writeLong(elapsedRealtimeMillis);
        dest.writeTypedList(probableActivities);
    }

    public static final Parcelable.Creator<ActivityRecognitionResult> CREATOR = new Parcelable.Creator<ActivityRecognitionResult>() {
        @Override
        public ActivityRecognitionResult createFromParcel(Parcel source) {
            long time = source.readLong();
            long elapsed = source.readLong();
            ArrayList<ActivityConfidence> activities = source.createTypedArrayList(ActivityConfidence.CREATOR);
            return new ActivityRecognitionResult(activities, time, elapsed);
        }

        @Override
        public ActivityRecognitionResult[] newArray(int size) {
            return new ActivityRecognitionResult[size];
        }
    };
}
