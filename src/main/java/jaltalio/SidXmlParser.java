package jaltalio;

import java.io.InputStream;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Reads the session id from the check-in answer of the usage server: the text of its first
 * {@code sid} element.
 */
public class SidXmlParser {

    private String sid;

    /**
     * If parsing throws, the sid from an earlier call stays.
     */
    public void parse(final InputStream in) throws Exception {
        final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
        // A document with a DOCTYPE is rejected with an exception, so no DTD or external entity is
        // read.
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        final Document document = factory.newDocumentBuilder().parse(in);
        final NodeList sids = document.getElementsByTagName("sid");
        // Only the first sid counts; an empty element gives "" rather than null.
        sid = sids.getLength() == 0 ? null : sids.item(0).getTextContent().trim();
    }

    /**
     * Null when the answer held no sid.
     */
    public String getSid() {
        return sid;
    }
}
