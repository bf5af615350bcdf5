/*
 * Decides whether a location fix is significant: the first fix, a fix more than 10 seconds after
 * the previous one, or a fix more than 3 metres away.
 */
package fenronor.mobility.internal;

import android.location.Location;

public final class MovementDetector
{
    private Location lastLocation;

    public final boolean isSignificantMove(Location location)
    {
        try
        {
            if (this.lastLocation == null)
            {
                return true;
            }

            if (location.getTime() - this.lastLocation.getTime() > 10000L)
            {
                return true;
            }

            return this.lastLocation.distanceTo(location) > 3.0F;
        }
        finally
        {
            // Every fix is stored, significant or not, so the next comparison is always against
            // the latest one.
            this.lastLocation = location;
        }
    }
}
