package taltetra.wordmapp.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import taltetra.wordmapp.application.MyApp;

/**
 * Sets the app's two fonts from assets: CenturyGothicRegular.ttf for plain text and
 * CenturyGothicBold.ttf for game text, buttons and titles.
 */
public class TextUtil {
    private static final String REGULAR = "CenturyGothicRegular.ttf";
    private static final String BOLD = "CenturyGothicBold.ttf";

    private static final Map<String, Typeface> fonts = new HashMap<>();

    private static Typeface font(Context context, String name) {
        Typeface font = fonts.get(name);
        if (font == null) {
            font = Typeface.createFromAsset(context.getAssets(), name);
            fonts.put(name, font);
        }
        return font;
    }

    /**
     * Gives every TextView under view (buttons included) the regular font.
     */
    public static void overrideFonts(Context context, View view) {
        setFont(view, font(context, REGULAR));
    }

    /**
     * Gives every TextView under view the bold game font.
     */
    public static void overrideGameFonts(Context context, View view) {
        setFont(view, font(context, BOLD));
    }

    public static void setBoldFont(TextView... views) {
        for (TextView view : views) {
            view.setTypeface(font(MyApp.mContext, BOLD));
        }
    }

    public static void setCubeFont(TextView view) {
        view.setTypeface(font(MyApp.mContext, BOLD));
    }

    private static void setFont(View view, Typeface font) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setFont(group.getChildAt(i), font);
            }
        } else if (view instanceof TextView) {
            ((TextView) view).setTypeface(font);
        }
    }
}
