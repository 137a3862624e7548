/*
 * Robolectric tests of the main menu. Each test starts from reset game storage and a freshly
 * set-up MenuActivity, then clicks views, sends keys or calls methods. It then checks the stored
 * language, the GameStorage fields, the dialogs shown or the next started activity. The locale
 * tests depend on their @Config qualifiers being in effect when setUp creates the menu.
 */
package taltetra.wordmapp.puzzle.view;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import taltetra.wordmapp.R;
import taltetra.wordmapp.puzzle.game.GameStorage;
import taltetra.wordmapp.puzzle.game.GameTestSupport;
import taltetra.wordmapp.puzzle.prefs.Settings;
import taltetra.wordmapp.puzzle.prefs.SettingsActivity;
import taltetra.wordmapp.store.debug.DebugActivity;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private MenuActivity menu;

    @Before
    public void setUp() throws Exception {
        GameTestSupport.resetStorage();
        menu = Robolectric.setupActivity(MenuActivity.class);
    }

    /**
     * Consumes the next recorded start of the menu and returns its target class name. It throws
     * NullPointerException if no start was recorded.
     */
    private String started() {
        return shadowOf(menu).getNextStartedActivity().getComponent().getClassName();
    }

    private String storedLanguage() {
        return Settings.getStringValue(app, app.getString(R.string.pref_key_language), null);
    }

    /**
     * With the device locale set to "de", the stored language must stay "de"; for "ja" below, the
     * stored value falls back to "en".
     */
    @Test
    @Config(qualifiers = "de")
    public void firstLaunchStoresAListedDeviceLanguage() {
        assertEquals("de", storedLanguage());
    }

    @Test
    @Config(qualifiers = "ja")
    public void firstLaunchStoresEnglishForAnUnlistedDeviceLanguage() {
        assertEquals("en", storedLanguage());
    }

    @Test
    public void playOpensTheLevelPickerAndSettingsTheSettings() {
        menu.findViewById(R.id.play_game).performClick();
        assertEquals(StagesActivity.class.getName(), started());
        menu.findViewById(R.id.settings).performClick();
        assertEquals(SettingsActivity.class.getName(), started());
    }

    @Test
    public void trainingRaisesTheStoredLevelAndPoints() throws Exception {
        menu.findViewById(R.id.training).performClick();
        // Storage is reset after the click and the fields are read only afterwards, so level 2 and
        // 10 points must hold through that reset.
        GameTestSupport.resetStorage();
        assertEquals(2, GameStorage.getInstance().level);
        assertEquals(10, GameStorage.getInstance().points);
    }

    @Test
    public void creditsOpenAPopupWithLinksAndALongPressOpensDebug() {
        menu.findViewById(R.id.credits).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        TextView desc = popup.findViewById(R.id.desc);
        // The credits text must carry three URLSpan links between offset 0 and its length.
        assertEquals(3, ((Spanned) desc.getText()).getSpans(0, desc.length(), URLSpan.class).length);
        popup.findViewById(R.id.close).performClick();
        assertFalse(popup.isShowing());

        // A long press on the same credits view is a separate action from the click and must start
        // DebugActivity.
        menu.findViewById(R.id.credits).performLongClick();
        assertEquals(DebugActivity.class.getName(), started());
    }

    @Test
    public void backAsksBeforeTheAppEnds() {
        // Back is sent as a down and up key pair, as a real press would be. The result must be the
        // confirmation dialog, not a finished activity.
        menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.are_you_sure), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling runs work posted by the button click before the showing and finishing checks.
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(menu.isFinishing());

        // The second path calls onBackPressed directly and confirms with the positive button,
        // after which the menu must be finishing.
        menu.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void ourAppsRowsOpenTheStoreOrElseTheStorePage() {
        menu.showOurApps(null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.more_usefull_apps), shadowOf(dialog).getTitle().toString());
        dialog.findViewById(R.id.callector).performClick();
        Intent market = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=taltetra.callector", market.getDataString());

        // No app takes market links, only a browser the web page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=taltetra.backup247"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        dialog.findViewById(R.id.backapp).performClick();
        assertEquals(web.getData(), shadowOf(menu).getNextStartedActivity().getData());
    }
}
