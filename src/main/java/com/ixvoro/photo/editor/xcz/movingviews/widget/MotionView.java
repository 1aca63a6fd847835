/*
 * Keeps the canvas's entities in a list whose order is the drawing order, the last on top, and
 * tracks at most one selected entity. Touches go through a gesture detector: a press selects the
 * topmost entity under the finger or clears the selection, a scroll moves the selected entity, and
 * a double tap reports it to the callback. Every selection change marks the entity, tells the
 * callback (null when nothing is picked) and redraws.
 */
package com.ixvoro.photo.editor.xcz.movingviews.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import common.MotionEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The canvas: its background, then its entities in order, the selected one with a border. A touch
 * selects the entity under it (or none), a drag moves it, and a double tap reports it.
 */
public class MotionView extends View {

    public interface MotionViewCallback {
        void onEntitySelected(MotionEntity entity);

        void onEntityDoubleTap(MotionEntity entity);
    }

    /**
     * Index 0 is drawn first and the last entity on top, which is why findEntityAt walks the list
     * from the end.
     */
    private final List<MotionEntity> entities = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestureDetector;
    private MotionEntity selectedEntity;
    private MotionViewCallback motionViewCallback;

    public MotionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        // Two density-independent pixels, so on a screen of density 3 the border is 6 pixels wide.
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        borderPaint.setColor(0xFF2196F3);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Runs at the start of every gesture, including the first tap of a double tap, so
                // scroll and double tap act on the entity under the finger.
                selectEntity(findEntityAt(e.getX(), e.getY()));
                // Returning true claims the gesture; without it no later move events arrive and no
                // scroll or double tap follows.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (selectedEntity != null) {
                    // The detector gives the distance from the newer point back to the older, so
                    // the sign is flipped: a finger moving 10 pixels right gives distanceX -10 and
                    // moves the entity +10.
                    selectedEntity.moveBy(-distanceX, -distanceY);
                    invalidate();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (selectedEntity != null && motionViewCallback != null) {
                    motionViewCallback.onEntityDoubleTap(selectedEntity);
                }
                return true;
            }
        });
    }

    public void setMotionViewCallback(MotionViewCallback motionViewCallback) {
        this.motionViewCallback = motionViewCallback;
    }

    public MotionEntity getSelectedEntity() {
        return selectedEntity;
    }

    /**
     * The live list is returned; changes made through it are not redrawn until something
     * invalidates the view.
     */
    public List<MotionEntity> getEntities() {
        return entities;
    }

    /** Adds the entity in the middle of the canvas, on top, and selects it. */
    public void addEntityAndPosition(MotionEntity entity) {
        // Before layout the width and height are 0, so the entity would be centred at the top-left
        // corner.
        entity.moveCenterTo(getWidth() / 2f, getHeight() / 2f);
        entities.add(entity);
        selectEntity(entity);
    }

    public void deleteSelectedEntity() {
        if (selectedEntity != null) {
            entities.remove(selectedEntity);
            selectEntity(null);
        }
    }

    /** Draws the selected entity under all the others. */
    public void moveSelectedBack() {
        if (selectedEntity != null) {
            entities.remove(selectedEntity);
            // Index 0 is drawn first, so every other entity covers it, and findEntityAt tests it
            // last.
            entities.add(0, selectedEntity);
            invalidate();
        }
    }

    private MotionEntity findEntityAt(float x, float y) {
        for (int i = entities.size() - 1; i >= 0; i--) {
            if (entities.get(i).contains(x, y)) {
                return entities.get(i);
            }
        }
        return null;
    }

    private void selectEntity(MotionEntity entity) {
        if (selectedEntity != null) {
            selectedEntity.setSelected(false);
        }
        selectedEntity = entity;
        if (entity != null) {
            entity.setSelected(true);
        }
        if (motionViewCallback != null) {
            motionViewCallback.onEntitySelected(entity);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (MotionEntity entity : entities) {
            entity.draw(canvas, borderPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }
}
