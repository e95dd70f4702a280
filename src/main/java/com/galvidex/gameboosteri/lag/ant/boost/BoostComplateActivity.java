/*
 * Host activity with no title bar that shows the boost-completion dialog fragment when created. It
 * finishes itself as soon as it is paused, so it lives only while that dialog is in front.
 */
package com.galvidex.gameboosteri.lag.ant.boost;

import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;

public class BoostComplateActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before super.onCreate sets up the window decor,
        // or the request is rejected.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        FragmentManager fm = getFragmentManager();
        BoostCompleteFragment dialogFragment = new BoostCompleteFragment();
        dialogFragment.show(fm, "Bok");
        dialogFragment.setCancelable(true);
        // Runs the show transaction right away instead of on a later main-loop pass.
        fm.executePendingTransactions();

        if(getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        finish();
    }


}
