/*
 * Reads an XML file into a DOM document using a default DocumentBuilderFactory.
 */
package com.garravik.module.util;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * XML helpers.
 */
public class XmlUtils {

    private XmlUtils() {
    }

    /** Reads the file as a DOM document. */
    public static Document parse(File file) throws IOException, SAXException {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
        } catch (ParserConfigurationException e) {
            // A parser configuration failure becomes an unchecked exception, so callers handle
            // only I/O and parse errors.
            throw new IllegalStateException(e);
        }
    }
}
