/*
 * Stores new games as rows of package name and display name in their own SQLite file, apart from
 * the main game list. Unlike the main list, getGames returns every stored package without checking
 * that it is still installed, and there is no count method.
 */
package com.galvidex.gameboosteri.lag.ant.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galvidex.gameboosteri.lag.ant.data.model.AppEntry;

import java.util.ArrayList;

public class NewGameDatabase extends SQLiteOpenHelper {
    private SQLiteDatabase db;

    public NewGameDatabase(Context context) {
        super(context, "NEW_GAMES_DB", null, 1);

        // Opening for writing here creates newGameList on first use, so later calls find the
        // table.
        db = getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE newGameList (gamePackName TEXT"
                +",gameName TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version bump drops the table and every stored new game with it.
        db.execSQL("DROP TABLE IF  "+"EXISTS newGameList");
        onCreate(db);
    }

    public void removeGame(String game) {
        // Removes all rows whose package matches, including duplicates.
        db.delete("newGameList", "gamePackName = ?", new String[] { String.valueOf(game) });
    }

    /**
     * With no key on the table, repeated adds store repeated rows.
     */
    public void addGame(String gameName, String gamePackName) {
        ContentValues val = new ContentValues();
        val.put("gameName", gameName);
        val.put("gamePackName", gamePackName);
        db.insert("newGameList", null, val);
    }

    public ArrayList<AppEntry> getGames() {
        ArrayList<AppEntry> list = new ArrayList<>();

        Cursor cu;
        cu = db.rawQuery("select * from newGameList", null);
        // An empty table leaves isAfterLast true at once, giving an empty list.
        cu.moveToFirst();
        while(!cu.isAfterLast())
        {
            String game = cu.getString(cu.getColumnIndex("gamePackName"));
            AppEntry entry = new AppEntry(game);
            list.add(entry);
            cu.moveToNext();
        }
        cu.close();
        return list;
    }
}
