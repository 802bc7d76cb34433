/*
 * Common type for parsed list items, implemented by Leaf and Group.
 */
package jaltalio;

interface Node2 {
}
