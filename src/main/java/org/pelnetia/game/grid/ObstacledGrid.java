package org.pelnetia.game.grid;

import java.util.Iterator;

import javafx.scene.paint.Color;

import org.pelnetia.game.players.Move;
import org.pelnetia.game.poly.Polyomino;

/**
 * Grid with obstacles.
 * The decorator pattern for {@link Grid}.
 */
public class ObstacledGrid implements Grid {
	
	/**
	 * The grid to decorate.
	 */
	private Grid grid;
	
	/**
	 * Number of cells that have been removed from the board as obstacles.
	 */
	private int removedCells;
	
	/**
	 * Create an obstacled grid on given grid.
	 * @param grid The grid to add obstacles.
	 */
	public ObstacledGrid (Grid grid) {
		this.grid  =  grid ;
	}

	/**
	 * Create obstacle on given location.
	 * @param i The left-right coordinate.
	 * @param j The up-down coordinate.
	 */
	public void addObstacle (int i, int j) {
		// An obstacle is stored as a null cell in the wrapped grid, which getAdjacent and
		// isPlaceable then treat as no cell. The null check keeps a repeated call on the same spot
		// from being counted twice.
		if (grid.getCell(i, j) != null) {
			grid.setCell(i, j, null);
			removedCells++;
		}
	}

	@Override
	public int getWidth() {
		return grid.getWidth();
	}

	@Override
	public int getHeight() {
		return grid.getHeight();
	}

	@Override
	public Iterator<Cell> iterator() {
		return grid.iterator();
	}

	@Override
	public Cell getCell(int i, int j) {
		return grid.getCell(i, j);
	}

	@Override
	public void setCell(int i, int j, Cell cell) {
		grid.setCell(i, j, cell);
	}

	@Override
	public Cell getAdjacent(Cell cell, int borderNum) {
		return grid.getAdjacent(cell, borderNum);
	}

	@Override
	public void computeBorders() {
		grid.computeBorders();
	}

	@Override
	public boolean isPlaceable(Polyomino polyomino, Coords at) {
		return grid.isPlaceable(polyomino, at);
	}

	@Override
	public void addPolyomino(Polyomino polyomino, Coords at, Color color, Cell.State cellState) {
		grid.addPolyomino(polyomino, at, color, cellState);
	}

	@Override
	public Polyomino unsetPolyomino(int id) {
		return grid.unsetPolyomino(id);
	}

	@Override
	public int onBoard() {
		return grid.onBoard();
	}

	@Override
	public void unsetLastPolyomino() {
		grid.unsetLastPolyomino();
	}

	@Override
	public void addObserver(GridObserver observer) {
		grid.addObserver(observer);
	}

	@Override
	public void removeObserver(GridObserver observer) {
		grid.removeObserver(observer);
	}

	@Override
	public void notifyRemove(Polyomino polyomino) {
		grid.notifyRemove(polyomino);
	}

	@Override
	public void notifyAdd(Polyomino polyomino) {
		grid.notifyAdd(polyomino);
	}

	@Override
	public int biggestPolyominoSpace() {
		return grid.biggestPolyominoSpace();
	}

	@Override
	public int getFreeCells() {
		// The wrapped grid's count is reduced by the number of obstacles added through this
		// decorator.
		return grid.getFreeCells() - removedCells;
	}

	@Override
	public void applyMove(Move move) {
		grid.applyMove(move);
	}

}
