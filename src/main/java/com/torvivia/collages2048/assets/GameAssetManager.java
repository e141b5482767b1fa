/*
 * Wraps one libGDX AssetManager in a static instance that loads, looks up and unloads fonts,
 * sounds, music, standalone textures and texture atlases, and holds the sound and music mute
 * flags. Loading only queues assets; finishLoading must run before the getters, which go through
 * manager.get, except getSound, which returns null for an asset not yet loaded. Fonts are
 * generated by FreeType from configs cached per name and size. Fonts, atlases and standalone
 * texture regions are all flipped vertically, so every asset shares one orientation.
 */
package com.torvivia.collages2048.assets;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.TextureAtlasLoader;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGeneratorLoader;
import com.badlogic.gdx.graphics.g2d.freetype.FreetypeFontLoader;
import com.badlogic.gdx.math.Rectangle;
import com.torvivia.collages2048.themes.FontConfig;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class GameAssetManager {


    public static final String CURRENCY_CHARACTERS = "FRE\u20af\u20b0\u20b1\u20b2\u20b3\u20b4\u20b5\u20b6\u20b7\u20b8\u20b9\u20ba\u20bb\u20bc\u20bd\u20be\ua838\ufdfc\ufe69\uff04\uffe0\uffe1\uffe5\uffe60123456789.,$\u00a2\u00a3\u00a4\u00a5\u058f\u060b\u09f2\u09f3\u09fb\u0af1\u0bf9\u0e3f\u17db\u20a0\u20a1\u20a2\u20a3\u20a4\u20a5\u20a6\u20a7\u20a8\u20a9\u20aa\u20ab\u20ac\u20ad\u20aeUNLOCKED";

    static GameAssetManager instance;

    private boolean soundMuted;

    private boolean musicMuted;

    private Map<String, String> fontAliases = new HashMap<String, String>();

    private Map<String, FontConfig> fontConfigs = new HashMap<String, FontConfig>();

    private AssetManager manager = new AssetManager();

    /**
     * Holds the music queued through loadMusic, so setMusicMuted can reach each track; a track
     * leaves the set only once the manager has fully unloaded it.
     */
    private Set<MusicAsset> loadedMusicAssets;

    /**
     * A BitmapFont asset whose name ends in .ttf is generated by FreeType from the font file named
     * in its parameter; other BitmapFont names keep the manager's default loader.
     */
    private GameAssetManager() {
        FileHandleResolver resolver = new InternalFileHandleResolver();
        manager.setLoader(FreeTypeFontGenerator.class, new FreeTypeFontGeneratorLoader(resolver));
        manager.setLoader(BitmapFont.class, ".ttf", new FreetypeFontLoader(resolver));
        loadedMusicAssets = new HashSet<MusicAsset>();
    }

    /**
     * Returns null until initialize() has been called.
     */
    public static GameAssetManager getInstance() {
        return instance;
    }

    public static void initialize() {
        // The previous instance's assets are disposed before it is replaced, so nothing loaded
        // through it stays in memory.
        // Disposing the manager also ends its loader thread.
        if (instance != null) {
            instance.clearAll();
            instance.manager.dispose();
        }
        instance = new GameAssetManager();
    }

    /**
     * Register an alias before the first getFontConfig for that name, because the path is copied
     * into the cached config only when that config is created.
     */
    public void registerFont(String fontName, String path) {
        this.fontAliases.put(fontName, path);
    }

    public void loadFont(String fontName, int ...sizes) {
        for(int size: sizes) {
            FontConfig config = getFontConfig(fontName, size);
            loadFont(config);
        }
    }

    public void loadFont(String fontName, String characters, int ... sizes) {
        for(int size: sizes) {
            FontConfig config = getFontConfig(fontName, size, characters);
            loadFont(config);
        }
    }

    public BitmapFont getFont(String fontName, int size) {
        FontConfig config = getFontConfig(fontName, size);
        return manager.get(config.getId(), BitmapFont.class);
    }

    public void unloadFont(String fontName, int ... sizes) {
        for(int size :sizes) {
            FontConfig config = getFontConfig(fontName, size);
            manager.unload(config.getId());
        }
    }

    public FontConfig getFontConfig(String fontName, int size) {
        return getFontConfig(fontName, size, null);
    }

    public FontConfig getFontConfig(String fontName, int size, String characters) {
        String fontId = getFontId(fontName, size);
        // Configs are cached per name and size, so the first call fixes the characters: after
        // loadFont("ui", 24), a later loadFont("ui", chars, 24) gets the cached config with no
        // character set.
        if(!fontConfigs.containsKey(fontId)) {
            FontConfig fontConfig = new FontConfig();
            fontConfig.setFilename(fontAliases.get(fontName));
            fontConfig.setSize(size);
            fontConfig.setCharacters(characters);
            fontConfigs.put(fontId, fontConfig);
        }
        return fontConfigs.get(fontId);
    }

    private String getFontId(String fontName, int size) {
        // For example, "ui" at size 24 gives the id "ui_24".
        return fontName + "_" + size;
    }

    public void loadFont(FontConfig fontConfig) {
        FreetypeFontLoader.FreeTypeFontLoaderParameter parameter = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
        parameter.fontFileName = fontConfig.getFilename();
        parameter.fontParameters.size = fontConfig.getSize();
        // Glyphs are flipped vertically to match the flipped atlases and texture regions.
        parameter.fontParameters.flip = true;
        parameter.fontParameters.genMipMaps = true;
        if(fontConfig.getCharacters() != null) {
            parameter.fontParameters.characters = fontConfig.getCharacters();
        }
        // The MipMap min filter needs the mipmaps generated above, so genMipMaps must stay true
        // while it is used. Magnification takes no mipmaps.
        parameter.fontParameters.minFilter = Texture.TextureFilter.MipMapLinearNearest;
        parameter.fontParameters.magFilter = Texture.TextureFilter.Linear;
        // This only queues the font under the config's id; it can be fetched after finishLoading.
        manager.load(fontConfig.getId(), BitmapFont.class, parameter);
    }

    public void loadSound(SoundAsset soundAsset) {
        String filename = soundAsset.getFilename();
        manager.load( filename, Sound.class );
    }

    public void loadMusic( MusicAsset musicAsset) {
        String filename = musicAsset.getFilename();
        manager.load( filename, Music.class );
        loadedMusicAssets.add(musicAsset);
    }

    public void loadTextureAtlas(String atlasFileName) {
        // The true argument flips the atlas regions vertically, like standalone texture regions.
        TextureAtlasLoader.TextureAtlasParameter parameter = new TextureAtlasLoader.TextureAtlasParameter(true);
        manager.load( atlasFileName, TextureAtlas.class, parameter);
    }

    public void unloadTextureAtlas(String atlasFileName) {
        manager.unload(atlasFileName);
    }

    public void clearAll() {
        // clear unloads every asset and drops queued ones, so the tracked music set is emptied to
        // match.
        manager.clear();
        loadedMusicAssets.clear();
    }

    public void finishLoading() {
        manager.finishLoading();
    }

    public Sound getSound(SoundAsset soundAsset) {
        String filename = soundAsset.getFilename();
        // Unlike the other getters, this returns null rather than failing when the sound is not
        // loaded yet.
        return ( !manager.isLoaded(filename) ) ? null : manager.get(filename, Sound.class);
    }

    public Music getMusic(MusicAsset musicAsset) {
        String filename = musicAsset.getFilename();
        return manager.get(filename, Music.class);
    }

    public FileHandle getFileHandle(String filename) {
        return manager.getFileHandleResolver().resolve(filename);
    }

    public TextureRegion getTexture(TextureAsset textureAsset) {
        // A null atlas name means a standalone texture file; otherwise filename is a region name
        // in the atlas, and findRegion returns null when no region has that name.
        return textureAsset.getAtlasName() == null
                ? getTexture(textureAsset.getFilename())
                : getTextureRegionFromAtlas(textureAsset.getAtlasName(), textureAsset.getFilename());
    }

    public TextureRegion getTexture(String filename) {
        return getTexture(filename, null);
    }

    public TextureAtlas getTextureAtlas(String atlasFileName) {
        return manager.get(atlasFileName, TextureAtlas.class);
    }

    public TextureRegion getTextureRegionFromAtlas(String atlasName, String regionName) {
        TextureAtlas textureAtlas = getTextureAtlas(atlasName);
        return textureAtlas.findRegion(regionName);
    }

    public TextureRegion getTexture(String filename, Rectangle rectangle) {
        Texture texture = manager.get(filename, Texture.class);
        TextureRegion textureRegion;
        if(rectangle != null) {
            // Rectangle values are cut to int, so an x of 10.7 becomes 10.
            textureRegion = new TextureRegion(
                    texture,
                    (int) rectangle.getX(),
                    (int) rectangle.getY(),
                    (int) rectangle.getWidth(),
                    (int) rectangle.getHeight()
            );
        } else {
            textureRegion = new TextureRegion(texture);
        }
        textureRegion.flip(false, true);
        return textureRegion;
    }

    public void unloadSound( SoundAsset soundAsset) {
        manager.unload(soundAsset.getFilename());
    }

    public void unloadMusic( MusicAsset musicAsset) {
        String filename = musicAsset.getFilename();
        manager.unload(filename);
        // AssetManager counts references: a file loaded twice stays loaded after one unload, so it
        // stays tracked until its last unload.
        if(!manager.isLoaded(filename)) {
            loadedMusicAssets.remove(musicAsset);
        }
    }

    public void loadTexture( TextureAsset textureAsset) {
        loadTexture(textureAsset.getAtlasName(), textureAsset.getFilename());
    }

    protected void loadTexture(String atlasName, String filename) {
        if(atlasName == null) {
            loadTexture(filename);
        } else {
            // An atlas-backed asset loads the whole atlas, and each such load adds one reference
            // to that shared atlas; the region name is only used at lookup.
            loadTextureAtlas(atlasName);
        }

    }

    public void loadTexture(String filename) {
        TextureLoader.TextureParameter params = new TextureLoader.TextureParameter();
        params.minFilter = Texture.TextureFilter.Linear;
        params.magFilter = Texture.TextureFilter.Linear;
        manager.load( filename, Texture.class, params);
    }

    public void unloadTexture( TextureAsset textureAsset) {
        unloadTexture(textureAsset.getAtlasName(), textureAsset.getFilename());
    }

    public void unloadTexture( String atlasName, String filename) {
        if(atlasName == null) {
            unloadTexture(filename);
        } else {
            // This removes one reference to the whole atlas, which stays loaded while other
            // atlas-backed assets still hold references.
            unloadTextureAtlas(atlasName);
        }
    }

    public void unloadTexture( String filename) {
        manager.unload(filename);
    }

    public boolean isSoundMuted() {
        return soundMuted;
    }

    public void setSoundMuted(boolean muted) {
        this.soundMuted = muted;
        SoundAsset.MUTED = muted;
    }

    public boolean isMusicMuted() {
        return musicMuted;
    }

    public void setMusicMuted(boolean musicMuted) {
        this.musicMuted = musicMuted;
        // MUTED is set before the loop, so each getVolume call below runs after the change, and
        // the volumes are pushed to loaded tracks so that playing music follows the new flag at
        // once.
        MusicAsset.MUTED = musicMuted;
        for(MusicAsset musicAsset: loadedMusicAssets) {
            // Tracks that are still queued are skipped, since getMusic would fail for them.
            if(manager.isLoaded(musicAsset.getFilename())) {
                getMusic(musicAsset).setVolume(musicAsset.getVolume());
            }
        }
    }

}
