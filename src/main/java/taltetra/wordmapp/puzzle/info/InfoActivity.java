/*
 * Shows the static activity_info layout, with no logic of its own.
 */
package taltetra.wordmapp.puzzle.info;

import android.app.Activity;
import android.os.Bundle;

import taltetra.wordmapp.R;

public class InfoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
    }
}
