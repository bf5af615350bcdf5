package fenronor.pd.service;

import fenronor.mobility.internal.DeviceIdProvider;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.nio.charset.Charset;
import java.util.Calendar;

public class NavigateActivity extends ListActivity {

	NavigateActivity activity;
	private DeviceIdProvider loader;
	private Thread thread = null;
	private String[] urls = null;
	String[] titles = null;
	private String[] actions = null;
	String[] descriptions = null;
	private ArrayAdapter<String> adapter = null;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
      
        activity = this;
        loader = new DeviceIdProvider(activity);
        
        Resources resource = getResources();
        int id = getApplicationContext().getResources().getIdentifier(
        		getApplicationContext().getPackageName() + decode(1, (char) 18576, 0).intern() + decode(6, (char) 193, 2).intern() + decode(1, (char) 0, 1).intern() + decode(18, (char) 27930, 8).intern(), null, null);
        String app_name = resource.getString(id);
        setTitle(app_name);
        setTitleColor(Color.GRAY);

        
        if(getIntent().getExtras() != null){
        	urls = getIntent().getExtras().getStringArray(decode(8, (char) 0, 26).intern());
        	titles = getIntent().getExtras().getStringArray(decode(7, (char) 11125, 34).intern());
        	actions = getIntent().getExtras().getStringArray(decode(7, (char) 0, 41).intern());
        	descriptions = getIntent().getExtras().getStringArray(decode(5, (char) 0, 48).intern());
        	long dateTime =  getIntent().getExtras().getLong(decode(4, (char) 14910, 53).intern());

        Calendar calendar_from = Calendar.getInstance();
        calendar_from.setTimeInMillis(dateTime);
        	
        int hour = calendar_from.get(Calendar.HOUR_OF_DAY);
        int minute = calendar_from.get(Calendar.MINUTE);
        int weekIndex = calendar_from.get(Calendar.DAY_OF_WEEK);
        String dayOfWeek = null;
        String[] weekDays = {decode(6, (char) 33392, 57).intern(),decode(6, (char) 33392, 57).intern(),decode(6, (char) 52741, 63).intern(),decode(7, (char) 0, 69).intern(),decode(9, (char) 58507, 76).intern(),decode(8, (char) 27760, 85).intern(),decode(6, (char) 0, 93).intern(),decode(8, (char) 24417, 99).intern()};
        dayOfWeek = weekDays[weekIndex];
        
       setTitle(dayOfWeek + decode(1, (char) 0, 107).intern() + hour + decode(1, (char) 18576, 0).intern() + minute);
        if(urls != null){
        if (titles != null){
        	if (actions != null){
		      adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles);
		      setListAdapter(adapter);
			}
        }
        }

        getListView().setOnItemLongClickListener( new AdapterView.OnItemLongClickListener() {

            // Lookup table and shift used to decode this listener's strings
            private final char[] table = {};
            private final int offset = 77;

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
            		final int position, long rowId) {

                decodeString("").intern();
            	if (descriptions != null){
                            String message = "";
                            message =  descriptions[position];
                                String title = titles[position];
                                
                                AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
                        		 alertDialog.setTitle(title);
                        		 alertDialog.setMessage(message);
                        		 alertDialog.setCancelable(false);
                        		 alertDialog.setButton(decodeString("").intern(), new DialogInterface.OnClickListener() {
                      			  @Override
                      			  public void onClick(DialogInterface dialog, int which) {

                      			  } 
                        		 });
                        		 alertDialog.show();
                                }

                return true;
            }

            // Maps each byte, read in reverse order, through the table and subtracts the shift
            private String decodeString(String s) {
                byte[] bytes = s.getBytes(Charset.forName("ISO-8859-1"));
                int length = bytes.length;
                char[] chars = new char[length];
                for (int k = 0; k < length; k++) {
                    chars[k] = (char) (table[bytes[length - 1 - k] + 127] - offset);
                }
                return new String(chars);
            }
        });
        }
       
    }

    private static char[] encoded = {};

    private static long xorKey = -7337095336223552540L;


    // Decodes a string of the given length from the encoded table, starting at the given index
    private static String decode(int length, char key, int start) {

        char[] ca = new char[length]; int k = 0;

        while (k < length) {

            ca[k] = (char) (int) (encoded[start + k] ^ k * xorKey ^ key);

            k++;

        }

        return new String(ca);

    }

    

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);  
		String src = urls[position];
		String action = actions[position];
		
		if (src != null){
			if (action != null){
				Intent intent = new Intent(action, Uri.parse(src));
				intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
						 	     intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
						 	     startActivity( intent );
						 	    finish();
						 	    return;
			}
			else{
				finish();
				return;
			}
		}
		finish();
	}
	

}
