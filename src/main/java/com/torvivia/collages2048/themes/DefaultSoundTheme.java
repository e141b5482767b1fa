/*
 * Fills every audio slot of CollageSoundTheme with an asset path under data/music or data/sfx and
 * a float given to each asset's constructor.
 */
package com.torvivia.collages2048.themes;

import com.torvivia.collages2048.assets.MusicAsset;
import com.torvivia.collages2048.assets.SoundAsset;

public class DefaultSoundTheme extends CollageSoundTheme {
    /**
     * Only describes the assets; nothing reaches GameAssetManager until load() is called on this
     * theme.
     */
    public DefaultSoundTheme() {
        backgroundMusic = new MusicAsset("data/music/background.mp3", 1f);
        newCellSound = new SoundAsset("data/sfx/drop.mp3", .8f);
        mergedCellSound = new SoundAsset("data/sfx/double-correct.mp3", 1f);
        cellMovedSound = new SoundAsset("data/sfx/correct.mp3", 0.8f);
        mergeRecordSound = new SoundAsset("data/sfx/complete.mp3", 1f);
        combinationSound = new SoundAsset("data/sfx/rings.mp3", 0.8f);
        undoSound = new SoundAsset("data/sfx/undo.mp3", 1f);
        buttonClickSound = new SoundAsset("data/sfx/click.mp3", 1f);
    }
}
