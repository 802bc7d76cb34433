/*
 * Empty package-private class with no members or behaviour.
 */
package jaltalio;

class Placeholder2 {
}
