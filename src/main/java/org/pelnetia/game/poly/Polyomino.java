package org.pelnetia.game.poly;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;

import javafx.scene.paint.Color;

import org.pelnetia.game.grid.Coords;
import org.pelnetia.util.Counter;

/**
 * Un poliomino. Memorizza tutte le informazioni necessarie al riguardo.
 * 
 */
public class Polyomino implements Iterable<Polyomino.Block>, Serializable {
    private static final long serialVersionUID = 1L;

    private ArrayList<Block> pieces;
    private String name;
    /**
     * Not serialized, so after deserialization this stream is null.
     */
    private transient InputStream pngFile;
    /**
     * The color is kept in its string form and parsed back in getColor.
     */
    private String color;

    /**
     * Blocco che forma un poliomino.
     * 
     */
    public class Block extends Coords {
        private static final long serialVersionUID = 1L;
        /**
         * Null until computeDefaultBorders runs; one entry per side in the order up, right, down,
         * left.
         */
        private byte[] defaultBorders;

        public Block(int i, int j) {
            super(i, j);
        }

        public byte[] getBorders() {
            return defaultBorders;
        }

        public void setBorders(byte[] borders) {
            defaultBorders = borders;
        }
    }

    /**
     * Legge una lista di poliomini dalle risorse.
     *
     * @param prefix percorso comune dei file dei poliomini.
     * @param ids lettere che identificano i poliomini
     * @param num numero di occorrenze di poliomini (negativo se infinito)
     * @return la lista di poliomini.
     */
    public static List<Counter<Polyomino>> readPolyominoes(String prefix, String ids, List<Integer> num) {
        List<Counter<Polyomino>> list = new ArrayList<>();
        // One count is taken per letter, in the same order; num must have at least as many entries
        // as ids or next() throws NoSuchElementException.
        Iterator<Integer> it = num.iterator();
        for (char ch : ids.toCharArray()) {
            // "/" incluso nel format
            list.add(new Counter<Polyomino>(new Polyomino(prefix + ch), it.next()));
        }
        return list;
    }

    /**
     * Costruttore di un poliomino.
     *
     * @param fileName nome del file relativo al poliomino da caricare
     */
    public Polyomino(String fileName) {
        pngFile = getClass().getResourceAsStream(fileName + ".png");

        // Text file layout: name line, color line in web format, block count n, then n pairs of i
        // j coordinates.
        Scanner scanner = new Scanner(getClass().getResourceAsStream(fileName + ".txt"));
        setName(scanner.nextLine());
        setColor(Color.web(scanner.nextLine()));
        // Numero di blocchi
        int n = scanner.nextInt();
        pieces = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            int x = scanner.nextInt();
            int y = scanner.nextInt();
            pieces.add(new Block(x, y));
        }
        scanner.close();
    }

    @Override
    public Iterator<Block> iterator() {
        return pieces.iterator();
    }

    /**
     * Calcola i bordi default dei blocchi del poliomino, cosi' da essere
     * riconoscibile anche nella fase di "picking".
     */
    public void computeDefaultBorders() {
        // Offset delle posizioni delle celle vicine [UP, RIGHT, DOWN, LEFT]
        int[] di = { -1, 0, 1, 0 };
        int[] dj = { 0, 1, 0, -1 };
        // Scelgo un pezzo del poliomino, e su quello
        for (Block b : pieces) {
            // [UP, RIGHT, DOWN, LEFT] (1 c'e', 2 non c'e')
            byte[] borders = { 1, 1, 1, 1 };
            for (Block other : pieces) {
                for (int borderNum = 0; borderNum < 4; borderNum++) {
                    // b is compared with itself too, but never matches because every offset is
                    // non-zero.
                    if (b.getI() + di[borderNum] == other.getI()
                            && b.getJ() + dj[borderNum] == other.getJ())
                        borders[borderNum] = 2;
                }
            }
            b.setBorders(borders);
        }
    }

    /** Ruotare a destra di 90° tutti i blocchi del poliomino. */
    public void rotateRight() {
        // Maps (i, j) to (j, -i), e.g. (1, 0) becomes (0, -1); coordinates are not shifted back,
        // so they can turn negative. Borders are not updated and must be recomputed afterwards.
        for (Block b : pieces) {
            int aux = b.getI();
            b.setI(b.getJ());
            b.setJ(-aux);
        }
    }

    /** Ruotare a sinistra di 90° tutti i blocchi del poliomino. */
    public void rotateLeft() {
        // Maps (i, j) to (-j, i), the inverse of rotateRight.
        for (Block b : pieces) {
            int aux = b.getI();
            b.setI(-b.getJ());
            b.setJ(aux);
        }
    }

    /** Rifletti verticalmente tutti i blocchi del poliomino. */
    public void reflectVertically() {
        for (Block b : pieces)
            b.setI(-b.getI());
    }

    /** Rifletti orizzontalmente tutti i blocchi del poliomino. */
    public void reflectHorizontally() {
        for (Block b : pieces)
            b.setJ(-b.getJ());
    }

    /** @return il nome del poliomino. */
    public String getName() {
        return name;
    }

    /** @return un {@link InputStream} del file corripondente al poliomino. */
    public InputStream getFileStream() {
        return pngFile;
    }

    /** Assegna il nome della stringa ricevuta in input al nome del poliomino. */
    public void setName(String name) {
        this.name = name;
    }

    /** @return il colore assegnato al poliomino. */
    public Color getColor() {
        return Color.web(color);
    }

    /** Assegna il colore alla sua rappresentazione stringa.*/
    public void setColor(Color color) {
        this.color = color.toString();
    }
}
