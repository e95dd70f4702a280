/*
 * Shows the game list in a four-column grid and keeps it current by running a game scan task and
 * reacting to broadcasts. onPause, onStop and onDestroy each cancel the current scan task and
 * build a fresh one through restartScanTask. onCreateView, onResume, swipe-to-refresh and package
 * broadcasts each execute a freshly built task. The receiver is registered in onResume and removed
 * in onPause. Between the scan-started and scan-stopped broadcasts it hides the grid, shows a
 * progress view and writes the percentage extra into a text view. When a scan stops or a game is
 * added or removed, it reloads the list from the GameBooster singleton.
 */
package com.galvidex.gameboosteri.lag.ant.activities.gamelist;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvidex.gameboosteri.lag.ant.GameBooster;
import com.galvidex.gameboosteri.lag.ant.R;
import com.galvidex.gameboosteri.lag.ant.data.model.AppEntry;
import com.galvidex.gameboosteri.lag.ant.adapter.game.GameAdapter;
import com.galvidex.gameboosteri.lag.ant.events.GameEventLogger;
import com.galvidex.gameboosteri.lag.ant.manager.scan.GameScanTask;
import com.galvidex.gameboosteri.lag.ant.manager.state.ScanStateChecker;

import java.util.ArrayList;

public class GameListFragment extends Fragment {

    private RecyclerView recyclerView;
    private GameAdapter adapter;
    /**
     * Comes from the GameBooster singleton and is handed to the adapter; reloadGames replaces it.
     */
    private ArrayList<AppEntry> games;

    /**
     * Every execute in this class is preceded by restartScanTask, so each instance is executed
     * here at most once.
     */
    private GameScanTask scanTask;
    private View rootView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private BroadcastReceiver scanReceiver;
    private LinearLayout progressLayout;
    private TextView progressText;
    /**
     * Set in onActivityCreated and used to register and unregister the receiver, which happens in
     * onResume and onPause, both later in the lifecycle.
     */
    private Activity activity;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_gamelist, container, false);

        // On this first call scanTask is still null, so the cancel inside restartScanTask throws
        // and its empty catch swallows it.
        restartScanTask();

        bindViews();

        // On the first resume, onResume cancels this run and replaces it with a new one.
        scanTask.execute();

        return rootView;
    }

    private void bindViews() {
        swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        recyclerView = rootView.findViewById(R.id.fragment_gamelist_recyclerview);
        progressLayout = rootView.findViewById(R.id.progress_layout_folder);
        progressText = rootView.findViewById(R.id.progress_text_folder);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupSwipeRefresh();

        setupRecyclerView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        activity = getActivity();
    }

    private void setupRecyclerView() {
        games = GameBooster.getInstance().getGames();

        // Setup the recycler view
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 4);
        // Fixed size tells the RecyclerView that adapter changes cannot alter its own dimensions.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(mLayoutManager);

        adapter = new GameAdapter(getActivity(), games, getActivity(), true);
        recyclerView.setAdapter(adapter);
    }

    private void setupSwipeRefresh() {
        swipeRefreshLayout.setColorSchemeColors(Color.RED);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                GameEventLogger.logEvent("Game list swipe to refresh");

                // The old task is cancelled and a new instance made, because the execute below
                // needs a fresh task.
                restartScanTask();

                try {
                    // The scan runs only when this check passes; if the check or execute throws,
                    // the exception is ignored and no scan starts.
                    if (ScanStateChecker.checkServiceValid(getActivity())) {
                        scanTask.execute();
                    }
                } catch (Exception e) {

                }
                // The spinner stops at once, and scan progress is shown instead by the progress
                // layout driven by the broadcasts.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels the running scan while the fragment is not in the foreground; onResume starts a
        // new one.
        restartScanTask();

        // Pairs with the registration in onResume, so each resume adds one receiver and each pause
        // removes it.
        unregisterScanReceiver();
    }

    @Override
    public void onStop() {
        super.onStop();
        restartScanTask();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("gamelist fragment", "onResume");

        // register the BroadcastReceiver
        registerScanReceiver();

        // Cancels whatever task is current, including the one started in onCreateView, and
        // executes a fresh one, so every resume triggers a new scan.
        restartScanTask();
        scanTask.execute();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        restartScanTask();
    }

    private void restartScanTask() {
        // cancel the running scan task
        try {
            scanTask.cancel(true);
        } catch (Exception e) {

        }

        // Create a fresh GameScanTask
        try {
            scanTask = null;
            scanTask = new GameScanTask(getActivity(), true);
        } catch (Exception e) {

        }
    }

    /**
     * Registers the {@link BroadcastReceiver}
     */
    private void registerScanReceiver() {
        // Create the filter and add the actions that this class needs to listen to
        IntentFilter filter = new IntentFilter();
        // These custom actions carry scan progress and game-list changes; the platform package
        // actions follow.
        filter.addAction("ACTION_SCAN_STARTED");
        filter.addAction("ACTION_GAME_SCAN_PERCENTAGE_UPDATED");
        filter.addAction("ACTION_GAME_SCAN_STOPPED");
        filter.addAction(Intent.ACTION_UNINSTALL_PACKAGE);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_FULLY_REMOVED);
        filter.addAction(Intent.ACTION_INSTALL_PACKAGE);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        filter.addAction("GAME_ADDED_OR_REMOVED");

        scanReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Actions without a case, such as the platform package actions, skip the switch
                // and reach the check below.
                switch (intent.getAction()) {
                    case "ACTION_SCAN_STARTED":
                        // While a scan runs, the grid is hidden and pull-to-refresh is disabled,
                        // so a swipe cannot start another scan midway.
                        recyclerView.setVisibility(View.GONE);
                        progressLayout.setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setEnabled(false);
                        swipeRefreshLayout.setClickable(false);
                        break;

                    case "ACTION_GAME_SCAN_PERCENTAGE_UPDATED":
                        progressText.setText(intent.getStringExtra("EXTRA_PERCENTAGE"));
                        break;

                    case "ACTION_GAME_SCAN_STOPPED":
                        recyclerView.setVisibility(View.VISIBLE);
                        progressLayout.setVisibility(View.GONE);
                        swipeRefreshLayout.setEnabled(true);
                        swipeRefreshLayout.setClickable(true);
                        // Rebuilds the grid from the list as it stands once the scan has finished.
                        reloadGames();
                        break;

                    case "GAME_ADDED_OR_REMOVED":
                        reloadGames();
                        break;
                }

                // Matches any action whose string contains PACKAGE, for example
                // android.intent.action.PACKAGE_REMOVED, so an install, change or removal starts a
                // new scan; none of the custom actions contain it.
                if (intent.getAction().contains("PACKAGE")) {

                    restartScanTask();
                    scanTask.execute();

                }
            }
        };

        // Register the receiver
        try {
            // This plain filter receives the custom actions, which carry no data URI.
            activity.registerReceiver(scanReceiver, filter);
            // Package broadcasts carry a package: URI, so they match only a filter with that scheme.
            IntentFilter packageFilter = new IntentFilter(filter);
            packageFilter.addDataScheme("package");
            activity.registerReceiver(scanReceiver, packageFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reloadGames() {
        // The old list is cleared, then replaced by the singleton's current list, and a new
        // adapter is built around it.
        games.clear();
        games = GameBooster.getInstance().getGames();
        adapter = new GameAdapter(getActivity(), games, getActivity(), true);
        recyclerView.setAdapter(adapter);
    }

    private void unregisterScanReceiver() {
        try {
            // Removes the registrations under both filters; if it throws, for example because
            // nothing is registered, the exception is printed rather than rethrown.
            activity.unregisterReceiver(scanReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
