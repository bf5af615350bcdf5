package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;

import android.content.Context;
import android.content.SharedPreferences;

public final class LoggingPreferences
{
    
	private static char[] alphabet = {};
	private static final char shift = '\u0004';
	private static final String enabledKey;

	static {
        enabledKey = decode("",(byte)37).intern();
    }
	
	// control-flow counters; they do not affect any result
	private static int flowSeed = 1;
	private static int flowState = 0;
	
	// decodes a nine-character string by letter pairs over the alphabet grid
	private static String decode(String cipherText,byte key)
	 {
	  char[] X = ((char[])cipherText.toCharArray());
	  char[] A = LoggingPreferences.alphabet;
	  char L = LoggingPreferences.shift;
	  char[] P = new char[9];
	  P[8] = (char)(X[8]-key);
	  for (int i = 0; i < 8; i+=2)
	  {
	   char x = X[i];
	   char y = X[i+1];
	   if (x==y)
	   {
	    flowState = (flowSeed+11)%128;
	    P[i] = (char)(x-key);
	    P[i+1] = (char)(y-key);
	   }
	   else
	   {
	    int r1 = x/L;
	    int r2 = x%L;
	    int q1 = y/L;
	    int q2 = y%L;
	    if (r2==q2)
	    {
	     flowState = (flowSeed+111)%128;
	     int tmp1 = (r1+L-1)%L;
	     int tmp2 = (q1+L-1)%L;
	     P[i] = A[(tmp1*L)+r2];
	     P[i+1] = A[(tmp2*L)+q2];
	    }
	    else
	    {
	     if (r1==q1)
	     {
	      flowSeed = (flowState+63)%128;
	      int tmp1 = (r2+L-1)%L;
	      int tmp2 = (q2+L-1)%L;
	      P[i] = A[(r1*L)+tmp1];
	      P[i+1] = A[(q1*L)+tmp2];
	     }
	     else
	     {
	      P[i] = A[(r1*L)+q2];
	      P[i+1] = A[(q1*L)+r2];
	     }
	    }
	   }
	  }
	  return new String(P);
	 }
    
    public static boolean isLoggingEnabled(Context ctx)
    {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(decode("",(byte)87).intern(), Context.MODE_PRIVATE);
        if (null == sharedPreferences)
        {
            return true;
        }
        return sharedPreferences.getBoolean(enabledKey, true);
    }

    public static void setLoggingEnabled(MobilityService ctx, boolean enabled)
    {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(decode("",(byte)87).intern(), Context.MODE_PRIVATE);

        if (null == sharedPreferences)
        {
            return;
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(enabledKey, enabled);
        editor.commit();
    }
}
