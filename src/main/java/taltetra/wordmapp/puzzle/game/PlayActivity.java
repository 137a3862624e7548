/*
 * Runs a timed word-search round: it picks random words from the database, hides them in a letter
 * grid, checks each highlighted run of cells against the hidden words, and moves to the next level
 * when all are found. Words are read on a background thread. Back on the UI thread, clearBoard
 * fills the board with random letters, randomizeWords places words through addWord, isEmbeddable,
 * getEmptySpace and embedWord, and prepareBoard hands the letters to the grid view and the word
 * list. board, lock, solution, foundWords, rows and cols are shared by all of these steps and must
 * all match the grid's current size, which initBoard reads. The countdown keeps its remaining time
 * in mTimeLeft, so pausing, dialogs and restores can stop it and start it again from where it was.
 */
package taltetra.wordmapp.puzzle.game;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nineoldandroids.animation.Animator;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import taltetra.wordmapp.R;
import taltetra.wordmapp.application.MyApp;
import taltetra.wordmapp.purchase.IabHelper;
import taltetra.wordmapp.puzzle.prefs.Settings;
import taltetra.wordmapp.puzzle.prefs.WSDatabase;
import taltetra.wordmapp.store.StoreActivity;
import taltetra.wordmapp.store.ads.BannerAds;
import taltetra.wordmapp.store.ads.InterstitialAds;
import taltetra.wordmapp.store.ads.NativeAds;
import taltetra.wordmapp.store.ads.Offerwall;
import taltetra.wordmapp.store.helpers.AdsHelper;
import taltetra.wordmapp.store.helpers.EventsHelper;
import taltetra.wordmapp.store.helpers.PixelHelper;
import taltetra.wordmapp.store.helpers.SubscriptionHelper;
import taltetra.wordmapp.store.managers.AdsManager;
import taltetra.wordmapp.utils.TextUtil;

/**
 * Acts as the grid's listener both for highlighted selections and for points, and restores a round
 * from the saved state bundle when one holds a word list.
 */
public class PlayActivity extends AppCompatActivity implements WSLayout.OnWordHighlightedListener, PointsListener {

    // The available directions
    private final Direction[] directions = Direction.values();

    /**
     * Progress overlay: pauseGame hides it, and showProgress shows or hides it.
     */
    private FrameLayout pbLayout;

    private ProgressDialog dialog;

    // Words that are available on the board to find
    private Set<Word> solution = new HashSet<Word>();

    // Words that have been found
    private Set<Word> foundWords = new HashSet<Word>();

    /**
     * Game countdown: setTimer replaces it, and it is cancelled on pause, on open dialogs and when
     * a puzzle is finished.
     */
    private CountDownTimer counter;
    /**
     * Ad countdown, started by startCounter and cancelled in onDestroy.
     */
    private CountDownTimer adsCounter;

    // Frees a sound's player once it has played.
    private final MediaPlayer.OnCompletionListener releasePlayer = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Each sound is created per play and freed here, so a finished player never stays
            // allocated.
            mp.release();
        }
    };

    // The word grid
    private WSLayout grid;

    private RelativeLayout word_list_label_group;

    // The list of words to hide
    private GridView grd_word_list;

    // The number of rows in the grid
    private int rows;

    // The number of columns in the grid
    private int cols;

    // The characters in the grid, by row, column
    private char[][] board;

    // tracks any spaces that's been locked as part of a word
    private boolean[][] lock;

    /**
     * Words read from the database for the current round; randomizeWords reorders them in place,
     * and clearBoard draws filler letters from them.
     */
    private String[] wordList;

    // Random list of indices used when randomly placing words
    private int[] randIndices;

    private WordTableAdapter wordListAdapter;

    private boolean activityOn;
    private boolean mMute;

    private Dialog customDialog;

    /**
     * Milliseconds left on the game countdown, written on each tick; it is saved in the bundle and
     * passed back to setTimer to resume, and setTimer treats 0 as "use the level's full time".
     */
    private long mTimeLeft;

    /**
     * Current level, read from the intent's "level" extra (default 0) or from the saved bundle,
     * and raised by one after each solved puzzle.
     */
    private int mLevel;
    private boolean playAd;

    private View congratView;

    /**
     * Purchase helper field; it is not assigned anywhere in this class.
     */
    private IabHelper mHelper;

    private boolean firstTime = true;
    private boolean firstTime2 = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);
        activityOn = true;
        setFonts();
        setActionButtons();

        // Views are looked up before initBoard, because initBoard reads the grid's rows and
        // columns to size board and lock.
        pbLayout = (FrameLayout) findViewById(R.id.pbLayout);

        try {
            mLevel = getIntent().getIntExtra("level", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        word_list_label_group = (RelativeLayout) findViewById(R.id.word_list_label_group);
        grd_word_list = (GridView) findViewById(R.id.grd_word_list);

        congratView = findViewById(R.id.checkmark);

        grid = (WSLayout) findViewById(R.id.game_board);
        // board and lock must exist before clearBoard or embedWord run in either branch below.
        initBoard();
        grid.setPointsListener(this);

        // A bundle without a saved word list is handled as a fresh start, so the restore branch
        // always has words to rebuild from.
        if (savedInstanceState != null
                && savedInstanceState.get("words") == null) {
            savedInstanceState = null;
        }

        if (savedInstanceState == null) {
            showDialog();
            // Reading the database happens off the UI thread; every step that touches views or
            // board state is posted back with runOnUiThread.
            Runnable r = new Runnable() {

                @Override
                public void run() {

                    selectWords();
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            clearBoard();
                            randomizeWords();

                            grid.setOnWordHighlightedListener(PlayActivity.this);

                            prepareBoard();
                            if(dialog != null){
                                dialog.dismiss();
                            }

                            if(word_list_label_group != null){
                                word_list_label_group.setVisibility(View.VISIBLE);
                            }
                            grid.setVisibility(View.VISIBLE);
                            AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
                            fadeInAnimation.setDuration(500);
                            grid.startAnimation(fadeInAnimation);
                            // startNewGame clears and fills the board again, so the board drawn
                            // just above is replaced by a new one, and the level timer starts.
                            startNewGame();
                        }

                    });
                }
            };
            Thread t = new Thread(r);
            t.start();
        } else {
            // The word list is restored first, because clearBoard draws its filler letters from
            // it.
            wordList = savedInstanceState.getStringArray("words");
            clearBoard();
            ArrayList<Word> sol = savedInstanceState
                    .getParcelableArrayList("solution");
            for (Word s : sol) {
                // Each saved word is written back into board and lock and added to solution, in
                // its saved position and direction.
                embedWord(s);
            }
            // The filler letters are random, so the saved letters are put back as they were shown.
            board = (char[][]) savedInstanceState.getSerializable("board");

            ArrayList<Word> found = savedInstanceState
                    .getParcelableArrayList("found");

            // The found set is rebuilt from the bundle; prepareBoard passes it to the list
            // adapter, which marks those words.
            foundWords = new HashSet<Word>(found);
            // The countdown goes on from the time left, which onResume restarts.
            mTimeLeft = savedInstanceState.getLong("time");
            mLevel = savedInstanceState.getInt("level", mLevel);
            setLevelAndPoints(mLevel);

            // Layout animation is turned off, so the restored word list appears without its entry
            // animation.
            grd_word_list.setLayoutAnimation(null);

            grid.setOnWordHighlightedListener(this);

            prepareBoard();
            grid.setVisibility(View.VISIBLE);

            if(word_list_label_group != null) {
                word_list_label_group.setVisibility(View.VISIBLE);
            }

            if(dialog != null){
                dialog.dismiss();
            }
        }

        // Offers, ad clicks, the banner and the ad countdown are set up in both branches, after
        // the board.
        Offerwall.set(this);

        AdsHelper.click(this);
        BannerAds.start(this, R.id.ads_banner_container);

        startCounter();
    }

    private void setActionButtons() {
        findViewById(R.id.addTime).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the dialog that trades points for extra time; it pauses the countdown
                // while it is open.
                showBuyTimeDialog(
                        getString(R.string.get_more_time),
                        getString(R.string.proposal_1),
                        getString(R.string.ok),
                        R.mipmap.ic_launcher
                );
            }
        });

        findViewById(R.id.no_ads).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventsHelper.facebook(PlayActivity.this, "no ads click");
                // Request code 9001 comes back to onActivityResult, which refreshes the ad state
                // on RESULT_OK.
                Intent intent = new Intent(PlayActivity.this, StoreActivity.class);
                intent.putExtra("screen", StoreActivity.Screen.REMOVE_ADS);
                startActivityForResult(intent, 9001);
            }
        });

        findViewById(R.id.getCoinsOfferwall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Offerwall.show(PlayActivity.this);
            }
        });

        findViewById(R.id.main_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu text shows the current level, formatted as the level string followed by
                // ":" and the number.
                String desc = String.format(getString(R.string.level) + ":%d", mLevel);
                showMenuDialog(
                        getString(R.string.menu),
                        desc,
                        getString(R.string.ok),
                        R.mipmap.ic_launcher
                );
            }
        });
    }


    /**
     * Loads a fresh word list on a background thread, then rebuilds the grid for the level now in
     * mLevel and starts a new round with the full timer.
     */
    public void restart() {
        showDialog();
        Runnable r = new Runnable() {

            @Override
            public void run() {

                selectWords();
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        // The next level may have a bigger grid: store its size and rebuild the
                        // cells, board and lock for it.
                        Settings.saveStringValue(PlayActivity.this, getResources().getString(R.string.pref_key_grid_size), GameManager.getGridIndexByLevel(mLevel) + "");
                        grid.setAgain(PlayActivity.this);
                        initBoard();
                        clearBoard();
                        randomizeWords();

                        grid.setOnWordHighlightedListener(PlayActivity.this);

                        prepareBoard();
                        if(dialog != null){
                            dialog.dismiss();
                        }

                        if(word_list_label_group != null){
                            word_list_label_group.setVisibility(View.VISIBLE);
                        }
                        grid.setVisibility(View.VISIBLE);
                        AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
                        fadeInAnimation.setDuration(500);
                        grid.startAnimation(fadeInAnimation);
                        startNewGame();
                    }

                });
            }
        };
        Thread t = new Thread(r);
        t.start();
    }

    /**
     * Sizes board and lock from the grid view; an exception is only printed, and then board and
     * lock keep their old arrays.
     */
    private void initBoard() {
        try {
            cols = grid.getNumColumns();
            rows = grid.getNumRows();

            board = new char[rows][cols];
            lock = new boolean[rows][cols];
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the level number and the point total kept in the GameStorage singleton.
     */
    private void setLevelAndPoints(final int level) {

        TextView levelTv = (TextView) findViewById(R.id.level);
        levelTv.setText(level + "");

        TextView sumTv = (TextView) findViewById(R.id.sum);
        sumTv.setText(GameStorage.getInstance().points + "");
    }

    private void updatePoints() {
        TextView sumTv = (TextView) findViewById(R.id.sum);
        sumTv.setText(GameStorage.getInstance().points + "");
    }

    /**
     * Replaces any running countdown; a time of 0 starts the level's full time from GameManager,
     * and any other value is taken as milliseconds to continue from.
     */
    private void setTimer(final int level, long time) {
        final TextView timer = (TextView) findViewById(R.id.time);

        if (counter != null) {
            counter.cancel();
        }

        // The level argument is read only when time is 0; for example setTimer(3, 45000) runs for
        // 45 seconds whatever the level.
        long timeToSet = time == 0 ? GameManager.getTimeForLevel(level) : time;
        counter = new CountDownTimer(timeToSet, 1000) {

            public void onTick(long millisUntilFinished) {
                mTimeLeft = millisUntilFinished;
                // Formats mm:ss by removing whole hours from the minutes and whole minutes from
                // the seconds; 125000 ms gives 2 minutes and 125-120=5 seconds, shown as "02:05".
                String text = String.format("%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))
                );
                timer.setText(text);
            }

            public void onFinish() {
                timer.setText("00:00");
                // On timeout the out-of-time dialog opens; its button starts a new board with the
                // full timer.
                showDialog(
                        getString(R.string.failed),
                        getString(R.string.your_out_of_time),
                        getString(R.string.try_again),
                        R.mipmap.ic_launcher
                );
            }
        }.start();
    }

    private void setFonts() {
        TextUtil.overrideGameFonts(MyApp.mContext, findViewById(android.R.id.content));
        TextUtil.overrideFonts(MyApp.mContext, findViewById(R.id.data_container));
    }

    /**
     * Receives the highlighted cells as row*cols+col indexes in selection order, builds the
     * letters both forward and reversed, and matches them against solution, so a word can be
     * dragged from either end.
     */
    @Override
    public void wordHighlighted(List<Integer> s) {
        int firstCell = s.get(0);
        int lastCell = s.get(s.size() - 1);

        StringBuilder sb = new StringBuilder();
        StringBuilder sb2 = new StringBuilder();
        for (Integer i : s) {
            // A cell index splits back into row and column; with cols 8, cell 19 is row 2, column
            // 3.
            int row = i / cols;
            int col = i % cols;
            char c = board[row][col];
            sb.append(c);
            // sb2 builds the letters in reverse by inserting each one at the front; for cells
            // spelling "TAC", sb2 reads "CAT".
            sb2.insert(0, c);
        }
        // do a check on our solution words
        Word foundWord = null;
        for (Word w : solution) {
            // A word is only considered if its start cell is the first or last highlighted cell,
            // which leaves out most words before any text is compared.
            int index = w.getY() * cols + w.getX();

            if (index != firstCell && index != lastCell) {
                continue;
            }

            foundWord = w.getText().equals(sb.toString()) ? w : null;
            foundWord = (foundWord != null) ? foundWord
                    : (w.getText().equals(sb2.toString()) ? w : null);

            if (foundWord == null) {
                continue;
            }

            // Set.add returns false for a word already found, so highlighting it again still marks
            // it but plays no sound.
            boolean playSound = foundWords.add(foundWord);

            grid.goal(foundWord);
            wordListAdapter.setWordFound(foundWord);

            if (playSound) {
                MediaPlayer mp = MediaPlayer.create(PlayActivity.this,
                        R.raw.word_found);
                if(!mMute && mp != null){
                    mp.setOnCompletionListener(releasePlayer);
                    mp.start();
                } else if (mp != null) {
                    mp.release();
                }
            }

            // At most one word is matched for each highlight.
            break;
        }

        // The round ends once every placed word has been found; an equal count works because
        // foundWords only holds words taken from solution.
        if (foundWords.size() == solution.size()) {
            puzzleFinished();
        }
    }

    /**
     * Builds a brand-new board for the current level, restarts the countdown at the level's full
     * time, fades the views in and enables input again; each call replaces any board already on
     * screen.
     */
    private void startNewGame() {
        AdsHelper.click(this);
        setLevelAndPoints(mLevel);

        // Passing 0 makes setTimer use the level's full time, not mTimeLeft.
        setTimer(mLevel, 0);

        clearBoard();
        randomizeWords();

        prepareBoard();

        // One animation object drives the grid, the label group and the word list, so all three
        // fade in together over one second.
        AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeInAnimation.setDuration(1000);
        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        grid.startAnimation(fadeInAnimation);
        if(word_list_label_group != null) {
            word_list_label_group.startAnimation(fadeInAnimation);
        }
        grd_word_list.startAnimation(fadeInAnimation);

        // Input is enabled again here after puzzleFinished disabled it.
        grid.setEnabled(true);
        grd_word_list.setEnabled(true);
    }

    /**
     * Chains the end-of-puzzle effects: a 500 ms fade-out of the board and list, then the
     * checkmark with a sound, a 700 ms drop, a 2 s pause and a 700 ms take-off, and only then the
     * next level.
     */
    private void gameFinishAnimation() {
        AlphaAnimation fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        // With fill-after set, the views stay transparent until startNewGame fades them in again.
        fadeOutAnimation.setFillAfter(true);
        fadeOutAnimation.setDuration(500);

        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                congratView.setVisibility(View.VISIBLE);
                MediaPlayer mp = MediaPlayer.create(PlayActivity.this, R.raw.board_finished);
                if(!mMute && mp != null){
                    mp.setOnCompletionListener(releasePlayer);
                    mp.start();
                } else if (mp != null) {
                    mp.release();
                }

                YoYo.with(Techniques.DropOut).duration(700)
                        .withListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {

                                // The handler is created on the UI thread, so the take-off
                                // animation also runs there, 2000 ms later.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                  YoYo.with(Techniques.TakingOff).duration(700)
                                              .withListener(new Animator.AnimatorListener() {
                                                  @Override
                                                  public void onAnimationStart(Animator animation) {
                                                  }

                                                  @Override
                                                  public void onAnimationEnd(Animator animation) {
                                                      if(mLevel == 6){
                                                          log("send pixel");
                                                          PixelHelper.SWD(2);
                                                      }

                                                      // The stored highest level only goes up; replaying a
                                                      // lower level does not lower it, so after solving
                                                      // level 3 with stored level 5 it stays 5.
                                                      if(mLevel >= GameStorage.getInstance().level){
                                                          GameStorage.getInstance().setLevel(mLevel + 1);
                                                      }

                                                      // mLevel is raised before restart, because restart
                                                      // sizes the grid and the timer from the new level.
                                                      mLevel++;
                                                      restart();
                                                  }

                                                  @Override
                                                  public void onAnimationCancel(Animator animation) {

                                                  }

                                                  @Override
                                                  public void onAnimationRepeat(Animator animation) {

                                                  }
                                              }).playOn(congratView);
                                    }
                                }, 2000);

                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        }).playOn(congratView);
                }
        });

        // The listener is on this shared animation, so the checkmark sequence starts once, when
        // this fade ends.
        grid.startAnimation(fadeOutAnimation);
        if(word_list_label_group != null) {
            word_list_label_group.startAnimation(fadeOutAnimation);
        }
        grd_word_list.startAnimation(fadeOutAnimation);


        fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeOutAnimation.setFillAfter(true);
        fadeOutAnimation.setDuration(500);

        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                grd_word_list.startLayoutAnimation();
            }
        });

    }


    // Lock the orientation of the screen to its current one
    private void lockOrientation() {
        // Picks a fixed orientation from the current rotation and the screen size; for example
        // ROTATION_90 with width greater than height asks for landscape, and with height greater
        // asks for reverse portrait.
        Display display = getWindowManager().getDefaultDisplay();
        int rotation = display.getRotation();
        int height;
        int width;
        // Devices below API 13 read width and height directly; later ones read them through
        // Display.getSize.
        if (Build.VERSION.SDK_INT < 13) {
            height = display.getHeight();
            width = display.getWidth();
        } else {
            Point s = new Point();
            display.getSize(s);
            height = s.y;
            width = s.x;
        }
        switch (rotation) {
            case Surface.ROTATION_90:
                if (width > height)
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                else
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                break;
            case Surface.ROTATION_180:
                if (height > width)
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                else
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                break;
            case Surface.ROTATION_270:
                if (width > height)
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                else
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            default:
                if (height > width)
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                else
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Disables the grid and the list first so no more highlights arrive while the animations run,
     * then stops the countdown so the timeout dialog cannot open.
     */
    private void puzzleFinished() {
        grid.setEnabled(false);
        grd_word_list.setEnabled(false);

        gameFinishAnimation();

        if (counter != null) {
            counter.cancel();
        }
    }

    // Selects the words used in the puzzle
    private void selectWords() {

        // The word count comes from a stored string preference, default "1000", and is parsed as
        // an int, so a stored value that is not a number makes parseInt throw.
        String maxWordsStr = Settings.getStringValue(PlayActivity.this,
                getResources().getString(R.string.pref_key_num_words_to_select), "1000");

        // Select words from the Database
        WSDatabase db = new WSDatabase(this);
        db.open();
        wordList = db.getRandomWords(Integer.parseInt(maxWordsStr));
        db.close();
    }

    // Prepares the board for the user to solve
    private void prepareBoard() {
        // The grid draws the current board array, so this must follow word placement.
        grid.populateBoard(board);

        List<Word> sortedWords = new ArrayList<Word>(solution);
        // The list is ordered by Word's own compareTo, not by where words sit on the grid.
        Collections.sort(sortedWords);

        wordListAdapter = new WordTableAdapter(PlayActivity.this, sortedWords);
        wordListAdapter.setWordsFound(foundWords);
        grd_word_list.setAdapter(wordListAdapter);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // These keys must match the ones read in onCreate's restore branch.
        savedInstanceState.putParcelableArrayList("solution",
                new ArrayList<Word>(solution));
        savedInstanceState.putParcelableArrayList("found", new ArrayList<Word>(
                foundWords));

        savedInstanceState.putStringArray("words", wordList);
        // The board is saved whole because its filler letters are random and cannot be rebuilt
        // from the word list alone.
        savedInstanceState.putSerializable("board", board);
        savedInstanceState.putLong("time", mTimeLeft);
        savedInstanceState.putInt("level", mLevel);
    }

    // Randomly places each of the words in the word list onto the grid in some
    // way.
    private void randomizeWords() {
        // 0 . . . . n-1 - so that we can easily look up the index and then
        // detect which column/row to place it.
        randIndices = new int[rows * cols];
        Random random = new Random(System.currentTimeMillis());
        for (int i = 0; i < randIndices.length; i++) {
            randIndices[i] = i;
        }

        // Shuffles the cell order by swapping each position i with a lower index from nextInt(i).
        for (int i = randIndices.length - 1; i >= 1; i--) {
            int randIndex = random.nextInt(i);
            int temp = randIndices[i];
            randIndices[i] = randIndices[randIndex];
            randIndices[randIndex] = temp;
        }

        // With no word list, placement is skipped and startNewGame is called, which calls
        // clearBoard and this method again.
        if (wordList == null) {
            startNewGame();
            return;
        }

        // The word list is shuffled in place the same way, so the order in which words get placed
        // changes from round to round.
        for (int i = wordList.length - 1; i >= 1; i--) {
            int randIndex = random.nextInt(i);
            String temp = wordList[i];
            wordList[i] = wordList[randIndex];
            wordList[randIndex] = temp;
        }

        // A word that finds no position is left out, so solution may hold fewer words than
        // wordList.
        for (String s : wordList) {
            addWord(s); // add to the grid
        }

    }

    // Adds a word to the grid, finds the best position for the given word.
    // If no position is available, nothing happens, otherwise the word
    // is added to the solution list
    private void addWord(String s) {

        // A word is skipped only when it is longer than both the width and the height; a 9-letter
        // word on a 10x8 grid may still fit going down.
        if (s.length() > cols && s.length() > rows) {
            return;
        }
        // Randomize the directions
        Random random = new Random();
        for (int i = directions.length - 1; i >= 1; i--) {
            int randIndex = random.nextInt(i);
            Direction temp = directions[i];
            directions[i] = directions[randIndex];
            directions[randIndex] = temp;
        }

        // Starting at -1 lets a position with no overlaps (score 0) still win; only a strictly
        // higher score replaces the best, so among equal scores the first one tried in the
        // shuffled order is kept.
        int bestScore = -1;
        Direction bestDirection = null;
        int bestRow = -1;
        int bestCol = -1;

        // Every cell is tried in every direction, and the placement sharing the most letters with
        // words already placed is chosen.
        for (int index : randIndices) {
            int row = index / cols;
            int col = index % cols;
            for (Direction d : directions) {

                int score = isEmbeddable(s, d, row, col);
                if (score > bestScore) {
                    bestScore = score;
                    bestRow = row;
                    bestCol = col;
                    bestDirection = d;
                }
            }
        }

        // A best score still at -1 means no cell and direction fit, and the word is dropped.
        if (bestScore >= 0) {
            embedWord(new Word(s, bestRow, bestCol, bestDirection, this));
        }
    }

    // Embed this word in the grid. This is only called if there is a valid
    // placement
    private void embedWord(Word w) {
        // Word holds the column as x and the row as y, so row comes from getY.
        int row = w.getY();
        int col = w.getX();
        String s = w.getText();
        Direction d = w.getDirection();

        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            board[row][col] = c;
            lock[row][col] = true;

            // A diagonal moves both the row and the column, so NORTH_EAST steps row-1 and col+1
            // for each letter.
            if (d.isUp()) {
                row--;
            } else if (d.isDown()) {
                row++;
            }
            if (d.isLeft()) {
                col--;
            } else if (d.isRight()) {
                col++;
            }
        }
        // Letters shared with earlier words are overwritten with the same character and stay
        // locked. A word equal to one already placed (see Word.equals) stays out of the solution;
        // a list checks that, since a large HashSet bucket is searched by compareTo.
        if (!new ArrayList<Word>(solution).contains(w)) {
            solution.add(w);
        }
    }

    // Detects if the specified word can be embedded in the grid in the given
    // manner. It can be embedded if every locked cell along the way already
    // holds the matching character. The returned score is the number of
    // overlapping letters, or -1 if the word can't be placed.
    private int isEmbeddable(String s, Direction d, int row, int col) {
        // No room: word does not fit in the grid at specified row, column,
        // direction
        if (getEmptySpace(d, row, col) < s.length()) {
            return -1;
        }
        int numOverlaps = 0;
        // Walks the same path as embedWord; with "CAT", a locked 'A' on the second cell scores 1,
        // while a locked 'O' there returns -1.
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);

            // not empty and not a match to our target char
            if (lock[row][col] && board[row][col] != c) {
                return -1;
            }
            // a matching letter already placed here
            if (lock[row][col]) {
                numOverlaps++;
            }
            if (d.isUp()) {
                row--;
            } else if (d.isDown()) {
                row++;
            }
            if (d.isLeft()) {
                col--;
            } else if (d.isRight()) {
                col++;
            }
        }
        return numOverlaps;
    }

    // Gets the number of empty spaces available from a row/col for a given
    // direction
    private int getEmptySpace(Direction d, int i, int j) {
        switch (d) {
            case SOUTH:
                return rows - i;
            case SOUTH_WEST:
                return Math.min(rows - i, j);
            case SOUTH_EAST:
                return Math.min(rows - i, cols - j);
            case WEST:
                return j;
            case EAST:
                return cols - j;
            case NORTH:
                return i;
            case NORTH_WEST:
                return Math.min(i, j);
            case NORTH_EAST:
                return Math.min(i, cols - j);
        }
        // Reached only by a direction not listed in the switch, which then has no room for any
        // word.
        return 0;
    }

    /**
     * Resets the round: found and placed words, the grid view's marks and every lock are cleared
     * before new words go in.
     */
    private void clearBoard() {
        foundWords.clear();
        solution.clear();
        grid.clear();

        // clear our lock matrix
        for (int i = 0; i < lock.length; i++) {
            for (int j = 0; j < lock[i].length; j++) {
                lock[i][j] = false;
            }
        }

        // fill the board with random letters of random words, or 'A' if there are no words
        Random random = new Random();
        for (int i = 0; i < board.length; i++) {
            for (int j = 0; j < board[i].length; j++) {
                // Filler letters are picked from random letters of random words in the list, or
                // are 'A' when there is no list.
                String w = wordList != null && wordList.length > 0 ? wordList[random.nextInt(wordList.length)] : "A";
                board[i][j] = w.charAt(random.nextInt(w.length()));
            }
        }

    }


    /**
     * Restarts the countdown at the level's full time, refreshes the points and stores the grid
     * size index for the current level.
     */
    public void updateUI() {

        setTimer(mLevel, 0);
        TextView sumTv = (TextView) findViewById(R.id.sum);
        sumTv.setText(GameStorage.getInstance().points + "");

        Settings.saveStringValue(PlayActivity.this, getResources().getString(R.string.pref_key_grid_size), GameManager.getGridIndexByLevel(mLevel) + "");
    }


    private void showDialog(){

    }

    /**
     * Builds the out-of-time dialog, replacing any open one; it cannot be cancelled, so its button
     * is the only way out.
     */
    public void showDialog(String title, String desc, String buttonText, int imageRes) {

        if (!isFinishing() && customDialog != null) {
            customDialog.dismiss();
        }

        customDialog = new Dialog(this, R.style.BounceDialog);
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        customDialog.setCancelable(false);

        LayoutInflater factory = LayoutInflater.from(this);
        View view = factory.inflate(R.layout.popup, null);
        customDialog.setContentView(view);

        TextUtil.overrideFonts(this, view);

        ((TextView) view.findViewById(R.id.title)).setText(title);
        ((TextView) view.findViewById(R.id.desc)).setText(desc);

        ((CircleImageView) view.findViewById(R.id.pop_image)).setImageResource(imageRes);

        ((Button) view.findViewById(R.id.button)).setText(buttonText);
        view.findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh board and the full countdown come from startNewGame before the dialog is
                // dismissed.
                startNewGame();
                if (!isFinishing() && customDialog != null) {
                    customDialog.dismiss();
                }
            }
        });

        // Showing a dialog on a finishing activity is skipped.
        if (!isFinishing()) {
            customDialog.show();
        }
    }

    /**
     * Opens the pause menu: the countdown stops and the word list slides aside until one of the
     * buttons resumes, restarts or leaves.
     */
    public void showMenuDialog(String title, String desc, String buttonText, int imageRes) {

        if(counter != null) {
            counter.cancel();
        }

        hideWordList(true);

        if(customDialog != null ) {
            customDialog.dismiss();
        }

        customDialog = new Dialog(this, R.style.BounceDialog);
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        customDialog.setCancelable(false);

        LayoutInflater factory = LayoutInflater.from(this);
        View view = factory.inflate(R.layout.popup_menu, null);
        customDialog.setContentView(view);

        TextUtil.overrideFonts(this, view);

        ((TextView) view.findViewById(R.id.title)).setText(title);
        ((TextView) view.findViewById(R.id.desc)).setText(desc);

        ((CircleImageView) view.findViewById(R.id.pop_image)).setImageResource(imageRes);

        ((ImageButton) view.findViewById(R.id.mute)).setImageResource(mMute ? R.drawable.ic_volume_off : R.drawable.ic_volume_up);
        view.findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(customDialog != null ) {
                    customDialog.dismiss();
                    // The timer resumes from mTimeLeft; the 1000 passed as level only counts when
                    // mTimeLeft is 0.
                    setTimer(1000, mTimeLeft);
                    hideWordList(false);
                }

                // Refresh then builds a new board with the full timer, replacing the resume just
                // above.
                startNewGame();
            }
        });

        view.findViewById(R.id.mute).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mMute is read each time a sound is about to play, so the toggle applies to the
                // next sound.
                if(mMute){
                    ((ImageButton) v).setImageResource(R.drawable.ic_volume_up);
                    mMute = false;
                } else {
                    ((ImageButton) v).setImageResource(R.drawable.ic_volume_off);
                    mMute = true;
                }

                hideWordList(false);

                if(customDialog != null ) {
                    customDialog.dismiss();
                    setTimer(mLevel, mTimeLeft);
                }
            }
        });

        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isFinishing() && customDialog != null) {
                    customDialog.dismiss();
                    setTimer(1000, mTimeLeft);
                    hideWordList(false);
                }
            }
        });

        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isFinishing() && customDialog != null) {
                    customDialog.dismiss();
                    setTimer(1000, mTimeLeft);
                    hideWordList(false);
                }

                // Back resumes the timer and list like close, then ends the activity.
                finish();
            }
        });

        if (!isFinishing()) {
            customDialog.show();
        }
    }

    /**
     * Offers 20 seconds of extra time for 25 points; with fewer than 25 points the dialog instead
     * offers free coins through the offerwall.
     */
    public void showBuyTimeDialog(String title, String desc, String buttonText, int imageRes) {

        if(counter != null) {
            counter.cancel();
        }

        hideWordList(true);

        if (!isFinishing() && customDialog != null) {
            customDialog.dismiss();
        }

        customDialog = new Dialog(this, R.style.BounceDialog);
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        customDialog.setCancelable(false);

        LayoutInflater factory = LayoutInflater.from(this);
        View view = factory.inflate(R.layout.popup_buy, null);
        customDialog.setContentView(view);

        TextUtil.overrideFonts(this, view);

        ((TextView) view.findViewById(R.id.title)).setText(title);
        ((TextView) view.findViewById(R.id.desc)).setText(desc);

        ((CircleImageView) view.findViewById(R.id.pop_image)).setImageResource(imageRes);

        ((Button) view.findViewById(R.id.button)).setText(buttonText);

        // The same 25-point check is made again when the button is pressed, since points may
        // change while the dialog is open.
        if(GameStorage.getInstance().points < 25) {
            view.findViewById(R.id.desc).setVisibility(View.GONE);
            ((TextView) view.findViewById(R.id.title)).setText(R.string.not_enough_points);
            ((Button) view.findViewById(R.id.button)).setText(getString(R.string.get_free_coins));
        }

        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isFinishing() && customDialog != null) {
                    customDialog.dismiss();
                }
                setTimer(1000, mTimeLeft);
                hideWordList(false);
            }
        });

        view.findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(GameStorage.getInstance().points < 25) {
                    Offerwall.show(PlayActivity.this);
                    if (!isFinishing() && customDialog != null) {
                        customDialog.dismiss();
                    }
                } else {
                    // Adds 20000 ms to the time left; with 30000 ms left the timer goes on from
                    // 50000, shown as "00:50", and then 25 points are taken.
                    setTimer(mLevel, mTimeLeft + 20000);
                    GameStorage.getInstance().AddPoints(-25);
                    updatePoints();
                }

                if (!isFinishing() && customDialog != null) {
                    customDialog.dismiss();
                }
                hideWordList(false);
            }
        });

        if (!isFinishing()) {
            customDialog.show();
        }

    }

    /**
     * Slides the word list right by its own width to hide it and back to 0 to show it; with no
     * list view nothing happens.
     */
    private void hideWordList(boolean hide) {
        if(grd_word_list == null) {
            return;
        }
        grd_word_list.animate()
                .translationX(hide ? grd_word_list.getWidth() : 0);
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored; each request code then refreshes the matching
        // state.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 9000:
                SubscriptionHelper.refreshIfNeeded(this, data);
                break;
            case 9001:
                AdsHelper.refresh(this);
                break;
            case 9002:
                SubscriptionHelper.refreshIfNeeded(this, data);
                break;
            case 9003:
                updatePoints();
                break;
        }
    }

    /**
     * Called by the grid through PointsListener; GameStorage adds the points and the total on
     * screen is refreshed.
     */
    @Override
    public void onAddPoints() {
        GameStorage.getInstance().AddPoints();
        updatePoints();
    }

    /**
     * Pausing stops the countdown while mTimeLeft keeps the remaining time; resuming starts a new
     * countdown from it, or the level's full time when it is 0.
     */
    public void pauseGame(boolean pause) {
        if(pbLayout != null) {
            pbLayout.setVisibility(View.GONE);
        }

        if(pause) {
            hideWordList(true);
            if(counter != null) {
                counter.cancel();
            }

        } else {
            hideWordList(false);
            setTimer(mLevel, mTimeLeft);
        }
    }

    @Override
    protected void onRestart() {
        //LIFECYCLE
        super.onRestart();
        // Resumes the timer, then updateUI restarts it at the level's full time and stores the
        // grid size.
        pauseGame(false);
        updateUI();
    }

    @Override
    protected void onResume() {
        //LIFECYCLE
        super.onResume();
        pauseGame(false);
        NativeAds.onResume();

        log("onResume");
    }

    @Override
    protected void onStop() {
        //LIFECYCLE
        super.onStop();

        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();

        // Keeps the screen on only when that preference is set.
        if(Settings.getBooleanValue(PlayActivity.this, getResources().getString(R.string.pref_disable_screen_lock), false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    protected void onDestroy() {
        //LIFECYCLE
        NativeAds.onDestroy();
        InterstitialAds.onDestroy();
        BannerAds.onDestroy();

        // Both countdowns are cancelled so none of their callbacks run after the activity is gone.
        if (counter != null) {
            counter.cancel();
        }
        if (adsCounter != null) {
            adsCounter.cancel();
        }


        activityOn = false;
        super.onDestroy();
        Runtime.getRuntime().gc();
    }

    @Override
    protected void onPause() {
        //LIFECYCLE
        NativeAds.onPause();
        // Pausing here stops the countdown whenever the activity leaves the foreground; onResume
        // starts it again from mTimeLeft.
        pauseGame(true);
        super.onPause();
    }

    private long mLogTime;
    /**
     * Writes each message with the milliseconds since the previous log call; on the first call
     * mLogTime is 0, so the whole current epoch time is printed.
     */
    private void log(String log) {
        Log.w("MY_LOG", " {" + (System.currentTimeMillis() - mLogTime) + "} " + log);
        mLogTime = System.currentTimeMillis();
    }

    public void showProgress(boolean enable) {
        if(pbLayout != null) {
            pbLayout.setVisibility(enable ? View.VISIBLE : View.GONE);
        }
    }

    private void toast(String text) {
        // Joining text onto an empty string makes a null text show as "null" rather than throw.
        Toast.makeText(MyApp.mContext, "" + text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Does nothing when the ads manager's time is 0 or less; otherwise it runs that many minutes,
     * so a time of 3 gives 180000 ms, then calls PixelHelper once.
     */
    public void startCounter() {
        if(AdsManager.get().time <= 0) {
            return;
        }

        // Cancelled in onDestroy, so it does not fire after the screen is gone.
        adsCounter = new CountDownTimer(60000 * AdsManager.get().time, 1000) {

            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                PixelHelper.SWD(2);
            }
        }.start();
    }
}
