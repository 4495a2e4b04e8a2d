/*
 * Drawing contract MainLoop relies on: the cell side for mapping pointer pixels to cells, a
 * per-frame grid repaint, a placement preview and a delete cross.
 */
package org.pelnetia.game.draw;

import org.pelnetia.game.grid.Cell;
import org.pelnetia.game.grid.Coords;
import org.pelnetia.game.poly.Polyomino;

public interface GridPainter {

	public int getCellSide();
	
	public void drawGrid(boolean editMode, long elapsed);
	
	public void drawPreview(Polyomino preview, Coords center, boolean placeable);
	
	public void drawX(Cell cell);
}
