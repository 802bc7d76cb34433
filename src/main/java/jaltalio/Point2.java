/*
 * Pair of doubles with value equality on both coordinates, printed as '[first second]', so
 * Point2(1.5, 2) prints '[1.5 2.0]'.
 */
package jaltalio;

public class Point2 {

    public static String UNSET_TEXT = "[-1 -1]";

    /**
     * The fields have no setters, so a point stays fixed after construction.
     */
    private double first;
    private double second;

    public Point2(double first, double second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Point2)) return false;
        Point2 point = (Point2)other;
        return first == point.first && second == point.second;
    }

    @Override
    public int hashCode() {
        // Swapped coordinates hash alike, which equals still tells apart.
        return new Double(first).hashCode() ^ new Double(second).hashCode();
    }

    @Override
    public String toString()
    {
        return "[" + first + ' ' + second + ']';
    }

    public double getFirst() {
        return first;
    }

    public double getSecond() {
        return second;
    }

}
