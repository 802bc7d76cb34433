/*
 * Chooses the concrete ConfigElement subclass for one parsed SLX element. createNode dispatches on
 * the element type, and for generic Object elements on their $ClassName attribute. Types it does
 * not list fall back to rules on the element path, and Block elements are split further by their
 * BlockType attribute. Anything still unmatched is logged and wrapped as a text node.
 */
package jaltalio;

import java.util.List;

import org.apache.log4j.Logger;

public final class ElementNode extends ParsedElement {
	private static final Logger LOG = Logger.getLogger(ElementNode.class);
	public ElementNode(String type, String[] path, List attributes, List children,
	                   int line, int startOffset, int endOffset) {
		super(type, path, attributes, children, line, startOffset, endOffset);
		// This is set after the superclass constructor, so each node built through this
		// constructor is tagged as SLX.
		this.format = SourceFormat.SLX;
	}
	@Override
	public ConfigElement createNode() 
	{
		
		if(type.equals("Model") || type.equals("Library"))
		{
			return new ModelNode(this);
		}
		else if(type.equals("GraphicalInterface"))
		{
			return new GraphicalInterfaceNode(this);
		}
		else if(type.equals("ConfigSetInfo"))
		{
			return new ConfigSetInfoNode(this);
		}
		else if(type.equals("ConfigSet"))
		{
			return new ConfigSetListNode(this);
		}
		else if(type.equals("Object"))
		{
			if(findAttribute("$ClassName") != null)
			{
				// The type field itself is replaced with the class name, so the checks below and
				// the created node see, for example, Simulink.ConfigSet rather than Object.
				type = findAttribute("$ClassName").getValue().toDisplayString();
			}
			if(type.equals("Simulink.ConfigSet"))
			{
				// Paths include the element's own name. An Object directly under ConfigSet has
				// path [ConfigSet, Object] and takes the second variant, as does one whose second
				// segment is Array, such as [Model, Array, Object]. Other placements get the first
				// variant.
				if(path.length > 1 && path[0].equals("ConfigSet"))
				{
					return new ConfigSetNode2(this);
				}
				return (path.length > 2 && path[1].equals("Array")) ? 
						    new ConfigSetNode2(this):
							new ConfigSetNode(this);
			}
			else if(type.equals("Simulink.ConfigSetRef"))
			{
				if(path.length > 1 && path[0].equals("ConfigSet"))
				{
					return new ConfigSetRefNode2(this);
				}
				return (path.length > 2 && path[1].equals("Array")) ? 
					    new ConfigSetRefNode2(this):
						new ConfigSetRefNode(this);
			}
			else if(path.length > 2 && path[1].equals("Array"))
			{
				// Object elements of other classes use the same Array and ConfigSet path rules as
				// untyped elements further down, and otherwise become mask containers.
				return ConfigEntry.create(this);
			}
			else if(path.length > 2 && path[0].equals("ConfigSet"))
			{
				return ConfigEntry.create(this);
			}
			else
			{
				return MaskContainer.create(this);
			}
		}
		else if(type.equals("Array"))
		{
			return ArrayVariable.create2(this);
		}
		else if(type.equals("CustomProperty"))
		{
			return new CustomPropertyNode(this);
		}
		else if(type.equals("EnumStrPairs"))
		{
			return new EnumStrPairsNode(this);
		}
		else if(type.equals("Simulink.SigProp"))
		{
			return new SigPropNode(this);
		}
		else if(type.equals("BlockDiagramDefaults"))
		{
			return new BlockDiagramDefaults(this);
		}
		else if(type.equals("SystemDefaults"))
		{
			return new SystemDefaults(this);
		}
		else if(type.equals("BlockDefaults"))
		{
			return new BlockDefaults(this);
		}
		else if(type.equals("BlockParameterDefaults"))
		{
			return new BlockParameterDefaults(this);
		}
		else if(type.equals("AnnotationDefaults"))
		{
			return new AnnotationDefaultsElement(this);
		}
		else if(type.equals("LineDefaults"))
		{
			return new LineDefaults(this);
		}
		else if(type.equals("MaskDefaults"))
		{
			return new MaskDefaults(this);
		}
		else if(type.equals("MaskParameterDefaults"))
		{
			return new MaskParameterDefaults(this);
		}
		else if(type.equals("System"))
		{
			return new TopSystemNode(this);
		}
		else if(type.equals("Block"))
		{
			return createBlockNode(this);
		}
		else if(type.equals("Port"))
		{
			return new PortElement(this);
		}
		else if(type.equals("List"))
		{
			return new ListTypeNode(this);
		}
		else if(type.equals("LinkData"))
		{
			return new LinkDataNode(this);
		}
		else if(type.equals("DialogParameters"))
		{
			return new DialogParametersNode(this);
		}
		else if(type.equals("Line"))
		{
			return SrcDstLine.newSrcDstLine(this);				
		}
		else if(type.equals("Branch"))
		{
			return DstSplitBranch.newDstSplitBranch(this);
		}
		else if(type.equals("Annotation"))
		{
			return new AnnotationNode(this);
		}
		
		//Stateflow nodes
		else if(type.equals("Stateflow"))
		{
			return new StateflowLinkedChart(this);
		}
		else if(type.equals("machine"))
		{
			return new StateflowMachine(this);
		}
		else if(type.equals("chart"))
		{
			return new StateflowChart(this);
		}
		else if(type.equals("state"))
		{
			return State.create(this);
		}
		else if(type.equals("junction"))
		{
			return Junction.create(this);
		}
		else if(type.equals("data"))
		{
			return isMessageElement()?new StateflowMessage(this):new DataObject(this);
		}
		else if(type.equals("target"))
		{
			return new StateflowTarget(this);
		}
		else if(type.equals("event"))
		{
			return new StateflowEvent(this);
		}
		else if(type.equals("transition"))
		{
			return Transition.create(this);
		}
		else if(type.equals("instance"))
		{
			return new StateflowInstance(this);
		}
		
		else if(type.equals("MatData"))
		{
			return new MatData(this);
		}
		else if(type.equals("DataRecord"))
		{
			return new DataRecordNode(this);
		}
		else if(type.equals("Cell"))
		{
			return StateflowElement.create(this);
		}
		else if(path.length >= 2 && path[path.length-2].equals("GraphicalInterface"))
		{
			// Path rules apply only after every named type has failed to match. An element whose
			// parent segment is GraphicalInterface, such as [Model, GraphicalInterface, X],
			// becomes a block node.
			return new BlockNode(this);
		}
		else if(path.length > 1 && path[0].equals("Stateflow"))
		{
			return StateflowElement.create(this);
		}
		else if(path.length > 2 && path[1].equals("Array"))
		{
			// The Array check comes before the ConfigSet check, so [ConfigSet, Array, X] matches
			// here first; both lead to the same factory.
			return ConfigEntry.create(this);
		}
		else if(path.length > 2 && path[0].equals("ConfigSet"))
		{
			return ConfigEntry.create(this);
		}
		else
		{
			// An unrecognised type is not an error: the element is kept as a text node, and its
			// full path is logged so it can be located.
			LOG.warn("Unknown element of type " + type + " on line " + line +
					                 ". Full element path: " + getPathString());
			return new TextNode2(this);
		}
	}
	@Override
	protected ConfigElement createBlockNode(ParsedElement element)
	{	
		// A Block without a BlockType, or with any value other than the two below, becomes a plain
		// SidBlockNode.
		Attribute blockType = element.findAttribute("BlockType");
		
		if(blockType != null) {
			String value = blockType.getValue().toDisplayString();
			
			if("Inport".equals(value)) {
				return new SidBlockContainerNode(element);
			}
			else if("InportShadow".equals(value)) {
				return new SidPortOwnerBlockNode(element);
			}
		}
		
		return new SidBlockNode(element);
	}
}
