/*
 * Plain mutable holder for one text, an x and y position, and a count.
 */
package unnamed;

public final class DataHolder {
    public String text;

    public int x;

    public int y;

    public int count;
}
