package taltetra.wordmapp.puzzle.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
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

/**
 * Level picker with 100 level tiles split over four screens of 25. Arrows page between the
 * screens, and a coins shortcut opens the store.
 */
public class StagesActivity extends AppCompatActivity implements View.OnClickListener {

    private View [] views;
    private View [] screens;
    private final int NEXT = 1;
    private final int BACK = 0;
    private long mLogTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stages);
        setFonts();

        // The order matters. updateUI and showScreen treat index 0 as the first screen and the
        // last index as the end, and paging moves one index at a time.
        screens = new View[] {
                ((LinearLayout) findViewById(R.id.layout_a)),
                ((LinearLayout) findViewById(R.id.layout_b)),
                ((LinearLayout) findViewById(R.id.layout_c)),
                ((LinearLayout) findViewById(R.id.layout_d)),
        };

        // The array position gives the level. setClickListenerAndTags tags entry k with k + 1, so
        // level_1 carries tag 1 and level_100 carries tag 100.
        views = new View[] {
                ((FrameLayout) findViewById(R.id.level_1)),
                ((FrameLayout) findViewById(R.id.level_2)),
                ((FrameLayout) findViewById(R.id.level_3)),
                ((FrameLayout) findViewById(R.id.level_4)),
                ((FrameLayout) findViewById(R.id.level_5)),
                ((FrameLayout) findViewById(R.id.level_6)),
                ((FrameLayout) findViewById(R.id.level_7)),
                ((FrameLayout) findViewById(R.id.level_8)),
                ((FrameLayout) findViewById(R.id.level_9)),
                ((FrameLayout) findViewById(R.id.level_10)),
                ((FrameLayout) findViewById(R.id.level_11)),
                ((FrameLayout) findViewById(R.id.level_12)),
                ((FrameLayout) findViewById(R.id.level_13)),
                ((FrameLayout) findViewById(R.id.level_14)),
                ((FrameLayout) findViewById(R.id.level_15)),
                ((FrameLayout) findViewById(R.id.level_16)),
                ((FrameLayout) findViewById(R.id.level_17)),
                ((FrameLayout) findViewById(R.id.level_18)),
                ((FrameLayout) findViewById(R.id.level_19)),
                ((FrameLayout) findViewById(R.id.level_20)),
                ((FrameLayout) findViewById(R.id.level_21)),
                ((FrameLayout) findViewById(R.id.level_22)),
                ((FrameLayout) findViewById(R.id.level_23)),
                ((FrameLayout) findViewById(R.id.level_24)),
                ((FrameLayout) findViewById(R.id.level_25)),
                ((FrameLayout) findViewById(R.id.level_26)),
                ((FrameLayout) findViewById(R.id.level_27)),
                ((FrameLayout) findViewById(R.id.level_28)),
                ((FrameLayout) findViewById(R.id.level_29)),
                ((FrameLayout) findViewById(R.id.level_30)),
                ((FrameLayout) findViewById(R.id.level_31)),
                ((FrameLayout) findViewById(R.id.level_32)),
                ((FrameLayout) findViewById(R.id.level_33)),
                ((FrameLayout) findViewById(R.id.level_34)),
                ((FrameLayout) findViewById(R.id.level_35)),
                ((FrameLayout) findViewById(R.id.level_36)),
                ((FrameLayout) findViewById(R.id.level_37)),
                ((FrameLayout) findViewById(R.id.level_38)),
                ((FrameLayout) findViewById(R.id.level_39)),
                ((FrameLayout) findViewById(R.id.level_40)),
                ((FrameLayout) findViewById(R.id.level_41)),
                ((FrameLayout) findViewById(R.id.level_42)),
                ((FrameLayout) findViewById(R.id.level_43)),
                ((FrameLayout) findViewById(R.id.level_44)),
                ((FrameLayout) findViewById(R.id.level_45)),
                ((FrameLayout) findViewById(R.id.level_46)),
                ((FrameLayout) findViewById(R.id.level_47)),
                ((FrameLayout) findViewById(R.id.level_48)),
                ((FrameLayout) findViewById(R.id.level_49)),
                ((FrameLayout) findViewById(R.id.level_50)),
                ((FrameLayout) findViewById(R.id.level_51)),
                ((FrameLayout) findViewById(R.id.level_52)),
                ((FrameLayout) findViewById(R.id.level_53)),
                ((FrameLayout) findViewById(R.id.level_54)),
                ((FrameLayout) findViewById(R.id.level_55)),
                ((FrameLayout) findViewById(R.id.level_56)),
                ((FrameLayout) findViewById(R.id.level_57)),
                ((FrameLayout) findViewById(R.id.level_58)),
                ((FrameLayout) findViewById(R.id.level_59)),
                ((FrameLayout) findViewById(R.id.level_60)),
                ((FrameLayout) findViewById(R.id.level_61)),
                ((FrameLayout) findViewById(R.id.level_62)),
                ((FrameLayout) findViewById(R.id.level_63)),
                ((FrameLayout) findViewById(R.id.level_64)),
                ((FrameLayout) findViewById(R.id.level_65)),
                ((FrameLayout) findViewById(R.id.level_66)),
                ((FrameLayout) findViewById(R.id.level_67)),
                ((FrameLayout) findViewById(R.id.level_68)),
                ((FrameLayout) findViewById(R.id.level_69)),
                ((FrameLayout) findViewById(R.id.level_70)),
                ((FrameLayout) findViewById(R.id.level_71)),
                ((FrameLayout) findViewById(R.id.level_72)),
                ((FrameLayout) findViewById(R.id.level_73)),
                ((FrameLayout) findViewById(R.id.level_74)),
                ((FrameLayout) findViewById(R.id.level_75)),
                ((FrameLayout) findViewById(R.id.level_76)),
                ((FrameLayout) findViewById(R.id.level_77)),
                ((FrameLayout) findViewById(R.id.level_78)),
                ((FrameLayout) findViewById(R.id.level_79)),
                ((FrameLayout) findViewById(R.id.level_80)),
                ((FrameLayout) findViewById(R.id.level_81)),
                ((FrameLayout) findViewById(R.id.level_82)),
                ((FrameLayout) findViewById(R.id.level_83)),
                ((FrameLayout) findViewById(R.id.level_84)),
                ((FrameLayout) findViewById(R.id.level_85)),
                ((FrameLayout) findViewById(R.id.level_86)),
                ((FrameLayout) findViewById(R.id.level_87)),
                ((FrameLayout) findViewById(R.id.level_88)),
                ((FrameLayout) findViewById(R.id.level_89)),
                ((FrameLayout) findViewById(R.id.level_90)),
                ((FrameLayout) findViewById(R.id.level_91)),
                ((FrameLayout) findViewById(R.id.level_92)),
                ((FrameLayout) findViewById(R.id.level_93)),
                ((FrameLayout) findViewById(R.id.level_94)),
                ((FrameLayout) findViewById(R.id.level_95)),
                ((FrameLayout) findViewById(R.id.level_96)),
                ((FrameLayout) findViewById(R.id.level_97)),
                ((FrameLayout) findViewById(R.id.level_98)),
                ((FrameLayout) findViewById(R.id.level_99)),
                ((FrameLayout) findViewById(R.id.level_100)),
        };

        // views and screens must be filled before these three calls, which read them.
        handleBottomActionButtons();
        setClickListenerAndTags();
        updateUI();
        AdsHelper.click(StagesActivity.this);

        // The banner goes into R.id.ads_banner_container of this layout.
        BannerAds.start(StagesActivity.this, R.id.ads_banner_container);
    }

    private void setFonts() {
        TextUtil.overrideFonts(MyApp.mContext, findViewById(android.R.id.content));
        TextUtil.overrideGameFonts(MyApp.mContext, findViewById(R.id.getCoins));
    }

    private void setClickListenerAndTags() {

        int i = 0;
        int level = GameStorage.getInstance().level;

        // Levels up to the reached one are playable, the rest are dimmed
        for (View view : views) {
            // The pre-increment makes tags start at 1. With stored level 3, tiles 1-3 get the
            // listener at full alpha and tiles 4-100 stay at 0.6 with none. The dimmed branch
            // never removes a listener, so a tile enabled on an earlier call stays clickable.
            int tag = ++i;
            view.setTag(tag);
            if (tag > level) {
                view.setAlpha(0.6f);
            } else {
                view.setOnClickListener(this);
                view.setAlpha(1f);
            }
        }
    }

    /**
     * Refreshes the range label, the coin count and the arrows. Call it after any screen change.
     */
    public void updateUI() {
        setLevelText();

        ((TextView)findViewById(R.id.coins)).setText(String.valueOf(GameStorage.getInstance().points));

        final ImageView leftArrow = ((ImageView)findViewById(R.id.left_arrow));
        final ImageView rightArrow = ((ImageView)findViewById(R.id.right_arrow));

        // The left arrow hides on the first screen and the right one on the last. INVISIBLE rather
        // than GONE keeps their space, so the bar doesn't shift.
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
     * Wires the store shortcut and the arrows. Each arrow pages first, then calls updateUI so the
     * label and arrows match the new screen.
     */
    private void handleBottomActionButtons() {
        final ImageView leftArrow = ((ImageView)findViewById(R.id.left_arrow));
        final ImageView rightArrow = ((ImageView)findViewById(R.id.right_arrow));
        final TextView levelText = ((TextView)findViewById(R.id.level_text));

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
     * Labels the first visible screen. The fixed ranges assume 25 tiles per layout in array order.
     * If no screen is visible, the text stays as it was.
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
     * Hides the first visible screen, shows its neighbour in the given direction, then returns, so
     * each call takes only one step. updateUI hides the arrow at either end, which keeps taps from
     * asking for a step past the first or last screen. A direction other than NEXT or BACK changes
     * nothing.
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
        // Only tiles set up in setClickListenerAndTags reach here, and each got an Integer tag
        // there, so the cast holds.
        int level = (Integer) v.getTag();
        // The grid index is saved as a string pref before PlayActivity starts. For example, index
        // 3 is stored as "3".
        String grid = "" + GameManager.getGridIndexByLevel(level);
        Settings.saveStringValue(StagesActivity.this, getResources().getString(R.string.pref_key_grid_size), grid);

        Intent i = new Intent(StagesActivity.this, PlayActivity.class);
        i.putExtra("level", level);
        // Uses request code 0, and the level also goes along as the "level" extra.
        startActivityForResult(i, 0);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // After returning from another activity, tags and the coin count are re-applied so a newly
        // reached level or a changed balance shows.
        setClickListenerAndTags();
        updateUI();
    }

    @Override
    protected void onDestroy() {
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
        NativeAds.onResume();
        // The ad and time-reward hooks run before super.onResume.
        PuzzleHelper.checkTimeReward();
        super.onResume();
    }

    private void log(String msg) {
        Log.w("MY_LOG", " {" + (System.currentTimeMillis() - mLogTime) + "} " + msg);
        mLogTime = System.currentTimeMillis();
    }

    private void toast(String msg) {
        // "" + msg turns a null message into the text "null" rather than failing.
        Toast.makeText(MyApp.mContext, "" + msg, Toast.LENGTH_SHORT).show();
    }
}
