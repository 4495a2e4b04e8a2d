/*
 * Process-wide static registry through which game objects that hold no references to each other
 * find one another: UI controls, the frame timer, the player thread and the win checker. Every
 * field starts null and stays so until its setter runs, so Game.stop null-checks what it reads.
 * MainLoop and PlayerLoop call getEditBtn and getWinnerDecide without checks, so those must be set
 * before clicks or turns happen. Setters simply overwrite, so registering a new object replaces
 * the previous reference.
 */
package org.pelnetia.game;

import java.util.List;

import javafx.scene.Node;
import javafx.scene.canvas.Canvas;
import javafx.scene.control.Button;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToggleGroup;
import javafx.util.Pair;

import org.pelnetia.game.players.Move;
import org.pelnetia.game.players.WinnerDecide;
import org.pelnetia.game.poly.Polyomino;

public final class GameContainer {

    private static Node root;

    private static Canvas field;

    private static MainLoop mainLoop;

    private static ToggleButton editBtn;

    private static Button undoBtn;

    /**
     * Each pair links a polyomino to the toggle button that selects it; the setter stores the list
     * reference as given.
     */
    private static List<Pair<Polyomino, ToggleButton>> polyToButton;

    private static ToggleGroup selectablePolys;

    private static PlayerLoop playerLoop;

    private static Move lastLocalMove;

    private static WinnerDecide winnerDecide;

    /**
     * Only static members are used, and the private constructor keeps the class from being
     * instantiated.
     */
    private GameContainer() {
    };

    public static Canvas getField() {
        return field;
    }

    public static void setField(Canvas field) {
        GameContainer.field = field;
    }

    public static MainLoop getMainLoop() {
        return mainLoop;
    }

    public static void setMainLoop(MainLoop mainLoop) {
        GameContainer.mainLoop = mainLoop;
    }

    public static Node getRoot() {
        return root;
    }

    public static void setRoot(Node root) {
        GameContainer.root = root;
    }

    public static List<Pair<Polyomino, ToggleButton>> getPolyToButton() {
        return polyToButton;
    }

    public static void setPolyToButton(
            List<Pair<Polyomino, ToggleButton>> polyToButton) {
        GameContainer.polyToButton = polyToButton;
    }

    public static Button getUndoBtn() {
        return undoBtn;
    }

    public static void setUndoBtn(Button undoBtn) {
        GameContainer.undoBtn = undoBtn;
    }

    public static ToggleButton getEditBtn() {
        return editBtn;
    }

    public static void setEditBtn(ToggleButton editBtn) {
        GameContainer.editBtn = editBtn;
    }

    public static ToggleGroup getSelectablePolys() {
        return selectablePolys;
    }

    public static void setSelectablePolys(ToggleGroup selectablePolys) {
        GameContainer.selectablePolys = selectablePolys;
    }

    public static PlayerLoop getPlayerLoop() {
        return playerLoop;
    }

    public static void setPlayerLoop(PlayerLoop playerLoop) {
        GameContainer.playerLoop = playerLoop;
    }

    public static Move getLastLocalMove() {
        return lastLocalMove;
    }

    public static void setLastLocalMove(Move lastLocalMove) {
        GameContainer.lastLocalMove = lastLocalMove;
    }

    public static WinnerDecide getWinnerDecide() {
        return winnerDecide;
    }

    public static void setWinnerDecide(WinnerDecide winnerDecide) {
        GameContainer.winnerDecide = winnerDecide;
    }
}
