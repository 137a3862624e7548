/*
 * Small game helpers: a lazily created shared instance that can show or hide a progress view it is
 * given, a mapping from level to grid size, a timing logger and a per-level time limit. The only
 * state kept is the shared instance and the last log timestamp, so the methods can be called in
 * any order.
 */
package taltetra.wordmapp.puzzle.game;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import taltetra.wordmapp.application.MyApp;

public class GameManager {
    public static GameManager instance;
    private View mPb;
    public GameManager()
    {
    }

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static GameManager getInstance()
    {
        if (instance == null)
        {
            instance = new GameManager();
        }
        return  instance;
    }

    public void  showProgress(boolean visible,View pb)
    {
        // A null view is ignored. GONE, unlike INVISIBLE, also frees the view's layout space.
        if (pb != null) {
            pb.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
    private void toast(String text)
    {
        Toast.makeText(MyApp.mContext,""+text, Toast.LENGTH_SHORT).show();
    }

    public static int getGridIndexByLevel(int level)
    {
        // Integer division grows the size by one every ten levels: levels 1–10 give 5, 11–20 give
        // 6, and level 25 gives 5 + 24/10 = 7.
        return 5 + (level-1)/10;
    }

    private static long mLogTime;
    public static void logTap(String str){
        // Prints the milliseconds since the previous call. Before the first call mLogTime is 0, so
        // the first entry shows the full current epoch time.
        Log.d("TAPJOY_OFFERWALL_LOG", " {"+(System.currentTimeMillis()-mLogTime)+"} "+str);
        mLogTime = System.currentTimeMillis();
    }

    public static long getTimeForLevel(int level) {
        long res = 0;
        // Each band of ten levels adds a minute to the base time: levels 1–10 start at 120000 ms
        // and levels 91–100 at 660000 ms.
        if(level >=1 && level<=10) {
            res = 60 * 2 * 1000;
        }else
        if(level >=11 && level<=20) {
            res = 60 * 3 * 1000;
        }else
        if(level >=21 && level<=30) {
            res = 60 * 4 * 1000;
        }else
        if(level >=31 && level<=40) {
            res = 60 * 5 * 1000;
        }else
        if(level >=41 && level<=50) {
            res = 60 * 6 * 1000;
        }else
        if(level >=51 && level<=60) {
            res = 60 * 7 * 1000;
        }else
        if(level >=61 && level<=70) {
            res = 60 * 8 * 1000;
        }else
        if(level >=71 && level<=80) {
            res = 60 * 9 * 1000;
        }else if(level >=81 && level<=90)
        {
            res = 60 * 10 * 1000;
        }else if(level >=91 && level<=100)
        {
            res = 60 * 11 * 1000;
        }

        // Takes 10 s off per step inside the block: level 5 gives 120000 − 4 × 10000 = 80000,
        // level 1 keeps 120000 and level 10 gets the block's shortest, 30000.
        res -= ((level - 1) % 10) * 10 * 1000;
        return res;
    }

}
