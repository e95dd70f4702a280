/*
 * Keeps removed games as rows of package name and display name, with column names that end in
 * Removed. It offers add, delete by package, count and a full listing, and the listing does not
 * check installation state.
 */
package com.galvidex.gameboosteri.lag.ant.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galvidex.gameboosteri.lag.ant.data.model.AppEntry;

import java.util.ArrayList;

public class RemovedGameDatabase extends SQLiteOpenHelper {
    private SQLiteDatabase db;

    public RemovedGameDatabase(Context context) {
        super(context, "REMOVED_GAMES_DB", null, 1);

        // Opening for writing here creates removedGameList on first use.
        db = getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE removedGameList (gamePackNameRemoved TEXT"
                +",gameNameRemoved TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version bump drops the table and every removed-game row.
        db.execSQL("DROP TABLE IF  "+"EXISTS removedGameList");
        onCreate(db);
    }

    public void removeGame(String game) {
        // Deletes every row whose package column matches, so duplicates go together.
        db.delete("removedGameList", "gamePackNameRemoved = ?", new String[] { String.valueOf(game) });
    }

    /**
     * The parameters arrive as name first, then package, so each value is put under its matching
     * column by name, not by position.
     */
    public void addGame(String gameName, String gamePackName) {
        ContentValues val = new ContentValues();
        val.put("gamePackNameRemoved", gamePackName);
        val.put("gameNameRemoved", gameName);
        db.insert("removedGameList", null, val);
    }

    public int getCount(){
        // The row count is narrowed from long to int.
        return (int) DatabaseUtils.queryNumEntries(db, "removedGameList");
    }

    /**
     * Returns the gamePackNameRemoved values, the package names given to addGame.
     */
    public ArrayList<AppEntry> getGames() {

        ArrayList<AppEntry> list = new ArrayList<AppEntry>();

        Cursor cu;
        cu = db.rawQuery("select * from removedGameList", null);
        // An empty table skips the loop and yields an empty list.
        cu.moveToFirst();
        while(!cu.isAfterLast())
        {
            String game = cu.getString(cu.getColumnIndex("gamePackNameRemoved"));
            AppEntry entry = new AppEntry(game);
            list.add(entry);
            cu.moveToNext();
        }
        cu.close();
        return list;
    }
}
