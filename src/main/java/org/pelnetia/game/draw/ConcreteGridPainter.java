/*
 * Canvas renderer for the grid. The constructor fits a square cell size into the offered space and
 * resizes and centres the canvas; drawGrid then paints background, cell interiors and borders each
 * frame. Cells sit on a cellSide pitch with a CELL_BORDER-pixel gutter. Border code 1 is drawn as
 * a full dark strip and code 2 as a thin line over the cell colour, with every thin border painted
 * before any thick one. drawPreview reuses the same cell routines on temporary cells built from a
 * polyomino, and drawX marks a cell with a cross.
 */
package org.pelnetia.game.draw;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.paint.Color;

import org.pelnetia.game.grid.Cell;
import org.pelnetia.game.grid.Coords;
import org.pelnetia.game.grid.Grid;
import org.pelnetia.game.poly.Polyomino;
import org.pelnetia.util.BrightAnimatedColor;

public class ConcreteGridPainter implements GridPainter {

    /**
     * Width in pixels of the gutter between cells; it is also the extra strip added to the
     * canvas's right and bottom edges.
     */
    private static final int CELL_BORDER = 5;

    /**
     * Margin kept on each side of the canvas inside the offered space.
     */
    private static final int GRID_PADDING = 30;

    private static final Color BORDER_ON = Color.web("#333");

    private static final Color BORDER_OFF = Color.web("#BBB");

    private GraphicsContext context;

    private Grid grid;

    private int width;

    private int height;

    private int cellSide;

    private boolean editMode;

    /**
     * Frame time stored by drawGrid so that drawPreview can animate its colour, so drawGrid must
     * run first in each frame.
     */
    private long elapsed;

    private BrightAnimatedColor animator = new BrightAnimatedColor();

    // ///////////////////////////
    // draw partials

    private void drawBorder(int x, int y, int borderNumber, Color color,
            int widthCut, int lengthCut) {

        // Borders 0 to 3 are the top, right, bottom and left sides of the cell whose corner is (x,
        // y). Each strip is cellSide + CELL_BORDER long, so it covers both corner gutters.
        // widthCut trims the thickness from both sides and lengthCut trims both ends: widthCut 2
        // turns the 5-pixel border into a centred 1-pixel line, and lengthCut 3 shortens it by 3
        // pixels at each end. Any other border number throws.
        context.setFill(color);
        switch (borderNumber) {

            case 0:
                context.fillRect(x + lengthCut, y + widthCut, cellSide
                        + CELL_BORDER - 2 * lengthCut, CELL_BORDER - 2
                        * widthCut);
                break;
            case 1:
                context.fillRect(x + cellSide + widthCut, y + lengthCut,
                        CELL_BORDER - 2 * widthCut, cellSide + CELL_BORDER - 2
                                * lengthCut);
                break;
            case 2:
                context.fillRect(x + lengthCut, y + cellSide + widthCut,
                        cellSide + CELL_BORDER - 2 * lengthCut, CELL_BORDER - 2
                                * widthCut);
                break;
            case 3:
                context.fillRect(x + widthCut, y + lengthCut, CELL_BORDER - 2
                        * widthCut,
                        cellSide + CELL_BORDER - 2 * lengthCut);
                break;
            default:
                throw new IllegalArgumentException();
        }
    }

    private void drawBorder(int x, int y, int borderNumber, Color color) {
        drawBorder(x, y, borderNumber, color, 0, 0);
    }

    private Color getPreviewColor(Polyomino polyomino, boolean placeable,
            long elapsed) {

        Color color;

        // A preview that cannot be placed uses a fixed red tint instead of the polyomino colour;
        // either colour is then animated by elapsed time.
        if (placeable)
            color = polyomino.getColor();
        else
            color = Color.INDIANRED;

        return animator.animateColor(color, elapsed);
    }

    private void drawCellInteriors(Cell cell) {

        // Interiors start after the gutter and are cellSide - CELL_BORDER wide. With cellSide 49,
        // column 1 fills x 54 to 98 and column 2 starts at 103, leaving a 5-pixel gutter between
        // them.
        int x = cell.getJ() * cellSide + CELL_BORDER;
        int y = cell.getI() * cellSide + CELL_BORDER;
        int actualSide = cellSide - CELL_BORDER;
        Color color = cell.getColor();

        // In edit mode available cells darken and others brighten; drawCellThinBorders applies the
        // same rule so its fill matches the interior.
        if (editMode) {
            if (cell.isAvailable())
                color = color.darker();
            else
                color = color.brighter();
        }

        // Color background
        context.setFill(color);
        context.fillRect(x, y, actualSide, actualSide);
    }

    private void drawCellThinBorders(Cell cell) {

        int x = cell.getJ() * cellSide;
        int y = cell.getI() * cellSide;

        for (int borderNumber = 0; borderNumber < 4; ++borderNumber) {
            if (cell.getBorder(borderNumber) == 2) {
                Color color = cell.getColor();
                if (editMode) {
                    if (cell.isAvailable())
                        color = color.darker();
                    else
                        color = color.brighter();
                }
                // A cell-coloured fill, shortened 3 pixels at each end, first bridges the gutter;
                // a 1-pixel dark line is then drawn along its middle.
                drawBorder(x, y, borderNumber, color, 0, 3);
                drawBorder(x, y, borderNumber, BORDER_ON, 2, 0);
            }
        }
    }

    private void drawCellThickBorders(Cell cell) {
        int x = cell.getJ() * cellSide;
        int y = cell.getI() * cellSide;

        for (int borderNumber = 0; borderNumber < 4; ++borderNumber) {
            if (cell.getBorder(borderNumber) == 1)
                drawBorder(x, y, borderNumber, BORDER_ON);
        }
    }

    // ////////////////////////////////////
    // draw whole sets

    private void drawCellInteriors(Iterable<Cell> cells) {
        for (Cell c : cells)
            drawCellInteriors(c);
    }

    private void drawCellBorders(Iterable<Cell> cells) {
        // Thick borders are drawn in a second pass, so they paint over any cell-coloured fill that
        // thin borders spread into shared gutters.
        for (Cell c : cells)
            drawCellThinBorders(c);
        for (Cell c : cells)
            drawCellThickBorders(c);
    }

    // ////////////////////////////////////
    // interface methods

    public ConcreteGridPainter(Canvas field, Grid grid, int verticalSpace, int horizontalSpace) {

        context = field.getGraphicsContext2D();
        this.grid = grid;
        
        // Example: 600 by 800 pixels offered for a 10-row, 15-column grid leaves 535 and 735 after
        // padding and gutter, giving sides 53 and 49. The smaller, 49, keeps cells square, and the
        // canvas becomes 740 wide by 495 high.
        verticalSpace -= 2 * GRID_PADDING + CELL_BORDER;
        horizontalSpace -= 2 * GRID_PADDING + CELL_BORDER;

        int verticalSide = verticalSpace / grid.getHeight();
        int horizontalSide = horizontalSpace / grid.getWidth();

        cellSide = Math.min(verticalSide, horizontalSide);

        width = cellSide * grid.getWidth() + CELL_BORDER;
        height = cellSide * grid.getHeight() + CELL_BORDER;

        field.setWidth(width);
        field.setHeight(height);
        

        // Centres the canvas within the padded space. Continuing the example, x = 30 + (735 - 740
        // + 5) / 2 = 30, and y = 30 + (535 - 495 + 5) / 2 = 52 after integer division.
        field.setLayoutX(GRID_PADDING + (horizontalSpace - width + CELL_BORDER) / 2);
        field.setLayoutY(GRID_PADDING + (verticalSpace - height + CELL_BORDER) / 2);
    }
    
    public int getCellSide() {
        return cellSide;
    }

    public void drawGrid(boolean editMode, long elapsed) {

        this.elapsed = elapsed;
        this.editMode = editMode;

        // Fill background
        Color bg = BORDER_OFF;
        // The background shows through every gutter where no border is drawn; it is darkened in
        // edit mode.
        if (editMode) {
            bg = bg.darker();
        }
        context.setFill(bg);
        context.fillRect(0, 0, width, height);

        // Draw cell interiors and borders
        drawCellInteriors(grid);
        drawCellBorders(grid);
    }

    public void drawPreview(Polyomino preview, Coords center, boolean placeable) {

        if (center == null)
            return;

        Color color = getPreviewColor(preview, placeable, elapsed);

        // Default borders are computed before the blocks are read, so each temporary cell copies
        // border codes from this call.
        preview.computeDefaultBorders();

        List<Cell> list = new ArrayList<>();

        // Block offsets are relative to center: a block at (0, 1) with center (4, 6) is drawn at
        // cell (4, 7).
        for (Polyomino.Block b : preview) {
            int i = b.getI() + center.getI();
            int j = b.getJ() + center.getJ();
            Cell cell = new Cell(i, j);
            cell.setColor(color);
            cell.setBorders(b.getBorders());
            list.add(cell);
        }

        drawCellInteriors(list);
        drawCellBorders(list);
    }

    public void drawX(Cell cell) {

        // The cross starts 2 pixels into the cell and spans cellSide in each direction, so it ends
        // 2 pixels into the far gutter.
        int x = cell.getJ() * cellSide + 2;
        int y = cell.getI() * cellSide + 2;

        context.setStroke(BORDER_ON);

        context.strokeLine(x, y, x + cellSide, y + cellSide);
        context.strokeLine(x, y + cellSide, x + cellSide, y);
    }

}
