/*
 * Declares no members; implementing types are only tagged as Marker.
 */
package jaltalio;

public interface Marker {
}
