/*
 * Checks Polyomino as loaded from its resource name: turns and reflections of the L, the borders
 * of one block, and reading all twelve pentominoes with their counts and colours.
 */
package org.pelnetia.game.poly;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;
import org.pelnetia.game.grid.Coords;
import org.pelnetia.util.Counter;

class PolyominoTest {

	// L: a bar of four down from (-1, 0), its foot at (2, 1)
	private final Polyomino l = new Polyomino("pentominoes/L");

	private static Set<String> cells(Polyomino piece) {
		Set<String> set = new TreeSet<>();
		for (Coords c : piece)
			set.add(c.getI() + "," + c.getJ());
		return set;
	}

	private static Set<String> cells(String... cells) {
		return new TreeSet<>(Arrays.asList(cells));
	}

	@Test
	void turnsAndReflections() {
		assertEquals(cells("-1,0", "0,0", "1,0", "2,0", "2,1"), cells(l));
		// rotateRight takes (i, j) to (j, -i): for example, (2, 1) becomes (1, -2).
		l.rotateRight();
		assertEquals(cells("0,1", "0,0", "0,-1", "0,-2", "1,-2"), cells(l), "clockwise");
		// Two left turns make a half turn, taking (i, j) to (-i, -j).
		l.rotateLeft();
		l.rotateLeft();
		assertEquals(cells("0,-1", "0,0", "0,1", "0,2", "-1,2"), cells(l), "anticlockwise");
		// reflectVertically negates i, while reflectHorizontally negates j.
		l.reflectVertically();
		assertEquals(cells("0,-1", "0,0", "0,1", "0,2", "1,2"), cells(l));
		l.reflectHorizontally();
		assertEquals(cells("0,1", "0,0", "0,-1", "0,-2", "1,-2"), cells(l));
	}

	@Test
	void defaultBordersMarkTheNeighboursWithinThePiece() {
		l.computeDefaultBorders();
		// For block (2, 0), up (1, 0) and right (2, 1) are in the L, giving 2; down and left are
		// not, giving 1.
		for (Polyomino.Block b : l)
			if (b.getI() == 2 && b.getJ() == 0)
				// up, right, down, left
				assertArrayEquals(new byte[] { 2, 2, 1, 1 }, b.getBorders());
	}

	@Test
	void theTwelvePentominoesAreReadWithTheirCounts() {
		String ids = "FILNPTUVWXYZ";
		Integer[] counts = new Integer[ids.length()];
		// -1 means no limit; only index 7, the V, is limited, to 27.
		Arrays.fill(counts, -1);
		counts[7] = 27;
		List<Counter<Polyomino>> list = Polyomino.readPolyominoes("pentominoes/", ids, Arrays.asList(counts));
		Set<Set<String>> shapes = new HashSet<>();
		Set<String> colors = new HashSet<>();
		for (int n = 0; n < ids.length(); n++) {
			Polyomino piece = list.get(n).getKey();
			assertEquals(String.valueOf(ids.charAt(n)), piece.getName());
			assertEquals(counts[n], list.get(n).getCount());
			// Each pentomino must include the origin, the cell placed under the cursor.
			assertTrue(cells(piece).contains("0,0"), piece.getName() + " lies under the cursor");
			assertEquals(5, cells(piece).size());
			colors.add(piece.getColor().toString());
			shapes.add(shape(piece));
		}
		assertEquals(12, shapes.size(), "twelve different pentominoes");
		assertEquals(12, colors.size());
	}

	/** The piece's cells moved to the origin, in the turn that sorts first: the same for all its turns. */
	private static Set<String> shape(Polyomino piece) {
		Set<String> first = null;
		// Eight orientations: the piece and its three right turns, then a reflection and that
		// reflection's four turns. Each orientation is shifted so its least row and column are 0,
		// and the one whose string sorts first is kept, so congruent pieces give the same set.
		// This turns the piece itself.
		for (int k = 0; k < 8; k++) {
			int minI = Integer.MAX_VALUE, minJ = Integer.MAX_VALUE;
			for (Coords c : piece) {
				minI = Math.min(minI, c.getI());
				minJ = Math.min(minJ, c.getJ());
			}
			Set<String> set = new TreeSet<>();
			for (Coords c : piece)
				set.add((c.getI() - minI) + "," + (c.getJ() - minJ));
			if (first == null || set.toString().compareTo(first.toString()) < 0)
				first = set;
			if (k == 3)
				piece.reflectHorizontally();
			else
				piece.rotateRight();
		}
		return Collections.unmodifiableSet(first);
	}
}
