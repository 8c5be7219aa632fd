/*
 * Holds one dua: its own id, the categoryId that links it to a category, a title, the text and a
 * description. A plain bean with no checks, so every field stays null or zero until its setter is
 * called.
 */
package com.tornevex.hakimiapps.models.douae;

/**
 * One dua of a category: its title, its Arabic text and a description.
 */
public class Douae {
    private int id;
    private int categoryId;
    private String title;
    private String text;
    private String description;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
