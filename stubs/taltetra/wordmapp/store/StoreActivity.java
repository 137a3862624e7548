/*
 * Stand-in for the billing store screen (not rebuilt here): it opens, sells nothing and returns no
 * RESULT_OK.
 */
package taltetra.wordmapp.store;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class StoreActivity extends Activity {

    public enum Screen {
        REMOVE_ADS
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Store: nothing for sale");
        setContentView(text);
    }
}
