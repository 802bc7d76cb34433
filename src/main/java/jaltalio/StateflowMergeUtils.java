/*
 * Finds the objects in a live MATLAB Stateflow session that match elements of the Java-side
 * Stateflow model, and applies a few edits to them. Each finder builds MATLAB path and text
 * literals from the element, has MatlabEngine search into a fixed workspace variable, reads the
 * match count through childCount, and returns that variable name when exactly one object matched.
 * When several match, finders such as findJunction and findTransition narrow the set by position,
 * midpoint, destination or port; no match raises MatlabEngineException, except in
 * findChartStateByLabel, which returns null. Searches below a chart first resolve the chart or the
 * enclosing element through prefixForElement, so the finders recurse up the hierarchy.
 * prefixFunction and insertPrefixNote ungroup ancestors before writing and restore the grouping
 * afterwards.
 */
package jaltalio;

import java.nio.charset.Charset;
import java.text.StringCharacterIterator;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

import com.garravik.module.matlab.eng.MatlabEngineException;

public class StateflowMergeUtils {

	/**
	 * Log4j logger for search progress and for failures that are logged and then swallowed instead
	 * of thrown.
	 */
	static final Logger LOG = Logger.getLogger(StateflowMergeUtils.class);
	
	/**
	 * findChart tries these types in this order and stops at the first type that yields any match,
	 * so an earlier type wins when two charts share a path.
	 */
	public static final String[] CHART_TYPES = new String[] {"Stateflow.Chart",
		"Stateflow.TruthTableChart", "Stateflow.EMChart", "Stateflow.StateTransitionTableChart"};
	
	/**
	 * Find stateflow state with same LabelString property below newParentPath
	 * @param mEng
	 * @param newParentPath
	 * @param state
	 * @return matlab var name
	 */
	public static String findStateByLabel(final MatlabEngine mEng, final String newParentPath, final State state){
		// Matches on the LabelString property; the result sits in findAbstractState's shared
		// variable simmerge_astate.
		return findAbstractState(mEng, newParentPath, state, "LabelString");
	}

	/**
	 * Find stateflow box with same LabelString property below newParentPath
	 * @param mEng
	 * @param newParentPath
	 * @param box
	 * @return matlab var name
	 */
	public static String findBoxByLabel(final MatlabEngine mEng, final String newParentPath, final StateflowBox box){
		return findAbstractState(mEng, newParentPath, box, "LabelString");
	}	
	
	/**
	 * Find stateflow Functions with same name below newParentPath.
	 * @param mEng
	 * @param newParentPath
	 * @param func
	 * @return matlab var name
	 */
	public static String findFunction(final MatlabEngine mEng, final String newParentPath, final StateflowFunction func){
		// Fixed workspace name, so the next function search, including the one in prefixFunction's
		// non-EM branch, overwrites the previous result.
		final String targetVar = "simmerge_function";
		// The path literal starts at the function's parent, so the function's own name is not part
		// of it.
		final String parentPathLiteral = elementPathLiteral(newParentPath, func);

		final String nameAsLiteral = toMatlabLiteral(func.getName());
		// The prefixForElement argument runs before findStates, so the chart is resolved into its
		// own variable first, and a failed chart lookup throws before any function search starts.
		mEng.findStates(targetVar, prefixForElement(mEng, newParentPath, func.getChart()), stateTypeName(func), parentPathLiteral, "Name", nameAsLiteral, func.getCharset());
		// childCount reports 0 both for an empty result and for a size query that failed, so
		// either case ends in the exception below.
		int numFound = childCount(mEng, targetVar);
		if( numFound == 1){
			return targetVar;
		}
		
		if( numFound > 1){
			// Several functions share the name, so the one whose Position equals the element's
			// position is picked and copied to simmerge_astate_same_pos; that name is returned
			// instead of targetVar.
			return findStateByPosition(mEng, targetVar, func.getPositionAttribute().getValue());
		}
		throw new MatlabEngineException("No Stateflow.Function found by given path and name. " +
		"Path = " + parentPathLiteral + " Name = " + nameAsLiteral);
	}
	
	/**
	 * Find Stateflow.TruthTable by given path and name
	 * @param mEng
	 * @param newParentPath
	 * @param table
	 * @return matlab var name
	 */
	public static String findTruthTable(final MatlabEngine mEng, final String newParentPath, final StateflowData table){
		// Same flow as findFunction. stateTypeName maps StateflowData to Stateflow.TruthTable, so
		// only truth tables are searched.
		final String targetVar = "simmerge_truthtable";
		final String parentPathLiteral = elementPathLiteral(newParentPath, table);
		final String nameAsLiteral = toMatlabLiteral(table.getName());
		
		mEng.findStates(targetVar, prefixForElement(mEng, newParentPath, table.getChart()), stateTypeName(table), parentPathLiteral, "Name", nameAsLiteral, table.getCharset());		
		int numFound = childCount(mEng, targetVar);
		if( numFound == 1){
			return targetVar;
		}
		
		if( numFound > 1){
			return findStateByPosition(mEng, targetVar, table.getPositionAttribute().getValue());
		}
		throw new MatlabEngineException("No Stateflow.TruthTable found by given path and name. " +
		"Path = " + parentPathLiteral + " Name = " + nameAsLiteral);
	}
	
	/**
	 * Find stateflow note with same Text property below newParentPath
	 * @param mEng
	 * @param newParentPath
	 * @param note
	 * @return matlab var name
	 */
	public static String findNoteByText(final MatlabEngine mEng, final String newParentPath, final StateflowNote note ){
		// Notes have no LabelString, so they are matched on their Text property instead.
		return findAbstractState(mEng, newParentPath, note, "Text");
	}
	
	/**
	 * Find junction with same type and path, using its position if several are found
	 * @param mEng
	 * @param newParentPath
	 * @param junction
	 * @return matlab var name
	 */
	public static String findJunction(final MatlabEngine mEng, final String newParentPath, final Junction junction) {
		final String targetVar = "simmerge_junction";
		// Resolves the chart variable before the junction search below. Its result is not used in
		// junctionPathLiteral, which is built from newParentPath.
		final String newPath = prefixForElement(mEng, newParentPath, junction.getChart());
		final String junctionPathLiteral = junctionPath(newParentPath, junction);
		
		// junctionTypeName throws for a junction that is neither history nor connective, so such
		// junctions never reach the engine.
		mEng.findJunctions(targetVar, newPath, junctionTypeName(junction), junctionPathLiteral, junction.getCharset());
		int numFound = childCount(mEng, targetVar);
		if( numFound == 1){
			return targetVar;
		} 
		
		if( numFound > 1){
			// Ties are broken by comparing each candidate's centre and radius with the junction's
			// position.
			return findJunctionByPosition(mEng, targetVar, junction.getPositionAttribute().getValue());
		}
		throw new MatlabEngineException("No junctions found by given path. " +
		"Junction path = " + junctionPathLiteral);
	}
	
	/**
	 * Find transition in newParentPath using path, label and source intersection,
	 * then midPoint or destination position if several are found
	 * @param mEng
	 * @param newParentPath
	 * @param tns
	 * @return matlab var name
	 */
	public static String findTransition(final MatlabEngine mEng, final String newParentPath, final Transition tns){
		final String targetVar= "simmerge_tns";
		final String intersection;
		// A sourceless conditional transition has no intersection of its own, so the source
		// intersection of its base transition is used to identify it.
		if (tns.isSourceless() && tns instanceof ConditionalTransition) {
			intersection = intersectionString(((ConditionalTransition) tns).getBaseTransition()); 
		} else {
			intersection = intersectionString(tns);
		}
		final String newPath = elementPathLiteral(newParentPath, tns);
		// Label literal, or ['?'] for an unlabelled transition; this matches the search key that
		// quotedTransitionName also produces elsewhere.
		final String tnsLabelAsMatlabLiteral = quotedTransitionName(tns);
		
		mEng.findTransition(targetVar, prefixForElement(mEng, newParentPath, tns.getChart()), newPath, tnsLabelAsMatlabLiteral, intersection, tns.getCharset());
		int numFound = childCount(mEng, targetVar);
		if( numFound == 1){
			return targetVar;
		} 
		
		// The zero case is handled before tie-breaking, so reaching the midPoint code means at
		// least two candidates.
		if( numFound == 0){
			throw new MatlabEngineException("No 'transition' found by given path and name. " +
			"Path = " + newPath + " Name = " + tnsLabelAsMatlabLiteral);
		}
		final Attribute midPoint;
		// A conditional transition takes its midpoint from the base transition, the same way the
		// intersection does above.
		if (tns instanceof ConditionalTransition) {
			ConditionalTransition ct = (ConditionalTransition) tns;
			midPoint = ct.getBaseTransition().getMidPointAttribute();
		} else 
			midPoint = tns.getMidPointAttribute();
		// Midpoint is preferred; without one, the candidates are told apart by the position of
		// their destination object.
		if (midPoint != null)
			return findTransitionByMidpoint(mEng, targetVar, midPoint.getValue());
		else 
			return findTransitionByDestination(mEng, tns, targetVar);
	}
	
	/**
	 * Same search as findTransition, but it uses the given charset instead of the transition's
	 * own, and it checks the several-match case before the no-match case.
	 */
	public static String findTransitionWithCharset(final MatlabEngine mEng, final String parentPath, final Transition tns, final Charset charset){
		final String targetVar = "simmerge_tns";
		final String intersection;
		if (tns.isSourceless() && tns instanceof ConditionalTransition) {
			intersection = intersectionString(((ConditionalTransition) tns).getBaseTransition()); 
		}  else {
			intersection = intersectionString(tns);
		}
		final String tnsPathAsMatlabLiteral = elementPathLiteral(parentPath, tns);
		final String tnsLabelAsMatlabLiteral = quotedTransitionName(tns);
		// Shares the simmerge_tns variable with findTransition, so the two overwrite each other's
		// result.
		mEng.findTransition(targetVar, prefixForElement(mEng, parentPath, tns.getChart()), tnsPathAsMatlabLiteral, tnsLabelAsMatlabLiteral, intersection, charset);
		int numFound = childCount(mEng, targetVar);
		if( numFound == 1){
			return targetVar;
		} 
		if( numFound > 1){
			final Attribute midPoint;
			if (tns instanceof ConditionalTransition) {
				ConditionalTransition ct = (ConditionalTransition) tns;
				midPoint = ct.getBaseTransition().getMidPointAttribute();
			} else 
				midPoint = tns.getMidPointAttribute();
			if (midPoint != null)
				return findTransitionByMidpoint(mEng, targetVar, midPoint.getValue());
			else 
				return findTransitionByDestination(mEng, tns, targetVar);
		}
		
		throw new MatlabEngineException("No 'transition' found by given path and name. " +
		"Name = " + tnsLabelAsMatlabLiteral);
	}
	
	/**
	 * Find the only Stateflow.Machine in Simulink root.
	 * @param mEng
	 * @param parentPath machine name
	 * @return matlab var name
	 */
	public static String findMachine(final MatlabEngine mEng, final String parentPath){
		final String targetVar = "simmerge_machine";
		// Stores the Stateflow root in simmerge_sfroot, which findMachines uses as its search
		// root; findChart reassigns the same variable.
		mEng.assignStateflowRoot("simmerge_sfroot");
		mEng.findMachines(targetVar, "simmerge_sfroot", parentPath);
		// Several machines with the same name count as failure, the same as none.
		if( childCount(mEng, targetVar) == 1){
			return targetVar;
		}
		throw new MatlabEngineException("Multiple or no machine found. " +
		"Machine name = " + parentPath);
	}
	
	/**
	 * Find the Stateflow.<type>Chart using path, trying each chart type in turn.
	 * @param mEng
	 * @param parentPath
	 * @param chart
	 * @return matlab var name
	 */
	public static String findChart(final MatlabEngine mEng, final String parentPath, final StateflowChart chart){
		final String targetVar = "simmerge_chart";
		// Built from the chart title with quotes doubled and newlines or tabs spliced in through
		// sprintf. For example, parent top and title a'b give ['top/a''b'].
		final String chartPathAsMatlabLiteral = chartPathLiteral(parentPath, chart);
		
		mEng.assignStateflowRoot("simmerge_sfroot");
		int numFound = 0;
		// The loop stops as soon as a type gives a non-zero count. A count of 2 for
		// Stateflow.Chart therefore still ends the loop and throws below, with no later type
		// tried.
		for (int i = 0; numFound==0 && i < CHART_TYPES.length; i++){	
			mEng.findCharts(targetVar, "simmerge_sfroot", CHART_TYPES[i], chartPathAsMatlabLiteral, chart.getCharset());
			numFound = childCount(mEng, targetVar);
		}
		
		if( numFound == 1){
			return targetVar;
		}
		throw new MatlabEngineException("Multiple or no chart found. " +
		"Chart path = " + chartPathAsMatlabLiteral);
	}
	
	/**
	 * Find the chart, or the Stateflow element shown in a window of its own, below parentPath.
	 * @param mEng
	 * @param parentPath
	 * @param container
	 * @return matlab var name
	 */
	public static String chartExpression(final MatlabEngine mEng, final String parentPath, final ContainerNode container){
		// The instanceof checks run in a fixed order; anything that is not a chart, truth table or
		// function is cast to State, so other container kinds fail with ClassCastException.
		if (container instanceof StateflowChart) {
			return findChart(mEng, parentPath, (StateflowChart) container);
		} else if (container instanceof StateflowData) {
			return findTruthTable(mEng, parentPath, (StateflowData) container);
		} else if (container instanceof StateflowFunction) {
			return findFunction(mEng, parentPath, (StateflowFunction) container);
		}
		// Unlike the other branches, this one can return null when neither label nor position
		// identifies a single state.
		return findChartStateByLabel(mEng, parentPath, (State) container);
	}
	
	/**
	 * Find Stateflow Data objects using path and name properties
	 * @param mEng
	 * @param newParentPath
	 * @param dataObject
	 * @return matlab var name
	 */
	public static String findDataObject(final MatlabEngine mEng, final String newParentPath, final DataObject dataObject ){
		// Data, event, message and target lookups all go through findStateflowObject; the four
		// wrappers only fix the parameter type.
		return findStateflowObject(mEng, newParentPath, dataObject);
	}
	
	public static String findEventObject(final MatlabEngine mEng, final String newParentPath, final StateflowEvent event){
		return findStateflowObject(mEng, newParentPath, event);
	}
	
	public static String findMessageObject(final MatlabEngine mEng, final String newParentPath, final StateflowMessage msgObject){
		return findStateflowObject(mEng, newParentPath, msgObject);
	}
	
	public static String findTargetObject(final MatlabEngine mEng, final String newParentPath, final StateflowTarget targetObject){
		return findStateflowObject(mEng, newParentPath, targetObject);
	}
	
	/**
	 * Find stateflow object var using path and name. 
	 * Path is omitted for objects owned by the machine.
	 * For Stateflow.Event the type is one of Stateflow.[Trigger|FunctionCall|Event].
	 * Data and message objects are searched by port if several are found.
	 * 
	 * @param mEng
	 * @param newParentPath
	 * @param namedObject
	 * @return matlab var name
	 */
	public static String findStateflowObject(final MatlabEngine mEng, final String newParentPath,
			final NamedObject namedObject){
		// One variable shared by all named-object searches; the port fallback writes to
		// simmerge_stateflow_scopedObject instead.
		final String targetVar = "simmerge_stateflow_namedObject";
		final boolean tryPort;
		// quoteMatlabString also splits carriage returns into sprintf calls, which toMatlabLiteral
		// does not.
		final String identifier = quoteMatlabString(namedObject.getName());
		final String type;
		if( (namedObject instanceof StateflowEvent) ){
			// Events need a type that depends on the chart kind and the trigger setting; every
			// other object uses its own kind name.
			type = eventTypeName((StateflowEvent) namedObject, mEng);
		} else {
			type = namedObject.getKindName();
		}
		final String elementPath;
		final String idAndPath;
		// Objects owned directly by the machine are searched inside the machine variable, with no
		// element path; port fallback is disabled for them.
		if( namedObject.getParent() instanceof StateflowMachine){
			// Use kind of path argument for fine tuning: Path = machine name
			mEng.findNamedObjects(targetVar, findMachine(mEng, newParentPath), type, identifier, namedObject.getCharset());
			tryPort = false;
			elementPath = "";
			idAndPath="Name = " + identifier;
		} else {
			elementPath = elementPathLiteral(newParentPath, namedObject) ;
			// Only data and message objects can fall back to a port search, because only they are
			// looked up through findScopedObject as Port2.
			if( !(namedObject instanceof DataObject) && !(namedObject instanceof StateflowMessage)){
				tryPort = false;
			} else {
				tryPort = true;
			}
			// Resolves the chart variable that bounds the path-based search.
			final String parentPath = prefixForElement(mEng, newParentPath, namedObject.getChart());
			mEng.findNamedObjectsByPath(targetVar, parentPath, type, elementPath, identifier, namedObject.getCharset());
			idAndPath="Path = " + elementPath + ", Name = " + identifier;
		}
		int numFound = childCount(mEng, targetVar);
		if( numFound == 0){
			throw new MatlabEngineException("No Stateflow object found. " +
			idAndPath);
		}
		
		if( numFound > 1){
			// Several matching data or message objects are resolved by output port name;
			// findScopedObject throws unless exactly one object has that port.
			if( tryPort ){
				final String msg="Multiple stateflow objects found. Next, will try to find data from port. "+idAndPath;
				LOG.info(msg);
				return findScopedObject(mEng, newParentPath, (Port2) namedObject);
			}
			final String msg="Multiple stateflow objects found. "+idAndPath;
			throw new MatlabEngineException(msg);
		}				
		return targetVar;
	}
	
	/**
	 * Finds junction with same absolute position if multiple of the same type are present 
	 * @param mEng
	 * @param parentPath
	 * @param targetPos
	 * @return matlab var name
	 */
	private static String findJunctionByPosition(final MatlabEngine mEng,
			final String parentPath, final AbstractValue targetPos){
		// Kept apart from simmerge_junction so the candidate list that is being iterated is not
		// overwritten.
		final String targetVar = "simmerge_junction_same_pos";
		LOG.info("Searching for junction with position: " + targetPos.asString());
		
		String posPath;
		// MATLAB indexing is 1-based, so the pre-increment below visits parentPath(1) through
		// parentPath(n). For n = 3 that is (1), (2), (3).
		final int numJunctions = childCount(mEng, parentPath);
		int iterator = 0;
		boolean found = false;
		while( iterator < numJunctions && !found ){
			posPath = parentPath + "(" + ++iterator + ")";
			// The first candidate whose centre and radius match is taken; any later candidates
			// with the same position are not examined.
			if( centerAndRadius(mEng, posPath).matchesTarget(targetPos) ){
				found=true;
				mEng.assign(targetVar, posPath);
			}
		}
		if( !found ){
			throw new MatlabEngineException("Junction with given position not found.");
		}
		return targetVar;
	}
	
	/**
	 * HistoryJunction is checked first, so an object that is both kinds maps to HISTORY.
	 */
	private static String junctionTypeName(Junction junction) {
		// Any other junction kind throws.
		if( junction instanceof HistoryJunction){
			return "HISTORY";
		}
		if( junction instanceof ConnectiveJunction){
			return "CONNECTIVE";
		}
		throw new MatlabEngineException("Unknown Junction type");
	}

	/**
	 * Junctions use the same parent-relative path as other chart elements.
	 */
	private static String junctionPath(String parentPath, Junction junction) {
		return elementPathLiteral(parentPath, junction);
	}

	/**
	 * Returns the Stateflow type to search for the given event.
	 * @param event
	 * @param mEng
	 * @return Stateflow type name
	 */
	private static String eventTypeName(StateflowEvent event, MatlabEngine mEng) {
		// Stateflow.Event is the default. It is replaced only when the parent is a
		// state-transition-table or MATLAB chart, the engine supports event triggers, and the
		// event has a trigger entry.
		String type = "Stateflow.Event";
		if( event.getParent() instanceof StateflowChart){
			StateflowChart chart = (StateflowChart) event.getParent();
			if( chart.isTableChart() || chart.isMatlabChart()){
				if( mEng.supports(SimFeature.EVENT_TRIGGERS) ){
					Attribute trigger = event.getOwnEntry("trigger");
					String triggerStr = trigger == null ? null : trigger.getValue().toDisplayString();
					if( triggerStr!=null ){
						// FUNCTION_CALL_EVENT gives Stateflow.FunctionCall for an input event and
						// Stateflow.Trigger otherwise; any other trigger value also gives
						// Stateflow.Trigger.
						if( "FUNCTION_CALL_EVENT".equals(triggerStr) ){
							if( event.isInput() ){
								type = "Stateflow.FunctionCall";
							} else {
								type = "Stateflow.Trigger";
							}
						} else {
							type="Stateflow.Trigger";
						}
					}
				}
			}
		}
		
		return type;
	}

	/**
	 * Find abstract state by type, path and the given identifying property,
	 * using its position if several are found.
	 * @param mEng
	 * @param newParentPath
	 * @param target
	 * @param identifierName
	 * @return matlab var name
	 */
	private static String findAbstractState(final MatlabEngine mEng, 
			final String newParentPath, final State target, 
			final String identifierName){
		// Shared by states, boxes and notes, so each such search replaces the previous result.
		final String targetVar = "simmerge_astate";
		final String pathAsMatlabLiteral = elementPathLiteral(newParentPath, target);
		// Turns the element's LabelString into a MATLAB char literal; for notes this label is
		// compared against their Text property.
		final String jLabelAsMatlabLiteral = quotedJunctionName(target);
		mEng.findStates(targetVar, prefixForElement(mEng, newParentPath, target.getChart()), stateTypeName(target), pathAsMatlabLiteral, identifierName, jLabelAsMatlabLiteral, target.getCharset());
		int numFound = childCount(mEng, targetVar);
		if( numFound == 1){
			return targetVar;
		} 
		
		if( numFound > 1){
			// Ties are broken by Position through findStateByPosition, which reads notes at
			// integer resolution and other objects with four decimals.
			return findStateByPosition(mEng, targetVar, target.getPositionAttribute().getValue());
		}
		throw new MatlabEngineException("No stateflow element found by given path and name. " +
		"Path = " + pathAsMatlabLiteral + " Name = "+ jLabelAsMatlabLiteral);
	}
	
	/**
	 *  Get label of element with newlines and tabs replaced by spaces
	 * @param element
	 * @return label
	 */
	public static String sanitizedLabel(NamedObject element){
		// Uses the model-level path of the element's chart, not the element's own label; newlines
		// and tabs become spaces, and quotes are left as they are.
		final ElementPath Context = ModelSimulinkUtil.resolveEOUntilModel( (Element2) element.getChart().getChartData());
		return Context.getPath(false).replaceAll("\\n", " ").replaceAll("\\t", " ");
	}
	
	private static String quoteMatlabString(final String str){
		// Quotes are doubled first, then control characters are spliced in as sprintf calls inside
		// a bracketed concatenation. For example, a'b followed by a newline and c becomes ['a''b',
		// sprintf('\n'), 'c'].
		String converted=str.replaceAll("'", "''").replaceAll("\\r", "', sprintf('\\\\r'), '").replaceAll("\\n", "', sprintf('\\\\n'), '").replaceAll("\\t", "', sprintf('\\\\t'), '");
		return "['" + converted + "']";
	}
	
	private static String chartPathLiteral(final String parentPath, final StateflowChart chart){
		final StringBuilder builder = new StringBuilder();
		
		// Only the title is escaped; parentPath is copied into the literal as given.
		String title = chart.getTitle().replaceAll("'", "''").replaceAll("\\n", "', sprintf('\\\\n'), '").replaceAll("\\t", "', sprintf('\\\\t'), '");
		builder.append("['");
		builder.append(parentPath);
		builder.append("/");
		builder.append(title);
		builder.append("']");
		
		return builder.toString();
	}
	
	private static String elementPathLiteral(final String parentPath, final NamedObject element){
		// Passes true, so the ancestor walk begins at the element's parent and leaves out the
		// element's own name.
		return buildPathLiteral(parentPath, element, true);
	}
	
	/**
	 * Returns a Matlab literal containing the full path to given chart element
	 * @param parentPath what comes before the chart name or other entity like a State or a Junction
	 * @param element Any Stateflow block node
	 * @param includeSelf when true, the ancestors start at the parent of element
	 * @return String "['<parent>/<chart name>[/<state name> ...]']"
	 */
	private static String buildPathLiteral(final String parentPath, final NamedObject element, final boolean includeSelf){
		// Model-level path of the chart with quotes doubled, so it can sit inside a single-quoted
		// MATLAB string.
		final String elementLabel = elementLabel(element);
		final String cutAncestorsPath = ancestorPath(element, includeSelf);

		final StringBuilder builder = new StringBuilder();
		builder.append("['");
		builder.append(parentPath);
		builder.append("/");
		builder.append(elementLabel);
		// The separator is added only when there are ancestors below the chart. For example, top,
		// chart path m/ch and ancestors S1/S2 give ['top/m/ch/S1/S2'], while no ancestors give
		// ['top/m/ch'].
		if(!cutAncestorsPath.equals("")){
			builder.append("/");
			builder.append(cutAncestorsPath);
		}
		
		builder.append("']");
		return builder.toString();
	}
	
	/**
	 * Returns a string identifying a stateflow element by the names
	 * of its ancestors up to the Simulink model.
	 * @param element
	 * @return String appended with element names till the root of Simulink hierarchy.
	 */
	public static String fullPath(NamedObject element) {
		// Readable path from the model name down through the element's ancestors, with no MATLAB
		// quoting.
		String path = "";
		final String modelName;
		if (element.getChart() != null) {
			final StateflowChart child = element.getChart();
			// The chart title is appended to the model name, with newlines turned into spaces.
			modelName = ModelSimulinkUtil.getModelOf(element).getName() + "/" + child.getTitle().replaceAll("\\n", " ");
		} else {
			modelName = ModelSimulinkUtil.getModelOf(element).getName();
		}
		LinkedList<String> list = new LinkedList<String>();
		Element2 recElem = (Element2) element;
		// Walks from the element itself upward and stops at the first chart or machine, so those
		// two never appear in the list.
		while(recElem!=null && !(recElem instanceof StateflowChart) && !(recElem instanceof StateflowMachine)) {
			if (recElem instanceof StateflowFunction || recElem instanceof StateflowData) {
				list.addFirst(recElem.getName());
			} else if (recElem instanceof StateflowNote) {
				list.addFirst(recElem.getLabel());
			} else if (recElem instanceof State){
				String labelString = ((State)recElem).getLabelAttribute().getValue().asString(); 
				// State labels can carry actions after the name, so only the leading identifier is
				// kept. For example, "On: entry: x=1" contributes On.
				list.addFirst(stripNonIdentifier(labelString)); // keep only the leading letters, digits, and underscores
			} else {
				list.addFirst(element.getLabel());
			}
			recElem = recElem.getParent();
		}
		StringBuilder builder = new StringBuilder();
		for (String part : list) {
			builder.append(part).append("/");
		}
		// The trailing slash is removed. With no ancestors, the result is just the model and chart
		// part.
		if(!(builder.length() == 0))
			path = modelName + "/" + builder.deleteCharAt(builder.length() - 1).toString();
		else 
			path = modelName;
		return path;
	}
	
	private static String elementLabel(NamedObject element) {
		final ElementPath eo = ModelSimulinkUtil.resolveEOUntilModel( (Element2) element.getChart().getChartData());
		return eo.getPath(false).replaceAll("'", "''").replaceAll("\\n", " ").replaceAll("\\t", " ");
	}

	/**
	 * @param element
	 * @param doNotStartFromSelf
	 * @return String appended with element names till one level below the chart.
	 */
	private static String ancestorPath(NamedObject element, boolean doNotStartFromSelf) {
		String path = "";
		LinkedList<String> list = new LinkedList<String>();
		Element2 recElem;
		// true starts the walk at the parent, false at the element itself.
		if (doNotStartFromSelf) {
			recElem = element.getParent();
		} else {
			recElem = element;
		}
		// Stops only at a chart or at null; a machine ancestor is logged as invalid and skipped.
		while(recElem!=null && !(recElem instanceof StateflowChart)) {
			if (recElem instanceof StateflowFunction || recElem instanceof StateflowData) {
				list.addFirst(recElem.getName());
			} else if (recElem instanceof State){
				String labelString = ((State)recElem).getLabelAttribute().getValue().asString(); 
				list.addFirst(stripNonIdentifier(labelString)); // keep only the leading letters, digits, and underscores
			} else {
				// Kinds that are neither functions, truth tables nor states are logged and left
				// out of the path instead of failing.
				LOG.error("Invalid Stateflow element ancestor: " + recElem.getKind());
			}
			recElem = recElem.getParent();
		}
		StringBuilder builder = new StringBuilder();
		for (String part : list) {
			builder.append(part).append("/");
		}
		if(builder.length() > 0)
			path = builder.deleteCharAt(builder.length() - 1).toString();
		return path;
	}
	
	public static String stripNonIdentifier(final String input) {
		// Leading and trailing whitespace is removed before scanning, so a label with leading
		// spaces still yields its name.
		final String targetStr = input.trim();
	    final StringCharacterIterator iterator = new StringCharacterIterator(targetStr);
	    char character =  iterator.first();
	    StringBuilder newStr = new StringBuilder();
	    boolean hitFirstChar = false;
	    // Copies characters until the first one that is not a letter, digit or underscore, then
	    // stops. For example, "S_1(a)" gives S_1, and ":x" gives an empty string.
	    while (character != StringCharacterIterator.DONE && !hitFirstChar){
	    	// check letters and digits and underscore
	      if (Character.isLetterOrDigit(character) || character == '_') {
	        newStr.append(character);
	      } else {
	    	hitFirstChar = true;
	      } 
	      character = iterator.next();
	    }
	    return newStr.toString();
	}

	private static String stateTypeName(State abstractState) {
		// AtomicSubchart is tested before StateflowState, so it keeps its own type name if it also
		// matches the later check.
		if (abstractState instanceof AtomicSubchart) 
			return "Stateflow.AtomicSubchart";
		if (abstractState instanceof StateflowState) 
			return "Stateflow.State";
		if (abstractState instanceof StateflowBox) 
			return "Stateflow.Box";
		if (abstractState instanceof StateflowFunction) {
			final StateflowFunction function = (StateflowFunction) abstractState;
			// EM functions take precedence over embedded ones; the remaining functions map to
			// Stateflow.Function.
			return function.isEmFunction() 
					? "Stateflow.EMFunction" 
					: function.isEmbedded() 
						? "Stateflow.SLFunction" 
						: "Stateflow.Function" ;
		}
		if (abstractState instanceof StateflowData) 
			return "Stateflow.TruthTable";
		if (abstractState instanceof StateflowNote) /* last */
			return "Stateflow.Note";
		// Junctions and other non-state kinds reach this point and throw.
		throw new MatlabEngineException("Invalid AbstractState type.");
	}

	private static String findStateByPosition(final MatlabEngine mEng,
			final String parentPath, final AbstractValue targetPos){
		final String targetVar = "simmerge_astate_same_pos";

		LOG.info("Searching for stateflow element with position: " + targetPos.asString());
		
		String posPath;
		// Same 1-based walk as findJunctionByPosition, but it compares the Position rectangle read
		// by noteCoordinates.
		final int numState = childCount(mEng, parentPath);
		int iterator = 0;
		boolean found = false;
		while( iterator < numState && !found){
			posPath = parentPath + "(" + ++iterator + ")";
			if (noteCoordinates(mEng,posPath).matchesTarget(targetPos) ){
				found=true;
				mEng.assign(targetVar, posPath);
			}
		}
		if( !found ){
				throw new MatlabEngineException("Stateflow element with given position not found.");
		}
		return targetVar;
	}
	
	private static int childCount(final MatlabEngine mEng, final String childVar){
		int numFound = 0;
		try {
			// Reads the size property of the workspace variable; a failing engine command is
			// logged and counts as zero matches.
			numFound = parseSizeResult(mEng.getProperty(childVar, "size"));
		} catch (MatlabCommandException e) {
			LOG.warn(e);
		}
		return numFound;
	}
	
	private static int parseSizeResult(String string) {
		String pat = "\\s+";
		// Expects MATLAB size output such as "3 1". The first number, here 3, is the match count.
		// A single token or a non-numeric first token gives 0.
		String[] parts = string.trim().split(pat);
		int out = 0;
		if( parts.length > 1){
			try{
				out = Integer.parseInt( parts[0] );
			} catch(NumberFormatException e){
			}
		}
		return out;
	}

	private static String quotedJunctionName(State target) {
		// Despite the name, this reads a state's LabelString and quotes it for MATLAB.
		String identifier = target.getLabelAttribute().getValue().asString();
		return toMatlabLiteral(identifier);
	}
	
	private static String toMatlabLiteral(String str){
		// Same escaping as quoteMatlabString except that carriage returns are left in place.
		String converted = str.replaceAll("'", "''").replaceAll("\\n", "', sprintf('\\\\n'), '").replaceAll("\\t", "', sprintf('\\\\t'), '");
		return "['" + converted + "']";
	}
	
	private static String findTransitionByMidpoint(final MatlabEngine mEng,
			final String parentPath, final AbstractValue midPoint){
		// Kept apart from simmerge_tns so the candidate list stays intact while it is scanned.
		final String targetVar = "simmerge_tn_same_midpoint";
		String posPath;
		final int numState = childCount(mEng, parentPath);
		int iterator = 0;
		boolean found = false;
		while( iterator < numState && !found){
			posPath = parentPath + "(" + ++iterator + ")";
			// Candidates are read as parentPath(i).MidPoint, at integer or four-decimal resolution
			// depending on the engine feature; the first match wins.
			if (midPoint(mEng, posPath).matchesTarget(midPoint) ){
				found=true;
				mEng.assign(targetVar, posPath);
			}
		}
		if( !found ){
			throw new MatlabEngineException("Transition with given midPoint not found.");
		}
		return targetVar;
	}
	
	/**
	 * Find transition whose destination has the same position as the destination of tns
	 * @param mEng
	 * @param tns
	 * @param parentPath
	 * @return matlab var name
	 */
	private static String findTransitionByDestination(final MatlabEngine mEng,
			final Transition tns, final String parentPath){
		final String targetVar = "simmerge_tn_same_dst_pos";
		AbstractValue destPos = null;
		{
			// Only state and junction destinations carry a position; for any other destination
			// destPos stays null and the method throws.
			final ConfigElement dstObj = tns.getDestination();
			if (dstObj instanceof State) 
				destPos = ((State) dstObj).getPositionAttribute().getValue();
			else if (dstObj instanceof Junction) 
				destPos = ((Junction) dstObj).getPositionAttribute().getValue();
		} 
		if (destPos==null)
			throw new MatlabEngineException("Multiple transitions with same source location" +
						" and no destination.");
		String posPath;
		final int numState = childCount(mEng, parentPath);
		int iterator = 0;
		boolean found = false;
		// Each candidate's Destination is compared with the expected destination position; the
		// first match is copied to simmerge_tn_same_dst_pos.
		while( iterator < numState && !found){
			posPath = parentPath + "(" + ++iterator + ")";
			if (matchesDestination(mEng, posPath, destPos) ){
				found = true;
				mEng.assign(targetVar, posPath);
			}
		}
		if( !found ){
			throw new MatlabEngineException("Transition with given destination position not found.");
		}
		return targetVar;
	}
	
	private static boolean matchesDestination(final MatlabEngine mEng,
			final String parentPath, final AbstractValue destPos) {
		final String DST = "Destination";
		final String DP_var="Destination.Position";
		final String tnsPath = parentPath;
		final String dstStr = new StringBuilder(parentPath).append(".")
				.append(DST).toString();
		// An empty Destination property means the candidate has no destination, so it cannot
		// match.
		final String dst = mEng.getProperty(tnsPath, DST);
		if (dst.equals("")) {
			return false;
		}
		final String dst_position = mEng.getProperty(tnsPath, DP_var);
		// A junction destination reports a JunctionPosition, which is compared by centre and
		// radius; any other destination is compared by its Position rectangle.
		if (dst_position.trim().equalsIgnoreCase("Stateflow.JunctionPosition")) {
			final NumericArrayValue cl_dest = centerAndRadius(mEng, dstStr);
			return cl_dest.matchesTarget(destPos);
		}
		final NumericArrayValue cl_dest = noteCoordinates(mEng, dstStr);
		return cl_dest.matchesTarget(destPos);
	}

	private static String intersectionString(final Transition SL_ST) {
		Attribute src_port = SL_ST.getSourceIntersection();
		// Transitions without a source intersection cannot be searched, so the lookup fails early.
		if (src_port == null)
			throw new MatlabEngineException("Missing src.intersection attribute.");
		AbstractValue src_Port_coords = src_port.getValue();
		// Use the fifth and sixth values as src.intersection attribute
		Number[] a = ((IntersectionPoint) src_Port_coords).values;
		// Only the fifth and sixth values are passed on. For example, values {a0,a1,a2,a3,a4,a5}
		// become an IntersectionPoint of {a4,a5} for the engine search.
		return new IntersectionPoint(new Number[] { a[4], a[5] }).toString();
	}

	/**
	 * 
	 * @param tns
	 * @return matlab char literal of the transition label, or of '?' when it has none
	 */
	private static String quotedTransitionName(final Transition tns){
		Attribute label = tns.getLabelAttribute();
		// Unlabelled transitions are searched with the placeholder '?'; transitionName uses the
		// same placeholder for display.
		String identifier = "?";
		if (label != null)
			identifier = label.getValue().asString().replaceAll("'", "''").replaceAll("\\n", "', sprintf('\\\\n'), '").replaceAll("\\t", "', sprintf('\\\\t'), '");
		return "['" + identifier + "']";
	}
	
	public static String sourcePath(final Transition transition) {
		NamedObject sNode = (NamedObject)transition.getSource();
		// The source is cast to NamedObject; no source gives an empty string.
		return sNode != null ? sNode.getLabel(): "";
	}

	public static String destinationPath(final Transition t) {	
		NamedObject sNode = (NamedObject)t.getDestination();
		return sNode != null ? sNode.getLabel(): "";
	}
	
	public static String transitionName(final Transition t) {
		Attribute label = t.getLabelAttribute();
		// Raw label text with no escaping, or ? when the transition has no label.
		return label != null ? label.getValue().asString() : "?";
	}
	
	public static List<LibraryBlock> listJunctions(final StateflowChart chart) {
		LinkedList<LibraryBlock> targetList = new LinkedList<LibraryBlock>();
		// Fills the list depth-first, in child order, starting from the chart.
		collectJunctions(chart, targetList);
		return targetList;
	}
	
	private static void collectJunctions(final ContainerNode rec, final LinkedList<LibraryBlock> targetList){
		final Collection<State> children = (Collection<State>) rec.getChildren();
		for( final State child : children ){
			// A LibraryBlock is collected and its own children are not searched.
			if( child instanceof LibraryBlock){
				targetList.add((LibraryBlock) child);
				continue;
			}
			// Recurses only into children that have children of their own.
			if( !child.getChildren().isEmpty() ){
				collectJunctions(child, targetList);
			}
		}
	}

	public static boolean isRootChildObject(final Element2 element){
		// True for named objects whose parent is the machine; these are the objects that
		// findStateflowObject searches without a path.
		return (element instanceof NamedObject ) && (element.getParent() instanceof StateflowMachine);
	}

	public static boolean isParentAttached(final SystemNode childObject) {
		// A child counts as attached only when its parent is a BlockNode2 that holds a chart.
		if( childObject.getParent() instanceof BlockNode2){
			return isAttachedToParent((BlockNode2) childObject.getParent());
		}
		return false;
	}

	/**
	 * True for a block that holds a Stateflow chart.
	 */
	public static boolean isAttachedToParent(final BlockNode2 block) {
		return block.getChart() != null;
	}

	/**
	 * Returns the trimmed text between the first '=' and the first '('
	 * @param str
	 * @return identifier
	 */
	public static String extractIdentifier(final String str) {
		// Text runs from just after the first '=' (or from the start) to the first '(' (or the
		// end). For example, "y = foo(a)" gives foo. The first '(' must not come before the first
		// '=', or substring throws.
		final int firstEquals = str.indexOf("=");
		final int start = firstEquals == -1 ? 0 : firstEquals+1;
		final int firstParanthesis = str.indexOf("(");
		final int end = firstParanthesis == -1 ? str.length() : firstParanthesis;
		return str.substring(start, end).trim();
	}

	public static boolean isChartScopedPort(final Element2 target) {
		// Only ports placed directly on a MATLAB or state-transition-table chart qualify.
		if( target instanceof Port2 && target.getParent() instanceof StateflowChart){
			final StateflowChart chart=(StateflowChart)target.getParent();
			if( chart.isMatlabChart() || chart.isTableChart()){
				return true;
			}
		}
		return false;
	}
	
	public static String findChartStateByLabel(final MatlabEngine mEng, final String newParentPath, final State state){
		final String targetVar = "simmerge_chart_state";
		final String pathAsMatlabLiteral = elementPathLiteral(newParentPath, state);
		final String jLabelAsMatlabLiteral = quotedJunctionName(state);
		final String newChartPath = prefixForElement(mEng, newParentPath, state.getChart());
		// The position is read up front, because the position search below needs it as a MATLAB
		// array string.
		final String positionAsMATLABArray = state.getPositionAttribute().getValue().asString();
		mEng.findStates(targetVar, newChartPath, stateTypeName(state), pathAsMatlabLiteral, "LabelString", jLabelAsMatlabLiteral, state.getCharset());
		
		int numFound = childCount(mEng, targetVar);
		if( numFound == 1){
			return targetVar;
		}
		
		if( numFound > 1){
			return findStateByPosition(mEng, targetVar, state.getPositionAttribute().getValue());
		}
		
		// When the label matches nothing, the state is searched by path and exact position
		// instead, reusing the same variable.
		mEng.findStatesByPosition(targetVar, newChartPath, pathAsMatlabLiteral, positionAsMATLABArray, state.getCharset());
		numFound = childCount(mEng, targetVar);
		if( numFound == 1){
			return targetVar;
		}
		
		LOG.warn("Multiple or no 'State' found by given position. " +
		"Path = " + pathAsMatlabLiteral + " position = " + positionAsMATLABArray);
		// Null is returned instead of an exception, so callers such as chartExpression must handle
		// a missing state.
		return null;
	}
	
	public static String findScopedObject(final MatlabEngine mEng, final String newParentPath, final Port2 port){
		final String targetVar = "simmerge_stateflow_scopedObject";
		final String chartPath = prefixForElement(mEng, newParentPath, port.getChart());
		final String elementPath = elementPathLiteral(newParentPath, port);
		final String portName = portName(port);
		// Searches the chart's output data by port name; the port is resolved through elementPath
		// and the chart variable.
		mEng.findOutputData(targetVar, chartPath, elementPath, portName, port.getCharset());
		int numFound = childCount(mEng, targetVar);
		// Anything other than exactly one match throws, so ambiguity is not carried back into
		// findStateflowObject.
		if( numFound != 1)
			throw new MatlabEngineException("Multiple or no objects found by given port and name. " +
			"Path = " + elementPath + " Port = " + portName);
		return targetVar;
	}

	public static boolean prefixFunction(final MatlabEngine mEng, final String targetChart, final StateflowFunction function, final String PREFIX) {
		final String targetVar= "simmerge_function";
		String ungroupedAncestors="";
		final String modifiedScript;
		// Resolves the target chart first; for a function inside a MATLAB chart, this chart
		// variable is the object that receives the new script.
		final String targetChartPrefixed = prefixForElement(mEng, targetChart, function.getChart());
		if(function.isEmFunction()){
			// prefix the body of the eml script
			final StateflowElement eml = function.findChild("eml");
			if(eml == null){
				LOG.error("Unable to prefix EMFunction, 'eml' structured attribute is missing.");
				return false;
			}
			final Attribute script = eml.getAttribute("script");
			if(script == null) {
				LOG.error("Unable to prefix EMFunction, 'script' attribute is missing.");
				return false;
			}
			final String oldScript = script.getValue().asString();
			final int idxBodyStart; 
			try{
				// Any exception from findBodyStart makes the method report false instead of
				// propagating.
				idxBodyStart=findBodyStart(oldScript);
			} catch(Exception e){
				LOG.error("", e);
				return false;
			}
			// The prefix goes at the body start. For "function y = f(x)", that is just before f,
			// giving "function y = PREFIXf(x)".
			modifiedScript = oldScript.substring(0, idxBodyStart) + PREFIX + oldScript.substring(idxBodyStart);
			
			// Grouped ancestors are ungrouped before the set call and regrouped afterwards; a null
			// return means there is nothing to restore.
			// The function of a MATLAB chart is the chart itself, which holds the script.
			String functionVar = targetChartPrefixed;
			// Functions outside a MATLAB chart are looked up first; failing to find one is logged
			// and reported as false.
			if (!function.isInEmChart()) {
				try{
					functionVar = findFunction(mEng, targetChart, function);
				} catch(MatlabEngineException e){
					LOG.error("Unable to prefix EMFunction. Function not found.", e);
					return false;
				}
			}
			// Ungrouping must come before the set call, and the grouping is restored only when
			// ungroupAncestors returned a variable.
			ungroupedAncestors = ungroupAncestors(mEng, functionVar);
			mEng.eval(functionVar + ".set('Script' ," + ModelSimulinkUtil.toMatlabCharLiteral(modifiedScript) +")");
			if( ungroupedAncestors != null )
				restoreGrouping(mEng, ungroupedAncestors);
		} else {
			// prefix the function name
			final String targetVarIdentifier = "";
			final String portPath = elementPathLiteral(targetChart, function);
			final String labelAsMatlabLiteral = toMatlabLiteral(function.getName());
			// Non-EM functions are renamed instead of edited: the function is found by its current
			// Name, and PREFIX is then put in front of that name.
			mEng.findStates(targetVar, targetChartPrefixed, stateTypeName(function), portPath, "Name", labelAsMatlabLiteral, function.getCharset());
			final int numFound = childCount(mEng, targetVar);
			
			// With no match the method returns false here, before any renaming.
			if( numFound < 1 ){
				LOG.error("Unable to prefix Function. Function not found.");
				return false;
			}
			
			final String identifier = function.getName();
			final String modifiedIdentifier;
			if(identifier == null){
				// A null name becomes just PREFIX.
				modifiedIdentifier = PREFIX;
			} else {
				modifiedIdentifier = PREFIX + identifier;
			}
			
			final String targetVarWithIndex;
			if( numFound == 1 ){
				targetVarWithIndex=targetVar;
			} else if( numFound > 1){
				// Ties are broken by position; an exception from findStateByPosition is not caught
				// here and propagates.
				targetVarWithIndex=findStateByPosition(mEng, targetVar, function.getPositionAttribute().getValue());
			} else {
				targetVarWithIndex=targetVarIdentifier;
			}
			ungroupedAncestors = ungroupAncestors(mEng, targetVarWithIndex);
			final String modifiedIdentifierLiteral = ModelSimulinkUtil.toMatlabCharLiteral(modifiedIdentifier);
			mEng.eval(targetVarWithIndex + ".set('Name' ," + modifiedIdentifierLiteral + ")");
			if( ungroupedAncestors != null )
				restoreGrouping(mEng, ungroupedAncestors);
		}
		return true;
	}
	
	private static int findBodyStart(final String script) {
		// stop at first eol or eos
		final int index_function = script.indexOf("function");
		final int index_eol = script.indexOf('\n', index_function);
		final String sub;
		if( index_eol == -1 ){
			sub = script;
		} else {
			sub = script.substring(0, index_eol);
		}
		
		final int index_eqs = sub.indexOf('=', index_function); 
		if( index_eqs == -1){
			// With no '=', the body starts after the 8 characters of "function" plus any spaces.
			// For example, "function f(x)" gives index 9, at f.
			int idx = index_function+8;
			while( idx < sub.length() && sub.charAt(idx) == ' ' ){
				idx++;
			}
			return idx;
		}
		
		// With an '=', the index skips it and any spaces. For example, "function y = f(x)" gives
		// 13, at f.
		int idx = index_eqs+1;
		while( idx < sub.length() && sub.charAt(idx) == ' ' ){
			idx++;
		}
		return idx;
	}

	/**
	 * Places a note with the given prefix next to the junction.
	 * 
	 * @param mEng
	 * @param parentPath
	 * @param jnc
	 * @param PREFIX
	 * @return matlab var name of the new Note
	 */
	public static String insertPrefixNote(final MatlabEngine mEng,
			final String parentPath, final Junction jnc, final String PREFIX) {
		// Reuses findJunction's variable name, so this search replaces any earlier junction
		// result.
		final String targetVar = "simmerge_junction";
		String ungroupedAncestors = "";
		final String targetHandle = "simmerge_prefixNote";
		final String centerVar = "simmerge_junction_position_center";
		final String radiusVar = "simmerge_junction_position_radius";
		final String subviewerVar="simmerge_junction_subviewer";
		final String FONT_SIZE = "8";
		
		final String targetNewPath = prefixForElement(mEng, parentPath, jnc.getChart());
		
		final String junctionPath = junctionPath(parentPath, jnc);
		// Same lookup as findJunction, repeated here so a missing junction raises with the
		// junction path.
		mEng.findJunctions(targetVar, targetNewPath, junctionTypeName(jnc), junctionPath, jnc.getCharset());
		final int numFound = childCount(mEng, targetVar);
		if( numFound >= 1 ){
			final String parent;
			if( numFound == 1 ){
				parent=targetVar;
			} else {
				// Several junctions on the same path are resolved by centre and radius.
				parent=findJunctionByPosition(mEng, targetVar, jnc.getPositionAttribute().getValue());
			}
			
			// read subviewer, center and radius of the junction
			mEng.eval(subviewerVar+"="+parent+".Subviewer;"
			+centerVar+"="+parent+".Position.Center;"
			+radiusVar+"="+parent+".Position.Radius;");
			// shift the center used for the note
			if( junctionTypeName(jnc).equals("HISTORY") ){
				// if history junction then just move note left of it
				mEng.eval(centerVar + "(1) = " + centerVar + "(1) - 1.2*" + radiusVar);
			} else {
				// if connective junction then place note next to it
				mEng.eval(centerVar + "(1) = " + centerVar + "(1) + 2");
			}
			// Ungrouping happens after the reads and before the new note is created in the
			// junction's subviewer.
			ungroupedAncestors = ungroupAncestors(mEng, parent);
			// The note is square with side r at (cx - r, cy - r). For example, centre [100 50] and
			// radius 5 give [97,45,5,5] for a connective junction (cx moved by +2), and
			// [89,45,5,5] for a history junction (cx moved by -1.2*5).
			mEng.eval(targetHandle + "= Stateflow.Note("+subviewerVar+");"
					+ targetHandle + ".Text=" + quoteMatlabString(String.valueOf(PREFIX)) + ";"
					+ targetHandle + ".Font.Size=" + FONT_SIZE + ";"
					+ targetHandle + ".Position= [ "
					+ centerVar + "(1)-" + radiusVar + ", "
					+ centerVar + "(2)-" + radiusVar + ", "
					+ radiusVar + "," + radiusVar +"];"
					);
		
		} else 
			throw new MatlabEngineException("No junctions found by given path. " +
			"Junction path = " + junctionPath);
		
		// Reached only after a note was created; the no-junction path throws before this point.
		if( ungroupedAncestors != null )
			restoreGrouping(mEng, ungroupedAncestors);
		return targetHandle;
	}
	
	public static boolean isExportedChartPort(final NamedObject n){
		if( n.getParent() instanceof StateflowChart && n instanceof Port2){
			// Exported means an output that actually has a port on a chart; inputs and portless
			// data are excluded.
			return ((Port2) n).isOutput() && ((Port2) n).hasPort();
		}
		return false;
	}
	
	public static boolean isImportedChartPort(final NamedObject n){
		if( n.getParent() instanceof StateflowChart && n instanceof Port2){
			return ((Port2) n).isInput() && ((Port2) n).hasPort();
		}
		return false;
	}
	
	private static boolean isTriggerPort(final NamedObject n) {
		// Exported events are the ones portNameOrTrigger reports as trigger.
		return isExportedChartPort(n) && n instanceof StateflowEvent;
	}

	public static Port2 findPort(final StateflowChart chart, final String portName){
		// Scans the chart's getStates collection, then its getJunctions collection, for an
		// exported port with this name; the first match is returned.
		for( DataObject obj : (Collection<DataObject>) chart.getStates() ){
			if( isExportedChartPort(obj) ){
				if( obj.getPortName().equals(portName) )
					return obj;
			}
		}
		for( StateflowMessage obj : (Collection<StateflowMessage>) chart.getJunctions()){
			if( isExportedChartPort(obj) ){
				if( obj.getPortName().equals(portName) )
					return obj;
			}
		}
		return null;
	}
	
	public static Port2 findPortAny(final StateflowChart chart, final String portName){
		// Checks imported ports in three collections in order (states, boxes, then junctions); the
		// first name match is returned, or null if there is none.
		for( DataObject obj : (Collection<DataObject>) chart.getStates() ){
			if( isImportedChartPort(obj) ){
				if( obj.getPortName().equals(portName) )
					return obj;
			}
		}
		for( StateflowEvent obj : (Collection<StateflowEvent>) chart.getBoxes() ){
			if( isImportedChartPort(obj) ){
				if( obj.getPortName().equals(portName) )
					return obj;
			}
		}
		for( StateflowMessage obj : (Collection<StateflowMessage>) chart.getJunctions()){
			if( isImportedChartPort(obj) ){
				if( obj.getPortName().equals(portName) )
					return obj;
			}
		}
		return null;
	}
	
	public static String portName(final NamedObject n){
		if( n instanceof Port2 )
			return ((Port2) n).getPortName();
		return null;
	}
	
	public static String portNameOrTrigger(final NamedObject n){
		if( isTriggerPort(n) ){
			// Exported events are addressed by the fixed name trigger instead of a port name.
			return "trigger";
		}
		return portName(n);	
	}
	
	/**
	 * Ungroups the ancestors of target in Matlab.
	 * @param mEng
	 * @param target
	 * @return matlab var holding the ungrouped ancestors, or null if there are none or ungrouping failed
	 */
	public static String ungroupAncestors(final MatlabEngine mEng,
			final String target) {
		// A fresh variable name per call, so nested ungroupings do not overwrite each other's
		// saved state.
		final String wLabel = mEng.newVariableName("jaltalio_grouped");
		try {
			final String[] ltargets = new String[] { target };
			mEng.callFunction(new String[] { wLabel }, "sm_ungroup_ancestors", ltargets);
		} catch (MatlabCommandException e) {
			LOG.warn("Unable to ungruop ancestors.", e);
			return null;
		}
		// An empty result means no ancestor was grouped. Null then tells callers to skip
		// restoreGrouping.
		return mEng.isEmpty(wLabel) ? null : wLabel;
	}
	
	public static void restoreGrouping(final MatlabEngine mEng, final String wLabel) {
		try {
			// Takes the variable returned by ungroupAncestors; a failure is only logged, so the
			// caller still continues.
			mEng.eval("sm_restore_grouping(" + wLabel + ");");
		} catch (MatlabCommandException e) {
			LOG.warn("Unable to restore grouping of ancestors.", e);
		}
	}
	
	public static String prefixForElement(final MatlabEngine mEng, final String newParentPath, final NamedObject n){
		// The instanceof checks run in this fixed order; the first matching kind decides which
		// finder runs, and each finder resolves its own chart through this method again.
		if( n instanceof StateflowMachine )
			return findMachine(mEng, newParentPath);
		if( n instanceof StateflowChart)
			return findChart(mEng, newParentPath, (StateflowChart) n);
		if( n instanceof StateflowState )
			return findStateByLabel(mEng, newParentPath, (State) n);
		if( n instanceof StateflowBox)
			return findBoxByLabel(mEng, newParentPath, (StateflowBox) n);
		if( n instanceof StateflowFunction )
			return findFunction(mEng, newParentPath, (StateflowFunction) n);
		if( n instanceof StateflowData )
			return findTruthTable(mEng, newParentPath, (StateflowData) n);
		if( n instanceof StateflowNote )
			return findNoteByText(mEng, newParentPath, (StateflowNote) n);
		if( n instanceof Junction )
			return findJunction(mEng, newParentPath, (Junction) n);
		if( n instanceof DataObject )
			return findDataObject(mEng, newParentPath, (DataObject) n);
		
		if( n instanceof StateflowMessage )
			return findMessageObject(mEng, newParentPath, (StateflowMessage) n);
		if( n instanceof StateflowEvent )
			return findEventObject(mEng, newParentPath, (StateflowEvent) n);
		if( n instanceof StateflowTarget )
			return findTargetObject(mEng, newParentPath, (StateflowTarget) n);
		if( n instanceof Transition )
			return findTransition(mEng, newParentPath, (Transition) n);
		
		// Kinds not listed above give null instead of a MATLAB variable.
		return null;
	}

	/**
	 * Reads the Position of the given Stateflow object, as integers for notes
	 * @param mEng
	 * @param targetVar
	 */
	public static NumericArrayValue noteCoordinates(final MatlabEngine mEng, final String targetVar) {
		final NumericResolution estimationMethod;
		// Note positions are compared at integer resolution; all other objects use four decimals.
		if( mEng.isA(targetVar, "Stateflow.Note")){
			estimationMethod = NumericResolution.INTEGER;
		} else {
			estimationMethod = NumericResolution.DOUBLE_4;
		}
		final String positionStr = targetVar + ".Position";
		// Evaluates targetVar.Position in MATLAB and wraps it for matchesTarget comparisons.
		NumericArrayValue cl = NumericArrayValue.evaluateFromMatlab( mEng, estimationMethod, positionStr);
		return cl;
	}
	
	public static NumericArrayValue centerAndRadius(final MatlabEngine mEng, final String targetVar) {
		final NumericResolution estimationMethod;
		final String centerStr = targetVar + ".Position.Center";
		final String radiusStr = targetVar + ".Position.Radius";
		final SimFeature feature = mEng.getFeature();
		
		// Engines at or past the double-position feature thresholds are read with four decimals;
		// older engines are read as integers.
		if( feature.isAfter(SimFeature.DOUBLE_POSITIONS_AFTER) || feature.isAtLeast(SimFeature.DOUBLE_POSITIONS_FROM) ){
			estimationMethod = NumericResolution.DOUBLE_4;
		} else {
			estimationMethod = NumericResolution.INTEGER;
		}
		
		// Reads centre and radius together as one value, so a match needs both to agree.
		final NumericArrayValue cl = NumericArrayValue.evaluateFromMatlab(mEng, estimationMethod, centerStr, radiusStr);
		return cl;
	}
	
	public static NumericArrayValue midPoint(final MatlabEngine mEng, final String targetVar){
		final String mpStr = targetVar + ".MidPoint";
		final NumericResolution estimate;
		final SimFeature feature = mEng.getFeature();
		// Uses the same resolution rule as centerAndRadius, so midpoint comparisons follow the
		// engine's position precision.
		if( feature.isAfter(SimFeature.DOUBLE_POSITIONS_AFTER) || feature.isAtLeast(SimFeature.DOUBLE_POSITIONS_FROM) ){
			estimate = NumericResolution.DOUBLE_4;
		} else {
			estimate = NumericResolution.INTEGER;
		}
		final NumericArrayValue cl = NumericArrayValue.evaluateFromMatlab(mEng, estimate, mpStr);
		return cl;
	}
}
