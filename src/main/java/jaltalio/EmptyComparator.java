/*
 * Declares a package-private class with no fields or methods.
 */
package jaltalio;

class EmptyComparator {

}
