/*
 * Draws a board by listening to the Board's events and turning each one into an animation that a
 * QueueAnimationPlayer plays. Each cell is a DrawableCell control, kept in a map by its board cell
 * id inside a child container. When syncedMove is on, the move and merge animations of one move
 * are collected per row or column between moveStarted and moveCompleted. Each group then becomes a
 * sequential queue, and all groups run side by side. Cells added during a load are held until
 * loaded, then appear together. render draws the backgrounds and the current animation frame in
 * one batch pass, and the child controls draw after it.
 */
package com.torvivia.collages2048.renderer.board;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Disposable;
import com.torvivia.apps.core.screens.RenderContext;
import com.torvivia.collages2048.animation.Animation;
import com.torvivia.collages2048.animation.AnimationMultiplexer;
import com.torvivia.collages2048.animation.AnimationQueue;
import com.torvivia.collages2048.animation.CellAddedAnimation;
import com.torvivia.collages2048.animation.CellDeletedAnimation;
import com.torvivia.collages2048.animation.CellMergedAnimation;
import com.torvivia.collages2048.animation.CellMovedAnimation;
import com.torvivia.collages2048.animation.QueueAnimationPlayer;
import com.torvivia.collages2048.assets.GameAssetManager;
import com.torvivia.collages2048.assets.TextureAsset;
import com.torvivia.collages2048.collages.Collage;
import com.torvivia.collages2048.events.EventArgs;
import com.torvivia.collages2048.events.Listener;
import com.torvivia.collages2048.game.Board;
import com.torvivia.collages2048.game.Position;
import com.torvivia.collages2048.game.events.BoardEventArgs;
import com.torvivia.collages2048.game.events.BoardLoadEventArgs;
import com.torvivia.collages2048.game.events.CellAddedEventArgs;
import com.torvivia.collages2048.game.events.CellMergedEventArgs;
import com.torvivia.collages2048.game.events.CellMovedEventArgs;
import com.torvivia.collages2048.game.events.MoveEventArgs;
import com.torvivia.collages2048.ui.Container;
import com.torvivia.collages2048.ui.Label;
import com.torvivia.collages2048.ui.UiUtils;
import com.torvivia.collages2048.ui.button.ColorizedControl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * BoardRenderer that uses collages to render cells.
 */
public class StandardBoardRenderer extends Container implements BoardRenderer, Disposable {


    /**
     * TEXT_PADDING insets the title and score labels from the left and right edges. TITLE_HEIGHT
     * is the height of the band that runs from height - TITLE_HEIGHT up to height.
     */
    private static final int TEXT_PADDING = 30;
    private static final int TITLE_HEIGHT = 120;
    /**
     * Black at 60% alpha, so the collage stays partly visible under the title strip.
     */
    private static final Color TITLE_STRIP_COLOR = new Color(0.0f, 0.0f, 0.0f, 0.6f);
    private static final Color SCORE_COLOR = new Color(0x9C9C9CFF);
    private TextureRegion cellBackgroundTexture;
    /**
     * Set on each moveStarted and read by getMovementIndex; it is null until the first move.
     */
    private Board.Direction currentMoveDirection;
    private boolean drawCellBackground;
    /**
     * Created on beforeLoad and turned into one animation on loaded.
     */
    private ArrayList<CellAddedAnimation> loadedCellsAnimations;
    /**
     * While true, cellAdded collects its animations instead of queueing them.
     */
    private boolean loading;

    private Collage collage;
    private Board board;
    /**
     * Keyed by the cell ids carried in board events. An entry is removed when a merge animation
     * finishes or when the board is cleared.
     */
    private Map<Integer, DrawableCell> cellMap;
    private Container cellsContainer;
    private QueueAnimationPlayer animationPlayer;
    private boolean soundEnabled;
    /**
     * Animations of the current move keyed by row (horizontal moves) or column (vertical moves);
     * it is filled only when syncedMove is true.
     */
    private Map<Integer, List<Animation>> rowColumnAnimations;
    /**
     * When false, each move and merge animation goes straight into the player.
     */
    private boolean syncedMove;
    private final TextureRegion cellsBackground;

    public StandardBoardRenderer(Collage collage, Board board, Rectangle bounds, Camera cam) {
        super(cam, (int) bounds.getX(), (int) bounds.getY(), (int) bounds.getWidth(),
                (int) bounds.getHeight());
        this.collage = collage;
        this.board = board;
        cellMap = new HashMap<>();


        // The cells sit in their own container so boardCleared can drop them all with
        // clearControls without touching the title controls that addCollageInfo adds to this
        // renderer.
        cellsContainer = new Container(cam, 0, 0, getWidth(), getHeight());


        addControl(cellsContainer);

        animationPlayer = new QueueAnimationPlayer();
        soundEnabled = true;
        rowColumnAnimations = new HashMap<>();
        syncedMove = false;
        // Must run after collage is assigned, because passing true reads a texture from the
        // collage.
        setDrawCellBackground(false);

        // Subscribing here means board events fired before construction get no visuals.
        initializeEvents(board);
        cellsBackground = GameAssetManager.getInstance().getTexture(TextureAsset.BOARD_BACK);

    }

    protected void initializeEvents(Board board) {
        board.moveStarted.subscribe(new Listener<MoveEventArgs>() {
            @Override
            public void onEvent(Object sender, MoveEventArgs eventArgs) {
                // Drops any leftover groups so that only this move's animations get grouped.
                rowColumnAnimations.clear();
                currentMoveDirection = eventArgs.getDirection();
            }
        });

        board.moveCompleted.subscribe(new Listener<MoveEventArgs>() {
            @Override
            public void onEvent(Object sender, MoveEventArgs eventArgs) {
                // Each row or column group becomes one AnimationQueue, and all queues play
                // together in one multiplexer. Example: a LEFT move touching rows 0 and 2 gives
                // two queues running in parallel. With syncedMove off the map is empty, so a
                // multiplexer with no animations is queued.
                Collection<List<Animation>> allRowColumnAnimations = rowColumnAnimations.values();
                Animation[] multiplexedAnimations = new Animation[allRowColumnAnimations.size()];
                int index = 0;
                for (List<Animation> singleRowColumnAnimations : allRowColumnAnimations) {
                    AnimationQueue animationQueue = new AnimationQueue(
                            singleRowColumnAnimations.toArray(new Animation[singleRowColumnAnimations.size()]));
                    animationQueue.setSoundEnabled(soundEnabled);
                    multiplexedAnimations[index++] = animationQueue;
                }
                animationPlayer.queueAnimation(new AnimationMultiplexer(multiplexedAnimations));
                rowColumnAnimations.clear();
            }
        });

        board.cellMoved.subscribe(new Listener<CellMovedEventArgs>() {
            @Override
            public void onEvent(Object sender, CellMovedEventArgs eventArgs) {
                // The group is chosen from the cell's starting position.
                queueAnimationByIndex(getMovementIndex(eventArgs.getFrom()),
                        new CellMovedAnimation(collage.getTheme(), getCellById(eventArgs.getId()),
                                eventArgs.getFrom(), eventArgs.getTo()));
            }
        });

        board.cellMerged.subscribe(new Listener<CellMergedEventArgs>() {
            @Override
            public void onEvent(Object sender, CellMergedEventArgs eventArgs) {
                // Copied into a final local so the finish listener below can use it.
                final int fromCellId = eventArgs.getFromId();
                CellMergedAnimation cellMergedAnimation = new CellMergedAnimation(collage.getTheme(),
                        getCellById(eventArgs.getToId()),
                        eventArgs.getToValue(),
                        eventArgs.isNewValue());
                // The source cell's control is removed only after the merge animation ends, so it
                // stays on screen while it is being deleted. The null check covers a board that
                // was cleared in the meantime.
                cellMergedAnimation.AnimationFinished.subscribe(new Listener<EventArgs>() {
                    @Override
                    public void onEvent(Object sender, EventArgs eventArgs) {
                        DrawableCell control = cellMap.get(fromCellId);
                        if (control != null) {
                            cellsContainer.removeControl(control);
                            cellMap.remove(fromCellId);
                        }
                    }
                });
                // Deleting the source and merging into the target run at once inside one
                // multiplexer, grouped under the source's row or column.
                queueAnimationByIndex(getMovementIndex(eventArgs.getFrom()),
                        new AnimationMultiplexer(new CellDeletedAnimation(collage.getTheme(),
                                getCellById(fromCellId)), cellMergedAnimation));
            }
        });

        board.beforeLoad.subscribe(new Listener<BoardEventArgs>() {
            @Override
            public void onEvent(Object sender, BoardEventArgs eventArgs) {
                loading = true;
                loadedCellsAnimations = new ArrayList<>();
            }
        });

        board.loaded.subscribe(new Listener<BoardLoadEventArgs>() {
            @Override
            public void onEvent(Object sender, BoardLoadEventArgs eventArgs) {
                loading = false;
                // All cells from the load appear at the same time as one multiplexed animation.
                Animation[] animations = new Animation[loadedCellsAnimations.size()];
                loadedCellsAnimations.toArray(animations);
                queueAnimation(new AnimationMultiplexer(animations));
            }
        });



        board.cellAdded.subscribe(new Listener<CellAddedEventArgs>() {
            @Override
            public void onEvent(Object sender, CellAddedEventArgs eventArgs) {
                // visualizing cell on the board
                DrawableCell drawableCell = generateCell(eventArgs.getPosition(), eventArgs.getValue());

                // caching drawable cell for later use
                cellMap.put(eventArgs.getId(), drawableCell);

                // executing appearance animation
                CellAddedAnimation animation =
                        new CellAddedAnimation(collage.getTheme(), drawableCell);
                // During a load the animation is held back and played on loaded.
                if (loading) {
                    loadedCellsAnimations.add(animation);
                } else {
                    queueAnimation(animation);
                }
            }
        });


        board.boardCleared.subscribe(new Listener<BoardEventArgs>() {
            @Override
            public void onEvent(Object sender, BoardEventArgs eventArgs) {
                // Removes only the cell controls and drops pending and grouped animations; the
                // title controls stay.
                cellsContainer.clearControls();
                animationPlayer.clearAnimations();
                rowColumnAnimations.clear();
                cellMap.clear();
            }
        });
    }

    /**
     * Copies the current soundEnabled onto the animation; changing the field later does not change
     * this copied value.
     */
    private void queueAnimation(Animation animation) {
        animationPlayer.queueAnimation(animation);
        animation.setSoundEnabled(soundEnabled);
    }

    // Horizontal moves group animations by row (y), vertical moves by column (x)
    private int getMovementIndex(Position position) {
        // Example: a RIGHT move from (1,3) gives index 3, and an UP move from the same cell gives
        // 1. Row and column keys never mix, because the map is cleared on each moveStarted. A null
        // direction falls through to the x coordinate.
        return currentMoveDirection == Board.Direction.LEFT ||
                currentMoveDirection == Board.Direction.RIGHT ?
                position.getY() : position.getX();
    }

    private void queueAnimationByIndex(int index, Animation animation) {
        if (syncedMove) {
            // The list for a row or column is created the first time that index is used.
            if (rowColumnAnimations.get(index) == null) {
                rowColumnAnimations.put(index, new ArrayList<Animation>());
            }
            List<Animation> animations = rowColumnAnimations.get(index);
            animations.add(animation);
        } else {
            // Without syncing, animations play one after another in the order the board fires its
            // events.
            queueAnimation(animation);
        }
    }

    @Override
    public void render(RenderContext renderContext) {
        SpriteBatch batch = renderContext.getBatch();
        // The cell background, board background and animation frame share one begin/end pair. The
        // board background covers the same rectangle after the cell background, and super.render
        // draws the children, including the cells and the title, after end.
        batch.begin();
        renderCellBackground(batch);
        renderBoardBackground(renderContext);
        animationPlayer.play(renderContext);
        batch.end();
        super.render(renderContext);
    }

    public void renderCellBackground(SpriteBatch batch) {
        if (drawCellBackground) {
            batch.draw(cellBackgroundTexture, getAbsoluteX(), getAbsoluteY(), getWidth(), getHeight());
        }
    }

    @Override
    public boolean isRendering() {
        // Reports whether animations are still pending, not whether anything is drawn.
        return animationPlayer.isPlaying();
    }

    @Override
    public int getMaxValue() {
        return board.getMaxValue();
    }

    private void renderBoardBackground(RenderContext renderContext) {
        SpriteBatch batch = renderContext.getBatch();
        batch.draw(cellsBackground, getAbsoluteX(), getAbsoluteY(), getWidth(), getHeight());
    }

    private DrawableCell getCellById(int id) {
        return cellMap.get(id);
    }

    protected DrawableCell generateCell(Position position, int value) {

        // Grid position to offset inside cellsContainer. Example: a 4-column board 800 wide gives
        // width 200, so x = 2 maps to 400.
        float x = position.getX() * getCellWidth();
        float y = position.getY() * getCellHeight();
        DrawableCell drawableCell = new DrawableCell(collage,
                x, y,
                getCellWidth(),
                getCellHeight(),
                value, cam);
        // Stays hidden until its animation shows it.
        drawableCell.setIsVisible(false);
        cellsContainer.addControl(drawableCell);
        return drawableCell;
    }

    protected int getCellHeight() {
        // Integer division: 810 high with 4 rows gives 202, and the remaining 2 units are left
        // unused.
        return getHeight() / board.getRows();
    }

    protected int getCellWidth() {
        return getWidth() / board.getColumns();
    }

    public boolean isSoundEnabled() {
        return soundEnabled;
    }

    public void setSoundEnabled(boolean soundEnabled) {
        this.soundEnabled = soundEnabled;
    }

    public boolean isSyncedMove() {
        return syncedMove;
    }

    public void setSyncedMove(boolean syncedMove) {
        this.syncedMove = syncedMove;
    }

    /**
     * Only swaps the reference. cellBackgroundTexture keeps the earlier collage's texture until
     * setDrawCellBackground is called again, and later cells and animations use the new collage.
     */
    public void setCollage(Collage collage) {
        this.collage = collage;
    }

    public void setDrawCellBackground(boolean drawCellBackground) {
        this.drawCellBackground = drawCellBackground;
        // Uses the collage's texture for Collage.MIN_VALUE; the texture is null when the
        // background is off.
        this.cellBackgroundTexture = drawCellBackground ?
                collage.getCellBackgroundTexture(Collage.MIN_VALUE) : null;
    }

    /**
     * Each call adds a new strip and two labels; controls from earlier calls are not removed.
     */
    public void addCollageInfo(long score) {
        ColorizedControl backColorControl = new ColorizedControl(TITLE_STRIP_COLOR,
                cam,
                0,
                getHeight() - TITLE_HEIGHT,
                getWidth(),
                TITLE_HEIGHT);
        this.addControl(backColorControl);

        BitmapFont titleFont = GameAssetManager.
                getInstance().
                getFont("knewav_regular", 48);
        // The name and score labels share the same band. The name is left-aligned and 10 units
        // shorter; the score is right-aligned on the full height.
        Label nameLabel = new Label(titleFont, cam,
                TEXT_PADDING,
                getHeight() - TITLE_HEIGHT,
                getWidth() - TEXT_PADDING * 2,
                TITLE_HEIGHT - 10);
        nameLabel.setText(collage.getTitle());
        nameLabel.setVerticalAlign(Label.VerticalAlign.Middle);
        nameLabel.setHorizontalAlign(Label.HorizontalAlign.Left);
        nameLabel.setColor(Color.WHITE);
        addControl(nameLabel);


        BitmapFont textFont = GameAssetManager.
                getInstance().
                getFont("exo_700", 32);
        Label scoreLabel = new Label(textFont, cam,
                TEXT_PADDING,
                getHeight() - TITLE_HEIGHT, getWidth() - TEXT_PADDING * 2, TITLE_HEIGHT);
        // The score is shown through UiUtils formatting, not as the raw long.
        scoreLabel.setText(UiUtils.getFormattedNumber(score));
        scoreLabel.setVerticalAlign(Label.VerticalAlign.Middle);
        scoreLabel.setHorizontalAlign(Label.HorizontalAlign.Right);
        scoreLabel.setColor(SCORE_COLOR);
        addControl(scoreLabel);


    }
}
