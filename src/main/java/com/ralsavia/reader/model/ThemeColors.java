/*
 * Holds three int colour values with a getter and setter each; every value is 0 until set, and
 * nothing here validates or converts them.
 */
package com.ralsavia.reader.model;

/**
 * The theme colours currently in use, as changed by live editing.
 */
public class ThemeColors {

    /**
     * Each field is read and written only through its own getter and setter pair below.
     */
    private int primaryTintColor1;
    private int primaryBackgroundColor1;
    private int primaryBackgroundColor3;

    public int getPrimaryTintColor1() {
        return primaryTintColor1;
    }

    public void setPrimaryTintColor1(int primaryTintColor1) {
        this.primaryTintColor1 = primaryTintColor1;
    }

    public int getPrimaryBackgroundColor1() {
        return primaryBackgroundColor1;
    }

    public void setPrimaryBackgroundColor1(int primaryBackgroundColor1) {
        this.primaryBackgroundColor1 = primaryBackgroundColor1;
    }

    public int getPrimaryBackgroundColor3() {
        return primaryBackgroundColor3;
    }

    public void setPrimaryBackgroundColor3(int primaryBackgroundColor3) {
        this.primaryBackgroundColor3 = primaryBackgroundColor3;
    }
}
