package org.pelnetia.game.grid;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Rectangular grid.
 * The cell (i, j) lies in row i (below the height) and column j (below the width).
 * 
 */
public class RectGrid extends AbstractGrid {

	/**
	 * The cells, by row and column. A null cell is not part of the grid.
	 */
	private Cell[][] cells;

	private int width;

	private int height;

	/**
	 * Creates a grid whose cells are all available.
	 * @param width The number of columns.
	 * @param height The number of rows.
	 */
	public RectGrid(int width, int height) {
		this.width = width;
		this.height = height;
		cells = new Cell[height][width];
		for (int i = 0; i < height; i++)
			for (int j = 0; j < width; j++)
				cells[i][j] = new Cell(i, j);
	}

	@Override
	public Iterator<Cell> iterator() {
		List<Cell> list = new ArrayList<Cell>();
		for (Cell[] row : cells)
			for (Cell cell : row)
				if (cell != null)
					list.add(cell);
		return list.iterator();
	}

	/**
	 * Gets a specific {@link Cell} on the grid position.
	 * @return The cell, or null outside the grid.
	 */
	@Override
	public Cell getCell(int i, int j) {
		if (i < 0 || i >= height || j < 0 || j >= width)
			return null;
		return cells[i][j];
	}

	@Override
	public void setCell(int i, int j, Cell cell) {
		cells[i][j] = cell;
	}

	@Override
	public int getWidth() {
		return width;
	}

	@Override
	public int getHeight() {
		return height;
	}

	/**
	 * The cells of the grid that no polyomino covers.
	 */
	@Override
	public int getFreeCells() {
		return width * height - removedCells;
	}

}
