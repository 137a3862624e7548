package taltetra.wordmapp.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import taltetra.wordmapp.application.MyApp;

/**
 * Sets the app's two fonts from assets: CenturyGothicRegular.ttf for plain text and
 * CenturyGothicBold.ttf for game text, buttons and titles.
 */
public class TextUtil {
    private static final String REGULAR = "CenturyGothicRegular.ttf";
    private static final String BOLD = "CenturyGothicBold.ttf";

    private static Typeface regular;
    private static Typeface bold;

    private static Typeface regular(Context context) {
        if (regular == null) {
            regular = Typeface.createFromAsset(context.getAssets(), REGULAR);
        }
        return regular;
    }

    private static Typeface bold(Context context) {
        if (bold == null) {
            bold = Typeface.createFromAsset(context.getAssets(), BOLD);
        }
        return bold;
    }

    /**
     * Gives every TextView under view (buttons included) the regular font.
     */
    public static void overrideFonts(Context context, View view) {
        setFont(view, regular(context));
    }

    /**
     * Gives every TextView under view the bold game font.
     */
    public static void overrideGameFonts(Context context, View view) {
        setFont(view, bold(context));
    }

    public static void setBoldFont(TextView... views) {
        for (TextView view : views) {
            view.setTypeface(bold(MyApp.mContext));
        }
    }

    public static void setCubeFont(TextView view) {
        view.setTypeface(bold(MyApp.mContext));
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
