/*
 * Declares a package-private class with no members or behavior.
 */
package jaltalio;

class EmptyHolder3
{
}
