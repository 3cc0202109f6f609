/*
 * Serializable record of one joke, passed between activities as an intent extra. After
 * construction only is_favorite can change. That int flag drives the list check box, where only 1
 * counts as checked.
 */
package com.renbenia.a20000jokes.model;

import java.io.Serializable;

/**
 * A row of the jokes table with its category.
 */
public class Joke implements Serializable {

    private int id;
    private String body;
    private Category category;
    private int is_favorite;
    private int is_new;

    public Joke(int id, String body, Category category, int is_favorite, int is_new) {
        this.id = id;
        this.body = body;
        this.category = category;
        this.is_favorite = is_favorite;
        this.is_new = is_new;
    }

    public int getId() {
        return id;
    }

    public String getBody() {
        return body;
    }

    public Category getCategory() {
        return category;
    }

    public int getIs_favorite() {
        return is_favorite;
    }

    public void setIs_favorite(int is_favorite) {
        this.is_favorite = is_favorite;
    }
}
