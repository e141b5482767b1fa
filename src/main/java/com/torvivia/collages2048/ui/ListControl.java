package com.torvivia.collages2048.ui;

import com.badlogic.gdx.graphics.Camera;
import com.torvivia.collages2048.events.EventArgs;
import com.torvivia.collages2048.events.Listener;

/**
 * A container used to disply a dynamic list of controls,
 * each item in the list is a control in the scrollable container,
 * an items vertical position change according
 * to the size of the item in the list,
 * such as when setHeight is called for that item.
 *
 */
public class ListControl extends ScrollableContainer {

    /**
     * How much padding to have
     * between each item
     * in the list, in pixels.
     */
    private int padding;
    protected boolean suspendEvents = false;

    public ListControl(Camera cam, float x, float y, int width, int height) {
        super(cam, x, y, width, height);
    }

    @Override
    public void addControl(Control control) {
        // A new item starts padding pixels beyond the current max Y.
        control.setY(getMaxY()+padding);
        control.SizeChanged.subscribe(new Listener<EventArgs>() {

            @Override
            public void onEvent(Object sender, EventArgs eventArgs) {
                Control changedControl = (Control) sender;

                // setY on later items can raise their SizeChanged events. This flag stops those
                // from starting a nested relayout.
                if(suspendEvents)
                    return;

                suspendEvents = true;


                // Items before the changed one keep their place. From it onward, items are
                // restacked by height plus padding, as addControl places them.
                boolean update = false;
                float lastY = padding;
                for(Control control : getControls()){
                    if(control == changedControl)
                        update=true;

                    if(update)
                        control.setY(lastY);

                    lastY += control.getHeight() + padding;
                }

                suspendEvents = false;
            }
        });
        super.addControl(control);
    }

    public int getPadding() {
        return padding;
    }

    /**
     * Sets how much padding to have between each item on the list.
     */
    public void setPadding(int padding) {
        this.padding = padding;
    }

    @Override
    public void removeControl(Control control) {
        // Items after the removed one move up to start at its y, spaced by height plus padding.
        // For example, removed at y 100 with next height 40 and padding 10, the next two land at
        // 100 and 150.
        boolean controlDetected = false;
        float y = 0.0f;
        // re-arrange all controls after the removed on
        for(Control listControl : getControls()){
            if(listControl == control){
                controlDetected = true;
                y = listControl.getY();
                continue;
            }

            if(controlDetected){
                listControl.setY(y);
                y+= (listControl.getHeight()+padding);
            }
        }

        // adjust max scroll position according to the height of the removed element
        if(controlDetected){
            // Max Y shrinks only when the control was actually in the list.
            setMaxY(getMaxY() - control.getHeight() - padding);
        }

        super.removeControl(control);
    }
}
