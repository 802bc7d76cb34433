/*
 * Builds a MatlabValue from an XML element according to its first Scalar or Matrix child, falling
 * back to the deleted sentinel.
 */
package jaltalio;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MatlabValueFactory {

    private static Logger logger = Logger.getLogger(MatlabValueFactory.class);

    public static MatlabValue fromElement(Element e) {

        NodeList ch = e.getChildNodes();
        // The first child whose name matches decides the type; later children are not read.
        for (int i = 0; i < ch.getLength(); i++) {
            Node child = ch.item(i);
            if ("Scalar".equalsIgnoreCase(child.getNodeName())) {
                Element el = (Element) child;
                // Any Field element at any depth below the Scalar makes it a struct.
                NodeList childElements = el.getElementsByTagName("Field");
                if (childElements.getLength() > 0) {
                    return new MatlabStruct(el);
                } else {
                    return new WorkspaceTextValue(el);
                }

            } else if ("Matrix".equalsIgnoreCase(child.getNodeName())) {
                Element el = (Element) child;
                return new ValueMatrix(el);
            }
        }
        String deleted = e.getAttribute("deleted");
        // With no recognised child, only deleted="true" is accepted; any other element is logged
        // and rejected with IllegalArgumentException.
        if (deleted != null && deleted.equals("true")) {
            return MatlabValue.deletedValue;
        }
        logger.error("Unknown MatlabValue Node type encoutered");
        throw new IllegalArgumentException();

    }


}
