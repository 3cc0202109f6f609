/*
 * Robolectric tests that drive ActivityMain end to end against the bundled jokes data. They cover
 * the startup list, toggling favorites by check box, switching lists from the menu, and opening a
 * preview from a row. The fragments bind their lists asynchronously, so every step that shows a
 * list goes through waitForList. That method idles the main looper and polls until the fragment
 * has an adapter or shows its empty placeholder. What the clicks stored is read back through
 * DatabaseHelper.
 */
package com.renbenia.a20000jokes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbenia.a20000jokes.data.DatabaseHelper;
import com.renbenia.a20000jokes.fragment.FavoriteJokesFragment;
import com.renbenia.a20000jokes.fragment.JokesFragment;
import com.renbenia.a20000jokes.model.Joke;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {

    private ActivityMain activity;

    @Before
    public void start() throws InterruptedException {
        // setup runs create, start and resume, so the first JokesFragment is attached before the
        // wait begins.
        activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        waitForList();
    }

    /** Polls until the shown fragment's task has bound the list, or its placeholder is up. */
    private View waitForList() throws InterruptedException {
        // 500 passes with a 20 ms sleep each give about ten seconds before the test fails.
        for (int i = 0; i < 500; i++) {
            // Idling runs whatever is queued on the main looper, so a result posted back from the
            // loading task can be bound.
            shadowOf(Looper.getMainLooper()).idle();
            Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            // Any fragment other than JokesFragment is taken to be FavoriteJokesFragment. Both
            // mAdapter fields are read directly, so they must stay accessible from this class.
            Object adapter = f instanceof JokesFragment ? ((JokesFragment) f).mAdapter
                    : ((FavoriteJokesFragment) f).mAdapter;
            View root = f.getView();
            // An adapter alone is not enough to stop on. An empty favorites list is expected to
            // get no adapter and show lyt_not_found instead.
            if (adapter != null || root.findViewById(R.id.lyt_not_found).getVisibility() == View.VISIBLE) {
                return root;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("the list was not bound");
    }

    private View row(int position) {
        Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // getChildAt counts attached row views, not adapter positions. This relies on the list
        // sitting at its top, so that the child index equals the position and the row is laid out.
        return ((RecyclerView) f.getView().findViewById(R.id.recyclerView)).getChildAt(position);
    }

    private View open(int menuItem) throws InterruptedException {
        // clickMenuItem returns the result of onOptionsItemSelected, which is true for both
        // handled items.
        assertTrue(shadowOf(activity).clickMenuItem(menuItem));
        return waitForList();
    }

    private List<Joke> favorites() {
        return new DatabaseHelper(activity).getFavoriteJokes();
    }

    @Test
    public void startShowsEveryJokeWithItsCategory() throws InterruptedException {
        View root = waitForList();
        RecyclerView list = root.findViewById(R.id.recyclerView);
        // Eight jokes are expected from the bundled data, the same count DatabaseHelperTest
        // checks.
        assertEquals(8, list.getAdapter().getItemCount());
        assertEquals(View.GONE, root.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.lyt_not_found).getVisibility());
        View first = row(0);
        assertEquals("My goldfish wants a bigger bowl. I told him to stop fishing for compliments.",
                ((TextView) first.findViewById(R.id.body)).getText().toString());
        assertEquals("Animals", ((TextView) first.findViewById(R.id.category)).getText().toString());
        assertNotNull(((ImageView) first.findViewById(R.id.image)).getDrawable());
        assertFalse(((CheckBox) first.findViewById(R.id.favorite)).isChecked());
    }

    @Test
    public void checkBoxFlipsTheFavoriteInTheDatabase() {
        // Rows map to ids one higher, so row 2 is joke id 3. The assertion right after the click
        // expects the write to be finished when performClick returns. The second click should
        // untick it again.
        row(2).findViewById(R.id.favorite).performClick();
        assertEquals(1, favorites().size());
        assertEquals(3, favorites().get(0).getId());
        row(2).findViewById(R.id.favorite).performClick();
        assertTrue(favorites().isEmpty());
    }

    @Test
    public void favoritesMenuListsTheTickedJokesOrThePlaceholder() throws InterruptedException {
        View empty = open(R.id.action_favorites);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.lyt_not_found).getVisibility());
        // With no favorites the list is left without an adapter, which is why waitForList also
        // accepts the placeholder.
        assertNull(((RecyclerView) empty.findViewById(R.id.recyclerView)).getAdapter());

        open(R.id.action_jokes);
        // Ticks ids 2 and 5. In the favorites list they become rows 0 and 1, and row 1 shows
        // checked because its flag is 1.
        row(1).findViewById(R.id.favorite).performClick();
        row(4).findViewById(R.id.favorite).performClick();
        View root = open(R.id.action_favorites);
        assertEquals(2, ((RecyclerView) root.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertTrue(((CheckBox) row(1).findViewById(R.id.favorite)).isChecked());

        // Unticks favorites row 0, id 2. The test reloads by going to the jokes list and back
        // before counting, and then expects only id 5.
        row(0).findViewById(R.id.favorite).performClick();
        open(R.id.action_jokes);
        root = open(R.id.action_favorites);
        assertEquals(1, ((RecyclerView) root.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals(5, favorites().get(0).getId());
    }

    @Test
    public void rowClickOpensThatJokesPreview() {
        // The tap is expected to start the preview. Robolectric records the started intent instead
        // of launching it.
        row(1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityJokePreview.class.getName(), started.getComponent().getClassName());
        // Building the preview from the recorded intent checks that row 1's joke survives the trip
        // through the extras.
        ActivityJokePreview preview = Robolectric.buildActivity(ActivityJokePreview.class, started).setup().get();
        assertEquals("The cat knocked my cup off the table. She says she was only testing gravity.",
                ((TextView) preview.findViewById(R.id.body)).getText().toString());
        assertEquals("Animals", ((TextView) preview.findViewById(R.id.category)).getText().toString());
    }
}
