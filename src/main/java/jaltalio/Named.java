/*
 * Marker for orderable things that carry a name, such as attributes; it adds no members.
 */
package jaltalio;

public interface Named extends Orderable {

}
