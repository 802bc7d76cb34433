package jaltalio;

import java.io.File;

import lombok.SneakyThrows;

import org.apache.log4j.Logger;

import com.garravik.product.simmerge.FileSource;

/**
 * Reads model files (.mdl and .slx) into their element trees, for the comparison and the
 * subsystem browser. Reading is pure Java; MATLAB takes no part in it.
 */
public final class ModelLoader {
    private static final Logger logger = Logger.getLogger(ModelLoader.class);

    /**
     * Created once, eagerly. The constructor is private, so getInstance is the only way to reach
     * the loader.
     */
    private static final ModelLoader INSTANCE = new ModelLoader();

    private ModelLoader() {
    }

    public static ModelLoader getInstance() {
        return INSTANCE;
    }

    /**
     * Reads the model of the source. A file that is missing, or that is neither an .slx package
     * nor a .mdl text starting with "Model {" or "Library {", gives a ModelException; so does a
     * file the reader cannot parse.
     */
    @SneakyThrows
    public ModelComponent loadModel(FileSource source, ProgressMonitor monitor) {
        File file = source.getFile();
        ModelSource model = open(file, monitor);
        try {
            Chart chart = read(file, model);
            StateflowChart2 stateflow = chart.getStateflow();
            // A chart without a Stateflow part gets a null endpoint. ModelMatcher handles a null
            // endpoint on any side.
            ModelEndpoint endpoint = stateflow == null ? null : new ModelEndpoint(stateflow, stateflow.machine);
            // isValid tells, once the file is read, whether it holds Simulink Test harnesses
            return new ModelComponent(chart, chart.getModel(), endpoint, model.isValid());
        } finally {
            // The source is closed whether reading succeeds or throws, including the
            // ModelException thrown by read.
            model.close();
        }
    }

    /**
     * Reads the model file into its chart: the Simulink model, its Stateflow part, MatData and
     * any other top level sections, linked and fixed as the comparison needs them.
     */
    @SneakyThrows
    public Chart loadChart(File file, ProgressMonitor monitor) {
        ModelSource model = open(file, monitor);
        try {
            return read(file, model);
        } finally {
            model.close();
        }
    }

    @SneakyThrows
    private ModelSource open(File file, ProgressMonitor monitor) {
        logger.info("Loading model " + file);
        // A null from openModel becomes a ModelException below, so this method never returns null.
        ModelSource model = ModelFiles.openModel(file, monitor);
        if (model == null) {
            throw new ModelException("Not a Simulink model file: " + file);
        }
        return model;
    }

    @SneakyThrows
    private Chart read(File file, ModelSource model) {
        Chart chart = model.getChart();
        // This is checked before fixBlock, which is given chart.getModel() and so never receives
        // null from here.
        if (chart.getModel() == null) {
            throw new ModelException("No Model or Library section in " + file);
        }
        // The model takes the name of its file, as Simulink gives it when the file is opened.
        String name = file.getName();
        // Only the last dot is cut, so "a.b.slx" gives "a.b". A dot at index 0, as in ".mdl",
        // keeps the whole name.
        int dot = name.lastIndexOf('.');
        ModelFixer.fixBlock(chart.getModel(), dot > 0 ? name.substring(0, dot) : name, model.getFormat());
        return chart;
    }
}
