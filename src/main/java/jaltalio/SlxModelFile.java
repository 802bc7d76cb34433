/*
 * Reads a Simulink SLX package, an OPC zip, into a Chart. getChart groups the parts stored
 * directly under the simulink folder by content type and feeds them in a fixed order through
 * parseModelPart. That method is a StAX loop keeping a stack of ElementBuilder contexts rooted at
 * a ConfigSetCollector, and closing an element resets its builder, which builds the node and
 * attaches it to its parent. Package properties are then added as root config set attributes
 * before the base table processing runs. The constructor already opens the package once to detect
 * the saved encoding, and isValid reflects harness info only after getChart.
 */
package jaltalio;

import com.garravik.module.util.DefaultMultiMap;
import com.garravik.module.util.MultiMap;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import lombok.SneakyThrows;

import org.apache.log4j.Logger;
import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.openxml4j.opc.PackageAccess;
import org.apache.poi.openxml4j.opc.PackagePart;
import org.apache.poi.openxml4j.opc.PackagePartName;
import org.apache.poi.openxml4j.opc.PackageProperties;

public class SlxModelFile extends AbstractTableProcessor implements ModelSource
{
    static final Logger LOG = Logger.getLogger(SlxModelFile.class);

	private static final Charset UTF8 = Charset.forName("UTF-8");
	private final File file;
	private final String modelName;
	ConfigSetInfoNode configSetInfo = null;
	MapApplier diagramRef;
	private boolean hasHarnessInfo = false;
	/**
	 * This parser is shared by every parse and builds attributes from name and value tokens for a
	 * given context.
	 */
	private static final AttributeParser resourceLookup = new AttributeParser ();
	/**
	 * The factory is created once and shared by parseModelPart and readSavedEncoding.
	 */
	private static final XMLInputFactory xmlInputFactory = createXmlInputFactory();

	public SlxModelFile(File file, ProgressMonitor context)
    {
        super(context);
        this.file = file;
        this.target = new Chart(detectEncoding(file));
        // The model name is the file name up to its last dot, so plant.slx gives plant. A name
        // without a dot makes substring throw.
        modelName = file.getName().substring(0, file.getName().lastIndexOf('.'));
    }

    private static XMLInputFactory createXmlInputFactory() {
        XMLInputFactory factory = XMLInputFactory.newInstance();
        // model parts are read without DTDs or external entities
        factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
        factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
        return factory;
    }

    /**
     * SneakyThrows lets checked exceptions escape undeclared. Package, stream and IO failures are
     * wrapped in ParseException2.
     */
    @SneakyThrows
    @Override
    public Chart getChart() {
        // Parsing takes 0.9 of the progress range, and the final process call takes the remaining
        // 0.1.
        final ProgressMonitor monitor = this.context.subProgress(0.9);
        try (OPCPackage opcp = OPCPackage.open(file, PackageAccess.READ)) {
            MultiMap<String, PackagePart> map = new DefaultMultiMap<>();

            for (PackagePart part: opcp.getParts()) {
              if (isSimulinkPart(part)) {
                map.put(part.getContentType(), part);
              }
            }

            // stack of open element contexts, rooted at the config set collector
            LinkedList contextStack = new LinkedList ();
        	// The root context stays at the bottom of the stack; parseModelPart throws if an end
        	// tag would remove it.
        	ElementContext builder = new ConfigSetCollector(this);
        	contextStack.add(builder);
        	
            // simulink model parts
            List<PackagePart> models = map.get(MwContentType.MDL.toString());
            map.remove(MwContentType.MDL.toString());
            if (models.isEmpty()) {
                LOG.warn("Model does not contain any Simulink package part (e.g. blockdiagram.xml)", new RuntimeException());
            }
            for (PackagePart part: models) {
                PackagePartName partName = part.getPartName();
                if (!Arrays.stream(SimulinkPartName.values()).anyMatch(s -> s.partName.equals(partName))) {
                    LOG.warn("Model contains an unrecognized Simulink package part: " + partName);
                }
				// The context still open at the end of one part is passed into the next, so
				// successive parts keep building on the same stack. For a balanced part, that
				// context is the root again.
				builder = parseModelPart(contextStack, builder, part.getInputStream());
            }

            // charts
            List<PackagePart> charts = map.get(MwContentType.Stateflow.toString());
            if (charts != null) {
                map.remove(MwContentType.Stateflow.toString());
                if (charts.size() > 1) {
                    LOG.warn("Model contains more than one Stateflow content component (stateflow.xml)", new RuntimeException());
                }
                for (PackagePart part: charts) {
					builder = parseModelPart(contextStack, builder, part.getInputStream());
                }
            }

            // simulink  GUI
            List<PackagePart> gui = map.get(MwContentType.GraphicalInterface.toString());
            if (gui != null) {
                map.remove(MwContentType.GraphicalInterface.toString());
                if (gui.size() > 1) {
                    LOG.warn("Model contains more than one Graphical Interface component (graphicalInterface.xml)", new RuntimeException());
                }
                for (PackagePart part: gui) {
					builder = parseModelPart(contextStack, builder, part.getInputStream());
                }
            }

            // This runs after the model, chart and GUI parts are parsed and before the config set
            // parts.
            SimulinkObject.resetIds ();

            // simulink Configuration Set Info
            List<PackagePart> confSetInfo = map.get(MwContentType.ConfigSetInfo.toString());
            if (confSetInfo != null) {
                map.remove(MwContentType.ConfigSetInfo.toString());
                if (confSetInfo.size() > 1) {
                    LOG.warn("Model contains more than one config set info component (configSetInfo.xml)", new RuntimeException());
                }
                
                // Config set info goes to its own collector, which is not on the stack. It is
                // therefore reset explicitly here, and the returned context is ignored; element
                // builders opened inside still use the shared stack.
                ConfigSetCollector infoBuilder = new ConfigSetCollector(this);
                for (PackagePart part: confSetInfo) 
                {
					parseModelPart(contextStack, infoBuilder, part.getInputStream());
                }
                infoBuilder.reset();
            }

            // simulink Configuration Set
            List<PackagePart> confSet = map.get(MwContentType.ConfigSet.toString());
            if (confSet != null) {
                map.remove(MwContentType.ConfigSet.toString());
                for (PackagePart part: confSet) {
					builder = parseModelPart(contextStack, builder, part.getInputStream());
                }
            }
           
            List<PackagePart> harnessInfo = map.get(MwContentType.HarnessInfo.toString());
            if (harnessInfo != null) {
                map.remove(MwContentType.HarnessInfo.toString());
                // Harness info is only recorded as present, not parsed. An empty list leaves the
                // flag false.
                hasHarnessInfo = !harnessInfo.isEmpty();
            }

            // Content types still in the map were not consumed above and are only logged, for
            // example Skipping unknown resource: type=[/simulink/a.xml, /simulink/b.xml].
            for (String resource: map.keySet())
            {
                StringBuilder builder2 = new StringBuilder("Skipping unknown resource: ");
                try
                {
                    builder2.append (resource).append ('=');
                    List<PackagePart> resources = map.get (resource);
                    if (resources == null)
                    {
                        builder2.append ("<null>");
                    }
                    else if (resources.size () == 0)
                    {
                        builder2.append ("[]");
                    }
                    else
                    {
                        builder2.append ('[');
                        for (PackagePart p: resources)
                        {
                            builder2.append (p.getPartName ().getName ()).append (", ");
                        }
                        // This drops the trailing comma and space left after the last part name.
                        builder2.setLength (builder2.length () - 2);
                        builder2.append (']');
                    }
                }
                finally
                {
                    // The message is logged in finally, so a partial message is still written if
                    // building it throws.
                    LOG.warn (builder2);
                }
            }
            
            //close those sections that have not yet been closed, in order
            while(!contextStack.isEmpty())
            {
            	((ElementContext) contextStack.removeLast()).reset();
            }
            // The container is only handed to the attribute parser. addProperty stores each
            // attribute in the root config set of the target chart.
            addPackageProperties (opcp.getPackageProperties (), builder);
            monitor.finish();

            super.process (this.context.subProgress (0.1));
            LOG.info("Done");
        }
        catch (InvalidFormatException ex) {
            throw new ParseException2(ex.getMessage(), ex);
        }
        catch (XMLStreamException ex) {
            throw new ParseException2(ex.getMessage(), ex);
        }
        catch (IOException ex) {
            throw new ParseException2(ex.getMessage(), ex);
        }
        return this.target;
    }

    
    private void addPackageProperties (PackageProperties packageProperties, ElementContext container)
    {
        addProperty("creator", packageProperties.getCreatorProperty (), container);
        addProperty("created", packageProperties.getCreatedProperty (), container);
        addProperty("modified", packageProperties.getModifiedProperty (), container);

        // use Simulink version from MATLAB Release String (R20XXy) -> Simulink version
        Optional version = packageProperties.getVersionProperty ();
        // The package version holds a release label, which is wrapped as (v) and looked up. When a
        // Simulink version is known it replaces the label; otherwise the raw label is stored.
        if (version.isPresent ()){
            String v = packageProperties.getVersionProperty ().get ();
            if (!v.isEmpty ()){
                MatlabRelease matlab = MatlabRelease.findByLabel ("(" + v + ")");
                if (matlab != null && matlab.getSimulinkVersion () != null)
                    version = Optional.of (matlab.getSimulinkVersion ().toString ());
            }
        }
        addProperty("Version", version, container);
        
    }
    
    private void addProperty (String name, Optional value, ElementContext container) 
    {
        // An absent property is stored with an empty value rather than skipped.
        final String v = value.isPresent ()? String.valueOf (value.get ()): "";
        Token2 nameToken = ValueParser.parse(name);
        Token2 valueToken = ValueParser.parse(v);
        Attribute variant = resourceLookup.parseAttribute(container, nameToken, valueToken, 0, 0, 0);
        this.target.getRoot().getConfigSet().add(variant);
    }   

	@SneakyThrows
	private ElementContext parseModelPart(LinkedList contextStack, ElementContext builder, InputStream in) throws XMLStreamException {
        // The reader is told the input is UTF-8, whatever the SavedCharacterEncoding value is.
        XMLStreamReader r = xmlInputFactory.createXMLStreamReader(in, UTF8.name());
        Token2 propertyName = null;
        String value = "";
        // isPropertyName marks an open P or Field whose text is still pending. isValue gates text
        // collection and is cleared at each end tag, so value is only non-empty at the end of a
        // leaf that holds text.
        boolean isPropertyName = false;
        boolean isValue = false;
		while (r.hasNext()) {
		    final int eventType = r.next();
            switch (eventType) {
            case XMLStreamConstants.CHARACTERS:
				if (isValue) {
                    value += r.getText();
                }
                break;
			case XMLStreamConstants.START_ELEMENT: {
				isValue = true;
				value = "";
				// P and Field elements are properties, not elements. Their name comes from the
				// first attribute's value, or from the tag name with a warning if there is none,
				// and their value is their text.
				if(r.getName().toString().equals("P") || r.getName().toString().equals("Field")) 
				{
					if(r.getAttributeCount() == 0) {
						propertyName = ValueParser.parse(r.getName().toString());
						LOG.warn ("Tag has no attributes: " + r.getName ().toString ());
					}
					else {
						propertyName = ValueParser.parse(r.getAttributeValue(0));
					}
					isPropertyName = true;
					break;
				}
				else if (r.getName().toString().equals("ModelInformation") || r.getName().toString().equals("Children") 
						|| r.getName().toString().equals("Comment")) 
				{
					// These wrapper tags open no context and their attributes are skipped, so
					// their children attach to the enclosing element.
					break;
				}
				else {
					Token2 child = ValueParser.parse(r.getName().toString());
					
					// Every other tag opens a child builder on top of the stack. That builder
					// receives the attribute loop below and any later text.
					builder = new ElementBuilder(builder, child);
					contextStack.add(builder);
					
					// The model name taken from the file name is injected as Name on Model or
					// Library, and as name on a Stateflow machine.
					if(r.getName().toString().equals("Model") || r.getName().toString().equals("Library")) {
						builder.addAttribute(resourceLookup.parseAttribute(builder, ValueParser.parse("Name"), ValueParser.parse(modelName), 0, 0, 0));
					}
					else if (r.getName().toString().equals("machine")) {
						builder.addAttribute(resourceLookup.parseAttribute(builder, ValueParser.parse("name"), ValueParser.parse(modelName), 0, 0, 0));
					}
				}
				// Handle Start Element
				int count = r.getAttributeCount();
				for(int ii = 0; ii < count; ii++) {
					Token2 propName = null;
					// On Object tags, the ObjectID, ClassName and PropName attributes get a $
					// prefix, which is how ElementNode later finds $ClassName. Other attributes
					// keep their names.
					if(r.getName().toString().equals("Object") && 
							(r.getAttributeName(ii).toString().equals("ObjectID") || 
							r.getAttributeName(ii).toString().equals("ClassName") || 
							r.getAttributeName(ii).toString().equals("PropName"))) {
                        propName = ValueParser.parse("$" + r.getAttributeName(ii).toString());
					}
					else {
                        propName = ValueParser.parse(r.getAttributeName(ii).toString());
					}
											
					Token2 propValue = ValueParser.parse(r.getAttributeValue(ii));
					Attribute attr = resourceLookup.parseAttribute(builder, propName, propValue, 0, 0, 0);
					builder.addAttribute(attr);
				}
				
				// A new element starting inside a P or Field cancels its pending property.
				isPropertyName = false;
				break;
			}
			case XMLStreamConstants.END_ELEMENT: {
				isValue = false;
				// Closing a P or Field stores the collected text under the property name.
				if (isPropertyName) {
					Attribute attr = resourceLookup.parseAttribute(builder, propertyName, ValueParser.parse(value), 0, 0, 0);
					builder.addAttribute(attr);
					isPropertyName = false;
				}
				else if (r.getName().toString().equals("ModelInformation") || r.getName().toString().equals("Children")
						|| r.getName().toString().equals("Comment")) {
					value = "";
					break;
				}
				else {
					// Handle End Element
					if (!value.isEmpty()) {
						// A leaf element's text is stored on that element's own builder as an
						// attribute named after the tag, so <Name>x</Name> gives Name = x.
						Token2 propName = ValueParser.parse(r.getName().toString());
						Token2 propValue = ValueParser.parse(value);
						Attribute attr = resourceLookup.parseAttribute(builder, propName, propValue, 0, 0, 0);
						builder.addAttribute(attr);
					}
					// Reset builds the node and adds it to its parent. If that leaves the stack
					// empty, the root was closed by an unmatched end tag and parsing stops.
					contextStack.removeLast();
					builder.reset();
					if (contextStack.isEmpty()) {
						throw new ParseException2("error");
					}
					builder = (ElementContext) contextStack.getLast();
				}
				value = "";
				break;
			}
			}
		}
		// Returns the context still open when the part ends, so the caller can continue from it.
		return builder;
	}
	
    @SneakyThrows
    @Override
    public String readText() {
        // Returns the Simulink version for the package's release label. It returns null when there
        // is no version property or it is empty, and throws NamedModelException for an unknown
        // label.
        try (OPCPackage opcp = OPCPackage.open(file, PackageAccess.READ)) {
            String v = opcp.getPackageProperties ().getVersionProperty ().orElse (null);
            if (v != null && !v.isEmpty ()) {
                MatlabRelease matlab = MatlabRelease.findByLabel ("(" + v + ")");
                if (matlab != null) v = matlab.getSimulinkVersion ().toString ();
                else {
                    LOG.warn ("Unable to find matching Simulink version for release label: " + v);
                    throw new NamedModelException (v);
                }
            }
            else  {
                v = null; 
            }
            return v;
        }
        catch (InvalidFormatException ex) {
            throw new ParseException2 ("Unable to parse model file version", ex);
        }
        catch (IOException ex){
            throw new ParseException2 ("Unable to parse model file version", ex);
        }
    }

    /**
     * Opens the package separately from getChart and reads only the block diagram part. A missing
     * part raises LinkException, and an absent or empty SavedCharacterEncoding gives a null
     * charset rather than a default.
     */
    @SneakyThrows
    public static Charset detectEncoding(File file) {
        try {
            try (OPCPackage opcp = OPCPackage.open(file, PackageAccess.READ)) {
        	PackagePart blockDiagramPart = opcp.getPart(SimulinkPartName.blockDiagram.partName);
        	if (blockDiagramPart == null) {
        		throw new LinkException("Cannot find encoding - main block diagram is missing.  Model file: " + file.getAbsolutePath());
        	}
        	try (InputStream in = blockDiagramPart.getInputStream()) {
        		String name = readSavedEncoding(in);
		    return (name == null || name.isEmpty()) ? null : CharsetResolver.resolve(name);
        	}
            }
            catch (InvalidFormatException ex) {
                throw new LinkException("Cannot find encoding", ex);
            }
            catch (IOException ex) {
                throw new LinkException("Cannot find encoding", ex);
            }
        }
        catch (XMLStreamException ex) {
        	throw new LinkException("Cannot find encoding", ex);
        }
    }

    private static String readSavedEncoding(InputStream in) throws XMLStreamException {
        XMLStreamReader r = xmlInputFactory.createXMLStreamReader(in, UTF8.name());
        boolean find = false;
        StringBuilder encoding = new StringBuilder();
        while(r.hasNext()) {
            final int eventType = r.next();
            switch (eventType) {
            case XMLStreamConstants.CHARACTERS:
                if (find) {
                    encoding.append(r.getText());
                }
                break;
            case XMLStreamConstants.START_ELEMENT:
                if (r.getName().toString().equals("P") &&
                    r.getAttributeValue(0).equals("SavedCharacterEncoding")) {
                    // Collection starts at the P element naming SavedCharacterEncoding, and its
                    // text is returned at the next end tag.
                    find = true;
                }
                break;
            case XMLStreamConstants.END_ELEMENT:
                if (find) {
                    return encoding.toString();
                }
                break;
            }
        }
        // Returns null when the stream ends without such a property.
        return null;
    }
    
	@Override
	public void close() {}

	@Override
	public ModelFormat2 getFormat() { return ModelFormat2.SLX; }
	
    @Override
    public boolean isValid() {
        // Only getChart sets this flag, so it stays false until getChart has run and found harness
        // info.
        return hasHarnessInfo;
    }

    // parts stored directly under the "simulink" folder of the package
    private static boolean isSimulinkPart(PackagePart part) {
      // A part path such as /simulink/blockdiagram.xml has exactly two segments, with simulink
      // first (case-insensitive). Deeper parts and other folders are excluded.
      Path p = Paths.get(part.getPartName().getURI().getPath());
      return p.getNameCount() == 2 && "simulink".equalsIgnoreCase(p.getName(0).toString());
    }
}
