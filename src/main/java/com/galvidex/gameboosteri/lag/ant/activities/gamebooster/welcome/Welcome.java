/*
 * Configures a screen from the com.stephentuso.welcome library by overriding k(), and ends the app
 * process when the user presses back.
 */
package com.galvidex.gameboosteri.lag.ant.activities.gamebooster.welcome;

import com.galvidex.gameboosteri.lag.ant.R;
import com.stephentuso.welcome.k;
import com.stephentuso.welcome.l;
import com.stephentuso.welcome.n;

public class Welcome extends l {


    @Override
    protected n k() {

        // Built from n.b_2 with colorPrimary and three entries. Each entry takes a drawable
        // resource and one or two strings, and passes colorPrimary to d.
        return new n.b_2(this)
                .a(R.color.colorPrimary)
                .b(false)
                .a(new com.stephentuso.welcome.b_2(R.drawable.whatshot_h, getString(R.string.gamebooster_title), getString(R.string.play_three_times_smoother)).d(R.color.colorPrimary))
                .a(new k(R.drawable.all_your_games_are_in_one_place_drawable, getString(R.string.all_your_games_are_in_one_place_string)).d(R.color.colorPrimary))
                .a(new k(R.drawable.game_folder_h, getString(R.string.folder_text)).d(R.color.colorPrimary))
                .e(true)
                .d(false)
                .c(false)
                .a(true)
                .a();

    }

    @Override
    protected void l() {
        super.l();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // System.exit(0) runs after the default back handling and terminates the whole process,
        // not only this activity.
        System.exit(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
