/*
 * Starts the desktop program in each test and checks two GPU results from inside it. Resizing must
 * leave libGDX's managed-mesh listing as it was, and a texture piece cut by the asset manager must
 * have the expected pixel bounds.
 */
package com.torvivia.collages2048.screens;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.torvivia.collages2048.assets.GameAssetManager;
import com.torvivia.collages2048.assets.TextureAsset;

import org.junit.After;
import org.junit.Test;

/**
 * GPU resources of the running desktop program: screen renderers and texture pieces.
 */
public class RenderingTest {

    private DesktopGame game;

    @After
    public void tearDown() {
        // Runs after every test, and each test starts its own program.
        game.exit();
    }

    @Test
    public void resizingTheWindowFreesTheRenderersItReplaces() {
        game = DesktopGame.start();
        // The listing of managed meshes is taken before any resize; renderers own meshes, so a
        // replaced renderer left undisposed would add an entry.
        String meshes = game.call(Mesh::getManagedStatus);

        game.run(() -> {
            for (int i = 0; i < 3; i++) {
                game.app().resize(540, 960);
            }
        });

        assertEquals(meshes, game.call(Mesh::getManagedStatus));
    }

    @Test
    public void texturePieceCoversItsPixelRectangle() {
        game = DesktopGame.start();

        TextureRegion piece = game.call(() -> {
            GameAssetManager.getInstance().loadTexture(TextureAsset.BOARD_BACK);
            GameAssetManager.getInstance().finishLoading();
            return GameAssetManager.getInstance().getTexture(TextureAsset.BOARD_BACK.getFilename(), new Rectangle(4, 8, 16, 32));
        });

        assertEquals(4, piece.getRegionX());
        assertEquals(16, piece.getRegionWidth());
        // flipped for the y-down screens: the region starts at its far edge
        assertEquals(40, piece.getRegionY());
        assertEquals(32, piece.getRegionHeight());
    }
}
