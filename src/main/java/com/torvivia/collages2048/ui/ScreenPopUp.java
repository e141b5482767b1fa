/*
 * Builds a modal pop-up whose bottom strip holds one or two labelled buttons and, when a text font
 * is given, a centred message label above them. The constructor stores the mode and fonts, then
 * calls initializeAssets, which creates both buttons, wires their clicks and adds the optional
 * label. refreshButtons then applies the mode's captions, hides the right button in single-button
 * modes and re-centres the left one. Each button click raises LeftButtonClicked or
 * RightButtonClicked first and hides the pop-up afterwards, so subscribers run while it is still
 * shown.
 */
package com.torvivia.collages2048.ui;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.torvivia.collages2048.assets.GameAssetManager;
import com.torvivia.collages2048.assets.TextureAsset;
import com.torvivia.collages2048.events.Event;
import com.torvivia.collages2048.events.EventArgs;
import com.torvivia.collages2048.events.Listener;
import com.torvivia.collages2048.ui.button.FlatButton;

public class ScreenPopUp extends PopUpControlBase {

  /**
   * Sets the button captions and the button count: only APPLY_CANCEL and YES_NO show the right
   * button, while the two single-button modes centre the left one.
   */
  public enum Mode {
    APPLY_CANCEL, 
    YES_NO, CANCEL_ONLY,
    OK_ONLY
  }

  /**
   * Both events are raised from the button listeners just before hide() is called.
   */
  public final Event<EventArgs> RightButtonClicked = new Event<EventArgs>();
  public final Event<EventArgs> LeftButtonClicked = new Event<EventArgs>();

  private final static int BUTTON_WIDTH = 200;
  private final static int BUTTON_HEIGHT = 150;
  private final static int PADDING = 100;

  private final static Color BUTTON_TEXT_COLOR = new Color(0xFFBFFFFF);


  private Mode mode;
  private FlatButton rightButton;
  private FlatButton leftButton;

  private BitmapFont buttonFont;
  private BitmapFont textFont;
  private Label questionLabel;


  public ScreenPopUp(Mode mode, BitmapFont buttonFont, BitmapFont textFont, Camera cam, float x, float y, int width, int height) {
    super(cam, x, y, width, height);
    this.buttonFont = buttonFont;
    this.textFont = textFont;
    this.mode = mode;
    initializeAssets();
  }

  private void initializeAssets() {
    // Add left button.
    TextureRegion texture;
    // The left button shows the check texture only in OK_ONLY mode, where it is the single
    // confirming button. Every other mode gives it the close texture.
    if (mode == Mode.OK_ONLY) {
        texture = GameAssetManager.getInstance().getTexture(TextureAsset.CHECK);
    } else {
        texture = GameAssetManager.getInstance().getTexture(TextureAsset.CLOSE);
    }
    
    // Vertically centres the buttons inside the controls strip at the bottom of the panel. For
    // example, with popUpY 100, popUpHeight 1200 and a controls height of 300, this gives 100 +
    // 1200 - 300 + (300 - 150) / 2 = 1075.
    int centerY = getPopUpY() + getPopUpHeight() - getPopUpControlsHeight() + (getPopUpControlsHeight() - BUTTON_HEIGHT) / 2;
    // Left edge of the two-button row, which is 2 * 200 + 100 = 500 units wide. On a 1080-wide
    // pop-up this is (1080 - 500) / 2 = 290.
    int x = (getWidth() - 2 * BUTTON_WIDTH - PADDING) / 2;
    Vector2 position = new Vector2(x, centerY);
    // The "YES" caption is temporary, because refreshButtons replaces it with the caption for the
    // mode.
    leftButton = new FlatButton(Color.WHITE, BUTTON_TEXT_COLOR, texture.getRegionWidth(), texture.getRegionHeight(),
            texture, buttonFont, "YES", position, cam);
    leftButton.setWidth(BUTTON_WIDTH);
    leftButton.setHeight(BUTTON_HEIGHT);
    leftButton.setAlignControls(true);
    leftButton.Clicked.subscribe(new Listener<EventArgs>() {
        @Override
        public void onEvent(Object sender, EventArgs eventArgs) {
            LeftButtonClicked.dispatch(this, EventArgs.Empty);
            hide();
        }
    });
    addControl(leftButton);

    // The right button always uses the check texture, whatever the mode.
    texture = GameAssetManager.getInstance().getTexture(TextureAsset.CHECK);
    // The right button starts one button width plus the padding to the right of the left button,
    // which is 290 + 300 = 590 in the example above.
    x = x + BUTTON_WIDTH + PADDING;
    position = new Vector2(x, centerY);
    rightButton = new FlatButton(Color.WHITE, BUTTON_TEXT_COLOR, texture.getRegionWidth(), texture.getRegionHeight(),
            texture, buttonFont, "NO", position, cam);
    rightButton.setWidth(BUTTON_WIDTH);
    rightButton.setHeight(BUTTON_HEIGHT);
    rightButton.setAlignControls(true);
    rightButton.Clicked.subscribe(new Listener<EventArgs>() {
        @Override
        public void onEvent(Object sender, EventArgs eventArgs) {
            RightButtonClicked.dispatch(this, EventArgs.Empty);
            hide();
        }
    });
    addControl(rightButton);

    // The label exists only when a text font was passed in, so setMessage may only be called on
    // pop-ups built with one.
    if (textFont != null) {
        // The label spans the full width and sits 85 units below the panel top. Its height is the
        // panel height minus the controls strip and a further 200.
        questionLabel = new Label(textFont, cam, 0, this.getPopUpY() + -15 + 100, this.getWidth(), this.getPopUpHeight() - this.getPopUpControlsHeight() - 200);
        questionLabel.setHorizontalAlign(Label.HorizontalAlign.Center);
        questionLabel.setVerticalAlign(Label.VerticalAlign.Middle);
        questionLabel.setColor(Color.BLACK);
        addControl(questionLabel);
    }
    // This must run after both buttons exist, because it sets their text, visibility and position.
    refreshButtons();
  }

  public void setMessage(String text) {
    questionLabel.setText(text);
  }

  private void refreshButtons() {
      String leftButtonText = "OK";
      String rightButtonText = null;
      // OK_ONLY has no case here, so it keeps the default "OK" left caption and a null right
      // caption.
      switch (mode) {
          case APPLY_CANCEL:
              leftButtonText = "CANCEL";
              rightButtonText = "APPLY";
              break;
          case YES_NO:
              leftButtonText = "NO";
              rightButtonText = "YES";
              break;
          case CANCEL_ONLY:
              leftButtonText = "CANCEL";
              break;
      }
      leftButton.setText(leftButtonText);
      rightButton.setText(rightButtonText);
      // Right button visibility follows the mode, matching the mode rules above.
      rightButton.setIsVisible(mode != Mode.OK_ONLY && mode != Mode.CANCEL_ONLY);
      // The left button is centered when it is the only one and the right one is hidden.
      if (mode != Mode.OK_ONLY && mode != Mode.CANCEL_ONLY) {
          // This repeats the two-button layout from initializeAssets, which is 290 on a 1080-wide
          // pop-up.
          leftButton.setX((getWidth() - (2 * BUTTON_WIDTH + PADDING)) / 2);
      } else {
          // A lone button is centred instead, at (1080 - 200) / 2 = 440 on a 1080-wide pop-up.
          leftButton.setX((getWidth() - BUTTON_WIDTH) / 2);
      }
  }

  @Override
  public void setId(String id) {
      super.setId(id);
      // Child ids are derived only from a non-null id, so "settings_popup" gives
      // "settings_popup_left_button" and "settings_popup_right_button".
      if (id != null) {
          leftButton.setId(getId() + "_left_button");
          rightButton.setId(getId() + "_right_button");
      }
  }
}
