/*
 * Runs the main menu screen. onCreate lays out the screen, fixes the stored language once, wires
 * the buttons, sends launch events and starts the ad chain, whose callback then starts the
 * interstitial and reward video ads. The other methods serve taps: a dialog of store links through
 * go2Store, a credits dialog held in customDialog, and an exit confirmation that replaces the
 * plain back action. The two log helpers share mLogTime, so each printed gap counts from whichever
 * of them ran last.
 */
package taltetra.wordmapp.puzzle.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import taltetra.wordmapp.R;
import taltetra.wordmapp.application.MyApp;
import taltetra.wordmapp.puzzle.game.GameStorage;
import taltetra.wordmapp.puzzle.prefs.Constants;
import taltetra.wordmapp.puzzle.prefs.Settings;
import taltetra.wordmapp.puzzle.prefs.SettingsActivity;
import taltetra.wordmapp.store.ads.BannerAds;
import taltetra.wordmapp.store.ads.HeyzapHelper;
import taltetra.wordmapp.store.ads.InterstitialAds;
import taltetra.wordmapp.store.ads.InterstitialReadyAds;
import taltetra.wordmapp.store.ads.NativeAds;
import taltetra.wordmapp.store.ads.VideoRewardReadyAds;
import taltetra.wordmapp.store.debug.DebugActivity;
import taltetra.wordmapp.store.helpers.AdsHelper;
import taltetra.wordmapp.store.helpers.EventsHelper;
import taltetra.wordmapp.store.helpers.PixelHelper;
import taltetra.wordmapp.store.helpers.PuzzleHelper;
import taltetra.wordmapp.store.helpers.Runnables;
import taltetra.wordmapp.store.managers.UserManager;
import taltetra.wordmapp.utils.TextUtil;

public class MenuActivity extends AppCompatActivity {

    private CheckBox hola;

    /**
     * Time in milliseconds of the last log or logTap call. Each call prints the gap since this
     * value and then resets it. The field starts at zero, so the first gap counts from the epoch.
     */
    private long mLogTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setFonts and setActionButtons, because both look up views
        // by id. setLanguage works only on preferences.
        setContentView(R.layout.activity_menu);
        setFonts();
        setLanguage();
        setActionButtons();

        boolean subscriber = UserManager.get().subscriber;

        PixelHelper.checkUc(-1);
        EventsHelper.appLunch(MenuActivity.this);
        PixelHelper.SWD(0);

        HeyzapHelper.set(MenuActivity.this);
        // AdsHelper.waterfall decides when the runnable runs. Only then are the interstitial and
        // reward video ads started, with this activity as their context.
        AdsHelper.waterfall(MenuActivity.this, new Runnable() {
            @Override
            public void run() {
                InterstitialReadyAds.start(MenuActivity.this, true);
                VideoRewardReadyAds.start(MenuActivity.this, Runnables.empty(), null);
            }
        });
    }

    /**
     * Builds a dialog in which each row opens the store page of one fixed package through
     * go2Store. A null title falls back to the more_usefull_apps string. The dialog is not kept in
     * a field, and its Close button dismisses it.
     */
    public void showOurApps(String title) {

        final View view = LayoutInflater.from(this).inflate(R.layout.our_apps_dialog, null);
        final LinearLayout callectorLayout = view.findViewById(R.id.callector);
        final LinearLayout backappLayout = view.findViewById(R.id.backapp);
        final LinearLayout silentLayout = view.findViewById(R.id.silent);
        final LinearLayout smsLayout = view.findViewById(R.id.l_sms);
        final LinearLayout nearbyLayout = view.findViewById(R.id.l_nearby);
        final LinearLayout dotMediaLayout = view.findViewById(R.id.l_dot_media);
        final LinearLayout antiTheftLayout = view.findViewById(R.id.l_anti_theft);
        final LinearLayout videoLabLayout = view.findViewById(R.id.l_video_lab);

        dotMediaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                go2Store("taltetra.media");
            }
        });
        // A long press opens DebugActivity and is consumed, so the row's click, which opens the
        // store, does not follow on release.
        dotMediaLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                startActivity(new Intent(MenuActivity.this, DebugActivity.class));
                return true;
            }
        });

        antiTheftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                go2Store("taltetra.antitheftinc");
            }
        });

        videoLabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                go2Store("taltetra.videoeditor");
            }
        });

        callectorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                go2Store("taltetra.callector");
            }
        });

        smsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                go2Store("taltetra.futuresms");
            }
        });

        nearbyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                go2Store("taltetra.nearbymapp");
            }
        });

        silentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                go2Store("taltetra.silentmanager");
            }
        });

        backappLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                go2Store("taltetra.backup247");
            }
        });


        new AlertDialog.Builder(this)
                .setTitle(title == null ? getString(R.string.more_usefull_apps) : title)
                .setView(view)
                .setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Reads a boolean preference whose key is a string resource, and gives false when the key was
     * never saved. The call to log also resets mLogTime.
     */
    public boolean isHolaActivate() {
        boolean activate = Settings.getBooleanValue(MyApp.mContext, MyApp.mResources.getString(R.string.pref_activate_luminati), false);
        log("isHolaActivate: " + activate);
        return activate;
    }

    /**
     * Works only when no language has been saved yet. It takes the device locale's language code
     * and keeps it if the language_codes array holds an exact, case-sensitive match; otherwise it
     * uses Constants.DEFAULT_LANGUAGE. For example, a device code missing from the array saves the
     * default. After the save the preference is no longer null, so later calls do nothing.
     */
    private void setLanguage() {
        String language = Settings.getStringValue(this, getResources().getString(R.string.pref_key_language), null);
        if (language == null) {
            language = getResources().getConfiguration().locale.getLanguage();

            String []codes = getResources().getStringArray(R.array.language_codes);
            boolean found = false;
            for (String code : codes) {
                if (code.equals(language)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                language = Constants.DEFAULT_LANGUAGE;
            }
            Settings.saveStringValue(this, getResources().getString(R.string.pref_key_language), language);
        }
    }

    /**
     * The event is logged before either intent is sent, so it fires once per tap even when the
     * fallback runs. The market: URI targets a store app. If no activity handles it, the
     * ActivityNotFoundException leads to the web details page for the same package. The second
     * startActivity sits outside the try, so a failure there is not caught in this method.
     */
    public void go2Store(String packageName) {
        try {
            sendUsefulAppsEvent(packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName));
            startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            startActivity(intent);
        }
    }

    /**
     * Logs a custom "Useful Apps" event with the package name as an attribute. Any exception is
     * swallowed, so an analytics failure never stops go2Store from opening the store.
     */
    public void sendUsefulAppsEvent(String who) {
        try {
            Answers.getInstance().logCustom(new CustomEvent("Useful Apps").putCustomAttribute("package", who));
        } catch (Exception ex) {
        }
    }

    /**
     * Wires the menu buttons. Play opens StagesActivity, settings opens SettingsActivity, training
     * changes the stored progress, and credits shows the credits dialog or, on a long press, the
     * debug screen.
     */
    private void setActionButtons() {
        Button playGame = (Button) findViewById(R.id.play_game);
        Button settings = (Button) findViewById(R.id.settings);
        TextUtil.setBoldFont(playGame, settings);

        LinearLayout getCoinsLayout = (LinearLayout) findViewById(R.id.getCoins);
        getCoinsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        TextView credits = findViewById(R.id.credits);
        credits.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The HTML goes to showCreditDialog, which renders it with Html.fromHtml and makes
                // the anchors tappable.
                showCreditDialog(
                        "<html>Icon made by <a href=\"https://roundicons.com/\">Roundicons</a>"
                                + " "
                                + "Icon made by <a href=\"http://www.flaticon.com/authors/madebyoliver/\">Madebyoliver</a>"
                                + " "
                        + " from <a href=\"http://www.flaticon.com/\">www.flaticon.com</a></html>"
                );
            }
        });
        credits.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // This is the same debug entry as the long press in showOurApps. Returning true
                // keeps the credits click, and its dialog, from following on release.
                startActivity(new Intent(MenuActivity.this, DebugActivity.class));
                return true;
            }
        });

        playGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MenuActivity.this, StagesActivity.class);
                startActivity(i);
            }
        });


        findViewById(R.id.training).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap raises the stored level by one and the points by 10. For example, level
                // 4 with 30 points becomes level 5 with 40 points. StagesActivity reads both
                // values to unlock level buttons and to show the coin count. No upper bound is
                // applied here.
                int level = GameStorage.getInstance().level;
                GameStorage.getInstance().setLevel(level + 1);
                GameStorage.getInstance().setPoints(GameStorage.getInstance().points + 10);
            }
        });

        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MenuActivity.this, SettingsActivity.class);
                startActivity(i);
            }
        });

    }

    /**
     * The first call covers the whole content view. The narrower game and cube fonts run after it,
     * so if the broad pass also touches those views, their font is still set last.
     */
    private void setFonts() {
        TextUtil.overrideFonts(MyApp.mContext, findViewById(android.R.id.content));
        TextUtil.overrideGameFonts(MyApp.mContext, findViewById(R.id.getCoins));
        TextUtil.setCubeFont((TextView) findViewById(R.id.title_main));
    }

    @Override
    protected void onResume() {
        // The ad resume and the time reward check run before super.onResume.
        NativeAds.onResume();
        PuzzleHelper.checkTimeReward();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Releases the native, interstitial and banner ad helpers before the activity is
        // destroyed.
        NativeAds.onDestroy();
        InterstitialAds.onDestroy();
        BannerAds.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        NativeAds.onPause();
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Logs the time elapsed since the previous log or logTap call.
        logTap("onRestart");
    }

    /**
     * Holds at most one credits dialog. showCreditDialog dismisses the previous one before
     * replacing it, so repeated taps never stack dialogs.
     */
    private Dialog customDialog = null;

    /**
     * The dialog cannot be cancelled by back or an outside touch, so its close view is the only
     * way to dismiss it. The title is removed and the window background made transparent, so only
     * the popup_credit layout shows. Html.fromHtml together with LinkMovementMethod makes the
     * links in msg open when tapped.
     */
    public void showCreditDialog(String msg) {
        if (customDialog != null) customDialog.dismiss();

        customDialog = new Dialog(this, R.style.BounceDialog);
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        customDialog.setCancelable(false);

        View view = LayoutInflater.from(this).inflate(R.layout.popup_credit, null);
        customDialog.setContentView(view);

        ((TextView) view.findViewById(R.id.desc)).setText(Html.fromHtml(msg));
        ((TextView) view.findViewById(R.id.desc)).setMovementMethod(LinkMovementMethod.getInstance());

        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customDialog != null) customDialog.dismiss();
            }
        });

        customDialog.show();
    }

    /**
     * Works like log but at debug level under its own tag. Both share mLogTime, so the gap is
     * measured from whichever call came last.
     */
    private void logTap(String msg) {
        Log.d("TAPJOY_OFFERWALL_LOG", " {" + (System.currentTimeMillis() - mLogTime) + "} " + msg);
        mLogTime = System.currentTimeMillis();
    }

    private void log(String msg) {
        Log.w("MY_LOG", " {" + (System.currentTimeMillis() - mLogTime) + "} " + msg);
        mLogTime = System.currentTimeMillis();
    }

    /**
     * Asks for confirmation in a NativeAds dialog, with the app name as title and are_you_sure as
     * message. Runnables.exit is passed as the action for that dialog.
     */
    public void alertExit() {
        NativeAds.dialog(this, getString(R.string.app_name), MyApp.mResources.getString(R.string.are_you_sure), Runnables.exit(MenuActivity.this));
    }

    /**
     * Back no longer finishes the activity directly; it opens the exit confirmation instead.
     */
    @Override
    public void onBackPressed() {
        alertExit();
    }
}
