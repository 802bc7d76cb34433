package jaltalio;

public final class GeometryUtils {

    /**
     * Only the first two coordinates are read; a shorter array throws.
     */
    public static Point2 toPoint(Junction junction) {
        PositionValue value = (PositionValue) junction.getPosition().getValue();
        return new Point2(value.coordinates[0].doubleValue(), value.coordinates[1].doubleValue());
    }

    public static Point2 toPoint(State state) {
        PositionValue value = (PositionValue) state.getPosition().getValue();
        return new Point2(value.coordinates[0].doubleValue(), value.coordinates[1].doubleValue());
    }
}
