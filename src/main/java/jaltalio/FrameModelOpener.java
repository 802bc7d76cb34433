package jaltalio;

import java.awt.Window;
import java.io.File;

import javax.swing.JFrame;

/**
 * Opens models from a MergeWindow, using the MATLAB session of
 * that window.
 */
public class FrameModelOpener extends ModelOpener {

    private final MergeWindow host;

    public FrameModelOpener(MergeWindow host) {
        this.host = host;
    }

    /**
     * Frame used to open models (merge window)
     */
    @Override
    public JFrame getFrame() {
        return host;
    }

    /**
     * Create merge tree spec.
     * @param file
     * @param target
     */
    @Override
    public MergeTreeSpec createSession(File file, ModelTarget target) {
        // Always reuses the session already open in the window.
        boolean useExisting = true;
        // The comparison is built from the window's current result root node, so that result must
        // be loaded.
        ComparisonContext2 spec = ComparisonContext2.create(host.getResult().getRootNode(), target);
        return new MergeTreeSpec(file, useExisting, spec);
    }

    /**
     * Use existing MATLAB session.
     * @param file file for MATLAB
     * @param parent parent UI component 
     * @return MATLAB installation
     */
    @Override
    protected ToolInstallation getInstallation(File file, Window parent) {
        return host.getMatlabSession();
    }

}
