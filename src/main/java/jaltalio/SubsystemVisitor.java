/*
 * Enter and leave callbacks for a StructuredDiffNode subsystem, each returning a boolean.
 */
package jaltalio;

public interface SubsystemVisitor {
    boolean enterSubsystem(StructuredDiffNode subsystem);
    boolean leaveSubsystem(StructuredDiffNode subsystem);
}
