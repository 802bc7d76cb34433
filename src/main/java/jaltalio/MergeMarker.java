package jaltalio;

/**
 * Marker interface for objects of the three-way merge model.
 */
public interface MergeMarker {

}
