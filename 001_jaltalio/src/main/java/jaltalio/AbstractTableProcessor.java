package jaltalio;

public abstract class AbstractTableProcessor
{

    protected final ProgressMonitor context;
    protected Chart target;

    public AbstractTableProcessor(ProgressMonitor context)
    {
        this.context = context;
    }

    /**
     * The target must be set before this is called; pending instances are added to the root only
     * after the linker verifies.
     */
    protected void process(ProgressMonitor monitor)
    {
        ModelLinker linker = new ModelLinker(target);
        target.link(linker, monitor);
        linker.verify();
        target.getRoot().add(linker.getPendingInstances());
        monitor.done();
    }
}
