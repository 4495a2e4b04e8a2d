/*
 * Frame timer and input handler for the board. On every JavaFX pulse it recomputes grid borders
 * and repaints through the painter. It then overlays either crosses on the block under the cursor
 * (edit mode) or a preview of the active polyomino at the cursor cell. Mouse, wheel and key
 * handlers update the cursor cell, orientation and mode. A place, delete or undo action builds a
 * Move, stores it in move and notifies one thread waiting on this object, which can then read it
 * through getMove. The constructor starts the timer itself, so drawing begins as soon as a
 * MainLoop exists.
 */
package org.pelnetia.game;

import javafx.animation.AnimationTimer;
import javafx.scene.canvas.Canvas;
import javafx.scene.input.KeyCode;
import javafx.scene.input.ScrollEvent;
import javafx.scene.paint.Color;

import org.pelnetia.game.draw.ConcreteGridPainter;
import org.pelnetia.game.draw.GridPainter;
import org.pelnetia.game.grid.Cell;
import org.pelnetia.game.grid.Coords;
import org.pelnetia.game.grid.Grid;
import org.pelnetia.game.players.Move;
import org.pelnetia.game.players.PlayerMode;
import org.pelnetia.game.poly.Polyomino;
import org.pelnetia.game.state.GameState;

public class MainLoop extends AnimationTimer {

    private Polyomino activePolyomino;

    private Coords mousePosition;

    private boolean showPreview;

    private boolean editMode;

    /**
     * Block ID marked with crosses and removed on click. -1 means none; it only becomes
     * non-negative in edit mode, with the cursor over a cell whose block ID is non-negative.
     */
    private int deleteID = -1;

    /**
     * Timestamp of the previous frame; handle passes the difference to the painter, which uses it
     * to animate the preview colour.
     */
    private long before;

    private GridPainter gridPainter;

    /**
     * Pixel pitch of one cell, taken from the painter so that pointer coordinates map to cells the
     * same way drawing does.
     */
    private double cellSide;

    private Grid grid;

    private PlayerMode playerMode;

    private Move move;

    private void handlePreview(double x, double y) {

        // Rows come from y and columns from x: with cellSide 49, a point at x=100, y=60 lands in
        // cell i=1, j=2.
        int i = (int) (y / cellSide);
        int j = (int) (x / cellSide);

        Coords newPosition = new Coords(i, j);
        // The preview is only re-enabled when the cursor enters a different cell, so a preview
        // hidden after a placement stays hidden until the mouse reaches another cell.
        if (!newPosition.equals(mousePosition))
            showPreview = true;

        mousePosition = newPosition;
    }

    private void updateDeleteID() {
        if (!editMode) {
            deleteID = -1;
            return;
        }
        // Before any mouse movement there is no cell to inspect, so the current deleteID is left
        // as it is.
        if (mousePosition == null)
            return;
        int i = mousePosition.getI();
        int j = mousePosition.getJ();
        Cell cell = grid.getCell(i, j);
        if (cell == null || cell.getBlockID() < 0)
            deleteID = -1;
        else
            deleteID = cell.getBlockID();
    }

    /**
     * Wakes one thread waiting on this object's monitor; notify requires holding that monitor,
     * hence the synchronized block.
     */
    private void moveReady() {
        synchronized (this) {
            this.notify();
        }
    }

    /**
     * vspace and hspace are the pixel area offered to the board; the painter sizes and positions
     * the canvas from them and decides the cell side.
     */
    public MainLoop(Canvas field, GameState state, int vspace, int hspace) {

        gridPainter = new ConcreteGridPainter(field, state.getGrid(), vspace,
                hspace);
        this.cellSide = gridPainter.getCellSide();
        this.grid = state.getGrid();
        this.playerMode = state.getPlayerMode();

        start();
    }

    @Override
    public void handle(long now) {

        grid.computeBorders();
        gridPainter.drawGrid(editMode, now - before);

        // Mark the block under the cursor in edit mode, otherwise draw the preview polyomino
        if (editMode) {
            if (deleteID >= 0) {
                for (Cell c : grid) {
                    if (c.getBlockID() == deleteID)
                        gridPainter.drawX(c);
                }
            }
        } else if (showPreview && activePolyomino != null) {

            // Placeability is evaluated again every frame, so the preview switches to the
            // painter's not-placeable colour as soon as the piece would not fit.
            boolean placeable = grid.isPlaceable(activePolyomino, mousePosition);
            gridPainter.drawPreview(activePolyomino, mousePosition, placeable);
        }
        before = now;
    }

    // CONTROL HANDLING

    public void mouseMoved(double x, double y) {
        handlePreview(x, y);
        updateDeleteID();
    }

    /**
     * Ctrl with any vertical wheel movement reflects horizontally and Shift reflects vertically. A
     * plain wheel rotates right for negative deltaY and left for positive; a zero delta changes
     * nothing. The closing mouseMoved call refreshes the cursor cell and delete target from the
     * event position.
     */
    public void scroll(ScrollEvent event, boolean ctrlKey, boolean shiftKey) {
        if (editMode)
            return;
        showPreview = true;

        if (ctrlKey) {
            if (event.getDeltaY() != 0)
                activePolyomino.reflectHorizontally();
        }

        else if (shiftKey) {
            // some platforms turn Shift+wheel into a horizontal scroll
            if (event.getDeltaY() != 0 || event.getDeltaX() != 0)
                activePolyomino.reflectVertically();
        }

        else {

            if (event.getDeltaY() < 0)
                activePolyomino.rotateRight();

            else if (event.getDeltaY() > 0)
                activePolyomino.rotateLeft();
        }

        mouseMoved(event.getX(), event.getY());
    }

    public void mouseReleased(double x, double y) {

        // A release over a block emits a move carrying only that block ID, wakes the waiter and
        // fires the edit button. The cursor cell is refreshed whether or not anything was deleted.
        if (editMode) {
            if (deleteID >= 0) {
                move = new Move(null, null, null, null, deleteID);
                moveReady();
                GameContainer.getEditBtn().fire();
            }
            handlePreview(x, y);
            return;
        }

        handlePreview(x, y);

        // The target cell is computed from the release point itself rather than taken from the
        // stored mousePosition.
        int i = (int) (y / cellSide);
        int j = (int) (x / cellSide);

        Coords mousePosition = new Coords(i, j);

        // Place block if it is placeable

        if (grid.isPlaceable(activePolyomino, mousePosition)) {
            Color color = activePolyomino.getColor();
            // A player's override colour, when present, replaces the polyomino's own colour; the
            // colour goes into the Move as its string form.
            if (playerMode.getPlayer().getOverrideColor() != null)
                color = playerMode.getPlayer().getOverrideColor();
            move = new Move(activePolyomino, mousePosition, color.toString(),
                    Cell.State.OCCUPIED, null);
            moveReady();
            // After a placement the preview stays hidden until the cursor enters another cell (see
            // handlePreview).
            showPreview = false;
        }
    }

    public void keyHandle(KeyCode code, boolean controlDown) {

        if (controlDown) {
            // Ctrl+Z undoes. The second switch still runs afterwards, where Z falls to default, so
            // Ctrl with an arrow key or Space also acts.
            switch (code) {

                case Z:
                    undoLastMove();
                    break;

                default:
            }
        }

        switch (code) {

            case LEFT:
            case RIGHT:
                activePolyomino.reflectHorizontally();
                break;

            case UP:
            case DOWN:
                activePolyomino.reflectVertically();
                break;

            case SPACE:

                toggleEditMode();
                updateDeleteID();
                break;

            default:
        }
    }

    // GETTERS AND SETTERS

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Entering edit mode hides the preview and leaving shows it. deleteID is recomputed for
        // the cursor cell, or reset to -1 when leaving.
        showPreview = !editMode;
        updateDeleteID();
    }

    public void clearMousePosition() {
        showPreview = false;
        mousePosition = null;
        deleteID = -1;
    }

    public void setShowPreview(boolean value) {

        showPreview = value;
    }

    public void setActivePolyomino(Polyomino p) {
        activePolyomino = p;
    }

    public void undoLastMove() {
        // Undo is a delete move for ID onBoard() - 1, so with three blocks on the board it names
        // ID 2. Nothing happens if the mode forbids undo or the board is empty.
        if (playerMode.allowsUndo() && grid.onBoard() > 0) {
            move = new Move(null, null, null, null, grid.onBoard() - 1);
            moveReady();
            if (mousePosition != null)
                setShowPreview(true);
        }
    }

    public void toggleEditMode() {
        // Leaving edit mode is always possible; entering it requires a player mode that allows
        // undo.
        if (editMode) {
            setEditMode(false);
        } else if (playerMode.allowsUndo())
            setEditMode(true);
    }

    public Move getMove() {
        return move;
    }
}
