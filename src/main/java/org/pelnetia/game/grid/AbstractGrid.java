package org.pelnetia.game.grid;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javafx.scene.paint.Color;

import org.pelnetia.game.players.Move;
import org.pelnetia.game.poly.Polyomino;

/**
 * Abstract implementation of {@link Grid}.
 * 
 */
public abstract class AbstractGrid implements Grid {

	/*-- -- -- -- -- -- -- -- -- Connected component algorithm declarations -- -- -- -- -- -- -- -- --*/
	/**
	 * The connectedComponentSize list is used for the depth-first-search
	 * algorithm. It stores for each connected component the number of blocks.
	 */
	private List<Integer> connectedComponentSize = new ArrayList<Integer>();

	/**
	 * The connectedComponent map reveals the connected component identifier on
	 * search.
	 */
	private Map<Cell, Integer> connectedComponent = new HashMap<Cell, Integer>();
	
	/*-- -- -- -- -- -- -- -- --  Observer pattern declarations -- -- -- -- -- -- -- -- --*/
	/**
	 * The list of {@link GridObserver}s.
	 */
	private List<GridObserver> observerList = new ArrayList<GridObserver>();

	/**
	 * The number of polyominos on the board.
	 */
	private int onBoard;
	
	/**
	 * The number of removed cells on the grid.
	 */
	protected int removedCells;

	
	/**
	 * Gets a neighbor cell by coordinate offset.
	 * @param cell Reference cell.
	 * @param i Offset in X-axis.
	 * @param j Offset in Y-axis.
	 * @return Cell which is the neighbor of the current cell.
	 */
	private Cell neighbor(Cell cell, int i, int j) {
		// getCell may yield null (ObstacledGrid stores null cells for obstacles), so the neighbour
		// returned here can be null.
		int newI = cell.getI() + i;
		int newJ = cell.getJ() + j;
		return getCell(newI, newJ);
	}
	
	/**
	 * Fetches all neighbors of given cell.
	 * @param cell Reference cell.
	 * @return {@link Iterable Iterable&lt;Cell&gt;} with all neighbors.
	 */
	private Iterable<Cell> neighbors(Cell cell) {
		List<Cell> list = new ArrayList<Cell>();
		// Only the four edge neighbours count, and null neighbours are skipped, so fewer than four
		// can come back.
		for (int borderNumber = 0; borderNumber < 4; borderNumber++) {
			Cell neighbor = getAdjacent(cell, borderNumber);
			if (neighbor != null)
				list.add(neighbor);
		}
		return list;
	}

	/**
	 * Gets adjacent cell by border ID. WEST=0, NORTH=1, EAST=2, SOUTH=3.
	 * @param borderNum The border number.
	 * @return The adjacent cell.
	 */
	public Cell getAdjacent(Cell cell, int borderNum) {
		// The j axis grows northward: NORTH is j+1 and SOUTH is j-1. Any number outside 0..3
		// throws.
		switch (borderNum) {
			// WEST
			case 0: return neighbor(cell, -1,  0);
			// NORTH
			case 1: return neighbor(cell,  0,  1);
			// EAST
			case 2: return neighbor(cell,  1,  0);
			// SOUTH
			case 3: return neighbor(cell,  0, -1);
		}
		throw new IllegalArgumentException();
	}

	/**
	 * Fetches if given {@link Polyomino} can be placed on given position.
	 * @param polyomino The polyomino to place.
	 * @param at The center of the polyomino.
	 * @return Boolean that holds the answer.
	 */
	public boolean isPlaceable(Polyomino polyomino, Coords at) {
		// Block offsets are relative to at; for example, at (4,2) with block (-1,0) checks cell
		// (3,2). A null cell throws here and is reported as not placeable.
		try {
			for (Polyomino.Block el : polyomino) {
				int i = at.getI() + el.getI();
				int j = at.getJ() + el.getJ();
				if (!getCell(i, j).isAvailable())
					return false;
			}
		} catch (NullPointerException e) {
			// a block lies outside the grid or on an obstacle
			return false;
		}
		return true;
	}

	/**
	 * Adds polyomino to given field with given information.
	 * Every cell covered by a block of the polyomino gets the given color and state.
	 * Blocks are also encoded by an ID which implies the order in which they have
	 * been added to the grid.
	 * @param polyomino     The polyomino to add.
	 * @param at            Center Cell on the grid.
	 * @param color         The color to fill all cells with.
	 * @param cellState     The state to set on the covered cells.
	 */
	public void addPolyomino(Polyomino polyomino, Coords at, Color color, Cell.State cellState) {
		// Nothing is checked here; call isPlaceable first, since a null cell under the center or
		// any block throws.
		Cell center = getCell(at.getI(), at.getJ());

		for (Polyomino.Block el : polyomino) {
			Cell cell = neighbor(center, el.getI(), el.getJ());
			cell.setColor(color);
			cell.setState(cellState);
			// The block ID is the polyomino count before this one, so IDs run 0..onBoard-1 in
			// placement order.
			cell.setBlockID(onBoard);
			cell.setReference(polyomino);
			removedCells++;
		}

		onBoard++;
		// Observers are told only after every covered cell has been written.
		notifyRemove(polyomino);
	}

	/**
	 * Unsets a polyomino.
	 * @param id The ID of the polyomino.
	 * @return The {@link Polyomino} Object which can be reused by the player.
	 */
	public Polyomino unsetPolyomino(int id) {
		// Later IDs shift down by one so the IDs stay contiguous: removing 1 from IDs 0,1,2 turns
		// 2 into 1. If no cell carries id, null is returned and onBoard is unchanged.
		Polyomino found = null;
		for (Cell cell : this) {
			int current = cell.getBlockID();
			if (current == id) {
				found = cell.getReference();
				cell.reset();
				removedCells--;
			} else if (current > id) {
				cell.setBlockID(current - 1);
			}
		}
		if (found != null){
			onBoard--;
			notifyAdd(found);
		}
		return found;
	}

	/**
	 * Applies a move to the field.
	 * @param move The move to apply.
	 */
	public void applyMove(Move move) {
		// A non-null deleteID makes this a removal, and the other fields of the move are ignored.
		if (move.getDeleteID() != null) {
			unsetPolyomino(move.getDeleteID());
		} else {
			Polyomino polyomino = move.getPolyomino();
			Coords at = move.getCenter();
			// The color travels as a web string; Color.web parses it and throws on text it cannot
			// read.
			Color color = Color.web(move.getColor ());
			Cell.State cellState = move.getCellState();
			addPolyomino(polyomino, at, color, cellState);
		}
	}

	/**
	 * Computes the cell borders.
	 */
	public void computeBorders() {
		// Each side gets 0, 1 or 2. A side gets 1 if this cell is taken, plus 1 if the neighbour
		// is taken with the same block ID. So 2 marks an inner edge of one polyomino, 1 its
		// outline, and 0 a side of a free cell.
		for (Cell a : this) {
			byte[] borders = new byte[4];
			for (int borderNumber = 0; borderNumber < 4; borderNumber++) {
				Cell b = getAdjacent(a, borderNumber);
				if (!a.isAvailable())
					borders[borderNumber]++;
				if ((b != null) && (!b.isAvailable()) && (b.getBlockID() == a.getBlockID()))
					borders[borderNumber]++;
			}
			a.setBorders(borders);
		}
	}

	
	/**
	 * Adds a new {@link GridObserver} to the grid.
	 * @param observer The observer to add.
	 */
	public void addObserver(GridObserver observer) {
		observerList.add(observer);
	}
	
	/**
	 * Removes an existing {@link GridObserver} from the grid.
	 * @param observer The observer to remove.
	 */
	public void removeObserver(GridObserver observer) {
		observerList.remove(observer);
	}
	
	/**
	 * Notifies all {@link GridObserver}s that a {@link Polyomino} has been placed
	 * on the grid and is removed from the available ones.
	 */
	public void notifyRemove(Polyomino polyomino) {
		for (GridObserver o : observerList) {
			o.removePolyomino(polyomino);
		}
	}
	
	/**
	 * Notifies all {@link GridObserver}s that a {@link Polyomino} has been taken
	 * from the grid and is available again.
	 */
	public void notifyAdd(Polyomino polyomino) {
		for (GridObserver o : observerList) {
			o.addPolyominoBack(polyomino);
		}
	}
	

	/**
	 * Gets number of polyominos on the board.
	 * @return The number of polyominos on the board.
	 */
	public int onBoard() {
		return this.onBoard;
	}

	/**
	 * Deletes last added polyomino.
	 */
	public void unsetLastPolyomino() {
		// Relies on unsetPolyomino keeping IDs contiguous, so the last placed polyomino has ID
		// onBoard-1.
		unsetPolyomino(onBoard() - 1);
	}

	/**
	 * Depth first search recursion which searches in the graph. This algorithm
	 * searches in the given graph with a stack (used implicitly via
	 * recursion). Every visited node will be sorted into the correct component.
	 * @param c The current cell.
	 * @param componentId The component identifier of the node.
	 */
	private void depthFirstSearch(Cell c, int componentId) {
		// Recursion depth can reach the size of the component, one frame per cell.
		connectedComponent.put(c, componentId);
		Integer size = connectedComponentSize.get(componentId);
		connectedComponentSize.set(componentId, size + 1);
		// Cells already in the map are skipped, which puts each cell in exactly one component and
		// ends the recursion.
		for (Cell n : neighbors(c))
			if (connectedComponent.get(n) == null)
				if (n.isAvailable())
					depthFirstSearch(n, componentId);
	}

	/**
	 * Fetches the biggest polyomino space on the board.
	 * Given a board position the algorithm will find the biggest connected
	 * area of available cells.
	 * @return The size of the biggest polyomino space on the board.
	 */
	public int biggestPolyominoSpace() {
		// Both structures are cleared so results from an earlier board do not carry over.
		connectedComponentSize.clear();
		connectedComponent.clear();
		for (Cell c : this)
			if (connectedComponent.get(c) == null)
				if (c.isAvailable()) {
					// The component ID is the index of its size slot, which is appended just
					// before the search.
					connectedComponentSize.add(0);
					depthFirstSearch(c, connectedComponentSize.size() - 1);
				}
		// Collections.max throws on an empty list, so a board with no free cell returns 0.
		return connectedComponentSize.isEmpty() ? 0 : Collections.max(connectedComponentSize);
	}

	/**
	 * Returns an {@link Iterator} for all cells on the grid.
	 * @return The iterator.
	 */
	public abstract Iterator<Cell> iterator();

	/**
	 * Gets a specific {@link Cell} on the grid position.
	 * @param i The X-coordinate.
	 * @param j The Y-coordinate.
	 * @return The obtained cell.
	 */
	public abstract Cell getCell(int i, int j);

	/**
	 * Sets a specific {@link Cell} on the grid position.
	 * @param i The X-coordinate.
	 * @param j The Y-coordinate.
	 * @param cell The replacing cell.
	 */
	public abstract void setCell(int i, int j, Cell cell);

}
