/*
 * Holds how many portraits the best face step keeps: 1 at the start, and the setter keeps it
 * between 1 and 5.
 */
package com.fenvabex.mfl.face.bestface;

public class BestFace {
    private byte portraitCount = 1;

    public int getPortraitCount() {
        return portraitCount;
    }

    /***
     * Defines the number of portrait images to be saved by best face module.
     * @param portraitCount The number of images that best face service needs
     *                      to take, clamped to the range 1..5.
     */
    public void setPortraitCount(byte portraitCount) {
        // For example, 0 or -3 becomes 1, and 9 becomes 5.
        if (portraitCount < 1) {
            portraitCount = 1;
        } else if (portraitCount > 5) {
            portraitCount = 5;
        }
        this.portraitCount = portraitCount;
    }
}
