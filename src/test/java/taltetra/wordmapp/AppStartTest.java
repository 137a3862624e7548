/*
 * Checks start-up under Robolectric. The test application must be MyApp with its static context
 * already set. The manifest's launch intent must resolve to MenuActivity, which is taken through a
 * full lifecycle setup and then has its three buttons looked up. The labels are printed to the
 * test output.
 */
package taltetra.wordmapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import taltetra.wordmapp.application.MyApp;
import taltetra.wordmapp.puzzle.view.MenuActivity;

/**
 * Starts the app the way its host does: the Application class from the manifest, then the launcher
 * activity. The README's start command runs this test.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startsMyAppThenTheMainMenu() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApp);
        // Robolectric runs the application's onCreate before the test body, so the static field
        // must already hold this same application object.
        assertSame(app, MyApp.mContext);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The activity class comes from the launch intent rather than from naming MenuActivity, so
        // the test follows whatever the manifest marks as the launcher; setup drives it through
        // create, start and resume.
        Activity menu = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        assertEquals(MenuActivity.class, menu.getClass());

        Button play = menu.findViewById(R.id.play_game);
        Button settings = menu.findViewById(R.id.settings);
        Button training = menu.findViewById(R.id.training);
        // Only the Play label is asserted; the settings and training labels are only printed.
        assertEquals("Play", play.getText().toString());
        System.out.println(app.getClass().getSimpleName() + " started " + menu.getClass().getSimpleName()
                + " with the buttons " + play.getText() + ", " + settings.getText() + ", " + training.getText());
    }
}
