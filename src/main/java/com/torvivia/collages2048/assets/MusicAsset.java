package com.torvivia.collages2048.assets;

/**
 * A music track with the volume it plays at. While MUTED every track plays at volume 0.
 */
public class MusicAsset {

    public static boolean MUTED = false;

    public static final MusicAsset INTRO_MUSIC = new MusicAsset("data/music/background.mp3", 1f);

    private final String filename;
    private final float volume;

    public MusicAsset(String filename, float volume) {
        this.filename = filename;
        this.volume = volume;
    }

    public String getFilename() {
        return filename;
    }

    public float getVolume() {
        return MUTED ? 0f : volume;
    }
}
