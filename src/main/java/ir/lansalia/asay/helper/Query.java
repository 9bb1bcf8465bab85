/*
 * Runs lookups on an items and tags database reached through the acharkit Database singleton,
 * mapping rows to ListModel or CarouselModel objects or to a plain string. Every method opens the
 * shared database first and closes it after closing its cursor, so each call stands alone.
 */
package ir.lansalia.asay.helper;

import android.database.Cursor;

import ir.acharkit.android.util.Database;
import ir.acharkit.android.util.Log;
import ir.lansalia.asay.model.CarouselModel;
import ir.lansalia.asay.model.ListModel;

import java.util.ArrayList;

public class Query {

    public static ArrayList<ListModel> searchList(String word) {

        // Two variant forms of heh are replaced with the Persian heh, and the Arabic yeh with the
        // Persian yeh. This way either spelling typed by the user is searched as the same text.
        String newWord = word.replace('ہ', 'ه');
        newWord = newWord.replace('ھ', 'ه');
        newWord = newWord.replace('ي', 'ی');

        ArrayList<ListModel> searchingList = new ArrayList<>();

        Database.getInstance().openDatabase();
        // The word is passed as a bound argument wrapped in % wildcards, so it matches anywhere in
        // the stored word. At most 10 rows come back, and each is also logged under the tag
        // "word".
        Cursor cursor = Database.getInstance().getDatabase().rawQuery("SELECT id, word from items WHERE word LIKE ? limit 10", new String[]{"%" + newWord + "%"});

        while (cursor.moveToNext()) {

            ListModel model = new ListModel();

            String foundWord = cursor.getString(cursor.getColumnIndex("word"));
            int id = cursor.getInt(cursor.getColumnIndex("id"));

            Log.d("word", foundWord);

            model.setId(id);
            model.setWord(foundWord);

            searchingList.add(model);
        }

        cursor.close();
        Database.getInstance().getDatabase().close();

        return searchingList;
    }

    public static ArrayList<CarouselModel> tagList() {

        ArrayList<CarouselModel> tagList = new ArrayList<>();
        Database.getInstance().openDatabase();

        Cursor cursor = Database.getInstance().getDatabase().rawQuery("SELECT * from tags", null);

        while (cursor.moveToNext()) {
            CarouselModel model = new CarouselModel();

            int id = cursor.getInt(cursor.getColumnIndex("id"));
            String icon = cursor.getString(cursor.getColumnIndex("icon"));
            String title = cursor.getString(cursor.getColumnIndex("name"));
            // Rows with id 0 are skipped, so the list holds only tags with a nonzero id. The name
            // column becomes the model's title.
            if (id != 0) {
                model.setId(id);
                model.setIcon(icon);
                model.setTitle(title);
                tagList.add(model);
            }
        }
        cursor.close();
        Database.getInstance().getDatabase().close();

        return tagList;
    }

    public static String getInterpretation(String word) {
        String interpretation = null;
        Database.getInstance().openDatabase();

        Cursor cursor = Database.getInstance().getDatabase().rawQuery("SELECT interpretation from items WHERE word = ?", new String[]{String.valueOf(word)});

        // If several items share the word, each row overwrites the last one, so the final row's
        // interpretation is returned. With no match the result stays null.
        while (cursor.moveToNext()) {
            interpretation = cursor.getString(0);
        }
        cursor.close();
        Database.getInstance().getDatabase().close();

        return interpretation;
    }

    public static ArrayList<ListModel> getItemsByTagId(int tagId) {
        ArrayList<ListModel> itemByTagId = new ArrayList<>();
        Database.getInstance().openDatabase();

        // tagId is an int concatenated into the SQL, so it adds only digits. As in tagList, rows
        // with id 0 are left out below.
        Cursor cursor = Database.getInstance().getDatabase().rawQuery("select id, word from items where id_tags =" + tagId, null);

        while (cursor.moveToNext()) {

            ListModel model = new ListModel();

            int id = cursor.getInt(cursor.getColumnIndex("id"));
            String word = cursor.getString(cursor.getColumnIndex("word"));
            if (id != 0) {

                model.setId(id);
                model.setWord(word);

                itemByTagId.add(model);
            }
        }
        cursor.close();
        Database.getInstance().getDatabase().close();

        return itemByTagId;
    }
}
