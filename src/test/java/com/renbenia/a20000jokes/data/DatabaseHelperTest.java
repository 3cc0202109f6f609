/*
 * Robolectric tests for DatabaseHelper, which works on a prebuilt SQLite file named
 * jokes_db.sqlite copied from the app's assets. They cover the first-open copy, recovery after a
 * failed copy, the category queries, and how the favorite flag is written and filtered. exec opens
 * the same file directly to plant rows the helper itself would not write.
 */
package com.renbenia.a20000jokes.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;

import com.renbenia.a20000jokes.model.Category;
import com.renbenia.a20000jokes.model.Joke;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    private Context context;
    private DatabaseHelper helper;

    @Before
    public void open() {
        context = RuntimeEnvironment.getApplication();
        helper = new DatabaseHelper(context);
    }

    private void exec(String sql) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                context.getDatabasePath("jokes_db.sqlite").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL(sql);
        db.close();
    }

    @Test
    public void firstOpenCopiesTheAssetAndLaterOpensKeepTheFile() {
        SQLiteDatabase db = helper.getReadableDatabase();
        assertEquals(3, db.getVersion());
        db.close();
        assertEquals(8, helper.getAllJokes().size());

        // A second helper on the same context must still see this flag. That shows a later open
        // reuses the file instead of copying a fresh one over it.
        assertTrue(helper.updateFavoris(6, 1));
        List<Joke> favorites = new DatabaseHelper(context).getFavoriteJokes();
        assertEquals(1, favorites.size());
        assertEquals(6, favorites.get(0).getId());
    }

    @Test
    public void aFailedCopyIsNotKeptAndTheNextOpenCopiesAgain() {
        // Deleting the file first makes the next helper try the copy.
        context.deleteDatabase("jokes_db.sqlite");
        // Resources without the app's assets, so reading the bundled database fails
        new DatabaseHelper(new ContextWrapper(context) {
            @Override
            public Resources getResources() {
                return Resources.getSystem();
            }
        });
        // Eight jokes show that the broken copy left no partial file behind and a normal context
        // copied again.
        assertEquals(8, new DatabaseHelper(context).getAllJokes().size());
    }

    @Test
    public void categoriesAndTheirJokes() {
        List<Category> categories = helper.getAllCategories();
        // Index 1 is School. That category is id 2, the id passed to getJokesByCatID below.
        assertEquals(3, categories.size());
        assertEquals("School", categories.get(1).getName());
        assertEquals("cat_school", categories.get(1).getImage());

        List<Joke> school = helper.getJokesByCatID(2);
        assertEquals(3, school.size());
        for (Joke joke : school) {
            assertEquals("School", joke.getCategory().getName());
        }
    }

    @Test
    public void jokesWithoutACategoryAndUnfavoritedJokesAreLeftOut() {
        // Category 42 does not exist and this row is flagged as a favorite. Neither count changes,
        // so both queries are expected to keep only jokes whose category exists.
        exec("INSERT INTO jokes VALUES (99, 'Lost joke', 42, 1, 0)");
        assertEquals(8, helper.getAllJokes().size());
        assertTrue(helper.getFavoriteJokes().isEmpty());

        // Setting 7 and then clearing it checks that 0 unsets the flag, leaving only id 2.
        helper.updateFavoris(2, 1);
        helper.updateFavoris(7, 1);
        helper.updateFavoris(7, 0);
        List<Joke> favorites = helper.getFavoriteJokes();
        assertEquals(1, favorites.size());
        assertEquals(2, favorites.get(0).getId());
    }
}
