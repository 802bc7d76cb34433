/*
 * Background task that loads a model from a FileSource and routes the loader's progress into the
 * task's reporter through a counter and a monitor adapter. snapshotListeners returns the loaded
 * component, which stays null until execute has stored it.
 */
package jaltalio;

import com.garravik.product.simmerge.FileSource;

public class ModelLoadTask extends ObservableTask {

    private final FileSource model;

    private ModelComponent result = null;

    public ModelLoadTask(FileSource model) {
        this.model = model;
    }

    @Override
    protected void execute(ProgressReporter reporter) {
        ProgressCounter counter = new ProgressCounter(reporter);
        ProgressMonitorAdapter monitor = new ProgressMonitorAdapter(counter);
        this.result = ModelLoader.getInstance().loadModel(this.model, monitor);
    }

    public ModelComponent snapshotListeners() {
        return this.result;
    }
}
