package org.pelnetia.game.grid;

import javafx.scene.paint.Color;

import org.pelnetia.game.players.Move;
import org.pelnetia.game.poly.Polyomino;

/**
 * Grid and it's functions.
 */
public interface Grid extends Iterable<Cell> {

	/**
	 * Gets a specific {@link Cell} on the grid position.
	 * @param i The X-coordinate.
	 * @param j The Y-coordinate.
	 * @return The obtained cell.
	 */
	public Cell getCell(int i, int j);

	/**
	 * Sets a specific {@link Cell} on the grid position.
	 * @param i The X-coordinate.
	 * @param j The Y-coordinate.
	 * @param cell The replacing cell.
	 */
	public void setCell(int i, int j, Cell cell);

	/**
	 * Gets width of grid.
	 * @return The grid width.
	 */
	public int getWidth();

	/**
	 * Gets height of grid.
	 * @return The grid height.
	 */
	public int getHeight();

	/**
	 * Returns the number of free cells of the grid.
	 * @return The number of free cells.
	 */
	public int getFreeCells();
	
	/**
	 * Gets adjacent cell by border ID.
	 * WEST=0, NORTH=1, EAST=2, SOUTH=3.
	 * @param borderNum The border number.
	 * @return The adjacent cell.
	 */
	public Cell getAdjacent(Cell cell, int borderNum);

	/**
	 * Fetches if given {@link Polyomino} can be placed on given position.
	 * @param polyomino The polyomino to place.
	 * @param at The center of the polyomino.
	 * @return Boolean that holds the answer.
	 */
	public boolean isPlaceable(Polyomino polyomino, Coords at);

	/**
	 * Adds polyomino to given field with given information.
	 * @param polyomino The polyomino to add.
	 * @param at The center on the grid.
	 * @param color The color to fill all cells with.
	 * @param cellState The state to set on the covered cells.
	 */
	public void addPolyomino(Polyomino polyomino, Coords at, Color color, Cell.State cellState);

	/**
	 * Unsets a polyomino.
	 * @param id The ID of the polyomino.
	 * @return The {@link Polyomino} Object which can be reused by the player.
	 */
	public Polyomino unsetPolyomino(int id);

	/**
	 * Gets the number of polyominos on the grid.
	 * @return The number of polyominos placed on the grid.
	 */
	public int onBoard();

	/**
	 * Unsets last added {@link Polyomino}.
	 */
	public void unsetLastPolyomino();

	/**
	 * Fetches the biggest polyomino space on the board.
	 * Given a board position the algorithm will find the biggest connected
	 * area of available cells.
	 * @return The size of the biggest polyomino space on the board.
	 */
	public int biggestPolyominoSpace();

	/**
	 * Computes the borders.
	 */
	public void computeBorders();
	
	/**
	 * Adds a new {@link GridObserver} to the grid.
	 * @param observer The observer to add.
	 */
	public void addObserver(GridObserver observer);
	
	/**
	 * Removes an existing {@link GridObserver} from the grid.
	 * @param observer The observer to remove.
	 */
	public void removeObserver(GridObserver observer);
	
	/**
	 * Notifies all {@link GridObserver}s that a {@link Polyomino} has been placed
	 * on the grid and is removed from the available ones.
	 */
	public void notifyRemove(Polyomino polyomino);
	
	/**
	 * Notifies all {@link GridObserver}s that a {@link Polyomino} has been taken
	 * from the grid and is available again.
	 */
	public void notifyAdd(Polyomino polyomino);
	
	/**
	 * Applies a move to the grid.
	 * @param move The move to apply.
	 */
	public void applyMove(Move move);
}
