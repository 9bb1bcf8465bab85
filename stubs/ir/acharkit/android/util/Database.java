// Stand-in for the AcharKit SQLite helper: one shared database file that is opened on demand and
// closed by the callers after each query.
package ir.acharkit.android.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

public class Database {
    private static Database instance;
    private String path;
    private SQLiteDatabase database;

    public static void init(Context context) {
        instance = new Database();
    }

    public static Database getInstance() {
        return instance;
    }

    // opens dir/name and marks it with the given schema version
    public void prepareDatabaseFile(String dir, String name, int version) {
        path = new File(dir, name).getPath();
        openDatabase();
        if (database.getVersion() != version) database.setVersion(version);
    }

    public void openDatabase() {
        if (database == null || !database.isOpen())
            database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }
}
