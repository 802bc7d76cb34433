/*
 * Colors the changed elements of one side of a compared model, acting as a visitor over the diff
 * nodes. On leaving each node it picks a conflict, added, changed or deleted style. It then either
 * colors the element at once through an engine call, or in batch mode queues a highlight record
 * that colorAllElements later sends in one sm_color_elements call. Elements that are neither
 * blocks nor annotations may get a state prefix through PrefixWriter instead. Problems during
 * coloring are collected as error and warning messages for hasErrors, getErrors and getWarnings
 * rather than thrown.
 */
package jaltalio;

import com.garravik.module.matlab.eng.MatlabEngineException2;
import com.garravik.module.util.FileNames;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.LinkedList;

import org.apache.log4j.Logger;

/**
 * Highlighter for a model file.
 */
public class ModelHighlighter implements NodeVisitor2
{
    //***************************************************************************************************************
    //***************************************************************************************************************

	static final Logger logger = Logger.getLogger(ModelHighlighter.class);
    
    /**
     * The monitor is stepped on each enter and leave and advanced once per processed node.
     */
    private final ProgressMonitor2 progress;
    
    /**
     * Only Target and Contributor are handled. For any other value no element is chosen and
     * getCharset returns null.
     */
    private final ModelTarget   side;
    final MatlabEngine          engine;
    private final boolean       batchMode;
    /**
     * Only its base name is used, as the file name passed to prefixElement.
     */
    private final File          outputFile;

    /**
     * Plain message strings, joined one per line by getErrors and getWarnings.
     */
    private final LinkedList warnings = new LinkedList();
    private final LinkedList errors   = new LinkedList();

    private final HiliteStyle addedStyle;
    private final HiliteStyle deletedStyle;
    private final HiliteStyle changedStyle;
    private final PrefixWriter handler = new PrefixWriter( this);
    /**
     * Batch-mode queue, appended in traversal order and never cleared in this class, so a second
     * colorAllElements call sends earlier records again.
     */
    private LinkedList records = new LinkedList();

    //*********************************************************************************
    
    public ModelHighlighter( final ProgressMonitor2 progress, final ModelTarget side
    						, final MatlabEngine engine, final boolean batchMode, final File outputFile)
    {
        super();
        this.progress      = progress;
        this.side          = side;
        this.engine        = engine;
        this.batchMode     = batchMode;
        this.outputFile    = outputFile;
        final SimDiffPreferences prefs = SimDiffPreferences.getInstance();
        // Each of these styles passes the same preference color twice. They apply only to bus
        // blocks; other elements take ViewSettings styles.
        this.addedStyle    = new HiliteStyle( HiliteType.unique, Color.parse( (String)prefs.blockAddedBGColor.getValue()),   Color.parse( (String)prefs.blockAddedBGColor.getValue()));
        this.deletedStyle  = new HiliteStyle( HiliteType.different,  Color.parse( (String)prefs.blockDeletedBGColor.getValue()), Color.parse( (String)prefs.blockDeletedBGColor.getValue()));
        this.changedStyle  = new HiliteStyle( HiliteType.find,  Color.parse( (String)prefs.blockChangedBGColor.getValue()), Color.parse( (String)prefs.blockChangedBGColor.getValue()));
    }
    
    //*********************************************************************************
    
    @Override
    public boolean enterNode( final MergeNode2 difference)
    {
        // Only counts progress here; the coloring is done in leaveNode.
        this.progress.step();
        return true;
    }

    //*********************************************************************************

    @Override
    public boolean leaveNode( final MergeNode2 difference)
    {
        this.progress.step();
        // Passes false, so fully unchanged nodes keep their existing colors instead of being
        // reset.
        return processDifference( difference, false);
    }

    //*********************************************************************************

    public boolean processDifference( MergeNode2 difference, boolean unchanged)
    {
        // Returns true on every path, so the walk always continues. The unchanged flag matters
        // only when both statuses are UNCHANGED: then a true flag resets the element to the
        // default colors.
        final ThreeWayTreeNode tkn = difference.getElement();
        if( tkn != null)
        {
            // Nodes whose element can be neither colored nor prefixed only advance progress.
            if (!isHighlightable( tkn.getAny()) && !handler.isPrefixable( tkn.getAny()))
            {
                this.progress.advance( 1);
                return true;
            }
            
            // mergeStatus comes from the tree node and diffState from the difference, and a node
            // counts as unchanged only when both are UNCHANGED.
            final MergeStatus mergeStatus   = tkn.getCombinedStatus();
            final DiffState   diffState     = difference.getCombinedStatus();

            if(  MergeStatus.UNCHANGED.equals( mergeStatus) && DiffState.UNCHANGED.equals( diffState))
            {
                if( unchanged)
                {
                    Element2 any = null;
                    // The Target side colors the node's base element and the Contributor side its
                    // right element.
                    if( this.side.equals( ModelTarget.Target))
                    {
                        any = tkn.getBase();
                    }
                    else if( this.side.equals( ModelTarget.Contributor))
                    {
                        any = tkn.getRight();
                    }
                    if( any != null)
                    {
                        colorElement( any, ViewSettings.defaultColors, getCharset());
                    }
                }
            }
            else
            {
                HiliteStyle style = null;
                String prefix = "";
                final String fileName = FileNames.baseName( this.outputFile.getName());
                final Charset charset = getCharset();

                Element2 any = null;

                if( this.side.equals( ModelTarget.Target))
                {
                    final Element2 target = tkn.getBase();
                    if( target != null)
                    {
                        any = target;
                        // Determine color.
                        final ChangeType mergeStatus1 = tkn.getEffectiveMergedChange();
                        final ChangeType diffStatus1  = tkn.getEffectiveFinalChange();
                        // The first match wins: conflict status, then added, then changed in
                        // either status, then deleted, then the diff state's CHANGED or CONFLICT.
                        // Example: merged change CHANGED and final change DELETED gives the
                        // changed style with prefix c_. If nothing matches, style stays null.
                        if( MergeStatus.CONFLICT.equals( mergeStatus))
                        {
                            style = getConflictStyle( target);
                            prefix = "co_";
                        }
                        else if( ChangeType.ADDED.equals( mergeStatus1))
                        {
                            style = getAddedStyle( target);
                            prefix = "a_";
                        }
                        else if( ChangeType.CHANGED.equals( mergeStatus1) || ChangeType.CHANGED.equals( diffStatus1))
                        {
                            style = getChangedStyle( target);
                            prefix = "c_";
                        }
                        else if( ChangeType.DELETED.equals( diffStatus1))
                        {
                            style = getDeletedStyle( target);
                            prefix = "d_";
                        }
                        else if( DiffState.CHANGED.equals( diffState))
                        {
                            style = getChangedStyle( target);
                            prefix = "c_";
                        }
                        else if( DiffState.CONFLICT.equals( diffState))
                        {
                            style = getConflictStyle( target);
                            prefix = "co_";
                        }
                    }
                }
                else if( this.side.equals( ModelTarget.Contributor))
                {
                    final Element2 contributor = tkn.getRight();
                    if( contributor != null)
                    {
                        any = contributor;
                        // Determine color.
                        final ChangeType mergeStatus1 = tkn.getEffectiveFinalChange();
                        final ChangeType diffStatus1  = tkn.getEffectiveMergedChange();
                        if( MergeStatus.CONFLICT.equals( mergeStatus))
                        {
                            style = getConflictStyle( contributor);
                            prefix = "co_";
                        }
                        else if( ChangeType.ADDED.equals( mergeStatus1))
                        {
                            style = getAddedStyle( contributor);
                            prefix = "a_";
                        }
                        else if( ChangeType.CHANGED.equals( mergeStatus1) || ChangeType.CHANGED.equals( diffStatus1))
                        {
                            style = getChangedStyle( contributor);
                            prefix = "c_";
                        }
                        else if( ChangeType.DELETED.equals( diffStatus1))
                        {
                            style = getDeletedStyle( contributor);
                            prefix = "d_";
                        }
                        else if( DiffState.CHANGED.equals( diffState))
                        {
                            style = getChangedStyle( contributor);
                            prefix = "c_";
                        }
                        else if( DiffState.CONFLICT.equals( diffState))
                        {
                            style = getConflictStyle( contributor);
                            prefix = "co_";
                        }
                    }
                }

                // A null style means no rule matched, and the element is neither colored nor
                // reported.
                if( style != null)
                {
                    // We have a style for this element.
                    if( any != null && charset != null)
                    {
                        // Blocks and annotations are colored. Other prefixable elements get the
                        // state prefix only while the preference is on, and anything else is only
                        // logged.
                        if( isHighlightable( any))
                        {
                            // Modify the style of the element.
                            colorElement( any, style, charset);
                        }
                        else if( handler.isPrefixable( any))
                        {
                            if( ((Boolean)SimDiffPreferences.getInstance().addPrefixToStateflowObjectsEnabled.getValue()).booleanValue())
                            {
                                handler.prefixElement( (NamedObject)any, prefix, charset, fileName);
                            }
                        }
                        else
                        {
                            // The path lookup in this message depends on the element kind, with an
                            // Unknown placeholder for other kinds.
                            final StringBuilder info = new StringBuilder();
                            {
                                info.append( "\n\tSection: ");
                                info.append( any.getName());				        	
                                info.append( "\n\tLabel: ");
                                info.append( any.getLabel());				        	
                                info.append( "\n\tPath: ");
                                if( any instanceof ConfigEntry)
                                {
                                    info.append( ModelSimulinkUtil.pathOf( (ConfigEntry)any));
                                }
                                else if( any instanceof NamedObject)
                                {
                                    info.append( StateflowMergeUtils.fullPath( (NamedObject)any));
                                }
                                else
                                {
                                    info.append( "[Unknown]");
                                }
                            }
                            logger.error( "Unexpected type of Element found during generation of highlighted models:" + info.toString());
                        }
                    }
                    else
                    {
                    	// The two checks are independent, so one node can log two errors.
                    	if ( any == null)
                    	{
                    		logError( LocalizedMessages.formatMessage2( MessageKey.msg_null_elem_path, difference.toString()));
                    	}
                    	if ( charset == null)
                    	{
                    		logError( LocalizedMessages.formatMessage2( MessageKey.msg_null_charset, difference.toString()));
                    	}
                    }
                }
            } // end of statuses not unchanged
        } else {
            // A difference without a tree node is logged, but still advances progress below.
            logError( LocalizedMessages.formatMessage2( MessageKey.msg_null_difference, difference.toString()));
        }

        this.progress.advance( 1);

        return true;
    }

    //*********************************************************************************
    
    private Charset getCharset()
    {
    	// Returns null for a side other than Target or Contributor, which makes processDifference
    	// log a null-charset error instead of coloring.
    	if( this.side.equals( ModelTarget.Target))
    		return SessionState.getInstance().getTargetCharset();
    	else if( this.side.equals( ModelTarget.Contributor))
    		return SessionState.getInstance().getContributorCharset();
    	else
    		return null;
	}

	//*********************************************************************************

    /**
     * Colors one model element.
     */
    private void colorElement( final Element2 element, final HiliteStyle style, final Charset charset)
    {
    	// In batch mode the charset is unused and the record is only queued. Otherwise the element
    	// is colored at once with one engine call per element.
    	if( this.batchMode)
    	{
    		final HiliteRecord record = createRecord( element, style);
    		// Is null for unsupported element types
    		if ( record != null) {
    			this.records.add( record);
    		}
    	}
    	else
    	{
	    	final String elementPath = getElementPath( element);
	    	// A null path comes from getElementPath after it has already logged the cause, so this
	    	// adds a second error naming the element.
	    	if( elementPath == null)
	    	{
	    		logError( LocalizedMessages.formatMessage2( MessageKey.msg_null_elem_path, ModelSimulinkUtil.pathOf( element)));
	    		return;
	    	}
	    	
	        try
	        {
				// Sends the path and the style's hilite value to sm_color_element. Engine failures
				// are logged as errors and do not stop the traversal.
				this.engine.callFunction( ResponseFields.errorFields, "sm_color_element", new String[] { elementPath, style.getHilite().toString()}, charset);
				SimulinkModelUtil.checkResult( this.engine, "sm_color_element");
			}
	        catch( MatlabEngineException2 e)
	        {
                logger.warn( e.getMessage(), e);
	        	logError( LocalizedMessages.formatMessage2( MessageKey.msg_unable_to_color_element, ModelSimulinkUtil.pathOf( element)));
			}
    	}
    }

    //*********************************************************************************

    /**
     * Creates a new hilite record for the model element.
     */
	private HiliteRecord createRecord( final Element2 element, final HiliteStyle style)
	{ 
		// Only blocks and annotations produce records; other kinds log an unexpected-type error
		// and return null.
		final ModelNode parent = ModelSimulinkUtil.getModelOf( element);
		if( element instanceof BlockNode2)
		{
			final String elementPath = ModelSimulinkUtil.quotedBlockPathOfBlock( parent, (BlockNode2)element);
			return new ElementHiliteRecord( style, elementPath);
		}
		else if( element instanceof AnnotationNode)
		{
			final AnnotationNode annotation = (AnnotationNode)element;
            final ElementPath ao = ModelSimulinkUtil.resolvePathEO( ModelSimulinkUtil.getModelOf( (Element2)annotation), annotation);
            // The path is quoted and the label made a string literal here because colorAllElements
            // inserts both without changes; the position text is inserted unquoted.
            final String elementPath = ModelSimulinkUtil.quoteString( ao.getEscapedPath()); 
			final String label = ModelSimulinkUtil.toMatlabStringLiteral( annotation.getNameEntry().getValue().asString());
			final String text  = annotation.getPositionEntry().getValue().asString();
			return new AnnotationHiliteRecord( style, elementPath, label, text);
		}
		final String name = (element != null) ? element.getKind() : null;
        logError( LocalizedMessages.formatMessage2( MessageKey.msg_unexpected_elem_type, name));
		return null;
	}

	//*********************************************************************************
	
	public void colorAllElements()
	{
        // Builds one nested text argument such as {{q(bg), q(fg), 0, path}, {q(bg), q(fg), 2,
        // path, label, position}}, where q is MatlabStrings.quote, 0 marks a block and 2 an
        // annotation.
        final Iterator it = this.records.iterator();
        final StringBuilder elements = new StringBuilder();
        elements.append( '{');
        
        while( it.hasNext())
        {
            final HiliteRecord record = (HiliteRecord)it.next();
            elements.append( '{');
            elements.append( MatlabStrings.quote( record.style.getBackground().toString()));
            elements.append( ", ");
            elements.append( MatlabStrings.quote( record.style.getForeground().toString()));
            elements.append( ", ");
            if( record instanceof ElementHiliteRecord)
            {
            	elements.append( 0); // for ELEMENT
                elements.append( ", ");
                elements.append( ((ElementHiliteRecord)record).elementPath);
            }
            else if( record instanceof AnnotationHiliteRecord)
            {
            	elements.append( 2); // for ANNOTATION
                elements.append( ", ");
                final AnnotationHiliteRecord ar = (AnnotationHiliteRecord)record;
            	elements.append( ar.path);
                elements.append( ", ");
            	elements.append( ar.label);
                elements.append( ", ");
            	elements.append( ar.text);
            }
            else
            {
                // An unknown record type is logged, but its color fields and closing brace are
                // still emitted.
                logger.error( "Unexpected type of HiliteElemRecord.");
            }
            elements.append( '}');
            // The separator goes only between entries, so an empty queue sends {}.
            if( it.hasNext())
            	elements.append( ", ");
        }
        elements.append( '}');
        
		final String[] args = new String[] { elements.toString()};
		// Any side other than Target uses the contributor charset here, whereas getCharset returns
		// null for such sides.
		final Charset charset = this.side.equals( ModelTarget.Target) ? SessionState.getInstance().getTargetCharset() : SessionState.getInstance().getContributorCharset();
	    try
	    {
			this.engine.callFunction( ResponseFields.errorFields, "sm_color_elements", args, charset);
			SimulinkModelUtil.checkResult( this.engine, "sm_color_elements");
            // A successful call can still report element failures through the engine's errorMsg,
            // and a non-empty one becomes a warning.
            final String errorMsg = getEngineString( "errorMsg");
            if( !errorMsg.isEmpty())
            {
                logWarning( LocalizedMessages.formatMessage2( MessageKey.msg_unable_to_color_element, errorMsg));
            }
		}
	    catch( MatlabEngineException2 e)
	    {
	    	// On failure the message is read from errorMsg; if that read also fails,
	    	// getEngineString gives an empty string.
	    	final String errorMsg = getEngineString( "errorMsg");
            logger.error( e.getMessage(), e);
	    	logError( LocalizedMessages.formatMessage2( MessageKey.msg_unable_to_color_element, errorMsg));
		}
	}
	
    //************************************************************************

    private String getEngineString(final String arg1)
    {
        // Falls back to an empty string when the engine read throws; the exception is only logged.
        String returnValue = "";
        try
        {
            returnValue = this.engine.getString( arg1);
        }
        catch( MatlabEngineException2 ex)
        {
	    	logger.error( "", ex);
        }
        return returnValue;
    }

    /**
     * Stores the message for getErrors and logs it, followed by a fixed hint line, on every call.
     */
    void logError( final String msg)
    {
        this.errors.add( msg);
    	logger.error( msg);
    	logger.error( "A possible cause of this error is that this object is inside the boundaries of a grouped state but it's not grouped with it.");
    }
    
    private void logWarning( final String msg)
    {
        this.warnings.add( msg);
    	logger.warn( msg);
    }

    //*********************************************************************************
    
    private HiliteStyle getConflictStyle( final Element2 element)
    {
    	// The conflict style picks between two shared ViewSettings styles depending on whether the
    	// element is a bus block.
    	return ModelSimulinkUtil.isBusBlock( element) ? ViewSettings.getInstance().ancestorRight : ViewSettings.getInstance().ancestorLeft;
    }
    
    private HiliteStyle getAddedStyle( final Element2 element) 
    {
    	// The preference-based added, deleted and changed styles apply only to bus blocks; other
    	// elements use shared ViewSettings styles.
    	return ModelSimulinkUtil.isBusBlock( element) ? this.addedStyle : ViewSettings.getInstance().baseTargetLeft;
    }
    
    private HiliteStyle getDeletedStyle( final Element2 element)
    {
    	return ModelSimulinkUtil.isBusBlock( element) ? this.deletedStyle : ViewSettings.getInstance().targetLeft;
    }

    private HiliteStyle getChangedStyle( final Element2 element)
    {
    	return ModelSimulinkUtil.isBusBlock( element) ? this.changedStyle : ViewSettings.getInstance().contribLeft;
    }
    
	//*********************************************************************************
	
    private String getElementPath( final Element2 element)
    {
		// Blocks get a quoted path computed locally, while annotations need an engine lookup. A
		// failed lookup is only a warning and returns null.
		if( element instanceof BlockNode2)
		{
			final BlockNode2 block = (BlockNode2)element;
			final ModelNode parent = ModelSimulinkUtil.getModelOf( (Element2)block);
			return ModelSimulinkUtil.quotedBlockPathOfBlock( parent, block);
		}
		else if( element instanceof AnnotationNode)
		{
			final AnnotationNode annotation = (AnnotationNode)element;
			try
			{
				return ModelSimulinkUtil.findSmAnnotation( annotation, this.engine);
			}
			catch( final MatlabEngineException2 e)
			{
				logger.warn( "Annotation not colored since handle could not be computed. Cause: " + e.getMessage(), e);
                logWarning( LocalizedMessages.formatMessage2( MessageKey.msg_unable_to_color_element, annotation.getLabel()));
				return null;
			}
		}
		final String name = (element != null) ? element.getKind() : null;
        logError( LocalizedMessages.formatMessage2( MessageKey.msg_unexpected_elem_type, name));
		return null;
    }

    
    //*********************************************************************************
    
	private boolean isHighlightable( final Element2 element)
	{
		// These are the two kinds that createRecord and getElementPath support.
		return element instanceof BlockNode2 || element instanceof AnnotationNode;
	}
	
	//*************************************************************************************************************
    //*************************************************************************************************************

	public void removeColors( final File filterName)
	{
		// Converts the file to an engine path and asks sm_remove_colors to clear the colors;
		// unlike the coloring calls, nothing is caught here.
		final String fileName = FileNames.pathOf( filterName);
		final String[] args = new String[] { MatlabStrings.toMatlabPath( fileName)};
		this.engine.callFunction( ResponseFields.errorFields, "sm_remove_colors", args);
		SimulinkModelUtil.checkResult( this.engine, "sm_remove_colors");
	}

    
	//*************************************************************************************************************
    //*************************************************************************************************************

    public boolean hasErrors()
	{
        return !this.errors.isEmpty();
	}
	
    public boolean hasWarnings()
	{
        return !this.warnings.isEmpty();
	}

    public String getErrors()
    {
        return joinLines( this.errors);
    }

    public String getWarnings()
    {
        return joinLines( this.warnings);
    }

    /**
     * Each message is followed by a newline, so a non-empty result ends with one and an empty list
     * gives an empty string.
     */
    private String joinLines( final LinkedList list)
    {
        final StringBuilder joined = new StringBuilder();
        for (final Iterator it = list.iterator(); it.hasNext();)
        {
            final String theString = (String) it.next();
            joined.append( theString);
            joined.append( '\n');
        }
        return joined.toString();
    }



}
