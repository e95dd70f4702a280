/*
 * Hosts three swipeable tabs through a pager adapter whose page count and titles both come from
 * TAB_TITLES. On a fresh start it opens the welcome screen for a result, and it offers a single
 * always-visible menu action that starts a boost.
 */
package com.galvidex.gameboosteri.lag.ant.activities.gamebooster;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.galvidex.gameboosteri.lag.ant.R;
import com.galvidex.gameboosteri.lag.ant.activities.gamebooster.deviceinfo.DeviceInfoFragment;
import com.galvidex.gameboosteri.lag.ant.activities.gamebooster.deviceinfo.RootModeFragment;
import com.galvidex.gameboosteri.lag.ant.activities.gamebooster.welcome.WelcomePermissionActivity;
import com.galvidex.gameboosteri.lag.ant.activities.gamebooster.welcome.WelcomeResults;
import com.galvidex.gameboosteri.lag.ant.activities.gamelist.GameListFragment;
import com.galvidex.gameboosteri.lag.ant.boost.BoostActivity;
import com.galvidex.gameboosteri.lag.ant.manager.preferences.PreferenceKeys;
import com.galvidex.gameboosteri.lag.ant.manager.preferences.PrefsHelper;

/**
 * Main screen: the game list, device and root mode tabs, and the device-wide boost.
 */
public class GameBoosterActivity extends AppCompatActivity {

    private static final int WELCOME_REQUEST = 1;
    /**
     * Order matches the positions in getItem: 0 is games, 1 is device, 2 is root mode. A title
     * added without a matching case would show RootModeFragment for it.
     */
    private static final int[] TAB_TITLES = {R.string.tab_games, R.string.tab_device, R.string.tab_root_mode};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_booster);

        ViewPager viewPager = findViewById(R.id.view_pager);
        // Keeps every tab's view alive while the screen lives; DeviceInfoFragment schedules its
        // timer task only once.
        viewPager.setOffscreenPageLimit(2);
        // FragmentPagerAdapter keeps its fragments in the support fragment manager, so after
        // re-creation the pager reuses the restored fragments instead of calling getItem again.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Builds a new fragment on each call; the adapter asks only when it holds no
                // fragment for that position.
                switch (position) {
                    case 0:
                        return new GameListFragment();
                    case 1:
                        return new DeviceInfoFragment();
                    default:
                        return new RootModeFragment();
                }
            }

            @Override
            public int getCount() {
                return TAB_TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(TAB_TITLES[position]);
            }
        });

        // Runs only on a fresh start, not on re-creation after rotation. The privacy flag defaults
        // to true, so a user who has never passed the welcome screen sees it.
        if (savedInstanceState == null && PrefsHelper.loadBoolean(PreferenceKeys.privacyCheckKey, true)) {
            startActivityForResult(new Intent(this, WelcomePermissionActivity.class), WELCOME_REQUEST);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back on the welcome screen leaves the app.
        if (requestCode == WELCOME_REQUEST && resultCode == WelcomeResults.resultCode) {
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // This is the only menu item, so onOptionsItemSelected does not check which item was
        // chosen.
        menu.add(R.string.boost).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A device-wide boost: BoostActivity boosts the device while PreferenceKeys.boostTarget is
        // "NONE".
        startActivity(new Intent(this, BoostActivity.class));
        return true;
    }
}
