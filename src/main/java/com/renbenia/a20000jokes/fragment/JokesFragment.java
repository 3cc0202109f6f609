/*
 * Lists every joke together with its category and lets the user open one or flip its favorite
 * flag. onCreateView reads all jokes through DatabaseHelper before the task runs, then shows the
 * not-found layout for an empty result or starts DownloadTask. The task shows the spinner, waits
 * one second off the main thread, then builds the adapter over jokesList and attaches the preview
 * and checkbox listeners. Those listeners reuse the same db helper and mutate the same jokesList
 * the adapter was given.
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

public class JokesFragment extends Fragment {

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    /**
     * Loaded once per created view; the checkbox listener updates entries by adapter position, so
     * positions must match this list's order.
     */
    private List<Joke> jokesList;

    /**
     * Constructed directly instead of through getInstance, so creating the helper runs its
     * open-and-copy check each time the view is made.
     */
    private DatabaseHelper db;

    public JokesListAdapter mAdapter;

    private LinearLayout lyt_not_found;

    View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_jokes, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        progressBar = view.findViewById(R.id.progressBar);

        lyt_not_found = view.findViewById(R.id.lyt_not_found);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(),LinearLayoutManager.VERTICAL));


        db = new DatabaseHelper(getContext());
        // The query is an inner join on the category id, so a joke whose category row is missing
        // is not returned.
        jokesList = db.getAllJokes();
        // An empty result skips the task entirely, leaving the recycler without an adapter.
        if (jokesList.size() == 0) {
            lyt_not_found.setVisibility(View.VISIBLE);
        } else {
            lyt_not_found.setVisibility(View.GONE);
            new DownloadTask().execute();
        }


        return view;
    }

    @Override
    public void setMenuVisibility(boolean visible) {
        // Only defers to the Fragment behaviour; nothing is added.
        super.setMenuVisibility(visible);
    }

    public class DownloadTask extends AsyncTask<Void, String, String> {

        @Override
        protected String doInBackground(Void... voids) {
            String resp = null;

            publishProgress("joke");
            try {
                // The sleep is all the task does; the list is already in memory, so this only
                // keeps the spinner up for a second.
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
                        String from="JokesFragment";
                        // Needs ActivityMain as host, otherwise the cast throws; the image view
                        // inside the clicked row is handed over together with the joke, position
                        // and source name.
                        ActivityJokePreview.navigate((ActivityMain) getActivity(), view.findViewById(R.id.image), obj,position,from);
                    }
                });

                mAdapter.setOnClickCheckBoxListener(new JokesListAdapter.OnClickCheckBoxListener() {
                    @Override
                    public void OnClick(View v, Joke item, int position) {
                        Boolean updated=false;
                        // 0 becomes 1 and 1 becomes 0 in the jokes table, and the in-memory flag
                        // follows only when the update reported success; other values do nothing.
                        if(item.getIs_favorite()==0){
                            updated= db.updateFavoris(item.getId(),1);
                            if(updated){
                                jokesList.get(position).setIs_favorite(1);
                            }
                        }
                        else if(item.getIs_favorite()==1){
                            updated= db.updateFavoris(item.getId(),0);
                            if(updated){
                                jokesList.get(position).setIs_favorite(0);
                            }
                        }


                    }
                });


            } finally {
                // Runs whether or not adapter setup succeeded, so the spinner never stays visible
                // after the task ends.
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

    }

}
