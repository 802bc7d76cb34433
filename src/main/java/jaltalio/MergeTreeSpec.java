package jaltalio;

import java.io.File;

/**
 * What a Simulink window action works on: the model file, whether the session already open for it
 * is reused, and the comparison whose elements are shown.
 */
public class MergeTreeSpec {

    public final File file;

    public final boolean readOnly;

    public final ComparisonContext2 context;

    /**
     * All fields are final, so a spec keeps the file, flag and context it was built with.
     */
    public MergeTreeSpec(File file, boolean readOnly, ComparisonContext2 context) {
        this.file = file;
        this.readOnly = readOnly;
        this.context = context;
    }
}
