/*
 * Sets up a two-player pentomino game on an 8 by 8 grid that ends when no free region can hold
 * another five-cell piece. The constructor asks the user, through a command-link dialog, to play
 * locally, host a LAN game or join one, and builds the matching player mode with per-player
 * colors. All twelve pentomino shapes are then loaded, each with an unlimited count.
 */
package org.pelnetia.game.state;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;

import javafx.scene.paint.Color;

import org.controlsfx.control.action.Action;
import org.controlsfx.dialog.Dialogs;
import org.pelnetia.game.grid.RectGrid;
import org.pelnetia.game.players.ClientPlayer;
import org.pelnetia.game.players.LanTwoPlayersMode;
import org.pelnetia.game.players.LocalPlayer;
import org.pelnetia.game.players.Player;
import org.pelnetia.game.players.PlayerMode;
import org.pelnetia.game.players.RemotePlayer;
import org.pelnetia.game.players.ServerPlayer;
import org.pelnetia.game.players.TwoPlayersMode;
import org.pelnetia.game.players.WinnerDecide;
import org.pelnetia.game.poly.Polyomino;

/**
 * Gioco Pentominoes.
 * 
 */
public class Pentominoes extends GameState {
    /**
     * The host's ServerPlayer listens on this port, and a joining ClientPlayer is given the same
     * port.
     */
    private static final int SOCKET_PORT = 4321;
    private static final int SIDE_LENGTH = 8;
    /**
     * Size of a pentomino; a free region smaller than this cannot take another piece.
     */
    private static final int MIN_FILL_SPACE = 5;
    private static final Color COLOR_P1 = Color.web("#ddd");
    private static final Color COLOR_P2 = Color.web("#555");

    /**
     * Costruttore del gioco. Vengono caricati i poliomini generici con relative occorrenze infinite.
     *
     */
    public Pentominoes() {
        setGrid(new RectGrid(SIDE_LENGTH, SIDE_LENGTH));

        setWinnerDecide(new WinnerDecide() {
            /**
             * Condizioni di vincita della partita.
             * Se, dopo la mossa eseguita dal giocatore, non possono essere disposti
             * più poliomini pentomini all'interno del campo senza sovrapposizioni,
             * la partita viene considerata conclusa.
             * @return True se e solo se la partita risulta vinta dal giocatore.
             */
            @Override
            public boolean win() {
                // For example, if the biggest free region has 4 cells, 4 < 5 and the game is over.
                return getGrid().biggestPolyominoSpace() < MIN_FILL_SPACE;
            }
        });

        Dialogs.CommandLink noLan = new Dialogs.CommandLink("1vs1 in locale", "Gioca in modalità sullo stesso computer");
        Dialogs.CommandLink lanSearch = new Dialogs.CommandLink("Ricerca un compagno in LAN", "Cerca un compagno di gioco");
        Dialogs.CommandLink lanHost = new Dialogs.CommandLink("Attendi un compagno in LAN", "Crea una partita ed attendi un compagno di gioco");
        // noLan is passed first as the default choice and again as a listed option.
        Action response = Dialogs.create()
                                 .owner(null)
                                 .title("Modalità multiplayer")
                                 .masthead(null)
                                 .message("Scegli la modalità multiplayer che preferisci")
                                 .showCommandLinks(noLan, noLan, lanHost, lanSearch);

        PlayerMode playerMode = null;

        // Any response other than the two LAN links falls through to the local mode below.
        if (response.equals(lanHost)) {
            String addr;
            try {
                addr = InetAddress.getLocalHost().getHostAddress();
            } catch (UnknownHostException e) {
                // If the local address cannot be resolved, the dialog shows null in its place.
                addr = null;
            }
            Dialogs.create()
                   .owner(null)
                   .title("Il tuo indirizzo IP")
                   .masthead("Indirizzo: " + addr)
                   .message("Comunica l'indirizzo IP che vedi qui sopra ad un compagno in LAN")
                   .showInformation();

            RemotePlayer p2 = new ServerPlayer("Giocatore 2", SOCKET_PORT);
            LocalPlayer p1 = new LocalPlayer("Giocatore 1");
            // The host's own moves use COLOR_P2; the ServerPlayer has no override, so the peer's
            // moves keep the color they arrive with.
            p1.setOverrideColor(COLOR_P2);

            // The remote player is listed first here, while the joining side lists its local
            // player first, so the joining player holds the first slot on both machines.
            playerMode = new LanTwoPlayersMode(p2, p1);
        } else if (response.equals(lanSearch)) {
            String addr = Dialogs.create()
                                 .owner(null)
                                 .title("Inserisci l'indirizzo")
                                 .masthead(null)
                                 .message("Inserisci l'indirizzo IP al quale vuoi collegarti")
                                 .showTextInput();

            LocalPlayer p1 = new LocalPlayer("Giocatore 1");
            p1.setOverrideColor(COLOR_P1);
            // Connects to the typed address on SOCKET_PORT, where a hosting machine's ServerPlayer
            // listens.
            RemotePlayer p2 = new ClientPlayer("Giocatore 2", addr, SOCKET_PORT);

            playerMode = new LanTwoPlayersMode(p1, p2);
        } else {
            Player p1 = new LocalPlayer("Giocatore 1");
            p1.setOverrideColor(COLOR_P1);

            Player p2 = new LocalPlayer("Giocatore 2");
            p2.setOverrideColor(COLOR_P2);

            // Both players share this machine and alternate turns through TwoPlayersMode.
            playerMode = new TwoPlayersMode(p1, p2);
        }

        setPlayerMode(playerMode);

        String ids = "FILNPTUVWXYZ";
        Integer[] quantities = new Integer[ids.length()];
        // A count of -1 marks each piece as unlimited, since readPolyominoes treats negative
        // counts as infinite.
        Arrays.fill(quantities, -1);

        // Each letter is appended to the prefix to form the resource path of that piece.
        addPolyominoes(Polyomino.readPolyominoes("pentominoes/", ids, Arrays.asList(quantities)));
    }
}
