/*
 * Builds a tutorial pop-up of three swipeable pages, each a caption above an image taken from the
 * numbered step texture path, with a play button on the last page. initializeControls loads the
 * three textures synchronously, builds the pages side by side in a ControlSwipeSelector and
 * selects the first. render then draws one dot per page in the controls band and marks the
 * selected one in red. The play button opens the play screen with the given collage at the regular
 * board size, or hides the pop-up if that id is not found. dispose unloads the same three
 * textures.
 */
package com.torvivia.collages2048.ui;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.torvivia.apps.core.AppController;
import com.torvivia.apps.core.screens.RenderContext;
import com.torvivia.apps.core.screens.ScreenParametersBuilder;
import com.torvivia.collages2048.BoardSize;
import com.torvivia.collages2048.assets.GameAssetManager;
import com.torvivia.collages2048.assets.TextureAsset;
import com.torvivia.collages2048.collages.CollageManager;
import com.torvivia.collages2048.events.EventArgs;
import com.torvivia.collages2048.events.Listener;
import com.torvivia.collages2048.ui.button.FlatButton;

public class TutorialPopUp extends PopUpControlBase {
    /**
     * The %s receives the page number 1 to 3, and the same formatted path is used to load, fetch
     * and unload each texture.
     */
    private static final String TEXTURE_STEP_FORMAT = "data/tutorial/tutorial_step_%s.png";
    private ControlSwipeSelector stepsContainer;
    private AppController appController;
    /**
     * Collage id the play button tries to open; it is looked up only when the button is clicked.
     */
    private String playCollageId;

    public TutorialPopUp(AppController appController, String playCollageId, Camera cam, float x, float y, int width, int height) {
        super(cam, x, y, width, height, 1150, 250);
        this.appController = appController;
        this.playCollageId = playCollageId;
    }

    @Override
    protected void initializeControls() {

        BitmapFont font = GameAssetManager.getInstance().getFont("exo_regular", 40);

        GameAssetManager.getInstance().loadTexture(String.format(TEXTURE_STEP_FORMAT, 1));
        GameAssetManager.getInstance().loadTexture(String.format(TEXTURE_STEP_FORMAT, 2));
        GameAssetManager.getInstance().loadTexture(String.format(TEXTURE_STEP_FORMAT, 3));
        // finishLoading blocks until the queued textures are ready, which getStepControl needs
        // because it fetches them immediately.
        GameAssetManager.getInstance().finishLoading();

        // The selector must be created before any getStepControl call, because each page takes its
        // size from it.
        stepsContainer = new ControlSwipeSelector(cam, 0, getPopUpY(), getWidth(), getPopUpHeight() - getPopUpControlsHeight());

        // Pages sit at x 0, width and twice width, side by side, one pop-up width apart.
        stepsContainer.addControl(getStepControl(cam, font, 1, 0));
        stepsContainer.addControl(getStepControl(cam, font, 2, getWidth()));
        Container lastStep = getStepControl(cam, font, 3, getWidth() * 2);
        // The play button is added to the last page before that page goes into the selector.
        addPlayButton(lastStep, cam, font);
        stepsContainer.addControl(lastStep);

        addControl(stepsContainer);

        // Starts on page 0, which render then marks as the selected dot.
        stepsContainer.selectControl(stepsContainer.getControl(0));

        super.initializeControls();

        setId("tutorial_popup");
    }

    public void addPlayButton(Container stepContainer, Camera cam, BitmapFont font){
        TextureRegion buttonTexture = GameAssetManager.getInstance().getTexture(TextureAsset.SHORT_BUTTON);
        //center horisontally one button
        Vector2 playButtonPosition = new Vector2((getWidth() - buttonTexture.getRegionWidth()) / 2, stepContainer.getHeight()-200);

        // The button takes its size from the texture region, so the centering above uses the same
        // width.
        FlatButton playButton = new FlatButton(Color.BLACK, Color.BLACK, buttonTexture.getRegionWidth(), buttonTexture.getRegionHeight(), buttonTexture, font, "Start Playing!", playButtonPosition, cam);
        playButton.setId("tutorial_play");
        playButton.setAlignControls(false);
        playButton.Clicked.subscribe(new Listener<EventArgs>() {
            @Override
            public void onEvent(Object sender, EventArgs args) {
                // The collage is looked up again when the screen parameters are built; if it is
                // missing, the pop-up just hides instead of switching screens.
                if (CollageManager.getInstance().getCollages().findById(playCollageId) != null) {
                    appController.switchScreen("play",
                            new ScreenParametersBuilder().add("collage",
                                    CollageManager.getInstance().getCollages().findById(playCollageId))
                                    .add("board_size", BoardSize.REGULAR)
                                    .build());
                } else {
                    hide();
                }
            }
        });
        stepContainer.addControl(playButton);
    }

    @Override
    public void render(RenderContext renderContext) {
        // The dots are drawn after super.render, so they appear over the pop-up's own controls.
        super.render(renderContext);

        int width = 200;
        int circleRadius = 20;
        Color selectedColor = Color.RED;
        Color unselectedColor = Color.WHITE;

        ShapeRenderer shapeRenderer = renderContext.getShapeRenderer();
        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);

        // The dots start at the left end of a 200-wide band centered on the pop-up; with 3 pages,
        // padding is 200 / 3 = 66, so each center is 20 + 66 = 86 further right: x, x + 86, x +
        // 172.
        int x = (getWidth() - width) / 2;
        // Places the dots in the controls band past the steps area, offset by half of that band's
        // height minus the radius.
        int y = getPopUpY() + getPopUpHeight() - getPopUpControlsHeight() + (getPopUpControlsHeight() - circleRadius) / 2;
        int size = stepsContainer.getControls().size();
        // Relies on initializeControls having filled the selector; after it runs, the divisor is
        // the page count, 3.
        int padding = width / size;
        for (int i = 0; i < size; i++) {
            shapeRenderer.setColor(i == stepsContainer.getSelectedIndex() ? selectedColor : unselectedColor);
            shapeRenderer.circle(x, y, circleRadius);
            x += circleRadius + padding;
        }

        shapeRenderer.end();
    }

    private Container getStepControl(Camera cam, BitmapFont font, int index, int x) {
        // Each page matches the selector's size and differs from the others only in x.
        Container container = new Container(cam, x, 0, stepsContainer.getWidth(), stepsContainer.getHeight());

        int textHeight = 100;
        Label stepLabel = new Label(font, cam, 0, 0, getWidth(), textHeight);
        stepLabel.setHorizontalAlign(Label.HorizontalAlign.Center);
        stepLabel.setVerticalAlign(Label.VerticalAlign.Middle);
        stepLabel.setColor(Color.BLACK);
        // Indexes other than 1 to 3 leave the caption without text.
        switch (index) {
            case 1:
                stepLabel.setText("Swipe to move all tiles");
                break;
            case 2:
                stepLabel.setText("Tiles with the same number\nmerge into one");
                break;
            case 3:
                stepLabel.setText("You need to get to 2048!");
                break;
        }

        container.addControl(stepLabel);

        // The image starts below the 100-high caption and stops 100 short of the page's end.
        ImageControl stepControl = new ImageControl(GameAssetManager.getInstance().getTexture(String.format(TEXTURE_STEP_FORMAT, index)), cam, 0, textHeight, container.getWidth(), container.getHeight() - textHeight - 100);
        stepControl.setCenter(true);
        container.addControl(stepControl);

        return container;
    }

    @Override
    public void dispose() {
        super.dispose();

        // These three unloads match the three loads in initializeControls.
        GameAssetManager.getInstance().unloadTexture(String.format(TEXTURE_STEP_FORMAT, 1));
        GameAssetManager.getInstance().unloadTexture(String.format(TEXTURE_STEP_FORMAT, 2));
        GameAssetManager.getInstance().unloadTexture(String.format(TEXTURE_STEP_FORMAT, 3));
    }
}
