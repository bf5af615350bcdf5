package fenronor.mobility.internal;

import java.io.UnsupportedEncodingException;

/**
 * A client's request parameters for a sensor (rate, interval, accuracy ...). A store restarts its
 * sensor when the merged request differs from the one it runs with.
 */
public interface Measurement {
    boolean differsFrom(Measurement another) throws UnsupportedEncodingException;
}
