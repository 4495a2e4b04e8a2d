/*
 * Turn-taking thread. For each turn it shows the current player's name on the FX thread, connects
 * the player, hands it the turn and blocks on the player's monitor until woken. It then applies
 * any move the player produced to the grid and checks for a win, before disconnecting the player
 * and advancing to the next. Interrupting the thread while it waits ends the loop and stops all
 * players.
 */
package org.pelnetia.game;

import javafx.application.Platform;
import javafx.scene.control.Label;

import org.pelnetia.game.grid.Grid;
import org.pelnetia.game.players.Player;
import org.pelnetia.game.players.PlayerMode;

public class PlayerLoop extends Thread {

    private PlayerMode playerMode;

    private Grid grid;

    private Label playerInfo;

    public PlayerLoop(PlayerMode playerMode, Grid grid, Label playerInfo) {
        super("PlayerLoop");
        this.playerMode = playerMode;
        this.grid = grid;
        this.playerInfo = playerInfo;
    }

    @Override
    public void run() {

        playerMode.startPlayers();
        while (true) {
            final Player current = playerMode.getPlayer();
            
            // Label updates must run on the JavaFX application thread, hence runLater.
            Platform.runLater(new Runnable() {
                @Override
                public void run() {
                    playerInfo.setText(current.getName());
                }
            });

            current.connect();

            // setMyTurn and notify run while holding the player's lock, which wait then releases.
            // A player that synchronizes on itself therefore cannot signal completion before this
            // thread is waiting.
            synchronized (current) {
                try {
                    current.setMyTurn(true);
                    current.notify();
                    current.wait();
                } catch (InterruptedException e) {
                    break;
                }
            }

            // A null move is skipped, so a turn that yields no move just passes to the next
            // player.
            if (current.getMove() != null) {
                grid.applyMove(current.getMove());
                if (GameContainer.getWinnerDecide().win()) {
                    System.out.println("asdasd");
                    current.getMove().setWinning();
                    current.gameOver();
                }
            }

            current.disconnect();
            playerMode.nextPlayer();
        }
        playerMode.stopPlayers();
    }
}
