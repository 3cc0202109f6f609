/*
 * Serializable holder for one category: a numeric id, a display name, a drawable name that the
 * views resolve with getIdentifier, and a description. Use the no-argument constructor with the
 * setters to fill it field by field, or the four-argument one to fill it in one step.
 */
package com.renbenia.a20000jokes.model;

import java.io.Serializable;

/**
 * A row of the category table. image holds the name of a drawable.
 */
public class Category implements Serializable {

    private int id;
    private String name;
    private String image;
    private String description;

    public Category() {
    }

    public Category(int id, String name, String image, String description) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
