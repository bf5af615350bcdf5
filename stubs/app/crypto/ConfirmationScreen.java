package app.crypto;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * Stand-in for the wearable support library's ConfirmationActivity: a plain confirmation (a solid
 * colour, whatever animation type is asked) that closes itself after a second.
 */
public class ConfirmationScreen extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View confirmation = new View(this);
        confirmation.setBackgroundColor(0xFF4CAF50);
        setContentView(confirmation);
        confirmation.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1000);
    }
}
