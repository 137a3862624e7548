/*
 * Main menu screen. onCreate first makes sure a language preference exists: it takes the device
 * language if the language_codes array lists it, falls back to the default language otherwise, and
 * saves the result. It then loads a banner ad and an interstitial that shows itself once loaded.
 * Three buttons open the info screen, settings, or the game. The game button saves the grid size
 * that matches the stored level before it starts PlayActivity with that level.
 */
package taltetra.wordmapp.puzzle.intro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import taltetra.wordmapp.R;
import taltetra.wordmapp.puzzle.colorpicker.CircleButton;
import taltetra.wordmapp.puzzle.game.GameManager;
import taltetra.wordmapp.puzzle.game.GameStorage;
import taltetra.wordmapp.puzzle.game.PlayActivity;
import taltetra.wordmapp.puzzle.info.InfoActivity;
import taltetra.wordmapp.puzzle.prefs.Constants;
import taltetra.wordmapp.puzzle.prefs.Settings;
import taltetra.wordmapp.puzzle.prefs.SettingsActivity;

public class IntroActivity extends Activity {
    private InterstitialAd interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A null default makes a missing preference easy to detect, which only happens on first
        // launch or after the stored settings are cleared.
        String language = Settings.
                getStringValue(this, getResources().getString(R.string.pref_key_language), null);

        if (language == null) { //set system language
            language = getResources().getConfiguration().locale.getLanguage();

            boolean language_exist_in_lang_prefs = false;
            String[] lang_prefs = getResources().getStringArray(R.array.language_codes);
            // Linear search for the device language among the supported codes. For example, "en"
            // is kept if the array lists "en"; an unlisted code falls back to DEFAULT_LANGUAGE.
            for (String el : lang_prefs) {
                if (el.equals(language)) {
                    language_exist_in_lang_prefs = true;
                    break;
                }
            }

            if (!language_exist_in_lang_prefs) {
                language = Constants.DEFAULT_LANGUAGE;
            }

            // Saving the choice means later launches skip this detection, and other screens can
            // read the preference without their own fallback.
            Settings.saveStringValue(this, getResources().
                    getString(R.string.pref_key_language), language);
        }


        setContentView(R.layout.activity_intro);

        AdView mAdView = (AdView) findViewById(R.id.adView);
        // The same request object is used for both the banner and the interstitial.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Prepare the Interstitial Ad
        interstitial = new InterstitialAd(IntroActivity.this);

        interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        // Load the Interstitial Ad and show it once loaded
        interstitial.loadAd(adRequest);
        // The listener is set right after loadAd is called, and onAdLoaded shows the ad as soon as
        // loading finishes.
        interstitial.setAdListener(new AdListener() {
            public void onAdLoaded() {
                // Call displayInterstitial() function
                displayInterstitial();
            }
        });

        CircleButton btnInfo = (CircleButton) findViewById(R.id.btn_info);
        btnInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent infoIntent = new Intent(IntroActivity.this, InfoActivity.class);
                startActivity(infoIntent);
            }
        });

        CircleButton btnGame = (CircleButton) findViewById(R.id.btn_start_game);
        btnGame.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens the player's stored level, with its grid size, as the level picker does.
                int level = GameStorage.getInstance().level;
                // Stored as a string, because the preference holds string values; the index comes
                // from GameManager for this level.
                Settings.saveStringValue(IntroActivity.this, getResources().getString(R.string.pref_key_grid_size), "" + GameManager.getGridIndexByLevel(level));
                Intent gameIntent = new Intent(IntroActivity.this, PlayActivity.class);
                // PlayActivity reads the level from the "level" extra.
                gameIntent.putExtra("level", level);
                startActivity(gameIntent);
            }
        });

        CircleButton btnSettingsGame = (CircleButton) findViewById(R.id.btn_settings);
        btnSettingsGame.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent settingsIntent = new Intent(IntroActivity.this, SettingsActivity.class);
                startActivity(settingsIntent);
            }
        });
    }

    /**
     * Shows the interstitial only when it has finished loading; otherwise it does nothing.
     */
    public void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }
}
