/*
 * Declares an empty package-private class with no members.
 */
package jaltalio;

class EnumSwitchMaps4 {
}
