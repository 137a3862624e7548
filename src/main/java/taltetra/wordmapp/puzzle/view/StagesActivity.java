/*
 * Shows a level picker of 100 level buttons spread over four pages of 25 each. Level buttons up to
 * the level stored in GameStorage get a click listener and full opacity; the rest are dimmed. The
 * arrows page through the screens, and the page that is VISIBLE is the current one, which both the
 * range label and the arrow states derive from. A tap on an unlocked level saves that level's grid
 * size preference and starts PlayActivity. onRestart reapplies the unlocks and counts when the
 * activity returns.
 */
package taltetra.wordmapp.puzzle.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import taltetra.wordmapp.R;
import taltetra.wordmapp.application.MyApp;
import taltetra.wordmapp.puzzle.game.GameManager;
import taltetra.wordmapp.puzzle.game.GameStorage;
import taltetra.wordmapp.puzzle.game.PlayActivity;
import taltetra.wordmapp.puzzle.prefs.Settings;
import taltetra.wordmapp.store.StoreActivity;
import taltetra.wordmapp.store.ads.BannerAds;
import taltetra.wordmapp.store.ads.InterstitialAds;
import taltetra.wordmapp.store.ads.NativeAds;
import taltetra.wordmapp.store.helpers.AdsHelper;
import taltetra.wordmapp.store.helpers.PuzzleHelper;
import taltetra.wordmapp.utils.TextUtil;

public class StagesActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Level buttons in order: index i holds level i + 1, and that number becomes the button's tag.
     */
    private View [] views;
    /**
     * Pages in order. showScreen moves by index, and showScreen, setLevelText and updateUI all
     * treat the VISIBLE page as the current one.
     */
    private View [] screens;
    /**
     * Direction values passed to showScreen; any other value moves no page.
     */
    private final int NEXT = 1;
    private final int BACK = 0;
    private long mLogTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stages);
        setFonts();

        screens = new View[] {
                findViewById(R.id.layout_a),
                findViewById(R.id.layout_b),
                findViewById(R.id.layout_c),
                findViewById(R.id.layout_d),
        };

        views = new View[] {
                findViewById(R.id.level_1),
                findViewById(R.id.level_2),
                findViewById(R.id.level_3),
                findViewById(R.id.level_4),
                findViewById(R.id.level_5),
                findViewById(R.id.level_6),
                findViewById(R.id.level_7),
                findViewById(R.id.level_8),
                findViewById(R.id.level_9),
                findViewById(R.id.level_10),
                findViewById(R.id.level_11),
                findViewById(R.id.level_12),
                findViewById(R.id.level_13),
                findViewById(R.id.level_14),
                findViewById(R.id.level_15),
                findViewById(R.id.level_16),
                findViewById(R.id.level_17),
                findViewById(R.id.level_18),
                findViewById(R.id.level_19),
                findViewById(R.id.level_20),
                findViewById(R.id.level_21),
                findViewById(R.id.level_22),
                findViewById(R.id.level_23),
                findViewById(R.id.level_24),
                findViewById(R.id.level_25),
                findViewById(R.id.level_26),
                findViewById(R.id.level_27),
                findViewById(R.id.level_28),
                findViewById(R.id.level_29),
                findViewById(R.id.level_30),
                findViewById(R.id.level_31),
                findViewById(R.id.level_32),
                findViewById(R.id.level_33),
                findViewById(R.id.level_34),
                findViewById(R.id.level_35),
                findViewById(R.id.level_36),
                findViewById(R.id.level_37),
                findViewById(R.id.level_38),
                findViewById(R.id.level_39),
                findViewById(R.id.level_40),
                findViewById(R.id.level_41),
                findViewById(R.id.level_42),
                findViewById(R.id.level_43),
                findViewById(R.id.level_44),
                findViewById(R.id.level_45),
                findViewById(R.id.level_46),
                findViewById(R.id.level_47),
                findViewById(R.id.level_48),
                findViewById(R.id.level_49),
                findViewById(R.id.level_50),
                findViewById(R.id.level_51),
                findViewById(R.id.level_52),
                findViewById(R.id.level_53),
                findViewById(R.id.level_54),
                findViewById(R.id.level_55),
                findViewById(R.id.level_56),
                findViewById(R.id.level_57),
                findViewById(R.id.level_58),
                findViewById(R.id.level_59),
                findViewById(R.id.level_60),
                findViewById(R.id.level_61),
                findViewById(R.id.level_62),
                findViewById(R.id.level_63),
                findViewById(R.id.level_64),
                findViewById(R.id.level_65),
                findViewById(R.id.level_66),
                findViewById(R.id.level_67),
                findViewById(R.id.level_68),
                findViewById(R.id.level_69),
                findViewById(R.id.level_70),
                findViewById(R.id.level_71),
                findViewById(R.id.level_72),
                findViewById(R.id.level_73),
                findViewById(R.id.level_74),
                findViewById(R.id.level_75),
                findViewById(R.id.level_76),
                findViewById(R.id.level_77),
                findViewById(R.id.level_78),
                findViewById(R.id.level_79),
                findViewById(R.id.level_80),
                findViewById(R.id.level_81),
                findViewById(R.id.level_82),
                findViewById(R.id.level_83),
                findViewById(R.id.level_84),
                findViewById(R.id.level_85),
                findViewById(R.id.level_86),
                findViewById(R.id.level_87),
                findViewById(R.id.level_88),
                findViewById(R.id.level_89),
                findViewById(R.id.level_90),
                findViewById(R.id.level_91),
                findViewById(R.id.level_92),
                findViewById(R.id.level_93),
                findViewById(R.id.level_94),
                findViewById(R.id.level_95),
                findViewById(R.id.level_96),
                findViewById(R.id.level_97),
                findViewById(R.id.level_98),
                findViewById(R.id.level_99),
                findViewById(R.id.level_100),
        };

        // screens and views are filled above before these calls. updateUI needs screens, and
        // setClickListenerAndTags needs views.
        handleBottomActionButtons();
        setClickListenerAndTags();
        updateUI();
        AdsHelper.click(StagesActivity.this);

        // Puts a banner ad into the ads_banner_container view.
        BannerAds.start(StagesActivity.this, R.id.ads_banner_container);
    }

    private void setFonts() {
        TextUtil.overrideFonts(MyApp.mContext, findViewById(android.R.id.content));
        TextUtil.overrideGameFonts(MyApp.mContext, findViewById(R.id.getCoins));
    }

    /**
     * Tags every level button with its number and unlocks those up to the stored level. It runs
     * again from onRestart, so levels reached during play become tappable on return. A button is
     * dimmed without removing a listener it already has.
     */
    private void setClickListenerAndTags() {

        int i = 0;
        int level = GameStorage.getInstance().level;

        // Levels up to the reached one are playable, the rest are dimmed
        for (View view : views) {
            // The pre-increment makes the tags start at 1, not 0.
            int tag = ++i;
            view.setTag(tag);
            // With a stored level of 3, buttons 1 to 3 get the listener at alpha 1, and buttons 4
            // to 100 are dimmed to 0.6.
            if (tag > level) {
                view.setAlpha(0.6f);
            } else {
                view.setOnClickListener(this);
                view.setAlpha(1f);
            }
        }
    }

    /**
     * Refreshes the page range label, the coin count from GameStorage points, and the arrows. The
     * first page hides the left arrow and the last page hides the right arrow, so the arrows never
     * ask showScreen to step past either end.
     */
    public void updateUI() {
        setLevelText();

        ((TextView)findViewById(R.id.coins)).setText(String.valueOf(GameStorage.getInstance().points));

        final ImageView leftArrow = ((ImageView)findViewById(R.id.left_arrow));
        final ImageView rightArrow = ((ImageView)findViewById(R.id.right_arrow));

        if (screens[0].getVisibility() == View.VISIBLE) {
            leftArrow.setVisibility(View.INVISIBLE);
            rightArrow.setVisibility(View.VISIBLE);
        } else if (screens[screens.length-1].getVisibility() == View.VISIBLE) {
            leftArrow.setVisibility(View.VISIBLE);
            rightArrow.setVisibility(View.INVISIBLE);
        } else {
            leftArrow.setVisibility(View.VISIBLE);
            rightArrow.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Each arrow moves one page and then calls updateUI, so the range label and the arrow states
     * follow the new page. The coins area opens StoreActivity.
     */
    private void handleBottomActionButtons() {
        final ImageView leftArrow = ((ImageView)findViewById(R.id.left_arrow));
        final ImageView rightArrow = ((ImageView)findViewById(R.id.right_arrow));

        LinearLayout getCoinsLayout = (LinearLayout) findViewById(R.id.getCoins);

        getCoinsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(StagesActivity.this, StoreActivity.class));
            }
        });

        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showScreen(BACK);
                updateUI();
            }
        });

        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showScreen(NEXT);
                updateUI();
            }
        });

    }

    /**
     * Picks the first VISIBLE page and writes its 25-level range. A page id not listed in the
     * switch leaves the text unchanged.
     */
    public void setLevelText() {
        TextView levelText = ((TextView)findViewById(R.id.level_text));
        for (int i = 0, l = screens.length; i < l; ++i) {
            if (screens[i].getVisibility() == View.VISIBLE) {
                switch (screens[i].getId()) {
                    case R.id.layout_a:
                        levelText.setText("1 - 25");
                        break;
                    case R.id.layout_b:
                        levelText.setText("26 - 50");
                        break;
                    case R.id.layout_c:
                        levelText.setText("51 - 75");
                        break;
                    case R.id.layout_d:
                        levelText.setText("76 - 100");
                        break;
                }
                break;
            }
        }
    }

    /**
     * Finds the first VISIBLE page, hides it, shows its neighbour by index and returns, so each
     * call moves exactly one page. For example, from page 2 (index 1), NEXT shows index 2 and BACK
     * shows index 0.
     */
    public void showScreen(int direction) {
        for (int i = 0, l = screens.length; i < l; ++i) {
            switch (direction) {
                case NEXT:
                    try {
                        if (screens[i].getVisibility() == View.VISIBLE) {
                            screens[i].setVisibility(View.GONE);
                            screens[i+1].setVisibility(View.VISIBLE);
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // This break leaves only the switch, so the loop goes on to the next page.
                    break;
                case BACK:
                    try {
                        if (screens[i].getVisibility() == View.VISIBLE) {
                            screens[i].setVisibility(View.GONE);
                            screens[i-1].setVisibility(View.VISIBLE);
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only unlocked buttons carry this listener, and each has an Integer tag from 1 to 100.
        int level = (Integer) v.getTag();
        // The grid index for the level is saved as a string under the grid size preference before
        // PlayActivity starts. The level itself also travels in the intent extra "level".
        String grid = "" + GameManager.getGridIndexByLevel(level);
        Settings.saveStringValue(StagesActivity.this, getResources().getString(R.string.pref_key_grid_size), grid);

        Intent i = new Intent(StagesActivity.this, PlayActivity.class);
        i.putExtra("level", level);
        // Request code 0. No result is handled here; the state is refreshed through onRestart when
        // the user comes back.
        startActivityForResult(i, 0);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Level and points may have changed while another activity ran, so the unlocks, label,
        // coins and arrows are rebuilt.
        setClickListenerAndTags();
        updateUI();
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
    protected void onResume() {
        // The ad resume and the time reward check run before super.onResume.
        NativeAds.onResume();
        PuzzleHelper.checkTimeReward();
        super.onResume();
    }

    /**
     * Prints the milliseconds since the previous call and resets mLogTime.
     */
    private void log(String msg) {
        Log.w("MY_LOG", " {" + (System.currentTimeMillis() - mLogTime) + "} " + msg);
        mLogTime = System.currentTimeMillis();
    }

    private void toast(String msg) {
        // The "" + msg concatenation turns a null msg into the text "null".
        Toast.makeText(MyApp.mContext, "" + msg, Toast.LENGTH_SHORT).show();
    }
}
