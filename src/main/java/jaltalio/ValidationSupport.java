/*
 * Empty class with no members, state or behaviour.
 */
package jaltalio;

class ValidationSupport {
}
