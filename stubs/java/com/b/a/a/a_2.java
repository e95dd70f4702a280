/*
 * Stand-in for the dialog-fragment base class of a library that no registry serves: the app's
 * boost-complete dialog extends it, and BoostComplateActivity shows it with getFragmentManager().
 */
package com.b.a.a;

import android.app.DialogFragment;

public class a_2 extends DialogFragment {
}
