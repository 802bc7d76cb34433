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
     * The target must be set before this is called; the pending instances are applied to the
     * root's config set references only after the linker verifies.
     */
    protected void process(ProgressMonitor monitor)
    {
        ModelLinker linker = new ModelLinker(target);
        target.link(linker, monitor);
        linker.verify();
        target.getRoot().apply(linker.getPendingInstances());
        monitor.done();
    }
}
