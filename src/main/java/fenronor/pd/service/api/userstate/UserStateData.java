package fenronor.pd.service.api.userstate;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * What is known of one user state: its status, when it was decided, the confidence, and where
 * the user was. Kept in the user-state file (Serializable) and broadcast (Parcelable, in the same
 * serialized form).
 */
public abstract class UserStateData implements Parcelable, Serializable {
    private static final long serialVersionUID = 1L;

    protected UserStateStatus status;
    protected long timestamp;
    protected float confidence;
    protected double latitude;
    protected double longitude;

    protected UserStateData(UserStateStatus status, long timestamp, float confidence, double latitude, double longitude) {
        this.status = status;
        this.timestamp = timestamp;
        this.confidence = confidence;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public final UserStateStatus getUserStateStatus() {
        return status;
    }

    public final float getConfidenceLevel() {
        return confidence;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** Reads back what writeToParcel writes: the state in its serialized form, of whichever state class it is. */
    public static final Creator<UserStateData> CREATOR = new Creator<UserStateData>() {
        @Override
        public UserStateData createFromParcel(Parcel in) {
            return (UserStateData) in.readSerializable();
        }

        @Override
        public UserStateData[] newArray(int size) {
            return new UserStateData[size];
        }
    };

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
}
