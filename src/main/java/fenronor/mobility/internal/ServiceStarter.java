/*
 * Starts MobilityService with an Intent that carries an action, the start source's name as an
 * extra and any extras from an optional Bundle, logging the action, source and bundle before the
 * start. The two convenience methods pass the same fixed action and differ only in whether a
 * bundle is passed on. Every string the class needs is built at call time by a private helper from
 * a char shift, a left rotation and an optional reversal.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;
import fenronor.pd.service.ServiceLoggingSettings;
import fenronor.pd.service.util.StartServiceSource;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Internal helper that starts {@link MobilityService} with an action and its start source.
 */
public final class ServiceStarter {

    ServiceStarter() {}

    public static void startServiceAction(Context context, String action, StartServiceSource source, Bundle bundle) {
        // The source is checked before the action, so when both are null the source's exception is
        // the one thrown.
        if (source == null) {
            throw new NullPointerException(decodeString( 299,1,false,6,"").intern());
        }

        if (action == null) {
            // obfuscation counter, has no effect on the result
            lastCounter = (nextCounter + 27) % 128;
            throw new NullPointerException(decodeString( 296,5,true,6,"").intern());
        }

        // The name is taken once and used both in the log line and as the Intent extra.
        final String sourceString = source.name();
        final Intent intent = new Intent(context, MobilityService.class);
        intent.setAction(action);

        SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.SERVICE, decodeString( 282,11,false,44,"").intern() + action,
                     decodeString( 279,5,true,8,"").intern() + sourceString,
                     decodeString( 280,4,true,8,"").intern() + SerialUtils.bundleToString(bundle));

        if (bundle != null) {
            // obfuscation counter, has no effect on the result
            lastCounter = (nextCounter + 61) % 128;
            intent.putExtras(bundle);
        }
        // This extra is added after the bundle's extras, so a bundle entry under the same key is
        // replaced by the source name.
        intent.putExtra(decodeString( 299,1,false,6,"").intern(), sourceString);

        context.startService(intent);
    }

    public static void startServiceWithExtras(Context context, StartServiceSource source, Bundle bundle) {
        startServiceAction(context, decodeString( 290,19,false,46,"").intern(), source, bundle);
    }

    public static void startServiceWithSource(Context context, StartServiceSource source) {
        // Passing a null bundle skips the putExtras step, so only the source extra is attached.
        startServiceAction(context, decodeString( 290,19,false,46,"").intern(), source, null);
    }
    /**
     * Subtracted from every char after the offset is added, so a call with offset 299 shifts each
     * char by 299 - 190 = 109.
     */
    private static int decodeKey = 190;
    private static int nextCounter = 1;
    private static int lastCounter = 0;

    // Shifts each char by (offset - decodeKey), rotates left by 'rotate' and optionally reverses.
    private static String decodeString(int offset,int rotate, boolean reverse,int length,String s){

        char [] arr = s.toCharArray();
        char [] dec = new char[length];

        for (int i = 0 ; i < length ; i++){
            dec[i] = (char)(arr[i]+offset);
            dec[i] = (char)(dec[i] - decodeKey);
        }

        if (rotate > 0) {
            char [] decTemp = new char[length];
            System.arraycopy(dec,0,decTemp,0,dec.length);
            // With length 6 and rotate 1, decTemp[0] lands in dec[5] and decTemp[1..5] fill
            // dec[0..4].
            System.arraycopy(decTemp,0,dec,0 + (length - rotate),rotate);
            System.arraycopy(decTemp,rotate,dec,0,length - rotate);
        }

        // Reversal runs after the rotation, and the two steps do not commute, so their order fixes
        // the result.
        if (reverse) {
            // obfuscation counter, has no effect on the result
            nextCounter = (lastCounter + 7) % 128;
            char [] decTemp= new char[length];
            for (int i = 0; i < length; i++){
                decTemp[i] = dec[length - i - 1];
            }
            dec = decTemp;
        }

        String ret = new String(dec);
        return ret;
    }
}
