/*
 * Echoes each message to logcat at verbose level. When that call returns a positive count, it
 * appends a line built from the current time in milliseconds, the tag and the message to a file in
 * external storage. The File is resolved once into a static field and created on disk when
 * missing. Each append opens, writes and closes its own writer. An IOException from creating or
 * writing the file is caught and not rethrown.
 */
package fenronor.mobility.internal;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;

public final class FileLogger
{
    private static File logFile;

	/**
	 * The first char seeds the mask and is not copied, so the output is one char shorter than the
	 * input; each later char is XORed with its index times the seed and the key, and only the low
	 * 16 bits are kept.
	 */
	private static String decode(String x)
	 {
	  char[] y;
	  flowState = (flowSeed+95)%128;
	  if (flowState%2 != 0)
	  {
	   y = x.toCharArray();
	  }
	  else
	  {
	   y = x.toCharArray();
	  }
	  char z = y[0];
	  char[] e = new char[y.length-1];
	  for (int k = 1; k < y.length; k++)
	  {
	   e[k-1] = (char)(y[k]^(k*z)^cipherKey);
	  }
	  return new String(e);
	 }
	
	private static long cipherKey = -518068672651622311L;
	// control-flow counters; they do not affect any result
	private static int flowSeed = 1;
	private static int flowState = 0;
	
	static
    {
        new SimpleDateFormat(decode("").intern());
        logFile = null;
    }

    public static void writeLog(String tag, String msg)
    {
        int r = Log.v(tag, msg);
        if (r > 0)
        {
            try
            {
                if (logFile == null)
                {
                	flowSeed = (flowState+35)%128;
                	if (flowSeed%2 == 0)
                	{
                    logFile = new File(Environment.getExternalStorageDirectory(), decode("").intern());
                	}
                	else
                	{
                		logFile = new File(Environment.getExternalStorageDirectory(), decode("").intern());
                	}
                }

                if (!logFile.exists())
                {
                	flowSeed = (flowState+71)%128;
                	if (flowSeed%2 != 0)
                	{
                    logFile.createNewFile();
                	}
                	else
                	{
                		logFile.createNewFile();
                	}
                }

                String log = String.format(decode("").intern(), System.currentTimeMillis(), tag, msg);

                BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true));
                buf.write(log);
                buf.close();
            } catch (IOException e)
            {
            	decode("").intern();
            	decode("").intern();
            }
        }
    }
}
