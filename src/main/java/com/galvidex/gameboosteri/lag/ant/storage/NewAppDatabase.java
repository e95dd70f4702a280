/*
 * Holds a flat list of package names in one SQLite table, with no display names and no key. addApp
 * appends rows, getApps reads them all, getCount counts them and clearApps wipes them at once;
 * there is no delete for a single package.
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

public class NewAppDatabase extends SQLiteOpenHelper {
    private SQLiteDatabase db;

    public NewAppDatabase(Context context) {
        super(context, "NEW_APP_PACKS", null, 1);

        // Opening for writing here creates the appList table on first use, before any method can
        // query it.
        db = getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE appList (appPackName TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version bump drops every stored package.
        db.execSQL("DROP TABLE IF  "+"EXISTS appList");
        onCreate(db);
    }

    /**
     * Duplicates are kept, so adding a package twice yields two entries from getApps.
     */
    public void addApp(String app) {
        ContentValues val = new ContentValues();
        val.put("appPackName", app);
        db.insert("appList", null, val);
    }

    public void clearApps() {
        // A null where-clause deletes every row in the table.
        db.delete("appList", null, null);
    }

    public int getCount(){
        return (int) DatabaseUtils.queryNumEntries(db, "appList");
    }

    public ArrayList<AppEntry> getApps() {

        ArrayList<AppEntry> list = new ArrayList<>();

        Cursor cu;
        cu = db.rawQuery("select * from appList", null);
        // For an empty table the loop body never runs and an empty list is returned.
        cu.moveToFirst();
        while(!cu.isAfterLast())
        {
            String app = cu.getString(cu.getColumnIndex("appPackName"));
            AppEntry entry = new AppEntry(app);
            list.add(entry);
            cu.moveToNext();
        }
        cu.close();
        return list;
    }

}
