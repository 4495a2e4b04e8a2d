/*
 * Checks ObstacledGrid over a 10 by 3 RectGrid: where an X pentomino may go, the count of free
 * cells, taking pieces off, borders and the biggest free region. The five obstacles are added in
 * the constructor, so every test starts from 25 free cells.
 */
package org.pelnetia.game.grid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javafx.scene.paint.Color;

import org.junit.jupiter.api.Test;
import org.pelnetia.game.poly.Polyomino;

/**
 * The rules of the grid, on Crucitetris' 10x3 grid with its five obstacles.
 */
class GridRulesTest {

	private final ObstacledGrid grid = new ObstacledGrid(new RectGrid(10, 3));

	private final Polyomino x = new Polyomino("pentominoes/X");

	GridRulesTest() {
		for (int[] at : new int[][] { { 0, 3 }, { 0, 4 }, { 0, 7 }, { 0, 9 }, { 2, 9 } })
			grid.addObstacle(at[0], at[1]);
	}

	private void add(Polyomino piece, int i, int j) {
		// Every piece here is laid down red and OCCUPIED, anchored at (i, j).
		grid.addPolyomino(piece, new Coords(i, j), Color.RED, Cell.State.OCCUPIED);
	}

	@Test
	void aPieceFitsOnlyOnFreeCellsOfTheGrid() {
		// X anchored at (1, 1) covers (0, 1), (1, 0), (1, 1), (1, 2) and (2, 1); anchored at (0,
		// 1), its top cell would fall in row -1.
		assertTrue(grid.isPlaceable(x, new Coords(1, 1)));
		assertFalse(grid.isPlaceable(x, new Coords(0, 1)), "outside the grid");
		assertFalse(grid.isPlaceable(x, new Coords(1, 3)), "on an obstacle");
		add(x, 1, 1);
		assertFalse(grid.isPlaceable(x, new Coords(1, 2)), "on a covered cell");
	}

	@Test
	void freeCellsLeaveOutObstaclesAndPieces() {
		// 30 cells less 5 obstacles.
		assertEquals(25, grid.getFreeCells());
		grid.addObstacle(0, 3);
		assertEquals(25, grid.getFreeCells(), "an obstacle counts once");
		add(x, 1, 1);
		assertEquals(20, grid.getFreeCells());
		grid.unsetLastPolyomino();
		assertEquals(25, grid.getFreeCells());
	}

	@Test
	void takingAPieceOffRenumbersTheLaterOnes() {
		Polyomino second = new Polyomino("pentominoes/X");
		add(x, 1, 1);
		add(second, 1, 5);
		add(new Polyomino("pentominoes/X"), 1, 8);
		// IDs follow the order in which pieces were added, from 0: taking off ID 1 returns the
		// second X and moves the third from 2 to 1.
		assertSame(second, grid.unsetPolyomino(1));
		assertEquals(2, grid.onBoard());
		assertEquals(0, grid.getCell(1, 1).getBlockID());
		assertEquals(1, grid.getCell(1, 8).getBlockID());
		assertTrue(grid.getCell(1, 5).isAvailable());
	}

	@Test
	void bordersAndFreeRegions() {
		assertEquals(25, grid.biggestPolyominoSpace());
		add(x, 1, 1);
		// (0, 0), (2, 0) and (0, 2) are cut off
		assertEquals(17, grid.biggestPolyominoSpace());
		Polyomino i = new Polyomino("pentominoes/I");
		i.rotateRight();
		add(i, 2, 4);
		grid.computeBorders();
		// up, right, down, left: 2 within a piece, 1 at its edge, 0 on a free cell
		assertBorders(grid.getCell(1, 1), 2, 2, 2, 2);
		assertBorders(grid.getCell(1, 2), 1, 1, 1, 2);
		assertBorders(grid.getCell(0, 1), 1, 1, 2, 1);
		assertBorders(grid.getCell(0, 0), 0, 0, 0, 0);

		// a full board has no free region at all
		RectGrid column = new RectGrid(1, 5);
		column.addPolyomino(new Polyomino("pentominoes/I"), new Coords(2, 0), Color.RED, Cell.State.OCCUPIED);
		assertEquals(0, column.biggestPolyominoSpace());
	}

	private static void assertBorders(Cell cell, int... borders) {
		for (int n = 0; n < 4; n++)
			assertEquals(borders[n], cell.getBorder(n), "border " + n);
	}
}
