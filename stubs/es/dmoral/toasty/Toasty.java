package es.dmoral.toasty;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Stand-in for es.dmoral.toasty.Toasty (GrenderG/Toasty), which is not served: coloured toasts
 * (info blue, success green, error red) in the typeface set through Config. Only the members the
 * app calls.
 */
public class Toasty {
    private static final int INFO_COLOR = Color.parseColor("#3F51B5");
    private static final int SUCCESS_COLOR = Color.parseColor("#388E3C");
    private static final int ERROR_COLOR = Color.parseColor("#D50000");

    /** The look shared by every toast; changes take effect with apply(). */
    public static class Config {
        private static Typeface currentTypeface = Typeface.create("sans-serif-condensed", Typeface.NORMAL);
        private Typeface typeface = currentTypeface;

        private Config() {
        }

        public static Config getInstance() {
            return new Config();
        }

        public Config setToastTypeface(Typeface typeface) {
            this.typeface = typeface;
            return this;
        }

        public void apply() {
            currentTypeface = typeface;
        }
    }

    /**
     * withIcon is ignored in all three: no icon is ever drawn, unlike the library, which shows one
     * when it is true.
     */
    public static Toast info(Context context, CharSequence message, int duration, boolean withIcon) {
        return custom(context, message, duration, INFO_COLOR);
    }

    public static Toast success(Context context, CharSequence message, int duration, boolean withIcon) {
        return custom(context, message, duration, SUCCESS_COLOR);
    }

    public static Toast error(Context context, CharSequence message, int duration, boolean withIcon) {
        return custom(context, message, duration, ERROR_COLOR);
    }

    @SuppressWarnings("deprecation")
    private static Toast custom(Context context, CharSequence message, int duration, int color) {
        Toast toast = new Toast(context);
        TextView view = new TextView(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        view.setPadding(padding * 2, padding, padding * 2, padding);
        view.setText(message);
        view.setTextColor(Color.WHITE);
        view.setTypeface(Config.currentTypeface);
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(padding * 2);
        view.setBackground(background);
        toast.setView(view);
        toast.setDuration(duration);
        return toast;
    }
}
