/*
 * Package-private class with no fields or methods.
 */
package jaltalio;

class ReportPlaceholder {
}
