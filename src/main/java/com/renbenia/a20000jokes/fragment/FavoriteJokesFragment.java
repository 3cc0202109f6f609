/*
 * Shows the user's favorite jokes in a vertical list and lets the user open one or flip its
 * favorite flag. onCreateView loads the favorites from DatabaseHelper on the calling thread, then
 * either reveals the not-found layout or starts DownloadTask. The task only pauses in the
 * background. Its onPostExecute builds the adapter from the already loaded jokesList and wires the
 * item and checkbox listeners, which share the fragment's db and jokesList.
 */
package com.renbenia.a20000jokes.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.renbenia.a20000jokes.ActivityJokePreview;
import com.renbenia.a20000jokes.ActivityMain;
import com.renbenia.a20000jokes.R;
import com.renbenia.a20000jokes.adapter.JokesListAdapter;
import com.renbenia.a20000jokes.data.DatabaseHelper;
import com.renbenia.a20000jokes.model.Joke;
import com.renbenia.a20000jokes.widget.DividerItemDecoration;

import java.util.List;

public class FavoriteJokesFragment extends Fragment {

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    /**
     * Filled once in onCreateView and shared by the adapter and the checkbox listener, which edits
     * its entries in place.
     */
    private List<Joke> jokesList;
    /**
     * A new helper per view rather than getInstance, so the constructor opens the database again
     * and copies the bundled asset only if that open created or upgraded the file.
     */
    private DatabaseHelper db;

    public JokesListAdapter mAdapter;

    private LinearLayout lyt_not_found;

    View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_favorite_jokes, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        progressBar = view.findViewById(R.id.progressBar);

        lyt_not_found = view.findViewById(R.id.lyt_not_found);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(),LinearLayoutManager.VERTICAL));

        db = new DatabaseHelper(getContext());
        jokesList = db.getFavoriteJokes();
        // With no favorites the task is never started, so no adapter is attached and the recycler
        // stays empty behind the not-found layout.
        if (jokesList.size() == 0) {
            lyt_not_found.setVisibility(View.VISIBLE);
        } else {
            lyt_not_found.setVisibility(View.GONE);
            new DownloadTask().execute();
        }

        return view;
    }

    public class DownloadTask extends AsyncTask<Void, String, String> {

        @Override
        protected String doInBackground(Void... voids) {
            String resp = null;

            publishProgress("joke");
            try {
                // This one-second pause is the only background work, since the favorites were read
                // before the task started.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return resp;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                mAdapter = new JokesListAdapter(getActivity(), jokesList);
                recyclerView.setAdapter(mAdapter);

                // on item list clicked
                mAdapter.setOnItemClickListener(new JokesListAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, Joke obj, int position) {
                        String from="FavoriteJokesFragment";
                        // The cast requires the host activity to be ActivityMain, and the fragment
                        // name goes along as from with the clicked joke and its position.
                        ActivityJokePreview.navigate((ActivityMain) getActivity(), view.findViewById(R.id.image), obj,position,from);
                    }
                });

                mAdapter.setOnClickCheckBoxListener(new JokesListAdapter.OnClickCheckBoxListener() {
                    @Override
                    public void OnClick(View v, Joke item, int position) {
                        Boolean updated= false;
                        // A flag of 0 is written as 1 and 1 as 0, and the list entry is changed
                        // only when updateFavoris returns true; any other value is left alone. A
                        // joke unmarked here stays in this list until the view is rebuilt.
                        if (item.getIs_favorite() == 0) {
                            updated = db.updateFavoris(item.getId(), 1);
                            if (updated) {
                                jokesList.get(position).setIs_favorite(1);
                            }
                        } else if(item.getIs_favorite()==1) {
                            updated = db.updateFavoris(item.getId(), 0);
                            if (updated) {
                                jokesList.get(position).setIs_favorite(0);
                            }
                        }
                    }
                });


            } finally {
                // In finally so the spinner is hidden even when adapter setup throws.
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

    }

}
