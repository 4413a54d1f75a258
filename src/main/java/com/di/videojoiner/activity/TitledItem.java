/*
 * Holds a title and an int index; only the title can be read back.
 */
package com.di.videojoiner.activity;

public class TitledItem {

    private String title ;
    private int index;

    public TitledItem(String title,int index) {
        super();
        this.title = title;
        this.index = index;
    }

    public String getTitle() {
        return title;
    }
}
