/*
 * Shows two fixed messages taken from string resources. Both pass the same icon, primary color,
 * 3500 and two true flags to a.a.a.b_2.a, and call show() on what it returns.
 */
package com.galvidex.gameboosteri.lag.ant.manager;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.galvidex.gameboosteri.lag.ant.R;

public class ToastHelper {

    /**
     * Kullanım erişiminin verilmesi gerektiğine dair mesaj gösterir
     */
    public static void showRequestAccessibilityToast(Context context) {
        // Only the string resource differs from showAlreadyGrantedToast, so a change to the shared
        // arguments has to be made in both methods.
        a.a.a.b_2.a(context, context.getString(R.string.request_accesibility_toast),
                ContextCompat.getDrawable(context, R.drawable.ic_stat_whatshot),
                ContextCompat.getColor(context, R.color.colorPrimary), 3500, true, true).show();
    }

    /**
     * Kullanım erişimine izin sağlandığına dair mesaj gösterir
     */
    public static void showAlreadyGrantedToast(Context context) {
        // Same call as the request message, with the already granted string.
        a.a.a.b_2.a(context, context.getString(R.string.already_granted_toast),
                ContextCompat.getDrawable(context, R.drawable.ic_stat_whatshot),
                ContextCompat.getColor(context, R.color.colorPrimary), 3500, true, true).show();
    }


}
