package com.obvovex.krishnathebuttereater;

/**
 * One pot of a level: its centre in pixels, the potstrip frame it shows (ID 0-5) and what it
 * holds (item 0 butter, 1 crab, 2 bird, 3 nothing).
 */
public class Level_Data {

    private float posx, posy;
    private int id, item;

    public Level_Data(float posx, float posy) {
        this.posx = posx;
        this.posy = posy;
    }

    public float getPosx() {
        return posx;
    }

    public float getPosy() {
        return posy;
    }

    public void setID(int id) {
        this.id = id;
    }

    public int getID() {
        return id;
    }

    public void setItem(int item) {
        this.item = item;
    }

    public int getItem() {
        return item;
    }
}
