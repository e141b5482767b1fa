/*
 * Holds one background music asset and seven sound-effect assets that make up a game's audio set,
 * each behind a plain getter and setter. Subclasses fill the protected fields directly in their
 * constructors. load() passes every asset to the shared GameAssetManager singleton, and unload()
 * passes the same fields, in the same order, to the matching unload calls. Because both methods
 * read the fields at call time, the fields must hold their final assets before load() and must not
 * change before unload().
 */
package com.torvivia.collages2048.themes;

import com.torvivia.collages2048.assets.GameAssetManager;
import com.torvivia.collages2048.assets.MusicAsset;
import com.torvivia.collages2048.assets.SoundAsset;

public class CollageSoundTheme {

    /**
     * The only music asset here; it goes through loadMusic/unloadMusic, while the other seven
     * fields go through the sound calls.
     */
    protected MusicAsset backgroundMusic;

    protected SoundAsset newCellSound;
    protected SoundAsset mergedCellSound;
    protected SoundAsset cellMovedSound;
    protected SoundAsset mergeRecordSound;
    protected SoundAsset combinationSound;
    protected SoundAsset undoSound;
    protected SoundAsset buttonClickSound;

    public MusicAsset getBackgroundMusic() {
        return backgroundMusic;
    }

    public void setBackgroundMusic(MusicAsset backgroundMusic) {
        this.backgroundMusic = backgroundMusic;
    }

    public SoundAsset getNewCellSound() {
        return newCellSound;
    }

    public void setNewCellSound(SoundAsset newCellSound) {
        this.newCellSound = newCellSound;
    }

    public SoundAsset getMergedCellSound() {
        return mergedCellSound;
    }

    public void setMergedCellSound(SoundAsset mergedCellSound) {
        this.mergedCellSound = mergedCellSound;
    }

    public SoundAsset getCellMovedSound() {
        return cellMovedSound;
    }

    public void setCellMovedSound(SoundAsset cellMovedSound) {
        this.cellMovedSound = cellMovedSound;
    }

    public SoundAsset getMergeRecordSound() {
        return mergeRecordSound;
    }

    public void setMergeRecordSound(SoundAsset mergeRecordSound) {
        this.mergeRecordSound = mergeRecordSound;
    }

    public SoundAsset getCombinationSound() {
        return combinationSound;
    }

    public void setCombinationSound(SoundAsset combinationSound) {
        this.combinationSound = combinationSound;
    }

    public SoundAsset getUndoSound() {
        return undoSound;
    }

    public void setUndoSound(SoundAsset undoSound) {
        this.undoSound = undoSound;
    }

    public SoundAsset getButtonClickSound() {
        return buttonClickSound;
    }

    public void setButtonClickSound(SoundAsset buttonClickSound) {
        this.buttonClickSound = buttonClickSound;
    }

    /**
     * Passes each field's current value, so a setter called after this point is not reflected in
     * what was loaded.
     */
    public void load() {
        GameAssetManager.getInstance().loadMusic(backgroundMusic);
        GameAssetManager.getInstance().loadSound(combinationSound);
        GameAssetManager.getInstance().loadSound(undoSound);
        GameAssetManager.getInstance().loadSound(cellMovedSound);
        GameAssetManager.getInstance().loadSound(mergeRecordSound);
        GameAssetManager.getInstance().loadSound(mergedCellSound);
        GameAssetManager.getInstance().loadSound(newCellSound);
        GameAssetManager.getInstance().loadSound(buttonClickSound);
    }

    /**
     * Mirrors load field for field; if a field was replaced between the two calls, the new asset
     * is the one passed here, not the one that was loaded.
     */
    public void unload() {
        GameAssetManager.getInstance().unloadMusic(backgroundMusic);
        GameAssetManager.getInstance().unloadSound(combinationSound);
        GameAssetManager.getInstance().unloadSound(undoSound);
        GameAssetManager.getInstance().unloadSound(cellMovedSound);
        GameAssetManager.getInstance().unloadSound(mergeRecordSound);
        GameAssetManager.getInstance().unloadSound(mergedCellSound);
        GameAssetManager.getInstance().unloadSound(newCellSound);
        GameAssetManager.getInstance().unloadSound(buttonClickSound);
    }
}
