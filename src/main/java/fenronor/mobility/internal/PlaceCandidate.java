package fenronor.mobility.internal;

import java.util.ArrayList;

/**
 * One place of the visits database: its row id, the Wi-Fi MACs seen there, and its position as a
 * running average over up to 50 fixes (count is the number of fixes averaged so far).
 */
public final class PlaceCandidate {
    public int id;
    public ArrayList<String> places;
    public double latitude;
    public double longitude;
    public int count;

    public PlaceCandidate(int id, ArrayList<String> places) {
        this.id = id;
        this.places = places;
    }
}
