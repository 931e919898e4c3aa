/*
 * Mutable record of a first name, an active flag, an age and an int image value, plus a static
 * helper that shows a drawable resource in an ImageView.
 */
package com.mellenor.plagchecker.models;

import android.widget.ImageView;

public class DemoModel {

    private String mFirstName;
    private boolean mActive;
    private int mAge;
    /**
     * Read through getImage but has no setter, so it keeps the value given to the constructor.
     */
    private int mImage;

    public DemoModel(String mFirstName, boolean mActive, int mAge, int mImage) {
        this.mFirstName = mFirstName;
        this.mActive = mActive;
        this.mAge = mAge;
        this.mImage = mImage;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public void setFirstName(String mFirstName) {
        this.mFirstName = mFirstName;
    }

    public boolean getActive() {
        return mActive;
    }

    public void setActive(boolean mActive) {
        this.mActive = mActive;
    }

    public int getAge() {
        return mAge;
    }

    public void setAge(int mAge) {
        this.mAge = mAge;
    }

    public int getImage() {
        return mImage;
    }

    /**
     * Static, so it needs no DemoModel instance; resource goes straight to setImageResource and
     * must be a drawable resource id.
     */
    public static void loadImage(ImageView imageView, int resource) {
        imageView.setImageResource(resource);
    }
}
