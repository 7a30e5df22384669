/*
 * Keeps favorites in one SQLite table through SQLiteOpenHelper, which creates the table on first
 * use. addFavorite and removeFavorite write to it. Both getFavorites forms share one query that
 * turns each matching row into a FavoriteItem, oldest first.
 */
package com.welreria.googleshopping.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Favorites kept in SQLite, one row per favorite, read back in the order they were added.
 */
public class FavoriteStore extends SQLiteOpenHelper {
    private static final String TABLE = "favorites";

    public FavoriteStore(Context context) {
        super(context, "favorites.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // There is no key or unique constraint. Adding the same id twice stores two rows, and a
        // lookup by that id returns both.
        db.execSQL("CREATE TABLE " + TABLE + " (id TEXT, title TEXT, description TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public List<FavoriteItem> getFavorites() {
        return query(null, null);
    }

    public List<FavoriteItem> getFavorites(String id) {
        return query("id = ?", new String[]{id});
    }

    public void addFavorite(FavoriteItem item) {
        ContentValues values = new ContentValues();
        values.put("id", item.getId());
        values.put("title", item.getTitle());
        values.put("description", item.getDescription());
        getWritableDatabase().insert(TABLE, null, values);
    }

    public void removeFavorite(FavoriteItem item) {
        // Deletes every row with this id, so duplicates are removed together; the title and
        // description play no part.
        getWritableDatabase().delete(TABLE, "id = ?", new String[]{item.getId()});
    }

    private List<FavoriteItem> query(String selection, String[] args) {
        List<FavoriteItem> favorites = new ArrayList<FavoriteItem>();
        // Ordering by SQLite's implicit rowid returns rows in insertion order. The column array
        // fixes the indexes 0 to 2 read below.
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"id", "title", "description"},
                selection, args, null, null, "rowid");
        while (cursor.moveToNext()) {
            favorites.add(new FavoriteItem(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
        }
        cursor.close();
        return favorites;
    }
}
