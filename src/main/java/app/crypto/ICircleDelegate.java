package app.crypto;

import android.os.IInterface;

public interface ICircleDelegate extends IInterface {

    /**
     * Equality and hash code are answered by the remote circle object.
     */
    boolean equalsDelegate(ICircleDelegate iCircleDelegate);

     int getHashCode();

     void remove();
}
