/*
 * Drives the carousel, list, picture box and item selector with raw touch calls, then checks their
 * state. A shared camera whose unproject returns its input keeps touch points in layout units, so
 * each x and y can be read against the controls' bounds. The item selector tests start a headless
 * backend and the asset manager before building one.
 */
package com.torvivia.collages2048.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector3;
import com.torvivia.collages2048.Headless;
import com.torvivia.collages2048.assets.GameAssetManager;
import com.torvivia.collages2048.events.Listener;
import com.torvivia.collages2048.ui.selector.ItemSelectionEventArgs;
import com.torvivia.collages2048.ui.selector.ItemSelector;
import com.torvivia.collages2048.ui.selector.SelectorItem;

import org.junit.Test;

import java.lang.reflect.Field;

/**
 * Touch rules of the carousel, list, picture and item selector controls. Screen and layout units
 * are the same here.
 */
public class TouchControlsTest {

    /**
     * Touch points pass through unchanged, so no screen-to-world conversion or y flip happens.
     */
    private static final Camera CAM = new OrthographicCamera() {
        @Override
        public Vector3 unproject(Vector3 screenCoords) {
            return screenCoords;
        }
    };

    private static Container box(float x, int height) {
        return new Container(CAM, x, 0, 100, height);
    }

    /**
     * first spans x 0 to 100 and second spans x 100 to 200, inside the 300-wide carousel.
     */
    private final Container first = box(0, 100);
    private final Container second = box(100, 100);

    private ControlSelector carousel() {
        ControlSelector selector = new ControlSelector(CAM, 0, 0, 300, 100);
        selector.addControl(first);
        selector.addControl(second);
        selector.selectControl(first);
        return selector;
    }

    @Test
    public void carouselForgetsADragReleasedOutsideIt() {
        ControlSelector selector = carousel();
        // The drag starts mid-carousel, moves left by 90 and is released at y 500, below the
        // 100-high carousel.
        selector.touchDown(150, 50, 0, 0);
        selector.touchDragged(60, 50, 0);
        selector.touchUp(60, 500, 0, 0);

        // a later touch that starts elsewhere and ends on the carousel
        selector.touchDown(250, 500, 0, 0);
        selector.touchUp(250, 50, 0, 0);

        // Neither the abandoned drag nor the second touch, which began outside, may move the
        // selection off first.
        assertSame(first, selector.getSelectedControl());
    }

    @Test
    public void emptyCarouselTakesADrag() {
        ControlSelector selector = new ControlSelector(CAM, 0, 0, 300, 100);
        // A drag with no controls must not fail, and it leaves the carousel empty.
        selector.touchDown(150, 50, 0, 0);
        selector.touchDragged(60, 50, 0);
        selector.touchUp(60, 50, 0, 0);
        assertEquals(0, selector.getCount());
    }

    @Test
    public void listRestacksAResizedItemWithItsPadding() {
        ListControl list = new ListControl(CAM, 0, 0, 100, 300);
        list.setPadding(10);
        Container a = box(0, 50), b = box(0, 50);
        list.addControl(a);
        list.addControl(b);
        // Padding, then a's height, then padding: 10 + 50 + 10 = 70.
        assertEquals(70, b.getY(), 0);

        a.setHeight(80);

        assertEquals(10, a.getY(), 0);
        // After a grows, b follows at 10 + 80 + 10 = 100 without being added again.
        assertEquals(100, b.getY(), 0);
    }

    @Test
    public void pinchSpreadZoomsThePicture() {
        // A region with a fixed 400 by 300 size and no texture, so the box is built without
        // loading an image.
        TextureRegion picture = new TextureRegion() {
            @Override
            public int getRegionWidth() {
                return 400;
            }

            @Override
            public int getRegionHeight() {
                return 300;
            }

            @Override
            public int getRegionX() {
                return 0;
            }

            @Override
            public int getRegionY() {
                return 0;
            }
        };
        PictureBox box = new PictureBox(picture, CAM, 0, 0, 400, 300);
        box.setZoomEnabled(true);
        // Pointers 0 and 1 go down 100 apart on the same row.
        box.touchDown(150, 150, 0, 0);
        box.touchDown(250, 150, 1, 0);

        // Both pointers move outward to end 300 apart; the test expects this spread to give a zoom
        // ratio of 1.5.
        box.touchDragged(50, 150, 0);
        box.touchDragged(350, 150, 1);

        assertEquals(1.5f, box.getZoomRatio(), 0.001f);
    }

    private ItemSelector levels() {
        // The selector is built only after the headless backend and the asset manager are up.
        Headless.start();
        GameAssetManager.initialize();
        SelectorItem[] items = new SelectorItem[4];
        for (int i = 0; i < items.length; i++) {
            final String caption = "level " + i;
            items[i] = new SelectorItem() {
                public String getCaption() {
                    return caption;
                }

                public String getHint() {
                    return caption;
                }
            };
        }
        // Four items across the 400-wide selector; the six null arguments are passed as they
        // stand.
        return new ItemSelector(items, null, null, null, null, null, null, CAM, 0, 0, 400, 100);
    }

    @Test
    public void itemSelectorStartsWithTheSliderCentredOnTheFirstItem() throws ReflectiveOperationException {
        // sliderX is private, so it is read through reflection.
        Field sliderX = ItemSelector.class.getDeclaredField("sliderX");
        sliderX.setAccessible(true);
        // half of the 100-wide cell less half of the 30-wide slider
        assertEquals(35f, sliderX.getFloat(levels()), 0f);
    }

    @Test
    public void itemSelectorIgnoresDragsThatStartedElsewhere() {
        ItemSelector selector = levels();
        final boolean[] changed = {false};
        selector.SelectionChanged.subscribe(new Listener<ItemSelectionEventArgs>() {
            public void onEvent(Object sender, ItemSelectionEventArgs args) {
                changed[0] = true;
            }
        });

        // A drag over the last cell, with no touchDown before it.
        selector.touchDragged(350, 50, 0);

        assertFalse(changed[0]);
        // The drag is still reported as handled, though it changed nothing.
        assertTrue(selector.touchDragged(350, 50, 0));
    }
}
