/*
 * Binds each game's icon and label from the package manager. On a click it hands the game to
 * BoostActivity through the shared boostTarget field and a saved preference, logs where the start
 * came from, and starts the boost screen.
 */
package com.galvidex.gameboosteri.lag.ant.adapter.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvidex.gameboosteri.lag.ant.R;
import com.galvidex.gameboosteri.lag.ant.boost.BoostActivity;
import com.galvidex.gameboosteri.lag.ant.data.model.AppEntry;
import com.galvidex.gameboosteri.lag.ant.events.GameEventLogger;
import com.galvidex.gameboosteri.lag.ant.manager.preferences.PreferenceKeys;
import com.galvidex.gameboosteri.lag.ant.manager.preferences.PrefsHelper;

import java.util.List;

/**
 * Grid of games; a click boosts the game and then launches it.
 */
public class GameAdapter extends RecyclerView.Adapter<GameAdapter.GameViewHolder> {

    private final Context context;
    private final List<AppEntry> games;
    /**
     * This activity is finished after a click only when startedFromGameBooster is false.
     */
    private final Activity activity;
    private final boolean startedFromGameBooster;

    /**
     * startedFromGameBooster is true for the main app's list and false for the game folder, which
     * closes once a game is chosen.
     */
    public GameAdapter(Context context, List<AppEntry> games, Activity activity, boolean startedFromGameBooster) {
        this.context = context;
        // The list is held as given, not copied. getItemCount and onBindViewHolder read it
        // directly, so it must not change without notifying the adapter.
        this.games = games;
        this.activity = activity;
        this.startedFromGameBooster = startedFromGameBooster;
    }

    @Override
    public GameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_game, parent, false);
        return new GameViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GameViewHolder holder, int position) {
        // Declared final so the click listener can capture it; each bind installs a fresh listener
        // for the row's current package.
        final String packageName = games.get(position).packageName;
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            holder.icon.setImageDrawable(pm.getApplicationIcon(info));
            holder.label.setText(pm.getApplicationLabel(info));
        } catch (PackageManager.NameNotFoundException e) {
            // A package that is not installed shows its package name as the label.
            holder.label.setText(packageName);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // BoostActivity reads its target from boostTarget.
                PreferenceKeys.boostTarget = packageName;
                // Saved before startActivity, so the value is in place when the next screen
                // starts.
                PrefsHelper.saveBoolean("STARTED_FROM_GAMEBOOSTER", startedFromGameBooster);
                GameEventLogger.logGameEvent(startedFromGameBooster ? GameEventLogger.gameStartedFromMainEvent
                        : GameEventLogger.gameStartedFromFolderEvent, packageName);
                context.startActivity(new Intent(context, BoostActivity.class));
                // The folder closes after handing off, while the main list stays open behind the
                // boost screen.
                if (!startedFromGameBooster) {
                    activity.finish();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return games.size();
    }

    static class GameViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once per holder, so rebinding a recycled row skips findViewById.
         */
        final ImageView icon;
        final TextView label;

        GameViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.game_icon);
            label = itemView.findViewById(R.id.game_label);
        }
    }
}
