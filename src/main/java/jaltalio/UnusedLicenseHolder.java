/*
 * Empty package-private class with no members or state.
 */
package jaltalio;

class UnusedLicenseHolder
{
}
