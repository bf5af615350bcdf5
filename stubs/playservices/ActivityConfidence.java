package playservices;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for Play services' detected activity (DetectedActivity role): an activity type and
 * the confidence (percent) that the user is doing it. Written as its type and confidence.
 */
public final class ActivityConfidence implements Parcelable {

    public final int type;
    public final int confidence;

    public ActivityConfidence(int type, int confidence) {
        this.type = type;
        this.confidence = confidence;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(confidence);
    }

    public static final Parcelable.Creator<ActivityConfidence> CREATOR = new Parcelable.Creator<ActivityConfidence>() {
        @Override
        public ActivityConfidence createFromParcel(Parcel source) {
            int type = source.readInt();
            return new ActivityConfidence(type, source.readInt());
        }

        @Override
        public ActivityConfidence[] newArray(int size) {
            return new ActivityConfidence[size];
        }
    };
}
