/*
 * Shows the cached games in a four-column grid and closes once one is picked, because the adapter
 * is built with startedFromGameBooster false.
 */
package com.galvidex.gameboosteri.lag.ant.activities.gamefolder;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.galvidex.gameboosteri.lag.ant.GameBooster;
import com.galvidex.gameboosteri.lag.ant.R;
import com.galvidex.gameboosteri.lag.ant.adapter.game.GameAdapter;

/**
 * The game folder that the Quick Settings tile opens: the games in a small grid.
 */
public class GameFolderActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_folder);
        RecyclerView recyclerView = findViewById(R.id.folder_recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        // getFolderGames returns a fresh copy, so later refreshes of the application's list do not
        // change this adapter's data.
        recyclerView.setAdapter(new GameAdapter(this, GameBooster.getInstance().getFolderGames(), this, false));
    }
}
