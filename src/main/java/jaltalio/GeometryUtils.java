/*
 * Converts the position attribute of a Junction or a State into a Point2. It uses the first two
 * IntersectionPoint values, in order, as the coordinates. Both overloads require the attribute
 * value to be an IntersectionPoint holding at least two values.
 */
package jaltalio;

public final class GeometryUtils {

    public static Point2 toPoint(Junction junction) {
        IntersectionPoint value = (IntersectionPoint) junction.getPositionAttribute().getValue();
        return new Point2(value.values[0].doubleValue(), value.values[1].doubleValue());
    }

    public static Point2 toPoint(State state) {
        IntersectionPoint value = (IntersectionPoint) state.getPositionAttribute().getValue();
        return new Point2(value.values[0].doubleValue(), value.values[1].doubleValue());
    }
}
