package fenronor.mobility.internal;

/**
 * One access point of a Wi-Fi scan as VisitCounter weighs it: its name and its signal level in
 * dBm.
 */
public final class ApSignal {
    public String name;
    public int level;
}
