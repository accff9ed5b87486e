package com.evernote.ink.SMG;

/**
 * {@link SmoothGraphics} notifies its listener calling this interface right after pixels changes.
 * @see SmoothGraphics
 */
interface ChangesListener {
    /**
     * Called each time after each pixels changes has happened
     * @param x the left edge of the changed area
     * @param y the top edge of the changed area
     * @param w the width of the changed area
     * @param h the height of the changed area
     */
    public void newPixels(int x, int y, int w, int h);
}
