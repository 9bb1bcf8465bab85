/*
 * Reads and updates rows of the content table in content.sqlite inside the app cache directory,
 * turning each row into a Knowable with text, id, favorite flag and a display time. Each method
 * opens the database, does its work and closes it again, so no connection is kept between calls.
 * The file is opened read-write without a create flag, so it must already exist.
 */
package ir.lansalia.asay.helper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ir.lansalia.asay.model.Knowable;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

public class DBManager {
    private static DBManager instance;

    private DBManager() {}

    public static DBManager getInstance() {
        if (instance == null)
            instance = new DBManager();
        return instance;
    }

    public ArrayList<Knowable> getKnowable(Context context, boolean isFavorite) {
        ArrayList<Knowable> result = new ArrayList<>();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(context.getCacheDir(), "content.sqlite").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // isFavorite switches between all rows and only rows with isFavorite=1.
        Cursor cursor = db.rawQuery("SELECT * FROM content " + (isFavorite ? "WHERE isFavorite=1" : ""), null);
        while (cursor.moveToNext()) {
            Knowable knowable = new Knowable();
            knowable.setText(cursor.getString(cursor.getColumnIndex("text")));
            knowable.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("id"))));
            knowable.setFavorite(cursor.getInt(cursor.getColumnIndex("isFavorite")) == 1);
            // The time text is random on each call: nextInt(10)+1 gives 1 to 10, and tripling
            // gives 3, 6, … 30, followed by the day suffix.
            int r = new Random().nextInt(10) + 1;
            r *= 3;
            knowable.setTime(r + " روز پیش");
            result.add(knowable);
        }
        cursor.close();
        db.close();
        return result;
    }
    public ArrayList<Knowable> getKnowable(Context context, String word, boolean isFavorite) {
        ArrayList<Knowable> result = new ArrayList<>();
        // The word sits inside single quotes in the LIKE pattern, so a word containing an
        // apostrophe returns an empty list without opening the database.
        if (!word.contains("'")) {
            SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(context.getCacheDir(), "content.sqlite").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
            Cursor cursor = db.rawQuery("SELECT * FROM content WHERE text like '%" + word + "%' " + (isFavorite ? "AND isFavorite=1" : ""), null);
            while (cursor.moveToNext()) {
                Knowable knowable = new Knowable();
                knowable.setText(cursor.getString(cursor.getColumnIndex("text")));
                knowable.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("id"))));
                knowable.setFavorite(cursor.getInt(cursor.getColumnIndex("isFavorite")) == 1);
                // a + (id - a) always equals the id. So id 25 shows 25 with the day suffix, and id
                // 40 is above 31 and gets the month suffix.
                int a = knowable.getId() / 10;
                int b = knowable.getId() - a;
                int c = (a + b);
                knowable.setTime(c + (c <= 31 ? " روز پیش" : " ماه پیش"));
                result.add(knowable);
            }
            cursor.close();
            db.close();
        }
        return result;
    }
    public void setFavorite(Context context, int id, boolean isFavorite) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(context.getCacheDir(), "content.sqlite").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // id is an int, so the quoted value holds only digits. The flag is stored as 1 or 0,
        // matching the == 1 test in the readers.
        db.execSQL("UPDATE content SET isFavorite=" + (isFavorite ? 1 : 0) + " WHERE id='" + id + "';");
        db.close();
    }
}
