/*
 * Opens a detail screen for one joke and fills it. navigate packs the joke, its list position and
 * a source tag into an intent and starts this activity with a shared-element animation from the
 * tapped view. onCreate reads the joke back from that intent and sets the image, body and category
 * text. The joke travels as a Serializable extra, so the Category it holds has to be serializable
 * as well.
 */
package com.renbenia.a20000jokes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbenia.a20000jokes.model.Joke;

/**
 * Shows one joke: its category image, body and category name. The image shares the transition
 * name "image" with the tapped row's image.
 */
public class ActivityJokePreview extends Activity {

    public static final String EXTRA_OBJ = "com.renbenia.a20000jokes.EXTRA_OBJ";
    public static final String EXTRA_POSITION = "com.renbenia.a20000jokes.EXTRA_POSITION";
    public static final String EXTRA_FROM = "com.renbenia.a20000jokes.EXTRA_FROM";

    public static void navigate(ActivityMain activity, View transitionImage, Joke obj, int position, String from) {
        Intent intent = new Intent(activity, ActivityJokePreview.class);
        intent.putExtra(EXTRA_OBJ, obj);
        intent.putExtra(EXTRA_POSITION, position);
        intent.putExtra(EXTRA_FROM, from);
        // This transition name has to match the one on the preview's image view, or the
        // shared-element animation has nothing to pair with.
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                activity, transitionImage, "image");
        ActivityCompat.startActivity(activity, intent, options.toBundle());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_joke_preview);
        // Requires an intent carrying a Joke under EXTRA_OBJ, as navigate sets it. Without one,
        // joke is null and the lines after it throw.
        Joke joke = (Joke) getIntent().getSerializableExtra(EXTRA_OBJ);
        ImageView image = findViewById(R.id.image);
        // getIdentifier turns the category's drawable name into a resource id and returns 0 when
        // no drawable has that name.
        image.setImageResource(getResources().getIdentifier(
                joke.getCategory().getImage(), "drawable", getPackageName()));
        ((TextView) findViewById(R.id.body)).setText(joke.getBody());
        ((TextView) findViewById(R.id.category)).setText(joke.getCategory().getName());
    }
}
