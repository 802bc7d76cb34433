/*
 * Static helpers over a Simulink model tree: they turn elements into ElementPath objects through
 * the session's shared path cache, quote and escape names and paths as MATLAB text, classify
 * blocks by type and parameters, and read model versions. Path building walks parent links upward,
 * leaves out SystemNode levels, then attaches each kept element downward through the PathFactory
 * that SessionState supplies. Lookups that depend on the version first read the owning model's
 * version attribute, so a block must sit inside a model. The loggers and the precompiled patterns
 * are immutable, and the session cache is the only shared mutable state.
 */
package jaltalio;

import com.garravik.component.l10n.messages.ComponentMessages;
import com.garravik.product.simmerge.SimMerge;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.io.File;
import java.io.IOException;
import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class ModelSimulinkUtil {

	private static final Logger LOGGER = Logger.getLogger(ModelSimulinkUtil.class);

	/**
	 * Gives the path of the block that owns a system; a system directly under a model has no
	 * owning block, so its path is the model node alone, created with no parent.
	 */
	public static ElementPath resolveBlockEOFromSystem(ModelNode container, SystemNode system) {
		if (system.getParent() instanceof ModelNode) {
			// if the parent of the system is a container it is a root
			return SessionState.getInstance().getLazyCache().getOrCreate(null, system.getParent());
		} else {
			// Otherwise the parent is the owning block, resolved relative to the given container.
			return resolvePathEO(container, (Element2) system.getParent());
		}
	}

	public static String formatEOPath(ElementPath eoPath) {
		return toQuotedEOPath(eoPath);
	}

	public static String toQuotedPath(String[] path) {
		return toQuotedPathSegments(path);
	}

	public static String quotedBlockPathOfSystem(ModelNode container, SystemNode system) {
		return toQuotedEOPath(resolveBlockEOFromSystem(container, system));
	}

	/**
	 * The model used here is found from the block's own ancestry through getModelOf.
	 */
	public static ElementPath resolveBlockEOFromBlock(ModelNode container, BlockNode2 block) {
		return resolvePathEO(getModelOf(block), block);
	}

	public static ElementPath resolveAnnotationEO(ModelNode container, AnnotationNode annotation) {
		return resolvePathEO(getModelOf(annotation), annotation);
	}

	/**
	 * Climbs parent links until a ModelNode is reached; a ConfigElement takes a shortcut through
	 * its model forest, and a chain that ends without a model yields null.
	 */
	public static ModelNode getModelOf(Element2 element) {
		if (element instanceof ModelNode) {
			return (ModelNode) element;
		} else if (element == null) {
			return null;
		} else if (element instanceof ConfigElement) {
			return ((ConfigElement) element).getModelForest().getModel();
		} else {
			return getModelOf(element.getParent());
		}
	}

	/**
	 * Builds the element's path up to, but not including, its model, then hands that path and the
	 * container to createPath on the shared cache.
	 */
	public static ElementPath resolvePathEO(ModelNode container, Element2 element) {
		ElementPath parent = resolveEO(element, true);
		return SessionState.getInstance().getLazyCache().createPath(container, parent);
	}

	public static String quotedBlockPathOfBlock(ModelNode container, BlockNode2 block) {
		return toQuotedEOPath(resolveBlockEOFromBlock(container, block));
	}

	@SuppressWarnings("deprecation")
	public static String toQuotedEOPath(ElementPath path) {
		return quoteString(path.getEscapedPath());
	}

	@SuppressWarnings("deprecation")
	public static String toQuotedPathSegments(String[] path) {
		return quoteString(joinPathSegments(path));
	}

	/**
	 * Joins segments with single slashes after doubling every slash inside a segment, so that
	 * splitPathSegments can restore them; e.g. {"m", "a/b"} gives "m/a//b", and an empty array
	 * gives the empty string.
	 */
	private static String joinPathSegments(String[] path) {
		if (path.length == 0) {
			return "";
		}

		StringBuilder pathb = new StringBuilder();
		pathb.append(path[0].replaceAll("/", "//"));

		for (int i = 1; i < path.length; i++) {
			pathb.append("/").append(path[i].replaceAll("/", "//"));
		}

		return pathb.toString();
	}

	@SuppressWarnings("deprecation")
	public static String quoteString(String unquoted) {
		// Newlines and tabs become spaces and each single quote is doubled, as a MATLAB quoted
		// string needs; e.g. it's becomes 'it''s'. Slashes are left alone, so path callers must
		// double them beforehand.
		final String quoted = unquoted.replaceAll("\\n", " ").replaceAll("\\t", " ").replaceAll("'", "''");
		return '\'' + quoted + '\'';
	}

	/*
	 * Convenience method that creates quoted EO path.
	 */
	@SuppressWarnings("deprecation")
	public final static String quotePathString(String path) {
		// Unlike quoteString, this also doubles slashes, so the whole input is treated as one path
		// element: a/b becomes 'a//b'.
		return '\'' + path.replaceAll("\\n", " ").replaceAll("\\t", " ").replaceAll("/", "//").replaceAll("'", "''") + '\'';
	}

	/**
	 * Builds a MATLAB bracketed concatenation. Quotes are doubled first so that the quotes
	 * inserted around the sprintf pieces are not doubled as well; e.g. "x\ny" yields ['x',
	 * sprintf('\n'), 'y']. The backslash is doubled in the replacement because replaceAll treats a
	 * single backslash as an escape.
	 */
	public final static String toMatlabCharLiteral(String value) {
		return "[" +
			'\'' +
			value.replaceAll("'", "''")
				.replaceAll("\\n", "', sprintf('\\\\n'), '")
				.replaceAll("\\t", "', sprintf('\\\\t'), '")
			+
			'\'' +
			']';
	}

	/**
	 * Precompiled forms of the regexes that toMatlabStringLiteral applies on every call.
	 */
	private static final Pattern QUOTE_PATTERN = Pattern.compile("'");
	private static final Pattern NEWLINE_PATTERN = Pattern.compile("\\n");
	private static final Pattern TAB_PATTERN = Pattern.compile("\\t");

	/**
	 * Gives the same output as toMatlabCharLiteral, and the quote step must stay first for the
	 * same reason.
	 */
	public final static String toMatlabStringLiteral(String str) {
		String escapeQuotes = QUOTE_PATTERN.matcher(str).replaceAll("''");
		String escapeLF     = NEWLINE_PATTERN.matcher(escapeQuotes).replaceAll("', sprintf('\\\\n'), '");
		String escapeTab    = TAB_PATTERN.matcher(escapeLF).replaceAll("', sprintf('\\\\t'), '");
		return "[" + '\'' + escapeTab + '\'' + ']';
	}

	private static final Pattern SLASH_PATTERN = Pattern.compile("/");

	/**
	 * Slashes are doubled after the literal is built. The inserted sprintf pieces contain no
	 * slash, so only characters from the input change: a/b becomes ['a//b'].
	 */
	public final static String toMatlabPathLiteral(String str) {
		return SLASH_PATTERN.matcher(
			toMatlabStringLiteral(str)
		).replaceAll("//");
	}

	/*
	 * Split a path on single "/" separators; a doubled "//" stands for a
	 * literal "/" inside a path element.
	 */
	public static String[] splitPathSegments(String path) {
		// A single slash only marks a pending separator, and the segment is closed when the next
		// non-slash character arrives. Thus "a//b/c" gives ["a/b", "c"], "/a" gives ["", "a"], a
		// trailing single slash is dropped ("a/" gives ["a"]), and an empty string gives one empty
		// segment.
		List<String> segments = new ArrayList<>();
		CharacterIterator it = new StringCharacterIterator(path);
		char ch = it.first();
		boolean seenSlash = false;
		StringBuilder segment = new StringBuilder();

		while (ch != CharacterIterator.DONE) {
			switch (ch) {
				case '/':
				if (seenSlash) {
					seenSlash = false;
					segment.append("/");
				} else {
					seenSlash = true;
				}
				break;

				default:
				if (seenSlash) {
					seenSlash = false;
					segments.add(segment.toString());
					segment = new StringBuilder();
				}
				segment.append(ch);
				break;
			}
			ch = it.next();
		}
		// The last segment is added unconditionally, so the result always holds at least one
		// element.
		segments.add(segment.toString());
		return segments.toArray(new String[segments.size()]);
	}

	/**
	 * Needs at least one segment. All segments but the last are joined and quoted as one string,
	 * and the last becomes a MATLAB path literal, with a quoted slash between them: {"m", "sub",
	 * "x"} gives ['m/sub' '/' ['x']]. With a single segment the prefix is the empty quoted string
	 * ''.
	 */
	public static String toMatlabPathExpr(String[] path) {
		// convert into Simulink path
		final String path_expression =
			toQuotedPath(Arrays.copyOfRange(path, 0, path.length - 1));
		final String last_expression =
			toMatlabPathLiteral(path[path.length - 1]);
		final StringBuilder outb = new StringBuilder();
		outb.append("[");
		outb.append(path_expression);
		outb.append(" '/' ");
		outb.append(last_expression);
		outb.append("]");
		return outb.toString();
	}

	public static String toMatlabEOExpr(ElementPath path) {
		String[] path_array = path.getComponents();
		return toMatlabPathExpr(path_array);
	}

	/*
	 * Resolve an Element2 path until the belonging model is found.
	 */
	public static ElementPath resolveEOUntilModel(Element2 element) {
		return resolveEO(element, true);
	}

	/*
	 * Resolve an simulink path, stopping at the belonging model if requested.
	 */
	public static ElementPath resolveEO(Element2 element, boolean stopAtModel) {
		// Build path backwards
		LinkedList<Element2> pathb = new LinkedList<Element2>();
		// Each kept element is added at the front, so the list ends up ordered from the topmost
		// kept element down to the starting one.
		while (true) {
			if (element == null) {
				break;
			} else if (element instanceof ModelNode && stopAtModel) {
				break;
			} else {
				// BlockContainerNode elements are left out of the path
				if (!(element instanceof SystemNode)) {
					// SystemNode levels are left out, so a block's path runs straight from the
					// block that owns its system.
					pathb.addFirst(element);
				}
			}
			element = element.getParent();
		}

		ElementPath parent = null;
		PathFactory factory = SessionState.getInstance().getLazyCache();
		// Each node becomes the child of the path built so far, starting with no parent.
		for (Element2 node : pathb) {
			parent = factory.getOrCreate(parent, node);
		}
		// A null start element, or a chain that holds only skipped levels, yields a new root path
		// instead of null.
		if (parent == null) {
			parent = factory.createRoot();
		}
		return parent;
	}

	/**
	 * Unlike resolveEO, this walk never stops at the model, so the model's name is the first
	 * segment; e.g. model m, then a system, then block a/b gives "m/a//b".
	 */
	public static String pathOf(Element2 element) {
		LinkedList<String> pathb = new LinkedList<String>();
		while (element != null) {
			if (element instanceof SystemNode) {
				// skip the internal subsystem node
			} else {
				pathb.addFirst(element.getName());
			}
			element = element.getParent();
		}
		return joinPathSegments(pathb.toArray(new String[pathb.size()]));
	}

	/**
	 * A connection's path is the path of the element that holds it.
	 */
	public static ElementPath resolveEOOfConnection(BaseNode c) {
		return resolveEOUntilModel((Element2) c.getParent());
	}

	/**
	 * A system counts as Stateflow only when its owner is a block that isStateflowBlock accepts; a
	 * system directly under a model never does.
	 */
	public static boolean isStateflowSubsystem(SystemNode system) {
		if (system.getParent() instanceof BlockNode2) {
			return isStateflowBlock((BlockNode2) system.getParent());
		} else {
			return false;
		}
	}

	/**
	 * Known versions below 8.0 read the block's own mask type parameter, and 8.0 or later read
	 * Type from the mask object child. With no stored version, the block's own parameter is tried
	 * first and the mask object second.
	 */
	public static Attribute getBlockTypeParam(BlockNode2 block) {
		MatlabVersion vers = getSimulinkVersion(block);
		final MatlabVersion vers_8_0 = MatlabVersion.VERSION_8_0;
		if (vers != null) {
			if (vers.compareVersions(vers_8_0) < 0) {
				return block.getMaskTypeParam();
			}
			return findMaskType(block);
		} else {
			Attribute type = block.getMaskTypeParam();
			if (type == null) {
				return findMaskType(block);
			} else {
				return type;
			}
		}
	}

	private static Attribute findMaskType(BlockNode2 block) {
		return findMaskParam(block, "Type");
	}

	private static Attribute findMaskDescription(BlockNode2 block) {
		return findMaskParam(block, "Description");
	}

	/**
	 * Returns the named parameter of the first MaskContainer child whose $PropName is MaskObject
	 * and whose $ClassName is Simulink.Mask. The search stops at that child even when it lacks the
	 * parameter, and then returns null.
	 */
	private static Attribute findMaskParam(BlockNode2 block, String paramName) {
		for (Object child : block.getOwnChildren()) {
			final Element2 property = (Element2) child;
			if (property instanceof MaskContainer) {
				final AttributeList props = property.getPropertyList();
				final String prop_name = props.getString("$PropName");
				final String class_name = props.getString("$ClassName");
				if ("MaskObject".equals(prop_name) && "Simulink.Mask".equals(class_name)) {
					return props.find(paramName);
				}
			}
		}
		return null;
	}

	/*
	 * Obtain a description parameter for a block.
	 */
	public static Attribute getBlockDescriptionParam(BlockNode2 block) {
		// Uses the same version split as getBlockTypeParam, here for the description parameter.
		MatlabVersion vers = getSimulinkVersion(block);
		final MatlabVersion vers_8_0 = MatlabVersion.VERSION_8_0;
		if (vers != null) {
			if (vers.compareVersions(vers_8_0) < 0) {
				return block.getDescriptionParam();
			}
			return findMaskDescription(block);
		} else {
			Attribute descr = block.getDescriptionParam();
			if (descr == null) {
				return findMaskDescription(block);
			} else {
				return descr;
			}
		}
	}

	/**
	 * Parses the owning model's version attribute on every call, and returns null when the model
	 * stores none.
	 */
	public static MatlabVersion getSimulinkVersion(BlockNode2 block) {
		MatlabVersion vers = null;
		Attribute vers_string = getModelOf(block).getVersion();
		if (vers_string != null) {
			String version = vers_string.getValue().asString();
			vers = new MatlabVersion(version);
		}
		return vers;
	}

	/*
	 * Determine whether the block is related to Stateflow sub system.
	 */
	public static boolean isStateflowBlock(BlockNode2 block) {
		// Versions below 7.8 decide by the mask type being exactly Stateflow. Later versions, and
		// models without a version (isLegacyVersion returns false for them), decide by the chart
		// parameter, where any value other than NONE counts.
		if (isLegacyVersion(block)) {
			Attribute typeParam = getBlockTypeParam(block);
			return typeParam != null && "Stateflow".equals(typeParam.getValue().asString());
		} else {
			Attribute chartParam = block.getChartParam();
			if (chartParam != null) {
				return isNotNone(chartParam.getValue().asString());
			} else {
				return false;
			}
		}
	}

	public static boolean isNotNone(final String name) {
		// The comparison ignores case, so none and None also count as NONE.
		return ! "NONE".equalsIgnoreCase(name);
	}

	public static boolean isLegacyVersion(BlockNode2 block) {
		MatlabVersion vers = getSimulinkVersion(block);
		final MatlabVersion vers_7_8 = MatlabVersion.VERSION_7_8;
		// An unknown version is logged and treated as non-legacy.
		if (vers == null) {
			LOGGER.error("Unknown Simulink version.");
			return false;
		} else {
			return vers.compareVersions(vers_7_8) < 0;
		}
	}

	public static boolean isTLSimFrame(BlockNode2 block) {
		Attribute typeParam = block.getMaskTypeParam();
		return typeParam != null && "TL_SimFrame".equals(typeParam.getValue().asString());
	}

	/**
	 * For a TL_SimFrame block the implementation lies two levels down, and any failure to find it
	 * falls back to the block's own child system.
	 */
	public static SystemNode getEffectiveSubsystem(BlockNode2 block) {
		if (isTLSimFrame(block)) {
			SystemNode frame = findFrameImplementation(block);
			if (frame != null) {
				return frame;
			}
		}
		// If not TL_SimFrame or cannot find the implementation system (and the
		// errors are logged by findFrameImplementation).
		return block.getChildSystem();
	}

	/**
	 * Follows the chain: the block's child system, then the block named Subsystem, its child
	 * system, the block named like the frame, and its child system. Each missing link is logged
	 * and yields null.
	 */
	private static SystemNode findFrameImplementation(BlockNode2 block) {
		// name of the TL_SimFrame block
		final String frame_name = block.getBlockName();

		// get the first wrapper which is a SubSystem block named "Subsystem"
		final BlockNode2 first_wrapper = findBlockByName(block.getChildSystem(), "Subsystem");

		if (first_wrapper == null) {
			LOGGER.error("Could not find \"Subsystem\" second wrapper block " +
					"for TL_SimFrame block.");
			return null;
		}
		// get its children block system
		final SystemNode second_wrapper = first_wrapper.getChildSystem();

		if (second_wrapper == null) {
			LOGGER.error("\"Subsystem\" second wrapper block is not a SubSystem.");
			return null;
		}

		// get the implementation of the frame named "frame_name"
		final BlockNode2 frame_block = findBlockByName(second_wrapper, frame_name);
		if (frame_block == null) {
			LOGGER.error("Could not find implementation subsystem for TL_SimFrame" +
				" block with name: " + frame_name);
			return null;
		}

		final SystemNode system = frame_block.getChildSystem();

		if (system == null) {
			LOGGER.error(frame_name + " implementation block is not a SubSystem.");
			return null;
		}

		return system;
	}

	public static BlockNode2 findBlockByName(SystemNode system, String name) {
		// Matches the name exactly, or after each whitespace character in the block name is
		// replaced by a space, so "Sub system" finds a block named "Sub\nsystem". The first match
		// in getBlocks order wins.
		for (BlockNode2 candidate : (List<BlockNode2>) system.getBlocks()) {
			if (name.equals(candidate.getBlockName()) ||
				name.equals(candidate.getBlockName().replaceAll("[\\s\\n]", " "))) {
				return candidate;
			}
		}
		return null;
	}

	/*
	 * Check whether an element has a parent and if so whether it is a Stateflow
	 * subsystem.
	 */
	public static boolean hasStateflowParent(Element2 element) {
		// check whether the block is related to Stateflow sub system.
		if (element.getParent() instanceof SystemNode) {
			final SystemNode system = (SystemNode) element.getParent();
			return isStateflowSubsystem(system);
		} else {
			return false;
		}
	}

	public static boolean isStateflowSubsystemOrReference(BlockNode2 block) {
		// True only for SubSystem or Reference blocks placed directly inside a Stateflow
		// subsystem.
		return block.getParent() instanceof SystemNode &&
				  isStateflowSubsystem((SystemNode) block.getParent()) &&
				  (isSubSystemBlock(block) ||
				  isReferenceBlock(block));
	}

	public static boolean isConfigurationSets(Element2 element) {
		if (element instanceof GroupNode) {
			final AttributeList props = element.getPropertyList();
			// Reads PropName without the $ prefix that the mask lookups use.
			return "ConfigurationSets".equals(props.getString("PropName"));
		} else {
			return false;
		}
	}

	public static boolean isSubSystemBlock(BlockNode2 block) {
		if (block == null) {
			return false;
		}
		final String blockType = block.getBlockType();
		// compareTo returning zero is an exact, case-sensitive match, and the other type checks
		// below work the same way.
		return blockType.compareTo("SubSystem") == 0;
	}

	public static boolean isReferenceBlock(BlockNode2 block) {
		if (block == null) {
			return false;
		}
		final String blockType = block.getBlockType();
		return blockType.compareTo("Reference") == 0;
	}

	public static boolean hasExcludedItem(BlockNode2 merged) {
		// Every mask item is cast to ListTypeNode, and the result is true as soon as one is an
		// interface list.
		for (Object item : merged.getMaskItems()) {
			if (((ListTypeNode) item).isInterfaceList()) {
				return true;
			}
		}
		return false;
	}

	/*
	 * Check whether an element is a top level subsystem block.
	 */
	public static boolean isTopLevelSubsystem(Element2 node) {
		return node instanceof SystemNode &&
				 node.getParent() instanceof ModelNode;
	}

	public static boolean isPortBlock(BlockNode2 block) {
		return isInportLike(block) || isOutportBlock(block);
	}

	/**
	 * Accepts BlockContainerNode or PortOwnerBlockNode instances, decided by class rather than by
	 * block type; findInportByPort relies on this test.
	 */
	public static boolean isInportLike(BlockNode2 block) {
		return isInportBlock(block) || isOutportInstance(block);
	}

	public static boolean isInportBlock(BlockNode2 block) {
		return block instanceof BlockContainerNode;
	}

	public static boolean isEnablePortBlock(BlockNode2 block) {
		if (block == null) {
			return false;
		}
		final String blockType = block.getBlockType();
		return blockType.compareTo("EnablePort") == 0;
	}

	public static boolean isTriggerPortBlock(BlockNode2 block) {
		if (block == null) {
			return false;
		}
		final String blockType = block.getBlockType();
		return blockType.compareTo("TriggerPort") == 0;
	}

	public static boolean isActionPortBlock(BlockNode2 block) {
		if (block == null) {
			return false;
		}
		final String blockType = block.getBlockType();
		return blockType.compareTo("ActionPort") == 0;
	}

	public static boolean isOutportInstance(BlockNode2 block) {
		return block instanceof PortOwnerBlockNode;
	}

	public static boolean isOutportBlock(BlockNode2 block) {
		if (block == null) {
			return false;
		}
		final String blockType = block.getBlockType();
		return blockType.compareTo("Outport") == 0;
	}

	public static String getPortParam(BlockNode2 block) {
		// Returns the Port value as text, or null when the block has no Port parameter.
		final Attribute port = block.getParam("Port");
		if (port != null) {
			return port.getValue().asString();
		}
		return null;
	}

	/*
	 * Check whether an element is a bus block: a bus creator or selector, or a
	 * mux/demux displayed as a bar.
	 */
	public static boolean isBusBlock(Element2 element) {
		// A Mux or Demux counts only with DisplayOption bar, while BusCreator and BusSelector
		// always count; type names are compared without regard to case.
		if (element instanceof BlockNode2) {
			final BlockNode2 block = (BlockNode2) element;
			final String type = block.getBlockType();
			if ("Demux".equalsIgnoreCase(type) || "Mux".equalsIgnoreCase(type)) {
				// if either a mux or demux is displayed as a bar, then it is a
				// bus mux/demux
				final Attribute port = block.getParam("DisplayOption");
				if (port != null && "bar".equalsIgnoreCase(port.getValue().asString())) {
					return true;
				}
			} else if ("BusCreator".equalsIgnoreCase(type) ||
					   "BusSelector".equalsIgnoreCase(type)) {
				return true;
			}
		}
		return false;
	}

	/*
	 * Find an Outport block with a specific port number in a block system.
	 */
	public static BlockNode2 findOutportByPort(SystemNode system,
										   String portNumber) {
		// Port numbers compare as strings, so "1" does not match "01". Outport blocks that lack
		// Port are logged and skipped, and the first match wins.
		for (BlockNode2 element : (List<BlockNode2>) system.getBlocks()) {
			if (isOutportBlock(element)) {
				String port = getPortParam(element);
				if (port == null) {
					LOGGER.error("Missing 'Port' attribute for Outport block: " + pathOf(element));
				} else if (port.equals(portNumber)) {
					return element;
				}
			}
		}
		return null;
	}

	/*
	 * Find an Inport block with a specific port number in a block system.
	 */
	public static BlockNode2 findInportByPort(SystemNode system,
										  String portNumber) {
		// Same search as findOutportByPort, but over the blocks that isInportLike accepts.
		for (BlockNode2 element : (List<BlockNode2>) system.getBlocks()) {
			if (isInportLike(element)) {
				String port = getPortParam(element);
				if (port == null) {
					LOGGER.error("Missing 'Port' attribute for Inport block: " + pathOf(element));
				} else if (port.equals(portNumber)) {
					return element;
				}
			}
		}
		return null;
	}

	public static boolean matchesVariantType(BlockNode2 block) {
		// Passes the block type and the mask type value, or null when the block has no mask type,
		// to the registry's strict check.
		return BlockTypeRegistry.matches(block.getBlockType(),
										 getTypeParamValue(block));
	}

	public static boolean matchesVariantTypeLoose(BlockNode2 block) {
		return BlockTypeRegistry.matchesLoose(block.getBlockType(),
											  getTypeParamValue(block));
	}

	private static String getTypeParamValue(BlockNode2 block) {
		return block.getMaskTypeParam() != null ?
			block.getMaskTypeParam().getValue().asString() :
			null;
	}

	/**
	 * Asks the MATLAB function sm_find_annotation for the annotation's handle, passing the quoted
	 * parent path, the name as a MATLAB literal and the position text. The returned string is the
	 * name of the engine variable that holds the handle, not the handle itself.
	 */
	public static String findSmAnnotation(AnnotationNode annotation,
										  MatlabEngine engine) {
		ModelNode container = getModelOf(annotation);
		ElementPath path = resolvePathEO(container, annotation);

		// Arrange SM call arguments
		final String sm_label_owner = formatEOPath(path.getParent());
		final String sm_label = toMatlabStringLiteral(path.getName());
		final String sm_target = annotation.getPositionEntry().getValue().asString();

		// Resolve the annotation using SM
		final String sm_out = engine.allocateVariable("sm_out_ann_handle");
		final String[] sm_output = { sm_out, "sm_errorMsg" };
		final String sm_method = "sm_find_annotation";
		final String[] sm_args = { sm_label_owner, sm_label, sm_target };
		engine.callFunction(
			sm_output, sm_method, sm_args, annotation.getCharset()
		);

		// Check if SM threw an error
		if (engine.getString(sm_out).equals("-1")) {
			String errorMsg = engine.getString("sm_errorMsg");
			throw new ModelElementException(
				"findAnnotation() failed - '" + errorMsg + "'", errorMsg
			);
		}

		return sm_out;
	}

	public static boolean isVariantOn(Element2 element) {
		if (element instanceof BlockNode2) {
			BlockNode2 block = (BlockNode2) element;

			Attribute variantBlockParam = block.getParam("Variant");
			// The match ignores case, so on, On and ON all count; a missing parameter means off.
			return variantBlockParam != null &&
				variantBlockParam.getValue()
					.asString()
					.equalsIgnoreCase("on");
		}
		return false;
	}

	/**
	 * Every failure is reported to the user and ends in null, so callers only ever see a version
	 * or null.
	 */
	public static MatlabVersion readSimulinkVersion(File model) {
		if (model == null) {
			UserMessage.error(
					LocalizedMessages.getMessage(MessageKey.msg_model_file_missing),
					LocalizedMessages.getMessage(ComponentMessages.msg_error_title));
			return null;
		}
		// The inner block turns format and I/O errors into ModelVersionException, so the outer
		// handlers deal with all of them in one place.
		try {
			try {
				String input_version = VersionReader.readVersion(model);
				LOGGER.info("Simulink version for \"" + model.getName()
						+ "\" model: " + input_version);
				if (input_version == null) {
					throw new ModelVersionException(
							"Unable to obtain Simulink Version from model");
				}
				// The parsed version is passed through truncate(2) before it is returned.
				return new MatlabVersion(input_version).truncate(2);
			} catch (VersionFormatException formatException) {
				throw new ModelVersionException(formatException);
			} catch (IOException e) {
				throw new ModelVersionException(e);
			}
		} catch (UnverifiedVersionException unverified) {
			// The unverified case names the file, the version the file was saved with, and the
			// running application's version.
			UserMessage.error(
					LocalizedMessages.getMessage(
							MessageKey.msg_model_file_saved_with_unverified_version,
							model.getName(), unverified.getVersion(),
							SimMerge.getVersion().toString()),
					LocalizedMessages.getMessage(ComponentMessages.msg_error_title));
		} catch (ModelVersionException versionException) {
			LOGGER.error("Unable to parse model file version", versionException);
			final Throwable cause = versionException.getCause();
			// When the exception carries a cause, such as a wrapped format or I/O failure, the
			// cause's message is shown as extra detail.
			if (cause != null) {
				UserMessage.error(
						LocalizedMessages.getMessage(
								MessageKey.msg_model_file_missing_corrupted,
								model.getName()),
						LocalizedMessages.getMessage(ComponentMessages.msg_error_title),
						cause.getMessage());
			} else {
				UserMessage.error(
						LocalizedMessages.getMessage(
								MessageKey.msg_model_file_missing_corrupted,
								model.getName()),
						LocalizedMessages.getMessage(ComponentMessages.msg_error_title));
			}
		}
		return null;
	}

	public static boolean isModelFile(File file) {
			// Case-sensitive suffix test on the absolute path; the file need not exist.
			return file.getAbsolutePath().endsWith(".mdl") ||
					file.getAbsolutePath().endsWith(".slx");
	}

}
