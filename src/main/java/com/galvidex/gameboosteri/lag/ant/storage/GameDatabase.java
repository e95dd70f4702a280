/*
 * Keeps a SQLite list of games as rows of package name and display name, opened for writing once
 * at construction. Reads check each stored package against the PackageManager, so getGames and
 * containsGame see only games that are still installed, while getCount counts every stored row.
 */
package com.galvidex.gameboosteri.lag.ant.storage;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galvidex.gameboosteri.lag.ant.data.model.AppEntry;

import java.util.ArrayList;

public class GameDatabase extends SQLiteOpenHelper {
    /**
     * Opened in the constructor and reused by every query and write.
     */
    private SQLiteDatabase db;

    /**
     * Needed only by isInstalled to reach the PackageManager.
     */
    private Context context;

    public GameDatabase(Context context) {
        super(context, "GAMES_DB", null, 1);

        this.context = context;
        // Opening here runs onCreate on first use, so the gameList table exists before any other
        // method touches it.
        db = getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE gameList (gamePackName TEXT"
                +",gameName TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Raising the version past 1 discards every stored game, because the table is dropped and
        // rebuilt empty.
        db.execSQL("DROP TABLE IF  "+"EXISTS gameList");
        onCreate(db);
    }

    /**
     * Deletes every row with this package name, so a package added twice is removed in one call.
     */
    public void removeGame(String game) {
        db.delete("gameList", "gamePackName = ?", new String[] { String.valueOf(game) });
    }

    /**
     * The table has no key, so adding the same package again stores a second row.
     */
    public void addGame(String gameName, String gamePackName) {
        ContentValues values = new ContentValues();

        values.put("gameName", gameName);
        values.put("gamePackName", gamePackName);

        db.insert("gameList", null, values);
    }

    public int getCount(){
        return (int) DatabaseUtils.queryNumEntries(db, "gameList");
    }

    // Only games that are still installed are returned.
    public ArrayList<AppEntry> getGames() {

        ArrayList<AppEntry> list = new ArrayList<>();

        Cursor cu;
        cu = db.rawQuery("select * from gameList", null);
        // On an empty table moveToFirst fails and isAfterLast is true, so the loop is skipped and
        // an empty list is returned.
        cu.moveToFirst();
        while(!cu.isAfterLast())
        {
            String game = cu.getString(cu.getColumnIndex("gamePackName"));
            if(isInstalled(game)) {
                AppEntry entry = new AppEntry(game);
                list.add(entry);
            }
            cu.moveToNext();
        }
        cu.close();
        return list;
    }

    public boolean containsGame(String game) {
        boolean contains = false;
        // Scans the filtered list built by getGames, so a stored package that is no longer
        // installed gives false; the loop keeps going after a match.
        for(AppEntry entry : getGames()) {
            if(entry.packageName.equals(game)) {
                contains = true;
            }
        }

        return contains;
    }

    private boolean isInstalled(String packageName) {
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        try {
            // Flags 0 asks for no extra data; the call only tests whether the package is known,
            // and NameNotFoundException means it is not installed.
            pm.getApplicationInfo(packageName, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }
}
