package org.pelnetia.game.players;

import java.io.Serializable;

import org.pelnetia.game.grid.Cell;
import org.pelnetia.game.grid.Coords;
import org.pelnetia.game.poly.Polyomino;

/**
 * A game move.
 * <p>This wrapper class contains every information to play a move on a
 * grid. It contains the polyomino, the polyomino center on grid field,
 * the polyomino color as a web color string, the cell state, the id of a
 * polyomino to delete and a winning flag.</p>
 * 
 */
public class Move implements Serializable {
	
	/**
	 * Serialization ID.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * The polyomino to play.
	 */
	private Polyomino polyomino;
	/**
	 * The grid position that each block offset of the polyomino is added to.
	 */
	private Coords center;
	
	/**
	 * The color of the polyomino.
	 */
	private String color;
	
	/**
	 * The state for the cells covered by the polyomino.
	 */
	private Cell.State cellState;
	
	/**
	 * The deletable id.
	 * If not null the polyomino with this id will be deleted 
	 * from the grid.
	 */
	private Integer deleteID;
	
	/**
	 * Winning flag.
	 */
	private boolean winning;

	/**
	 * Creates a new instance of {@link Move}.
	 * @param polyomino Polyomino to play.
	 * @param center Position of polyomino.
	 * @param color Color of polyomino.
	 * @param cellState Cell state.
	 * @param deleteID The deletable id (can be null).
	 */
	public Move(Polyomino polyomino, Coords center, String color, Cell.State cellState, Integer deleteID) {
		// Moves sent over the network are read through RemotePlayer.MOVE_CLASSES, so any new field
		// type must be listed there too, or reading fails.
		this.polyomino = polyomino;
		this.center = center;
		this.color = color;
		this.cellState = cellState;
		this.setDeleteID(deleteID);
	}

	/**
	 * Gets the polyomino.
	 */
	public Polyomino getPolyomino () {
		return polyomino ;
	}

	/**
	 * Sets the polyomino
	 * @param polyomino The polyomino to set.
	 */
	public void setPolyomino (Polyomino polyomino) {
		this.polyomino  =  polyomino ;
	}

	/**
	 * Gets the cell state.
	 * @return The cell state.
	 */
	public Cell.State getCellState() {
		return cellState;
	}

	/**
	 * Sets the cell state.
	 * @param cellState The cell state.
	 */
	public void setCellState (Cell.State cellState ) {
		this.cellState  =  cellState ;
	}

	/**
	 * Gets the center position.
	 * @return The center position.
	 */
	public Coords getCenter () {
		return center ;
	}

	/**
	 * Sets the center position.
	 * @param center The center position.
	 */
	public void setCenter (Coords center ) {
		this.center = center;
	}

	/**
	 * Gets color of the move.
	 * @return The color.
	 */
	public String getColor () {
		return color;
	}

	/**
	 * Sets color of the move.
	 * @param color The color.
	 */
	public void setColor (String color) {
		// Must be text Color.web can parse; the players store Color.toString output here.
		this.color  =  color;
	}
	
	/**
	 * Checks if move is a winning move.
	 * @return The boolean flag.
	 */
	public boolean isWinning () {
		return this.winning;
	}

	/**
	 * Sets a winning move.
	 */
	public void setWinning () {
		// The flag can only be set, never cleared.
		this.winning  =  true;
	}

	/**
	 * Gets the id of the polyomino to delete.
	 * @return The id to delete, or null.
	 */
	public Integer getDeleteID() {
		// null means the move places a polyomino instead of removing one.
		return deleteID;
	}

	/** Sets the deletable id. If set, the polyomino with this id will be deleted from the
	 * board. For a move that adds a polyomino {@code deleteID} must be
	 * {@code null}
	 * */
	public void setDeleteID(Integer deleteID) {
		this.deleteID = deleteID;
	}

}
