/*
 * Keeps the player's level and points as one Gson JSON string in private SharedPreferences under
 * the key "GameStorage", loaded once into a shared instance. Every setter and AddPoints writes the
 * whole object back at once.
 */
package taltetra.wordmapp.puzzle.game;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;

import java.util.ConcurrentModificationException;

import taltetra.wordmapp.application.MyApp;

public class GameStorage {
    private  static SharedPreferences sharedPref;

    private static GameStorage instance;
    /**
     * Must run before any save, because this is the only place sharedPref is assigned.
     */
    public static  GameStorage getInstance(){
        if(instance==null) {
            Gson gson = new Gson();
            sharedPref = MyApp.mContext.getSharedPreferences(CLASS_NAME, Context.MODE_PRIVATE);
            GameStorage data = gson.fromJson(sharedPref.getString(CLASS_NAME, ""), GameStorage.class);
            // If nothing parses into an object, a default one with level 1 and zero points is
            // used.
            if (data == null) data = new GameStorage();
            instance = data;
        }
        return instance;
    }
    public void setPoints(int points) {
        this.points = points;
        save();
    }

    public static final  String CLASS_NAME = "GameStorage";
    public int level = 1;
    public int points = 0;


    public void setLevel(int level) {
        this.level = level;
        save();
    }

    public void AddPoints(){
        points +=1;
        save();
    }

    public void save(){
        Gson gson = new Gson();
        try {

            // Gson skips static fields, so only level and points end up in the JSON.
            String json = gson.toJson(this);

            Log.i(CLASS_NAME, "save: " + json);

            // commit writes synchronously on the calling thread, and its boolean result is
            // ignored.
            sharedPref.edit().putString(CLASS_NAME, json).commit();
        }catch (ConcurrentModificationException e)
        {
            e.printStackTrace();
        }
    }


    public void AddPoints(int i) {
        points +=i;
        save();
    }
}
