/*
 * Highlight schemes. toString lower-cases each constant's name, so Default prints as default and
 * redWhite as redwhite.
 */
package jaltalio;

public enum HiliteType {
    Default,
    none,
    find,
    unique,
    different,
    user1,
    user2,
    user3,
    user4,
    user5,
    error,
    redWhite,
    blueWhite,
    greenWhite,
    orangeWhite,
    blackWhite,
    debug,
    lineTrace,
    fade;
    
    // Returns the constant name in lower case
    public String toString() {
        return super.toString().toLowerCase();
    }
}
