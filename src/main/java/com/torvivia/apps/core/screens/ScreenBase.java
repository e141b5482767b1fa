/*
 * Base for the app's libGDX screens. It owns a RenderContext whose camera, sprite batch and shape
 * renderer share one y-down projection sized by the subclass's virtual width and height. render
 * adds the frame delta to the context and then calls the subclass's update, and resize rebuilds
 * the context's renderers. The controller and parameters arrive through setters after
 * construction, so they are null inside the constructor.
 */
package com.torvivia.apps.core.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.torvivia.apps.core.AppController;

public abstract class ScreenBase implements Screen {

    private RenderContext renderContext;
    private AppController controller;
    private ScreenParameters parameters;

    /**
     * This runs before any subclass constructor body, so getScreenWidth and getScreenHeight must
     * not rely on fields the subclass sets in its constructor.
     */
    public ScreenBase() {
        this.initializeRenderContext();
    }

    private void initializeRenderContext() {
        float screenWidth = this.getScreenWidth();
        float screenHeight = this.getScreenHeight();

        OrthographicCamera cam = new OrthographicCamera();
        // true flips the y axis: the origin is the top-left corner and y grows downward, in
        // virtual units rather than pixels.
        cam.setToOrtho(true, screenWidth, screenHeight);

        SpriteBatch batch = new SpriteBatch();
        batch.setProjectionMatrix(cam.combined);

        ShapeRenderer shapeRenderer = new ShapeRenderer();
        shapeRenderer.setProjectionMatrix(cam.combined);

        // The same RenderContext is reused across resizes, so references to it stay current.
        // The renderers it replaces are disposed, so their GPU meshes and shaders are freed.
        if (this.renderContext == null) {
            this.renderContext = new RenderContext();
        } else {
            this.renderContext.getBatch().dispose();
            this.renderContext.getShapeRenderer().dispose();
        }

        this.renderContext.setScreenWidth(screenWidth);
        this.renderContext.setScreenHeight(screenHeight);

        // The real window size in pixels is kept apart from the virtual screen size set above.
        this.renderContext.setDisplayWidth(Gdx.graphics.getWidth());
        this.renderContext.setDisplayHeight(Gdx.graphics.getHeight());

        this.renderContext.setCamera(cam);
        this.renderContext.setBatch(batch);
        this.renderContext.setShapeRenderer(shapeRenderer);
    }

    @Override
    public void show() {
    }

    @Override
    public void render(float delta) {
        // The delta is added before update, so update reads a time that includes this frame.
        this.getRenderContext().addDelta(delta);

        this.update();
    }

    @Override
    public void resize(int width, int height) {
        // The width and height arguments are not used; the virtual size is reread from the
        // subclass and the display size from Gdx.graphics.
        this.initializeRenderContext();
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void hide() {
    }

    @Override
    public void dispose() {
        this.renderContext.getBatch().dispose();
        this.renderContext.getShapeRenderer().dispose();
    }

    /**
     * @return the controller
     */
    protected AppController getController() {
        return this.controller;
    }

    /**
     * @return the renderContext
     */
    protected RenderContext getRenderContext() {
        return this.renderContext;
    }

    /**
     * @return the parameters
     */
    protected ScreenParameters getParameters() {
        return this.parameters;
    }

    /**
     * @param controller the controller to set
     */
    public void setController(AppController controller) {
        this.controller = controller;
    }

    /**
     * @param parameters the parameters to set
     */
    public void setParameters(ScreenParameters parameters) {
        this.parameters = parameters;
    }

    public abstract void init();

    public abstract void loadAssets();

    public abstract void unloadAssets();

    protected abstract void update();

    public abstract float getScreenHeight();

    public abstract float getScreenWidth();
}
