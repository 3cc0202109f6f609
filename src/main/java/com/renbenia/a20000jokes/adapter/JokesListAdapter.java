/*
 * Binds a list of Joke objects to RecyclerView rows and forwards taps to two optional callbacks.
 * Each ViewHolder wires its click handlers once, when it is created. At click time it looks up the
 * row's current adapter position to pass the matching joke. onBindViewHolder only copies joke
 * fields into the views. The list is kept by reference, so a caller that changes it must notify
 * the adapter itself.
 */
package com.renbenia.a20000jokes.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbenia.a20000jokes.R;
import com.renbenia.a20000jokes.model.Joke;

import java.util.List;

/**
 * Rows of jokes: the category image, the body, the category name and a favorite check box.
 */
public class JokesListAdapter extends RecyclerView.Adapter<JokesListAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, Joke obj, int position);
    }

    /**
     * Fires after the check box has already flipped its own checked state. The adapter itself
     * never changes the joke's flag.
     */
    public interface OnClickCheckBoxListener {
        void OnClick(View v, Joke item, int position);
    }

    private final Context mContext;
    /**
     * The caller's list, not a copy; getItemCount and the click lookups read it live.
     */
    private final List<Joke> mItems;
    private OnItemClickListener mOnItemClickListener;
    private OnClickCheckBoxListener mOnClickCheckBoxListener;

    public JokesListAdapter(Context context, List<Joke> items) {
        mContext = context;
        mItems = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnClickCheckBoxListener(OnClickCheckBoxListener listener) {
        mOnClickCheckBoxListener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView body;
        final TextView category;
        final CheckBox favorite;

        ViewHolder(View v) {
            super(v);
            image = v.findViewById(R.id.image);
            body = v.findViewById(R.id.body);
            category = v.findViewById(R.id.category);
            favorite = v.findViewById(R.id.favorite);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time rather than captured at bind, so it stays
                    // right after inserts or removals. It is NO_POSITION while a layout update is
                    // pending or the row is being removed, and the tap is then ignored.
                    int position = getAdapterPosition();
                    if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                        mOnItemClickListener.onItemClick(view, mItems.get(position), position);
                    }
                }
            });
            favorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    if (mOnClickCheckBoxListener != null && position != RecyclerView.NO_POSITION) {
                        mOnClickCheckBoxListener.OnClick(view, mItems.get(position), position);
                    }
                }
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself. Passing parent still
        // lets the layout params from item_joke apply.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_joke, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Joke joke = mItems.get(position);
        holder.body.setText(joke.getBody());
        holder.category.setText(joke.getCategory().getName());
        // The drawable is looked up by the category's name string on every bind; an unknown name
        // gives id 0.
        holder.image.setImageResource(mContext.getResources().getIdentifier(
                joke.getCategory().getImage(), "drawable", mContext.getPackageName()));
        // Only 1 counts as checked. The state is set on every bind because a recycled row still
        // shows the check state of the joke it held before.
        holder.favorite.setChecked(joke.getIs_favorite() == 1);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }
}
