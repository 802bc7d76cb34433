/*
 * An empty package-private class; it declares no fields or methods.
 */
package jaltalio;

class Placeholder {
}
