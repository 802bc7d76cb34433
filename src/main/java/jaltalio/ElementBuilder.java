/*
 * Builds one parsed element while the streaming reader is inside it. Attributes and child contexts
 * are collected as they arrive. When the element closes, reset turns them into a ConfigElement
 * through ElementNode and hands this builder to its parent. Elements named in CONFIG_SECTION_NAMES
 * are flattened instead: they pass their contents up, so those contents merge into the enclosing
 * element.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

public class ElementBuilder implements ElementContext {
	/**
	 * Builders with these names add no path segment. On reset they forward their attributes and
	 * children to the parent instead of forming a node.
	 */
	public static final String CONFIG_SECTION_NAMES[] = new String[]
	{
			"ConfigManagerSettings",
			"EditorSettings",
			"SimulationSettings",
			"Verification",
			"ExternalMode",
			"EngineSettings",
			"ModelReferenceSettings",
			"ConfigurationSet",
			"ConcurrentExecutionSettings",
			"UserParameters"
	};
	private static final Logger LOG = Logger.getLogger(ElementBuilder.class);

	private final ElementContext parent;

	private final String name;

	private final String path[];

	private final List children = new ArrayList();

	private final List properties = new ArrayList();

	private ConfigElement result;

	private int childCount = 0;

	/**
	 * The path is the parent's path plus this name. For example, parent path [Model] with name
	 * System gives [Model, System], while EditorSettings keeps [Model].
	 */
	public ElementBuilder (ElementContext parent, Token2 token){
		this.parent = parent;
		this.name = token.getValue();
		
		int length = parent.getPath().length;
		
		if(isConfigSectionName(name)) {
			this.path = new String [length];
		}
		else {
			this.path = new String [length + 1];
			path[length] = name;
		}
		
		System.arraycopy(parent.getPath(), 0, path, 0, length);
	}
	
	private boolean isConfigSectionName(String name) {
		for(int ii = 0; ii < ElementBuilder.CONFIG_SECTION_NAMES.length; ii++) {
			if(name.equals(ElementBuilder.CONFIG_SECTION_NAMES[ii])) {
				return true;
			}
		}
		
		return false;
	}
	
	@Override
	public void addAttribute(Attribute attribute) {
		this.properties.add (attribute);
	}
	
	@Override
	public String toString () {
		return this.name + " " + this.properties;
	}
	

	@Override
	public void addChild(ElementContext element) {
		this.children.add(element);
	}

	@Override
	public void reset () {
		//sections of the Configuration set get appended directly to it
		if(isConfigSectionName(this.name)) {
			for(Object attributeObj : this.properties) {
				this.parent.addAttribute((Attribute) attributeObj);
			}
			for(Object childObj : this.children) {
				this.parent.addChild((ElementContext) childObj);
			}
			return;
		}
		
		List children2 = new ArrayList (this.children.size ());
		for (Object childObj: this.children) {
			ElementContext child = (ElementContext) childObj;
			children2.add (child.getElement ());
			// Each child adds one plus its own count, so children with counts 0 and 3 give 1 + 4 =
			// 5, which becomes the node's end offset. Because the count accumulates, reset should
			// run once per element.
			this.childCount += 1 + child.getLine();
		}

		if (children2.isEmpty ()) {
			children2 = Collections.emptyList();
		}
		this.result = new ElementNode (this.name, this.path , this.properties, children2, 0, 0, this.childCount).createNode ();
		this.parent.addChild (this);
	}

	@Override
	public ConfigElement getElement () {
		return this.result;
	}

	@Override
	public int getLine () {
		return this.childCount;	}

	@Override
	public String[] getPath () {
		return this.path;
	}
	
}
