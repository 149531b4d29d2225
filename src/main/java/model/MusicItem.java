package model;

/**
 * One audio file of the playlist; duration in ms.
 */
public final class MusicItem {
    public String path;
    public int duration;
    public String title;
    public boolean selected;
}
