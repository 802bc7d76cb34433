package jaltalio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The model file names that the program accepts (ModelChecker) and makes: a MATLAB name with room
 * left for the extension, and the extension of a model format.
 */
class ModelFileNamesTest {

    @Test
    void fileNameIsAMatlabNameShortEnoughForTheExtension() {
        ModelFileNames names = new ModelFileNames();
        assertTrue(names.isValidFileName("model_1.slx", null));
        assertFalse(names.isValidFileName("1model.mdl", null));
        assertFalse(names.isValidFileName("model.txt", null));
        assertFalse(names.isValidFileName("model.mdl", ModelFormat.SLX));
        // MATLAB names have at most 63 characters, the extension takes five
        String longest = "m" + "x".repeat(57);
        assertTrue(names.isValidFileName(longest + ".mdl", null));
        assertFalse(names.isValidFileName(longest + "x.mdl", null));
    }

    @Test
    void invalidNameIsMadeValidWithThePrefixOfTheSettings() {
        ModelSettings settings = new ModelSettings();
        settings.setPrefix("sim");
        ModelFileNames names = new ModelFileNames(settings);
        // Spaces and dashes become underscores, and the name that starts with a digit gets the
        // prefix: "1 bad-name" gives "sim1_bad_name".
        assertEquals("sim1_bad_name.slx", names.makeValidFileName("1 bad-name.slx", null));
        // "a.mdl.b" gives "a_b.mdl": the model extension moves to the end and the rest is joined
        // with an underscore.
        assertEquals("a_b.mdl", names.makeValidFileName("a.mdl.b", null));
        // 70 nines with the prefix are cut to 3 + 55 = 58 characters, leaving five for ".slx".
        assertEquals("sim" + "9".repeat(55) + ".slx", names.makeValidFileName("9".repeat(70), ModelFormat.SLX));
    }
}
