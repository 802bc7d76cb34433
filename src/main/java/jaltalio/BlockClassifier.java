/*
 * Classifies a block as a signal source or sink from its block type and, for blocks of type
 * SubSystem, also from the block's name, using fixed lookup sets.
 */
package jaltalio;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class BlockClassifier {
    private static final Set sourceBlockTypes = new HashSet<>(Arrays.asList(
            "Inport", "Clock", "Constant", "DigitalClock", "FromWorkspace", "FromFile", "Ground", "DiscretePulseGenerator", "RandomNumber",
            "SignalGenerator", "Sin", "Step", "UniformRandomNumber"
    ));
    private static final Set sourceSubsystemNames = new HashSet<>(Arrays.asList(
            "Band-Limited White Noise.", "chirp", "Counter Free-Running", "Counter Limited", "Ramp", "Repeating table",
            "Repeating Sequence Interpolated", "Repeating Sequence Stair", "Sigbuilder block"
    ));
    private static final Set scopeSubsystemNames = new HashSet<>(Arrays.asList(
            "XY scope"
    ));
    
    private static final Set sinkBlockTypes = new HashSet<>(Arrays.asList(
            "Display", "Scope", "Stop", "Terminator", "ToFile", "ToWorkspace", "Outport"
    ));

    /**
     * True for any type in sinkBlockTypes whatever the name; a SubSystem counts only when name is
     * non-null and exactly XY scope.
     */
    public static boolean isSink(String blockType, String name) {
        return sinkBlockTypes.contains(blockType) ||
                (name != null && blockType.equals("SubSystem") && scopeSubsystemNames.contains(name));
    }

    /**
     * Works like isSink: Step is a source by type alone, while a SubSystem named Ramp is a source
     * and one named ramp is not, since matching is case-sensitive.
     */
    public static boolean isSource(String blockType, String name) {
        return sourceBlockTypes.contains(blockType) ||
                (name != null && blockType.equals("SubSystem") && sourceSubsystemNames.contains(name));
    }
}
