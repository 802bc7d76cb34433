/*
 * Builds property name/value arguments for the MATLAB function sm_set_port_params and applies them
 * to one numbered port of an element. Entries come either from a diff through AttributeDiffBase or
 * from a port's configuration attributes, and in both cases PortNumber and PropagatedSignals are
 * left out. collectAttributes produces a flat ordered list of quoted names, each followed by a
 * char literal value. The collect helpers share the entries' consumed flags, so each step skips
 * what an earlier step emitted. Dependent settings are placed before or after the switch that
 * governs them. Null values are replaced by defaults.
 */
package jaltalio;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

import org.apache.log4j.Logger;

public class PortParams extends AttributeDiffBase {
	
	private static final Logger logger = Logger.getLogger(PortParams.class);
	private final static HashSet excludedAttrs = new HashSet(Arrays.asList("PortNumber", "PropagatedSignals"));
	/**
	 * Defaults for null values, read only by the generic loop in collectAttributes; the helpers
	 * pass the same values directly.
	 */
	private final static HashMap defaultValues = new HashMap();
	/**
	 * The generic loop skips Name; it is emitted at the end unless storage-class or
	 * MustResolveToSignalObject handling emits it earlier.
	 */
	private final static Set nameOnlyAttrs;
	static {
	defaultValues.put("DataLogging", "off");
	defaultValues.put("DataLoggingLimitDataPoints", "off");
	defaultValues.put("DataLoggingDecimateData", "off");
	defaultValues.put("DataLoggingNameMode", "SignalName");
	defaultValues.put("DataLoggingName", "");
	defaultValues.put("DataLoggingDecimation", "2");
	defaultValues.put("DataLoggingMaxPoints", "5000");
	defaultValues.put("MustResolveToSignalObject", "off");
	defaultValues.put("Name", "");
	defaultValues.put("RTWStorageClass", "Auto");
	defaultValues.put("RTWStorageTypeQualifier", "");
	defaultValues.put("TestPoint", "off");
	defaultValues.put("ShowPropagatedSignals", "off");
	defaultValues.put("Description", "");
	defaultValues.put("DocumentLink", "");
	defaultValues.put("ShowSigGenPortName", "on");
    nameOnlyAttrs = new HashSet(Arrays.asList("Name"));
	
	}
	
	public PortParams(StructuredDiffNode diff, boolean willRestoreTarget) {
		super(diff, willRestoreTarget);
	}
	
	/**
	 * The implicit super() starts with an empty map, and a repeated attribute name overwrites the
	 * earlier entry.
	 */
	public PortParams(AttributeList props) {
		for (Iterator iterator = props.iterator(); iterator.hasNext();) {
			Attribute p = (Attribute) iterator.next();
			if (isExcluded(p.getName())) continue;
			attributes.put(p.getName(), new AttrDiffEntry(this, p.getName(), p.getValue().getString()));
		}
	}
	
	/**
	 * Each block with a PortNumber gets a fresh PortParams built from its configuration set. The
	 * returned string is the summary of the last such block, or empty if no block had a
	 * PortNumber.
	 */
	public static String computeForBlocks(MatlabEngine engine, String dstElementPath, Collection blocks) {
		String result = "";
		for (Object element : blocks) {
			PortElement block = (PortElement)element;
			Attribute portNumberParam = block.getPortNumber();
			String number;
			if (portNumberParam != null) {
				number = portNumberParam.getValue().getString();
				result = (new PortParams(block.getConfigSet())).applyToPort(engine, dstElementPath, number);
			} else {
				logger.error("Could not find PortNumber parameter.");
			}
		}
		return result;
	}
	
	@Override
	protected boolean isExcluded(String name) {
		return excludedAttrs.contains(name);
	}

	
	/**
	 * Example: the entries DataLogging on, TestPoint null and Name sig produce 'TestPoint', off,
	 * 'DataLogging', on, 'Name', sig, with each value sent as a char literal.
	 */
	private void collectAttributes(LinkedList attrs) {
		AttrDiffEntry req = (AttrDiffEntry)attributes.get("MustResolveToSignalObject");
		if (req != null) {
			String value;
			// A null value sends off after the storage class. The value on places Name and the
			// storage class before the flag. Any other value sends only the flag.
			if (req.value == null) {
				collectStorageClass(attributes, attrs);
				value = "off";
			} else { 
				if (req.value.equals("on")) {
					addAttribute("Name", attributes, attrs, "");
					collectStorageClass(attributes, attrs);
				}
				value = req.value;
			}
			attrs.add(quote(req.name));
			attrs.add(ModelSimulinkUtil.toMatlabCharLiteral(value));
			req.consumed = true;
		}
		
		// This has no effect on an already consumed storage class, but it still emits an
		// unconsumed type qualifier.
		collectStorageClass(attributes, attrs);
		
		AttrDiffEntry dl = (AttrDiffEntry)attributes.get("DataLogging");
		if (dl != null) {
			String value;
			if (dl.value == null) {
				value = "off";
			} else {
				// A null value sends only off. The value on puts TestPoint first. Any other value
				// puts the data logging detail settings first.
				if (dl.value.equals("on")) {
					addAttribute("TestPoint", attributes, attrs, "off");
				} else {
					collectDataLogging(attributes, attrs);
				}
				value = dl.value;
			}
			attrs.add(quote(dl.name));
			attrs.add(ModelSimulinkUtil.toMatlabCharLiteral(value));
			dl.consumed = true;
		}
		
		// Remaining entries are emitted in HashMap order, which is unspecified, so these pairs
		// have no fixed relative order.
		for (Iterator iterator = attributes.values().iterator(); iterator.hasNext();) {
			AttrDiffEntry diff = (AttrDiffEntry) iterator.next();
			if (diff.consumed) continue;
			if (nameOnlyAttrs.contains(diff.name)) continue;
			
			String value;
			if (diff.value != null) {
				value = diff.value;
			} else {
				value = (String)defaultValues.get(diff.name);
				// An attribute with neither a value nor a default is sent as an empty string after
				// a warning.
				if (value == null) {
					logger.warn("Unknown Port attribute: " + diff.name);
					value = "";
				}
			}
			attrs.add(quote(diff.name));
			attrs.add(ModelSimulinkUtil.toMatlabCharLiteral(value));
			diff.consumed = true;
		}
		
		addAttribute("Name", attributes, attrs, "");
	}
	
	/**
	 * Each switch follows one pattern. When its effective value is the default (off, off or
	 * SignalName), the dependent setting is emitted just before the switch; otherwise the
	 * unconditional call afterwards emits it just after. Example: limit on with max points 100
	 * gives the limit pair, then 'DataLoggingMaxPoints', 100.
	 */
	private void collectDataLogging(HashMap attributes, LinkedList attrs) {
		AttrDiffEntry limitEntry = (AttrDiffEntry)attributes.get("DataLoggingLimitDataPoints");
		if (limitEntry != null) {
			String value;
			if (limitEntry.value == null) {
				value = "off";
			} else {
				value = limitEntry.value;
			}
			if (value.equals("off")) collectMaxPoints(attributes, attrs);
			attrs.add(quote(limitEntry.name));
			attrs.add(ModelSimulinkUtil.toMatlabCharLiteral(value));
			limitEntry.consumed = true;
		}
		collectMaxPoints(attributes, attrs);
		
		AttrDiffEntry decimate = (AttrDiffEntry)attributes.get("DataLoggingDecimateData");
		if (decimate != null) {
			String value;
			if (decimate.value == null) {
				value = "off";
			} else {
				value = decimate.value;
			}
			if (value.equals("off")) collectDecimation(attributes, attrs);
			attrs.add(quote(decimate.name));
			attrs.add(ModelSimulinkUtil.toMatlabCharLiteral(value));
			decimate.consumed = true;
		}
		collectDecimation(attributes, attrs);
		
		AttrDiffEntry mode = (AttrDiffEntry)attributes.get("DataLoggingNameMode");
		if (mode != null) {
			String value;
			if (mode.value == null) {
				value = "SignalName";
			} else {
				value = mode.value;
			}
			if (value.equals("SignalName")) collectDataLoggingName(attributes, attrs);
			attrs.add(quote(mode.name));
			attrs.add(ModelSimulinkUtil.toMatlabCharLiteral(value));
			mode.consumed = true;
		}
		collectDataLoggingName(attributes, attrs);		
	}
	
	// Adds the storage class, preceded by a pending non-empty name and followed by the type qualifier.
	private void collectStorageClass(HashMap attributes, LinkedList attrs) {
		AttrDiffEntry storageClass = (AttrDiffEntry)attributes.get("RTWStorageClass");
		if (storageClass != null && storageClass.consumed == false) {
			AttrDiffEntry name = (AttrDiffEntry)attributes.get("Name");
			// Only a non-empty pending Name goes ahead of the storage class; an empty or null Name
			// waits for the end of collectAttributes.
			if (name != null && name.consumed == false && name.value != null && !name.value.isEmpty()) {
				addAttribute("Name", attributes, attrs, "");
			}
			String value;
			if (storageClass.value == null) {
				value = "Auto";
			} else {
				value = storageClass.value;
			}
			// The type qualifier comes before an Auto storage class and after any other storage
			// class.
			if (value.equals("Auto")) collectStorageQualifier(attributes, attrs);
			attrs.add(quote(storageClass.name));
			attrs.add(ModelSimulinkUtil.toMatlabCharLiteral(value));
			storageClass.consumed = true;
		}
		collectStorageQualifier(attributes, attrs);
	}
	
	private void collectDataLoggingName(HashMap attributes, LinkedList attrs) {
		addAttribute("DataLoggingName", attributes, attrs, "");
	}
	
	private void collectDecimation(HashMap attributes, LinkedList attrs) {
		addAttribute("DataLoggingDecimation", attributes, attrs, "2");
	}
	
	private void collectMaxPoints(HashMap attributes, LinkedList attrs) {
		addAttribute("DataLoggingMaxPoints", attributes, attrs, "5000");
	}
	
	private void collectStorageQualifier(HashMap attributes, LinkedList attrs) {
		addAttribute("RTWStorageTypeQualifier", attributes, attrs, "");
	}
	
	/**
	 * Missing or consumed entries are skipped, so helpers may call this repeatedly; a null value
	 * takes defValue.
	 */
	private void addAttribute(String name, HashMap attributes, LinkedList attrs, String defValue) {
		AttrDiffEntry req = (AttrDiffEntry)attributes.get(name);
		if (req == null || req.consumed) return;
		String value;
		if (req.value == null) {
			value = defValue;
		} else {
			value = req.value;
		}
		attrs.add(quote(req.name));
		attrs.add(ModelSimulinkUtil.toMatlabCharLiteral(value));
		req.consumed = true;
	}
	
	public String applyToPort(MatlabEngine engine, String elementPath, String number) {
		String result = "";
		LinkedList list = new LinkedList();
		collectAttributes(list);
		// With nothing to send, MATLAB is not called and the result stays empty.
		if (list.isEmpty() == false) {
			int size = list.size();
			String[] attrs = (String[]) list.toArray(new String[size]);
			// Layout: element path, port number, then the name/value pairs, with path and number
			// passed unchanged.
			String[] params = new String[2 + attrs.length];
			params[0] = elementPath;
			params[1] = number;
			System.arraycopy(attrs, 0, params, 2, attrs.length);
			engine.callFunction(new String[] {"retValue", "errorMsg", "sm_set_props", "sm_unset_props"}, "sm_set_port_params", params);
			SimulinkModelUtil.checkResult(engine, "sm_set_port_params");
			String var = "sm_unset_props";
			// Example: number 3 with unset props x gives Port 3: [x]; set props are only logged.
			if (engine.hasVariable(var)) {
				var = engine.getVariable(var);
				if (var.isEmpty() == false) {
					logger.warn("Unset Port props for " + elementPath + ":" + number + " block: " + var);
					result = "Port " + number + ": [" + var + "]";
				}
			}
			var = "sm_set_props";
			if (engine.hasVariable(var)) {
				var = engine.getVariable(var);
				if (var.isEmpty() == false) {
					logger.info("Set props for " + elementPath + ":" + number + " block: " + var);
				}
			}
		}
		return result;
	}

}
