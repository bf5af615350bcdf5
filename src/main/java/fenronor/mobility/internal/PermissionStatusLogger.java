/*
 * Builds a one-line report of the grant status of eight permissions for the service and hands it
 * to SdkLogger under the PERMISSIONS log type. Each entry appends a name, a separator, and one of
 * two status texts chosen by checkCallingOrSelfPermission. A one-char delimiter goes between
 * entries, with none after the last. All text comes from decode, which cuts slices out of one
 * shared char table by offset and length.
 */
package fenronor.mobility.internal;

import android.content.pm.PackageManager;

import fenronor.pd.service.MobilityService;
import fenronor.pd.service.ServiceLoggingSettings;

public final class PermissionStatusLogger
{
	public static void logPermissionStatus(MobilityService service)
	{
		StringBuilder builder = new StringBuilder();
        // Five entries are appended here, and each name is decoded twice: once for the label and
        // once for the check. The third entry labels with the text at offset 84 but checks the one
        // at offset 112.
        builder.append(decode(0, '\0', 39).intern()).append(decode(39, '\u4e85', 4).intern())
        .append((service.checkCallingOrSelfPermission(decode(0, '\0', 39).intern()) == PackageManager.PERMISSION_GRANTED) ?
        		decode(43, '\ua84d', 7).intern() : decode(50, '\u4675', 6).intern()).append(decode(56, '\ua8c7', 1).intern()).
		append(decode(57, '\0', 27).intern()).append(decode(39, '\u4e85', 4).intern())
        .append((service.checkCallingOrSelfPermission(decode(57, '\0', 27).intern()) == PackageManager.PERMISSION_GRANTED) ?
        		decode(43, '\ua84d', 7).intern() : decode(50, '\u4675', 6).intern()).append(decode(56, '\ua8c7', 1).intern())
        .append(decode(84, '\0', 28).intern()).append(decode(39, '\u4e85', 4).intern())
        .append((service.checkCallingOrSelfPermission(decode(112, '\u3204', 28).intern()) == PackageManager.PERMISSION_GRANTED) ?
        		decode(43, '\ua84d', 7).intern() : decode(50, '\u4675', 6).intern()).append(decode(56, '\ua8c7', 1).intern())
        .append(decode(140, '\u5027', 39).intern()).append(decode(39, '\u4e85', 4).intern())
        .append((service.checkCallingOrSelfPermission(decode(140, '\u5027', 39).intern()) == PackageManager.PERMISSION_GRANTED) ?
        		decode(43, '\ua84d', 7).intern() : decode(50, '\u4675', 6).intern()).append(decode(56, '\ua8c7', 1).intern())
        .append(decode(179, '\0', 36).intern()).append(decode(39, '\u4e85', 4).intern())
        .append((service.checkCallingOrSelfPermission(decode(179, '\0', 36).intern()) == PackageManager.PERMISSION_GRANTED) ?
        		decode(43, '\ua84d', 7).intern() : decode(50, '\u4675', 6).intern())
        ;
        
        // Starts with the delimiter because the previous statement ended on a status text.
        builder.append(decode(56, '\ua8c7', 1).intern()).append(decode(215, '\0', 41).intern()).append(decode(39, '\u4e85', 4).intern())
                .append((service.checkCallingOrSelfPermission(decode(215, '\0', 41).intern()) == PackageManager.PERMISSION_GRANTED) ?
            		decode(43, '\ua84d', 7).intern() : decode(50, '\u4675', 6).intern()).append(decode(56, '\ua8c7', 1).intern())
                .append(decode(256, '\ue2c9', 41).intern()).append(decode(39, '\u4e85', 4).intern())
                .append((service.checkCallingOrSelfPermission(decode(256, '\ue2c9', 41).intern()) == PackageManager.PERMISSION_GRANTED) ?
            		decode(43, '\ua84d', 7).intern() : decode(50, '\u4675', 6).intern());
        
        builder.append(decode(56, '\ua8c7', 1).intern())
                .append(decode(297, '\0', 32).intern()).append(decode(39, '\u4e85', 4).intern())
                .append((service.checkCallingOrSelfPermission(decode(297, '\0', 32).intern()) == PackageManager.PERMISSION_GRANTED) ?
            		decode(43, '\ua84d', 7).intern() : decode(50, '\u4675', 6).intern());
        
        // The tag is the 29-char slice at offset 329, the last one in the table.
        SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.PERMISSIONS, decode(329, '\0', 29).intern(), builder.toString());
    }
	
	private static char[] cipherTable = {};
	private static long cipherKey = 2162157445916332630L;
	// control-flow counters; they do not affect any result
	private static int flowState = 0;
	private static int flowSeed = 1;

	/**
	 * Copies length chars starting at offset and XORs the i-th one with i times cipherKey and with
	 * mask, keeping the low 16 bits. For example, offset 56 with length 1 reads only index 56 with
	 * i = 0, so that char is masked by mask alone. The highest index any caller reads is 357.
	 */
	private static String decode(int offset,char mask,int length)
	 {
	  char[] cs = new char[length];
	  for (int i = 0; i < cs.length; i++)
	  {
	   flowState = (flowSeed+57)%128;
	   cs[i] = (char)(cipherTable[offset+i]^i*cipherKey^mask);
	  }
	  return new String(cs);
	 }
}
