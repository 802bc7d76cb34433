/*
 * Decides whether a block type string names a known block. The type first loses a trailing run of
 * digits through NumberedName and is then looked up in a fixed set of display names. Failing that,
 * it is compared with a separately given name after backslash-n pairs and spaces are removed.
 * matchesBlockName is the entry point, and stripNumberSuffix is also public for callers that need
 * only the unnumbered form. Nothing is stored between calls, so the methods can be called in any
 * order.
 */
package jaltalio;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Holds no state besides the constant set, and every member is static.
 */
public class BlockTypeNames {
    /**
     * Display names as they appear on blocks. The \n escapes in these literals are real line
     * breaks, and leading or trailing spaces, as in ' Ground ', are part of the entry, so a lookup
     * hits only on the exact text. Entries listed more than once, such as IC and Clock, are stored
     * once by the HashSet.
     */
    private static final Set blockNames = new HashSet<>(Arrays.asList("Merge", "Switch", "MinMax", "Bus\nCreator", "Derivative", "Relay",
            "From File", "Complex to\nMagnitude-Angle", "Magnitude-Angle\nto Complex", "Width", "Pulse\nGenerator", "Goto Tag\nVisibility",
            "Probe", "For Iterator", "Mux", "Real-Imag to\nComplex", "Backlash", "Hit \nCrossing", "Quantizer", "Combinatorial \nLogic",
            "Digital Clock", "Ground", " Ground ", "y", "Signal ", "Out", "Signal Specification", "Terminator", " Terminator ", "Gain",
            "Uniform Random\nNumber", "Data Type Conversion", "Memory", "Trigger", "function", "Lookup\nTable (2-D)", "Discrete-Time\nIntegrator",
            "Random\nNumber", "Assertion", "Switch Case", "Logical\nOperator", "Discrete\nTransfer Fcn", "Math\nFunction", "Reshape",
            "Lookup\nTable\nDynamic", "Discrete\nZero-Pole\n(with initial outputs)", "Data Type\nPropagation Examples", " ",
            "Fixed-Point\nState-Space", "Unary Minus", "D Flip-Flop", "Extract Bits", "Check Static \nUpper Bound", "Power Spectral\nDensity",
            "Data Type\nConversion\nInherited", "Direct Lookup\nTable (n-D)", "Compare\nTo Zero", "Environment\nController", "Spectrum\nAnalyzer",
             "Polar to\nCartesian", "Difference", "Check Input \nResolution", "DocBlock", "Discrete\nTransfer Fcn\n(with initial states)",
            "Bitwise\nOperator", "Degrees to\nRadians", "Unit Delay\nEnabled\nExternal IC", "Repeating\nSequence\nStair",
            "Detect Rise\nNonnegative", "Trigger-Based\nLinearization", "Async Interrupt", "Counter\nLimited",
            "Unit Delay\nWith Preview\nEnabled\nResettable", "Detect Fall\nNonpositive", "Saturation\nDynamic", "Repeating\nSequence\nInterpolated",
            "Unit Delay\nWith Preview\nResettable", "Transfer Fcn\n(with initial outputs)", "S-Function Examples", "Cosine",
            "Idealized ADC quantizer",  "Bit Set", "XY Graph", "Transfer Fcn\nReal Zero", "Zero-Pole\n(with initial outputs)", "Ramp",
            "Averaging\nSpectrum\nAnalyzer", "Detect\nIncrease", "Interval Test", "Check Dynamic \nLower Bound", "Integer Delay",
            "Data Type\nDuplicate", "Cross\nCorrelator", "Block Support\nTable", "Sine", "PID Controller\n(with Approximate\nDerivative)",
            "Algebraic Constraint", "Counter\nFree-Running", "Unit Delay\nEnabled\nResettable\nExternal IC", "Function-Call\nGenerator",
            "Detect Rise\nPositive", "Lookup\nTable (n-D)", "Model Info", "Interval Test\nDynamic", "Check \nStatic Range", "Celsius to\nFahrenheit",
            "Data Type\nPropagation",  "Unit Delay\nWith Preview\nResettable\nExternal RV", "First-Order\nHold", "Unit Delay\nEnabled\nResettable",
            "Task Sync", "Chirp Signal", "Manual Switch", "PreLookup\nIndex Search", "Prelookup", "S-R\nFlip-Flop", "J-K\nFlip-Flop", "Detect\nChange",
            "Check Static \nLower Bound", "Weighted\nSample Time", "Discrete\nTransfer Fcn\n(with initial outputs)", "D Latch", "Dead Zone\nDynamic",
            "Unit Delay\nResettable\nExternal IC","Floating Bar Plot", "Auto\nCorrelator", "Check \nDynamic Gap",
            "Rate Limiter\nDynamic", "Check \nStatic Gap", "Repeating\nSequence", "Unit Delay\nWith Preview\nEnabled\nResettable\nExternal RV",
            "Data Type\nScaling Strip", "Unit Delay\nResettable", "Tapped Delay", "Decrement\nStored Integer", "Averaging\nPower Spectral\nDensity",
            "Spherical to\nCartesian", "Band-Limited\nWhite Noise", "Subsystem Examples", "Decrement Time\nTo Zero", "Increment\nStored Integer",
            "Zero-Pole\n(with initial states)", "PID Controller", "Decrement\nTo Zero", "Slider\nGain", "Unit Delay\nEnabled",
            "Transfer Fcn\n(with initial states)", "Transfer Fcn\nDirect Form II\nTime Varying", "Timed-Based\nLinearization",
            "Transfer Fcn\nFirst Order", "Radians\nto Degrees", "Increment\nReal World",  "Detect Fall\nNegative",
            "Cartesian to\nSpherical", "Bit Clear", "Unit Delay\nWith Preview\nEnabled", "Fahrenheit\nto Celsius", "Check Dynamic \nUpper Bound",
            "MinMax\nRunning\nResettable", "Unit Delay\nExternal IC", "Check\nDiscrete Gradient", "Interpolation (n-D)\nusing PreLookup",
            "Interpolation\nUsing Prelookup", "Coulomb &\nViscous Friction", "Check \nDynamic Range", "Switched\nderivative for\nlinearization",
            "Dot Product", "Detect\nDecrease",  "Transfer Fcn\nDirect Form II", "Weighted\nMoving Average", "Discrete\nZero-Pole\n(with initial states)",
            "Polynomial", "Shift\nArithmetic", "Cartesian to\nPolar", "Compare\nTo Constant", "Wrap To Zero", "Transfer Fcn\nLead or Lag",
            "Clock", "State-Space\n(with initial outputs)","Decrement\nReal World", "Weighted\nSample Time\nMath", "Discrete Derivative",
            "Fcn", "Step", "Index\nVector", "Multiport\nSwitch", "S-Function", "S-Function Builder", " SFunction ", "RTW S-Function", "Enable",
            "Signal\nGenerator", "Signal\nConversion", "Rounding\nFunction", "Discrete State-Space", "Level-2 M-file\nS-Function",
            "If", "Bus\nAssignment", "Unit Delay", "Rate Transition", "Unprotected RT", "Protected RT", "Goto", "FromWs",
            "From\nWorkspace", "Data Store\nMemory", "To File", "Sine Wave", "Sine Wave\nFunction", "IC", "Bias",  "Model",
            "Assignment", "Trigonometric\nFunction", "Zero-Order\nHold", "Data Store\nRead", "Relational\nOperator",
            "Subtract", "Add", "Sum of\nElements", "Sum", "Transfer Fcn", "Selector", "Dead Zone", "Lookup Table", "Display",
            "Discrete\nZero-Pole", "Variable\nTime Delay", "Variable\nTransport Delay", "Switched\ntransport delay\nfor linearization",
            "Transport\nDelay", "Sign", "Discrete Filter", " Demux ", "Demux", "MATLAB Fcn", "State-Space", "Action Port", "Abs",
            "Rate Limiter", "Zero-Pole", "IC", "u", "In", "Floating\nScope", "Scope", "Matrix\nConcatenate", "Vector\nConcatenate",
            "From", "To Workspace", "Stop Simulation", "Product", "Divide", "Product of\nElements", "Data Store\nWrite", "Bus\nSelector",
            "While Iterator", "Integrator", "System Outputs", "System Initialize", "System Derivatives", "Truth Table",
            "Signal Builder", "System Enable", "Model Header", "Embedded\nMATLAB Function",  "For Iterator\nSubsystem",
            "Triggered\nSubsystem", "Enabled\nSubsystem", "Switch Case Action\nSubsystem", "Function-Call\nSubsystem",
            "CodeReuseSubsystem", "While Iterator\nSubsystem", "Model Source", "System Disable", "System Terminate",
            "If Action\nSubsystem", "System Update", "Enabled and\nTriggered Subsystem", "Chart", "System Start", "Atomic Subsystem", "Subsystem",
            "Clock", "Saturation", "Complex to\nReal-Imag", "Constant", "Permute\nDimensions", "Squeeze", "Cross Product", "Normalize Vector",
            "Rotation Between\n2 Vectors", "Rotation Matrix\nto VRML Rotation", "Viewpoint Direction\nto VRML Orientation", "Joystick Input",
            "Magellan Space Mouse", "VR Placeholder", "VR Signal Expander", "VR Sink", "VR Text Output", "Discrete FIR Filter", "PID Controller",
            "PID Controller (2DOF)", "Discrete PID Controller", "Discrete PID Controller (2DOF)", "Model Variants", "Enumerated\nConstant",
            "Integrator\nLimited", "Integrator,\nSecond-Order", "Integrator,\nSecond-Order\nLimited", "Find Nonzero\nElements", 
            "Reciprocal\nSqrt", "Signed\nSqrt", "Sqrt", "For Each\nSubsystem", "Function-Call\nSplit", "Variant Subsystem",
            "Level-2 MATLAB\nS-Function", "1-D Lookup\nTable","2-D Lookup\nTable","n-D Lookup\nTable", "MATLAB Function", "Interpreted MATLAB\nFunction",
            "Function-Call\nFeedback Latch", "Delay", "Bus Element In", "In Bus Element", "Bus Element Out", "Out Bus Element")
    );
    
    /**
     * Returns true when the unnumbered type is in blockNames, or when its normalized form equals
     * name. For example, In1 strips to In, which is in the set. Bus Creator2 strips to Bus
     * Creator, which misses the set because the stored entry holds a line break, but it normalizes
     * to BusCreator and so matches a name of BusCreator.
     */
    public static boolean matchesBlockName(String blockType, String name) {
        // The suffix is stripped before both checks, so numbered copies such as Gain1 and Gain2
        // match the same way as Gain.
        blockType = stripNumberSuffix(blockType);
        // A null name never satisfies the second check, because equals(null) is false.
        return blockNames.contains(blockType) || matchesNormalizedName(blockType, name); 
    }

    /**
     * The comparison is case-sensitive, so BusCreator and buscreator do not match. The
     * reassignments change only the local copy, not the caller's string.
     */
    private static boolean matchesNormalizedName(String blockType, String name) {
        // The regex is a backslash followed by n, so this removes the two-character text
        // backslash-n: Pulse\nGenerator written with a literal backslash becomes PulseGenerator.
        blockType = blockType.replaceAll("\\\\n", "");
        // Every space is dropped, including leading and trailing ones, so ' Demux ' becomes Demux.
        blockType = blockType.replaceAll(" ", "");
        return blockType.equals(name);
    }

    /**
     * When the whole type is non-digits followed by digits, returns the text before the digits,
     * and otherwise returns the type unchanged. Gain12 gives Gain, while Sum, 42, a1b2 and 2-D
     * Lookup3 stay as they are, because they either have no digit suffix or hold a digit before
     * it.
     */
    public static String stripNumberSuffix(String blockType) {
        // matchesNumbered is checked first, so the result of parse, which is null when there is no
        // match, is dereferenced only when parsing succeeds.
        return (NumberedName.matchesNumbered(blockType)) ? NumberedName.parse(blockType).prefix : blockType;
    }
}
