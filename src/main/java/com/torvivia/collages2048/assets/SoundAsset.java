package com.torvivia.collages2048.assets;

/**
 * A sound file with the volume it plays at. While MUTED every sound plays at volume 0.
 */
public class SoundAsset {

    public static boolean MUTED = false;

    public static final SoundAsset BUTTON_CLICK = new SoundAsset("data/sfx/click.mp3", 1f);

    private final String filename;
    private final float volume;

    public SoundAsset(String filename, float volume) {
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
