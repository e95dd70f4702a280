/*
 * Records the package names of apps marked as not games, one column per row in its own SQLite
 * file. It can add, count and list entries but not remove them, so an entry stays until a version
 * upgrade drops the table.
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

public class NotGameDatabase extends SQLiteOpenHelper
{
    private SQLiteDatabase db;

    public NotGameDatabase(Context context)
    {
        super(context, "NOT_GAME_DB", null, 1);

        // Opening for writing here creates notGameList on first use.
        db = getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE notGameList (notGamePackName TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Any version above 1 wipes every not-game entry.
        db.execSQL("DROP TABLE IF  "+"EXISTS notGameList");
        onCreate(db);
    }

    public void addNotGame(String game)
    {
        ContentValues val = new ContentValues();
        // No key or uniqueness check, so the same package can be stored more than once and is
        // counted each time.
        val.put("notGamePackName", game);
        db.insert("notGameList", null, val);
    }

    public int getCount(){
        // queryNumEntries returns a long that is narrowed to int here.
        return (int) DatabaseUtils.queryNumEntries(db, "notGameList");
    }

    public ArrayList<AppEntry> getNotGames() {
        ArrayList<AppEntry> list = new ArrayList<>();

        Cursor cu;
        cu = db.rawQuery("select * from notGameList", null);
        // When the table is empty the loop is skipped and an empty list is returned.
        cu.moveToFirst();
        while(!cu.isAfterLast())
        {
            String game = cu.getString(cu.getColumnIndex("notGamePackName"));
            AppEntry entry = new AppEntry(game);
            list.add(entry);
            cu.moveToNext();
        }
        cu.close();
        return list;
    }
}
