package jaltalio;

import com.garravik.product.simmerge.SimMerge;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import lombok.SneakyThrows;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads MATLAB releases newer than the built-in table of MatlabRelease from an XML file of the
 * form
 * 
 * <pre>
 * &lt;releases&gt;
 *   &lt;release matlab="9.4" simulink="9.1" label="(R2018a)"/&gt;
 * &lt;/releases&gt;
 * </pre>
 */
public class MatlabReleaseReader {

	/**
	 * The file matlabreleases.xml in the configuration folder.
	 */
	public static File defaultXmlFile() {
		return new File(SimMerge.getConfigDir(), "matlabreleases.xml");
	}

	/**
	 * SneakyThrows lets the checked parser and file exceptions escape without a throws clause, so
	 * a missing or malformed file reaches the caller as that exception.
	 */
	@SneakyThrows
	public static List<MatlabRelease> readReleases(File xmlFile) {
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xmlFile);
		// Matches release elements at any depth in document order, so the list keeps the file's
		// order and is empty when the file has none.
		NodeList nodes = document.getElementsByTagName("release");
		List<MatlabRelease> releases = new ArrayList<MatlabRelease>();
		for (int i = 0; i < nodes.getLength(); i++) {
			Element release = (Element) nodes.item(i);
			releases.add(new MatlabRelease(VersionNumber.parseFirst(release.getAttribute("matlab")),
					VersionNumber.parseFirst(release.getAttribute("simulink")), release.getAttribute("label")));
		}
		return releases;
	}
}
