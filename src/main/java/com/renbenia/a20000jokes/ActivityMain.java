/*
 * Holds one fragment container and swaps its content between the jokes list and the favorites
 * list. onCreate shows the jokes list only on a fresh start. Each of the two menu items puts a new
 * fragment instance into the container through showFragment.
 */
package com.renbenia.a20000jokes;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.renbenia.a20000jokes.fragment.FavoriteJokesFragment;
import com.renbenia.a20000jokes.fragment.JokesFragment;

/**
 * The launcher activity: hosts the jokes list, and the favorites list chosen from the menu.
 */
public class ActivityMain extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // On recreation the fragment manager restores the fragment that was shown. Adding one here
        // would replace it with a fresh jokes list.
        if (savedInstanceState == null) {
            showFragment(new JokesFragment());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_jokes) {
            showFragment(new JokesFragment());
            return true;
        }
        if (item.getItemId() == R.id.action_favorites) {
            showFragment(new FavoriteJokesFragment());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * replace drops whatever fragment is in the container, so picking the same item again builds a
     * new fragment and reloads its list. Nothing is added to the back stack, so Back does not
     * return to the previous list.
     */
    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commit();
    }
}
