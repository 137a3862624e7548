/*
 * Stand-in for the ad and billing debug screen (not rebuilt here): it opens and shows nothing to
 * debug.
 */
package taltetra.wordmapp.store.debug;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class DebugActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Debug: no ad or billing service");
        setContentView(text);
    }
}
