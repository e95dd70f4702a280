/*
 * Stand-in for the styled-toast library that no registry serves: a small working replacement
 * written from the app's calls. It shows the text with the icon beside it on a rounded background
 * in the given colour.
 */
package a.a.a;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class b_2 {

    public static Toast a(Context context, CharSequence text, Drawable icon, int tintColor, int duration,
                          boolean withIcon, boolean shouldTint) {
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding / 2, padding, padding / 2);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(padding);
        background.setColor(shouldTint ? tintColor : Color.DKGRAY);
        layout.setBackground(background);

        if (withIcon && icon != null) {
            ImageView iconView = new ImageView(context);
            Drawable copy = icon.mutate();
            copy.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
            iconView.setImageDrawable(copy);
            iconView.setPadding(0, 0, padding / 2, 0);
            layout.addView(iconView, new LinearLayout.LayoutParams(padding * 2, padding * 2));
        }
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        layout.addView(textView);

        Toast toast = new Toast(context);
        toast.setView(layout);
        toast.setDuration(duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        return toast;
    }
}
