package taltetra.wordmapp.application;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

/**
 * Keeps the application context and its resources for the classes that have no context of their
 * own (GameStorage, Word, the fonts).
 */
public class MyApp extends Application {
    public static Context mContext;
    public static Resources mResources;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        mResources = getResources();
    }
}
