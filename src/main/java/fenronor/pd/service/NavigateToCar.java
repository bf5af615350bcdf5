package fenronor.pd.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class NavigateToCar extends Activity {
	
	 /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
      
       
    }

    @Override
	protected void onResume() {
		super.onResume();
		Intent service = new Intent(decode("").intern());
		service.setClassName(getPackageName(), decode("").intern());
		startService(service);
		finish();
   }
    private static char[] table = {};
    private static int offset = 108;

    // Maps each byte, read in reverse order, through the table and subtracts the shift
    private static String decode(String s) {
        try {
            byte[] ca = s.getBytes("");
            char[] ba = NavigateToCar.table;
            int k = NavigateToCar.offset;

            char[] cn = new char[ca.length];
            for (int itStart = 0, itEnd = ca.length; itStart < itEnd; itStart++) {
                cn[itStart] = (char) ((int) (ba[127 + ca[itEnd - 1 - itStart]] - k));
            }

            return new String(cn);

        } catch (Throwable thrown) {
            sneakyThrow(thrown);
            return null;
        }
    }
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
    
}
