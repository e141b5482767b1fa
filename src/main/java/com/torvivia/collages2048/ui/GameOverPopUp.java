/*
 * An end-of-game pop-up with a row of three buttons and two labels, built once in the constructor.
 * Each button hides the pop-up and raises its own event. The try-again button raises
 * ContinueClicked in REACHED_2048 mode and TryAgainClicked otherwise, and it hides before
 * dispatching, while share and undo dispatch first. setMode changes the try-again text and icon
 * and the heading, and setScore fills the score label.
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
import com.torvivia.collages2048.status.GameStatus;
import com.torvivia.collages2048.ui.button.FlatButton;
import com.torvivia.collages2048.ui.button.UndoButton;

public class GameOverPopUp extends PopUpControlBase {
	
	private Label gameOverLabel;
	private Label scoreLabel;
	private FlatButton tryAgainButton;
	
	/*
	 * Events
	 */
	public final Event<EventArgs> ContinueClicked = new Event<EventArgs>();
	public final Event<EventArgs> TryAgainClicked = new Event<EventArgs>();
	public final Event<EventArgs> UndoClicked = new Event<EventArgs>();
	public final Event<EventArgs> ShareScoreClicked = new Event<EventArgs>();

	private BitmapFont buttonFont;
	private BitmapFont textFont;
	private BitmapFont scoreFont;

	/**
	 * GAME_OVER shows "GAME OVER" and "TRY AGAIN". REACHED_2048 shows "YOU WIN!" and "CONTINUE".
	 * REACHED_4096 shows "YOU WIN!" and "RESTART".
	 */
	public enum Mode {
		GAME_OVER,
		REACHED_2048,
		REACHED_4096
	}
	
	private Mode mode;
	
	public GameOverPopUp(GameStatus gameStatus, BitmapFont buttonFont, BitmapFont textFont, BitmapFont scoreFont, Camera cam, float x, float y, int width,int height) {		
		// The fonts are assigned before initializeButtons, which uses them.
		super(cam, x, y, width, height);
		this.buttonFont = buttonFont;
		this.textFont = textFont;
		this.scoreFont = scoreFont;
		this.mode = Mode.GAME_OVER;		
		
		
		initializeButtons(gameStatus);
	}

	protected void initializeButtons(GameStatus gameStatus) {
		final int buttonHeight = 200;
		final int buttonWidth = 200;
		
		//Buttons
		int buttonSpacing = 100;
		
		// Centres the row. Example: width 1080 gives (1080 + 100 − 900) / 2 = 140, and three
		// 200-wide buttons with two 100 gaps end at 940, which leaves 140 on each side.
		int buttonX = (getWidth() + buttonSpacing - 900) / 2;
						
		// Start of the band that holds the buttons, which lies at the end of the pop-up area.
		int controlsTop = getPopUpY() + getPopUpHeight() - getPopUpControlsHeight();
		
		// Centres the 200-high buttons inside that band, then adds a fixed 15.
		int buttonsY =  controlsTop + ((getPopUpControlsHeight() - buttonHeight) / 2) + 15;  

		Vector2 tryAgainButtonPosition = new Vector2(buttonX, buttonsY);		
		// One pressed colour shared by the share and try-again buttons.
		Color clickedColor = new Color(0xa9a9a9ff);
		tryAgainButton =  new FlatButton(Color.WHITE, clickedColor,  buttonWidth, buttonHeight, GameAssetManager.getInstance().getTexture(TextureAsset.REPLAY), buttonFont, "TRY AGAIN", tryAgainButtonPosition, cam);
		tryAgainButton.setId("try_again");
		tryAgainButton.setWidth(buttonWidth);
		tryAgainButton.setHeight(buttonHeight);
		tryAgainButton.Clicked.subscribe(new Listener<EventArgs>() {
			
			@Override
			public void onEvent(Object sender, EventArgs eventArgs) {
				hide();
				// The mode is read when the click happens, so a later setMode changes which event
				// is raised.
				if (mode == Mode.REACHED_2048) {
					ContinueClicked.dispatch(this, EventArgs.Empty);
				} else {
					TryAgainClicked.dispatch(this, EventArgs.Empty);
				}
			}

		}); 
		addControl(tryAgainButton);
		
		TextureRegion shareTexture = GameAssetManager.getInstance().getTexture(TextureAsset.SHARE);
		
		Vector2 shareButtonPosition = new Vector2(buttonX + buttonWidth + buttonSpacing, buttonsY);		
		
		FlatButton shareScoreButton = new FlatButton(Color.WHITE, clickedColor,  buttonWidth, buttonHeight, shareTexture, buttonFont, "SHARE", shareButtonPosition, cam);
		shareScoreButton.setId("share_score");
		shareScoreButton.setWidth(buttonWidth);
		shareScoreButton.setHeight(buttonHeight);
		shareScoreButton.Clicked.subscribe(new Listener<EventArgs>() {

			@Override
			public void onEvent(Object sender, EventArgs eventArgs) {
				ShareScoreClicked.dispatch(this, EventArgs.Empty);
				hide();
			}
		});
		addControl(shareScoreButton);
		
		// The third slot: two steps of 200 width plus 100 gap.
		UndoButton undoButton = new UndoButton(gameStatus, new Vector2(buttonX + 2 * (buttonWidth + buttonSpacing), buttonsY), cam);
		undoButton.setWidth(buttonWidth);
		undoButton.setHeight(buttonHeight);
		undoButton.Clicked.subscribe(new Listener<EventArgs>() {
			
			@Override
			public void onEvent(Object sender, EventArgs eventArgs) {
				UndoClicked.dispatch(this, EventArgs.Empty);
				hide();
			}

		}); 
		addControl(undoButton);
		
		//Labels
		int labelY = (getPopUpHeight() - getPopUpControlsHeight()) / 2; 
		// The heading is Bottom-aligned, which pushes its text toward the higher-y end of its
		// slot, and the score is Top-aligned, toward the lower-y end. Both therefore sit toward
		// the boundary between the two slots.
		gameOverLabel = new Label(textFont, cam, 200, getPopUpY() - 15, getWidth() - 400, labelY);
		gameOverLabel.setText(getGameOverText());
		gameOverLabel.setHorizontalAlign(Label.HorizontalAlign.Center);
		gameOverLabel.setVerticalAlign(Label.VerticalAlign.Bottom);
		gameOverLabel.setColor(Color.BLACK);
		addControl(gameOverLabel);
		
		scoreLabel = new Label(scoreFont, cam, 200, getPopUpY() + labelY + 15, getWidth() - 400 , labelY);
		scoreLabel.setHorizontalAlign(Label.HorizontalAlign.Center);
		scoreLabel.setVerticalAlign(Label.VerticalAlign.Top);
		scoreLabel.setColor(new Color(0xcc0c00ff));
		addControl(scoreLabel);
	}
	
	public void setScore(long score) {
		// The score label's position is computed here, because setText recalculates the vertical
		// offset.
		scoreLabel.setText(UiUtils.getFormattedNumber(score));
	}
	
	/**
	 * Updates the stored mode, the try-again text and icon, and the heading together, so they
	 * always match.
	 */
	public void setMode(Mode mode) {
		this.mode = mode;
		
		tryAgainButton.setText(getTryAgainText(mode));
		
		TextureRegion texture = null;

		if (mode == Mode.REACHED_2048) {
			// Only REACHED_2048 swaps the icon to the check mark, which matches the Continue
			// action.
			texture = GameAssetManager.getInstance().getTexture(TextureAsset.CHECK);
		} else {
			texture = GameAssetManager.getInstance().getTexture(TextureAsset.REPLAY);
		}
		
		tryAgainButton.setCurrentTexture(texture);
		
		gameOverLabel.setText(getGameOverText());
	}

	private String getGameOverText() {
		return mode == Mode.GAME_OVER ? "GAME OVER" : "YOU WIN!";
	}
	
	private String getTryAgainText(Mode mode) {
		return mode == Mode.REACHED_2048 ? "CONTINUE" : (mode == Mode.REACHED_4096 ? "RESTART" : "TRY AGAIN");
	}
	
}
