/*
 * Drives the game through its JavaFX window with TestFX's robot, as a player would. Each test
 * starts a fresh Game application, opens a game from the main menu, and then selects, turns and
 * places pieces with the mouse, the wheel and keys. The helpers turn a grid row and column into a
 * screen point, using the field's width and the column count that each test sets. They read a
 * cell's colour from a snapshot of the field. A move counts as done once its cells show the
 * expected colour and a LocalPlayer thread is waiting for its turn again.
 */
package org.pelnetia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.net.ServerSocket;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.function.UnaryOperator;

import javafx.application.Application;
import javafx.geometry.Point2D;
import javafx.geometry.VerticalDirection;
import javafx.scene.control.Label;
import javafx.scene.control.ToggleButton;
import javafx.scene.input.KeyCode;
import javafx.scene.paint.Color;
import javafx.stage.Stage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.pelnetia.game.GameContainer;
import org.pelnetia.game.PlayerLoop;
import org.pelnetia.game.grid.Coords;
import org.pelnetia.game.players.LocalPlayer;
import org.pelnetia.game.poly.Polyomino;
import org.testfx.api.FxRobot;
import org.testfx.api.FxToolkit;
import org.testfx.util.WaitForAsyncUtils;

/**
 * The jobs, played on the real window as a player does: mouse, wheel and keys.
 */
class GameTest extends FxRobot {

	/**
	 * Letters mark 27 regions of five cells, A to Z and a lowercase a, and the nine dots stay
	 * free: 12 rows of 12 columns, so 144 = 27 × 5 + 9; pieces() skips anything that is not a
	 * letter.
	 */
	private static final String TWENTY_SEVEN = """
			AAAKKKBBBLLL
			ACCCOKBDDD.L
			ACT.OKBDEEEL
			.CTUOOODEMMM
			TTTUVFFFEW.M
			PUUUVFGGGWXM
			P.VVVFGWWWXY
			PPPHHHG.XXXY
			IIIHZJJJQYYY
			IR.HZJaSQNNN
			IRZZZJaSQQQN
			.RRRaaaSSS.N""";

	/**
	 * A # is an obstacle of the grid, not a piece, so pieces() leaves it out; the letters give
	 * five regions, P, F, W, T and X, in order of first appearance.
	 */
	private static final String CRUCITETRIS = """
			PPF##WT#X#
			PPFFWWTXXX
			PFFWWTTTX#""";

	// Crucitetris' T at the left, as it is read
	private static final Set<Coords> T_ON_TOP = Set.of(new Coords(0, 0), new Coords(0, 1),
			new Coords(0, 2), new Coords(1, 1), new Coords(2, 1));

	/**
	 * The colour a free cell shows, checked once a piece has been taken off.
	 */
	private static final Color WHITE = Color.WHITE;

	/**
	 * Kept so that close() can hand the same application back to FxToolkit for cleanup.
	 */
	private Application app;

	// columns of the grid of the game on show
	private int width;

	@BeforeEach
	void start() throws Exception {
		// A primary stage must be registered before setupApplication can start Game in it; this
		// runs before every test, so each test begins at the main menu.
		FxToolkit.registerPrimaryStage();
		app = FxToolkit.setupApplication(Game.class);
	}

	@AfterEach
	void close() throws Exception {
		// Closes the windows and stops the application, so no dialog or game from one test is seen
		// by the next.
		FxToolkit.cleanupStages();
		FxToolkit.cleanupApplication(app);
	}

	@Test
	void startShowsTheMainMenu() {
		assertEquals("Tile 'em up !", ((Stage) listTargetWindows().get(0)).getTitle());
		// The three entries of the main menu, which the tests open by clicking their text.
		for (String game : new String[] { "27Tetris", "Crucitetris", "Pentominoes" })
			assertTrue(lookup(game).queryButton().isVisible());
	}

	@Test
	void twentySevenIsWonWithNineFreeCells() throws Exception {
		// 12 columns, as wide as each row of TWENTY_SEVEN.
		open("27Tetris", 12);
		// All 27 pieces are V pentominoes: place() turns whichever piece is selected to fit each
		// region, and the V button's count falls from 27 to 0.
		ToggleButton v = button("V");
		assertEquals("27", v.getText());
		for (Set<Coords> piece : pieces(TWENTY_SEVEN).values()) {
			// The win dialog must not appear before the last piece, only after it.
			assertFalse(shows("Hai vinto!"));
			place(piece, selected().getColor());
		}
		assertEquals("0", v.getText());
		awaitDialog("Hai vinto!");
	}

	@Test
	void crucitetrisIsWonWhenNoCellIsFree() throws Exception {
		open("Crucitetris", 10);
		// Cell (0, 3) is a # of CRUCITETRIS and is drawn grey.
		assertEquals(Color.web("#BBB"), color(0, 3), "an obstacle is left out");
		for (Map.Entry<Character, Set<Coords>> piece : pieces(CRUCITETRIS).entrySet()) {
			assertFalse(shows("Hai vinto!"));
			// Here each region needs its own piece, so its button is clicked before place() turns
			// it.
			clickOn(button(piece.getKey().toString()));
			place(piece.getValue(), selected().getColor());
		}
		awaitDialog("Hai vinto!");
	}

	@Test
	void pentominoesPlayersTakeTurnsUntilNoRegionOfFiveIsLeft() throws Exception {
		clickOn("Pentominoes");
		clickOn("1vs1 in locale");
		// The Pentominoes grid has 8 columns.
		width = 8;
		awaitTurn();
		// Undo and edit mode are hidden in a game between two players.
		assertFalse(lookup("Annulla").query().isVisible());
		assertFalse(lookup("Modifica").query().isVisible());
		Label playerInfo = playerInfo();
		// rows of I pentominoes, left and right in turn, leave regions of 3 cells
		for (int i = 0; i < 8; i++) {
			// Even rows belong to Giocatore 1 and start at column 0; odd rows belong to Giocatore
			// 2 and start at column 3. Row 0 covers columns 0 to 4 and leaves 5 to 7; row 1 covers
			// 3 to 7 and leaves 0 to 2. Each row's three free cells touch only covered cells above
			// and below, so after eight rows the 24 free cells lie in eight regions of 3.
			assertEquals("Giocatore " + (i % 2 + 1), playerInfo.getText());
			assertFalse(shows("Hai vinto!"));
			clickOn(button("I"));
			Set<Coords> row = new HashSet<>();
			for (int j = 0; j < 5; j++)
				row.add(new Coords(i, i % 2 * 3 + j));
			// The two players' colours, #ddd for the first and #555 for the second.
			place(row, Color.web(i % 2 == 0 ? "#ddd" : "#555"));
		}
		awaitDialog("Hai vinto!");
	}

	@Test
	void aLanGameThatCannotConnectSaysSoAndStops() throws Exception {
		// the port is taken: the host cannot wait for a partner
		try (ServerSocket taken = new ServerSocket(4321)) {
			// The open ServerSocket holds port 4321 for the whole block, so the game's host cannot
			// listen and shows an Error dialog.
			clickOn("Pentominoes");
			clickOn("Attendi un compagno in LAN");
			clickOn("OK");
			awaitDialog("Error");
			// The failure must also end the PlayerLoop and every LocalPlayer thread.
			assertStopped(GameContainer.getPlayerLoop());
		}
		// Closes the Error dialog, once the port is free again.
		clickOn("OK");
		clickOn("Menu");

		// nobody waits at the address: the first move cannot be sent, and that is said once
		clickOn("Pentominoes");
		clickOn("Ricerca un compagno in LAN");
		// The address comes from the lan.address system property, localhost by default; ENTER
		// confirms it.
		write(System.getProperty("lan.address", "localhost")).type(KeyCode.ENTER);
		width = 8;
		awaitTurn();
		// Clicking cell (3, 3) places the selected piece, and sending that move is what fails.
		clickOn(point(3, 3));
		awaitDialog("Error");
		assertStopped(GameContainer.getPlayerLoop());
		// Pending FX events are flushed before counting, so a second Error window, if one opened,
		// would be counted; exactly one must show.
		WaitForAsyncUtils.waitForFxEvents();
		assertEquals(1, showing("Error"));
	}

	@Test
	void aPieceFollowsTheMouseAndIsPlacedWithAClick() throws Exception {
		open("Crucitetris", 10);
		ToggleButton t = button("T");
		Polyomino piece = selected();
		// The T's button is selected at the start, and its user data is the selected piece itself;
		// its text is the number of T pieces left to place.
		assertSame(t.getUserData(), piece);
		assertEquals("1", t.getText());

		moveTo(point(1, 1));
		Set<Color> seen = new HashSet<>();
		// Ten samples over about half a second: the colour under the cursor must change, and every
		// sample must stay within 0.15 of the piece's colour on each channel.
		for (int k = 0; k < 10; k++) {
			seen.add(color(1, 1));
			sleep(50);
		}
		assertTrue(seen.size() > 1, "the preview pulses");
		assertTrue(seen.stream().allMatch(c -> near(c, piece.getColor(), 0.15)), "preview " + seen);
		// At (0, 4), an obstacle, the T cannot be placed, so its preview turns red.
		moveTo(point(0, 4));
		awaitColor(0, 4, Color.INDIANRED, 0.15);

		clickOn(point(1, 1));
		// The cursor leaves the field after the click, so the preview drawn under it cannot tint
		// the cell whose colour is read.
		moveTo(playerInfo());
		awaitColor(1, 1, piece.getColor(), 0.01);
		awaitTurn();
		// The T's count falls to 0 and its button is disabled, and the selection moves to another
		// button that can still be used.
		assertEquals("0", t.getText());
		assertTrue(t.isDisable());
		assertNotEquals(piece, selected(), "another piece is selected");
		assertFalse(((ToggleButton) GameContainer.getSelectablePolys().getSelectedToggle()).isDisable());

		// Any piece can be chosen by its button and shown at once under the cursor.
		clickOn(button("P"));
		moveTo(point(1, 5));
		awaitColor(1, 5, ((Polyomino) button("P").getUserData()).getColor(), 0.15);
	}

	@Test
	void theWheelTurnsAndReflectsThePiece() throws Exception {
		open("Crucitetris", 10);
		Polyomino t = selected();
		moveTo(point(1, 4));
		// T, its bar on top: Shift reflects it upside down
		Set<Coords> before = blocks(t);
		// Shift with the wheel negates each row offset: (i, j) becomes (-i, j).
		press(KeyCode.SHIFT).scroll(VerticalDirection.DOWN).release(KeyCode.SHIFT);
		assertEquals(turn(before, c -> new Coords(-c.getI(), c.getJ())), blocks(t));

		before = blocks(t);
		// A plain scroll is a quarter turn, in either direction: (i, j) goes to (j, -i) or to (-j,
		// i).
		scroll(VerticalDirection.DOWN);
		assertTrue(blocks(t).equals(turn(before, c -> new Coords(c.getJ(), -c.getI())))
				|| blocks(t).equals(turn(before, c -> new Coords(-c.getJ(), c.getI()))), "turned");

		// its bar upright now: Ctrl reflects it left to right
		before = blocks(t);
		// Ctrl with the wheel negates each column offset: (i, j) becomes (i, -j).
		press(KeyCode.CONTROL).scroll(VerticalDirection.DOWN).release(KeyCode.CONTROL);
		assertEquals(turn(before, c -> new Coords(c.getI(), -c.getJ())), blocks(t));
	}

	@Test
	void undoTakesBackTheLastPiece() throws Exception {
		open("Crucitetris", 10);
		ToggleButton t = button("T");
		Polyomino piece = selected();

		// Ctrl+Z with no piece on the grid: 200 ms later there must still be no move, and the T's
		// count must still be 1.
		press(KeyCode.CONTROL, KeyCode.Z).release(KeyCode.Z, KeyCode.CONTROL);
		sleep(200);
		assertNull(GameContainer.getMainLoop().getMove(), "undo on an empty grid makes no move");
		assertEquals("1", t.getText());

		// Both ways of undoing, the key and the Annulla button, are tried in turn on the same
		// placement.
		for (Runnable undo : new Runnable[] {
				() -> press(KeyCode.CONTROL, KeyCode.Z).release(KeyCode.Z, KeyCode.CONTROL),
				() -> clickOn("Annulla") }) {
			// The T is selected again, because placing it moved the selection away.
			clickOn(button("T"));
			place(T_ON_TOP, piece.getColor());
			assertTrue(t.isDisable());
			undo.run();
			// Cell (1, 1) is the middle of T_ON_TOP and turns white again once the piece is off.
			awaitColor(1, 1, WHITE, 0.01);
			awaitTurn();
			assertEquals("1", t.getText());
			assertFalse(t.isDisable());
		}
	}

	@Test
	void editModeTakesAPieceOffTheGrid() throws Exception {
		open("Crucitetris", 10);
		ToggleButton t = button("T");
		Polyomino piece = selected();
		place(T_ON_TOP, piece.getColor());
		ToggleButton edit = lookup("Modifica").queryAs(ToggleButton.class);

		// Space turns edit mode on, and the Modifica toggle follows it.
		type(KeyCode.SPACE);
		assertTrue(edit.isSelected());
		assertTrue(GameContainer.getMainLoop().isEditMode());
		moveTo(point(2, 1));
		// the piece under the cursor is crossed out
		double side = side();
		// The pixel read lies 2 pixels right of and below the middle of cell (2, 1), and it must
		// be dark, within 0.3 of #333 on each channel.
		waitFor(() -> near(pixel(side + side / 2 + 2, 2 * side + side / 2 + 2), Color.web("#333"), 0.3));

		// A click in edit mode takes the piece off, gives its count back and ends edit mode.
		clickOn(point(2, 1));
		moveTo(playerInfo());
		awaitColor(2, 1, WHITE, 0.01);
		awaitTurn();
		assertEquals("1", t.getText());
		assertFalse(edit.isSelected());
		assertFalse(GameContainer.getMainLoop().isEditMode());
	}

	@Test
	void backToTheMenuStopsTheGame() throws Exception {
		open("Crucitetris", 10);
		// The loop is taken before leaving, since the test then checks that this same loop has
		// stopped.
		PlayerLoop loop = GameContainer.getPlayerLoop();
		clickOn("Menu");
		// The menu is back when its 27Tetris button can be found.
		assertTrue(lookup("27Tetris").tryQuery().isPresent());
		assertStopped(loop);
	}

	@Test
	void closingTheWindowStopsTheGame() throws Exception {
		open("Crucitetris", 10);
		PlayerLoop loop = GameContainer.getPlayerLoop();
		// Stopping the application must also end the game's threads.
		FxToolkit.cleanupApplication(app);
		assertStopped(loop);
	}

	// ---- helpers

	private void open(String game, int columns) throws Exception {
		// Also sets width, so that side() and point() know the grid's columns, then waits until
		// the first turn can take a click.
		clickOn(game);
		width = columns;
		awaitTurn();
	}

	/** Waits until a local player waits for the mouse. */
	private void awaitTurn() throws Exception {
		// Polls every live thread for a LocalPlayer whose turn it is and which is parked in
		// WAITING. Pending FX events are then flushed, so the screen is up to date.
		waitFor(() -> Thread.getAllStackTraces().keySet().stream()
				.anyMatch(t -> t instanceof LocalPlayer && ((LocalPlayer) t).isMyTurn()
						&& t.getState() == Thread.State.WAITING));
		WaitForAsyncUtils.waitForFxEvents();
	}

	private static void assertStopped(PlayerLoop loop) throws Exception {
		// Waits up to 5 s for the loop to end, then up to 10 s for every LocalPlayer thread to
		// finish.
		loop.join(5000);
		assertFalse(loop.isAlive());
		waitFor(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t instanceof LocalPlayer));
	}

	/** Turns the selected piece until it covers the cells, then clicks them. */
	private void place(Set<Coords> cells, Color color) throws Exception {
		Polyomino piece = selected();
		// Tries at most eight orientations: for k = 0 to 3, the piece and its three right turns;
		// after one horizontal reflection, for k = 4 to 7, the four turns of the reflected piece.
		// In each orientation, every target cell is tried as the click point: the blocks are
		// shifted by it and compared with the whole target set. For example, blocks (0,-1), (0,0),
		// (0,1), (1,0), (2,0) match T_ON_TOP at (0, 1).
		for (int k = 0; k < 8; k++) {
			for (Coords at : cells) {
				Set<Coords> covered = turn(blocks(piece),
						b -> new Coords(at.getI() + b.getI(), at.getJ() + b.getJ()));
				if (covered.equals(cells)) {
					// The click goes on the cell where the piece's origin lands.
					clickOn(point(at.getI(), at.getJ()));
					moveTo(playerInfo());
					for (Coords c : cells)
						awaitColor(c.getI(), c.getJ(), color, 0.01);
					awaitTurn();
					return;
				}
			}
			// interact runs the turn on the FX thread and waits for it to finish.
			interact(k == 3 ? piece::reflectHorizontally : piece::rotateRight);
		}
		// Reached only after all eight orientations fail at every anchor.
		fail("no turn of " + piece.getName() + " covers " + cells);
	}

	private static Set<Coords> blocks(Polyomino piece) {
		// Copies the piece's current cells into new Coords, so the set does not change when the
		// piece is turned later.
		return turn(piece, c -> new Coords(c.getI(), c.getJ()));
	}

	private static Set<Coords> turn(Iterable<? extends Coords> cells, UnaryOperator<Coords> f) {
		// Maps each cell through f into a HashSet; cells that map to equal Coords count once,
		// since Coords compares by i and j.
		Set<Coords> set = new HashSet<>();
		for (Coords c : cells)
			set.add(f.apply(c));
		return set;
	}

	private static Map<Character, Set<Coords>> pieces(String packing) {
		Map<Character, Set<Coords>> map = new LinkedHashMap<>();
		// The row index comes from the line and the column from the character. Only letters count,
		// so '.' and '#' cells are left out. LinkedHashMap keeps the order in which each letter
		// first appears, top row first.
		String[] rows = packing.split("\n");
		for (int i = 0; i < rows.length; i++)
			for (int j = 0; j < rows[i].length(); j++)
				if (Character.isLetter(rows[i].charAt(j)))
					map.computeIfAbsent(rows[i].charAt(j), k -> new HashSet<>()).add(new Coords(i, j));
		return map;
	}

	private Polyomino selected() {
		// The piece held by the selected toggle of the game's group.
		return (Polyomino) GameContainer.getSelectablePolys().getSelectedToggle().getUserData();
	}

	private ToggleButton button(String name) {
		// Finds the ToggleButton whose user data is a Polyomino with that name.
		return lookup(n -> n instanceof ToggleButton && n.getUserData() instanceof Polyomino
				&& ((Polyomino) n.getUserData()).getName().equals(name)).queryAs(ToggleButton.class);
	}

	private Label playerInfo() {
		// The first Label found, taken to be the one naming the player whose turn it is.
		return lookup(n -> n instanceof Label).queryAs(Label.class);
	}

	private double side() {
		// The side of a cell in pixels: the field's width less 5, divided among the width columns;
		// for example, a 505-pixel field with 10 columns gives 50.
		return (GameContainer.getField().getWidth() - 5) / width;
	}

	private Point2D point(int i, int j) {
		double side = side();
		// The middle of cell (i, j): x follows the column and y the row. With a side of 50, cell
		// (1, 2) is at (125, 75) in the field, then turned into screen coordinates for the robot.
		return GameContainer.getField().localToScreen((j + 0.5) * side, (i + 0.5) * side);
	}

	private Color color(int i, int j) throws Exception {
		double side = side();
		// The same middle point as point(), but in the field's own pixels, for reading a snapshot.
		return pixel((j + 0.5) * side, (i + 0.5) * side);
	}

	private static Color pixel(double x, double y) throws Exception {
		// The snapshot is taken on the FX thread, and get() waits for it. Each call takes a new
		// snapshot, so a pulsing preview is read as it is at that moment.
		return WaitForAsyncUtils.asyncFx(() -> GameContainer.getField().snapshot(null, null)).get()
				.getPixelReader().getColor((int) x, (int) y);
	}

	private void awaitColor(int i, int j, Color color, double tolerance) throws Exception {
		try {
			// On a timeout, the failure names the colour the cell actually shows.
			waitFor(() -> near(color(i, j), color, tolerance));
		} catch (java.util.concurrent.TimeoutException e) {
			fail("cell " + i + "," + j + " is " + color(i, j) + ", not " + color);
		}
	}

	private static boolean near(Color a, Color b, double tolerance) {
		// Compares red, green and blue only; opacity is ignored.
		return Math.abs(a.getRed() - b.getRed()) <= tolerance
				&& Math.abs(a.getGreen() - b.getGreen()) <= tolerance
				&& Math.abs(a.getBlue() - b.getBlue()) <= tolerance;
	}

	private boolean shows(String title) {
		return showing(title) > 0;
	}

	/** How many windows with this title show. */
	private long showing(String title) {
		// Counts only Stages that are showing with exactly that title.
		return listWindows().stream()
				.filter(w -> w instanceof Stage && title.equals(((Stage) w).getTitle()) && w.isShowing()).count();
	}

	private void awaitDialog(String title) throws Exception {
		waitFor(() -> shows(title));
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		// Polls the condition for up to 10 s and throws TimeoutException if it never holds.
		WaitForAsyncUtils.waitFor(10, TimeUnit.SECONDS, condition);
	}
}
