/*
 * Shared validator instances created once, when the class loads. One skips the write check, one
 * skips the subsystem check and the missing-file error, and one runs every check.
 */
package jaltalio;

public class SubsystemValidators {

    public static final ValidationChecker noWriteCheckChecker =
        new NoWriteCheckChecker();

    public static final ValidationChecker noSubsystemChecker =
        new NoSubsystemChecker();

    public static final ValidationChecker fullChecker = new ValidationChecker();
}
