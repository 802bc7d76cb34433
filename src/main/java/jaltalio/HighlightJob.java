/*
 * Runs the highlighting passes over a diff model as a progress-reporting task. generateHighlights
 * splits one monitor into shares that sum to 1.0 on every path: 0.20 for filter overrides, 0.50
 * for difference and move categorization, 0.20 for annotations and 0.10 for status propagation.
 * The difference and move passes run only in a full merge, and the annotation pass only in
 * three-way mode. Each pass walks the same model root with its own visitor in a fixed order. A
 * skipped pass still marks its share done, so the overall progress reaches its end.
 */
package jaltalio;

import com.garravik.product.simmerge.FileSource;
import com.garravik.product.simmerge.OperationSettings;

import java.util.LinkedList;
import java.util.List;

public class HighlightJob extends ObservableTask
{
    //************************************************************************

    private final DiffReporter model;
    private final FileSource targetSide;
    private final FileSource contributorSide;
    private final boolean partialMode;
    private final OperationSettings settings;

    public HighlightJob( final DiffReporter model
                       , final OperationSettings settings
                       , final FileSource targetSide
                       , final FileSource contributorSide
                       , final boolean partialMode
                       )
    {
        this.model = model;
        this.settings = settings;
        this.targetSide = targetSide;
        this.contributorSide = contributorSide;
        this.partialMode = partialMode;
    }

    @Override
    protected void execute( final ProgressReporter progress)
    {
        // Wraps the task's reporter so the passes can take a ProgressMonitor2 and split it into
        // sub-monitors.
        final ProgressCounter counter = new ProgressCounter( progress);
        generateHighlights( new ProgressMonitorAdapter( counter));
    }

    //************************************************************************

    public void generateHighlights( final ProgressMonitor2 progress)
    {
        this.highlightModel(   this.model, progress.subMonitor( 0.20), this.partialMode);
        // Difference and move passes use both file sides and run only for a full, not partial,
        // merge. Otherwise their combined 0.50 share is completed at once so the shares still add
        // up to 1.0.
        if( this.settings.isMerge() && !this.partialMode)
        {
            this.highlightDifferences( progress.subMonitor( 0.25));
            this.highlightMoves(       progress.subMonitor( 0.25));
        }
        else
        {
            progress.subMonitor( 0.50).done();
        }
        // The annotation pass runs only for three-way comparisons; otherwise its 0.20 share is
        // marked done unused.
        if( this.settings.isThreeWay())
            this.highlightAnnotations( progress.subMonitor( 0.20));
        else
            progress.subMonitor( 0.20).done();
        this.highlightContent(     progress.subMonitor( 0.10));
        progress.done();
    }

    //************************************************************************
    
    private void highlightAnnotations( final ProgressMonitor2 progress)
    {
        // This pass allows one progress unit per node, while the other passes set twice the node
        // count.
        progress.setMaximum( this.model.getNodeCount());
        NodeWalker.walkNodes( this.model.getRoot(), new ConflictStatusVisitor( progress));
    }

    //************************************************************************
    // Override computations

    private static void highlightModel( final DiffReporter model, final ProgressMonitor2 progress, final boolean partialMode)
    {
        // The maximum allows two progress units per node, e.g. 500 for a model of 250 nodes.
        progress.setMaximum( model.getNodeCount() * 2);
        // Default attribute filters are always applied, while the attribute and element filters
        // come from the registry and include only the enabled ones.
        final NodeVisitor2 filterVisitor = new MergeVisitor2( defaultFilters()
                                                            , attributeFilters()
                                                            , elementFilters()
                                                            , partialMode
                                                            , progress);
        NodeWalker.walkNodes( model.getRoot(), filterVisitor);
    }

    private static List<ElementFilter> elementFilters()
    {
        final List<ElementFilter> filters = new LinkedList<ElementFilter>();
        final FilterManager manager = FilterManager.getInstance();
        // Scans every registered filter and keeps the enabled Element-typed ones in registry
        // order. Each of these must be an ElementFilter, or the cast throws ClassCastException.
        for (final Filter filter : (List<Filter>) manager.getAllFilters())
        {
            if( filter.isEnabled() &&  filter.getType().equals( FilterType.Element))
                filters.add( (ElementFilter) filter);
        }
        return filters;
    }

    private static List<AbstractAttributeFilter> defaultFilters()
    {
        return DefaultAttributeFilters.getAllFilters();
    }

    private static List<AbstractAttributeFilter> attributeFilters()
    {
        final List<AbstractAttributeFilter> filters = new LinkedList<AbstractAttributeFilter>();
        final FilterManager manager = FilterManager.getInstance();
        // Same scan as elementFilters but for Attribute-typed filters. Each one must be an
        // AbstractAttributeFilter or the cast throws.
        for (final Filter filter : (List<Filter>) manager.getAllFilters())
        {
            if( filter.isEnabled() && filter.getType().equals( FilterType.Attribute))
                filters.add( (AbstractAttributeFilter) filter);
        }
        return filters;
    }
    
    //************************************************************************
    // Content categorization

    private void highlightContent( final ProgressMonitor2 progress)
    {
        progress.setMaximum( this.model.getNodeCount() * 2);
        NodeWalker.walkNodes( this.model.getRoot(), new StatusPropagator( progress));
    }

    //************************************************************************
    // Difference categorization
    
    private void highlightDifferences( final ProgressMonitor2 progress)
    {
        progress.setMaximum( this.model.getNodeCount() * 2);
        // Unlike the other passes, this one uses walkTree and gives the visitor the target and
        // contributor files.
        NodeWalker.walkTree( this.model.getRoot(), new MergeVisitor( progress, this.targetSide.getFile(), this.contributorSide.getFile()));
    }

    //************************************************************************

    private void highlightMoves( final ProgressMonitor2 progress)
    {
        progress.setMaximum( this.model.getNodeCount() * 2);
        NodeWalker.walkNodes( this.model.getRoot(), new DependencyAnalyzer(progress));
    }

}
