/*
 * Parses XML text or files into DOM documents, runs XPath queries over strings, input sources,
 * documents and nodes, reads attributes with fallback values, applies XSLT stylesheets and parses
 * numbers with defaults. Every method is static and builds its own parser, XPath or transformer
 * factory per call unless a factory or compiled expression is passed in. No method throws. A
 * failure instead ends in null, an empty node list, an empty string or the given default,
 * depending on the overload, and only some overloads print the stack trace first.
 */
package com.landetor.composecms.api;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class XmlUtil {

    /**
     * Builds a fresh namespace-aware parser on each call, so prefixed elements keep their
     * namespace URIs. Malformed text, or a null string (which the StringReader constructor
     * rejects), prints the stack trace and yields null.
     */
    public static Document getXmlDoc(String xmlStr) {
        Document doc = null;
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setNamespaceAware(true);
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource source = new InputSource(new StringReader(xmlStr));
            doc = db.parse(source);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return doc;
    }

    public static Document getXmlDoc(File file) {
        Document doc = null;
        // A missing file returns null at once, with no parsing and nothing printed.
        if (file.exists()) {
            try {
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                dbf.setNamespaceAware(true);
                DocumentBuilder db = dbf.newDocumentBuilder();
                // The file is passed by its URI as the system id, so the parser opens the file
                // itself and can resolve relative references against its location.
                InputSource source = new InputSource(file.toURI().toString());
                doc = db.parse(source);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return doc;
    }

    /**
     * Each string-based query wraps the text in a new InputSource and parses it again, so several
     * queries on the same text cost one full parse each; parsing once with getXmlDoc and querying
     * the Document avoids that.
     */
    public static NodeList selectNodes(String xml, String path) {
        return selectNodes(new InputSource(new StringReader(xml)), path);
    }

    public static NodeList selectNodes(String xml, XPathExpression xPathExpr, XPathFactory factory) {
        return selectNodes(new InputSource(new StringReader(xml)), xPathExpr, factory);
    }

    public static Node selectNode(String xml, String path) {
        return selectNode(new InputSource(new StringReader(xml)), path);
    }

    public static Node selectNode(String xml, XPathExpression xPathExpr, XPathFactory factory) {
        return selectNode(new InputSource(new StringReader(xml)), xPathExpr, factory);
    }

    public static Node selectNode(InputSource source, String path) {
        // A new XPathFactory is created on every call; callers that run many queries can pass
        // their own factory to the three-argument form.
        return selectNode(source, path, XPathFactory.newInstance());
    }

    /**
     * Returns the first matching node in document order, or null when nothing matches. An invalid
     * path or an unreadable source prints the stack trace and also returns null, so the caller
     * cannot tell the two cases apart.
     */
    public static Node selectNode(InputSource source, String path, XPathFactory factory) {
        Node node = null;
        try {
            XPath xpath = factory.newXPath();
            node = (Node) xpath.evaluate(path, source, XPathConstants.NODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return node;
    }

    public static Node selectNode(InputSource source, XPathExpression xPathExpr, XPathFactory factory) {
        Node node = null;
        try {
            node = (Node) xPathExpr.evaluate(source, XPathConstants.NODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return node;
    }

    public static Node selectNode(Node node, String path) {
        return selectNode(node, path, XPathFactory.newInstance());
    }

    /**
     * Unlike the InputSource overloads, errors here are swallowed without printing, and the result
     * is just null.
     */
    public static Node selectNode(Node node, String path, XPathFactory factory) {
        Node n = null;
        try {
            XPath xpath = factory.newXPath();
            n = (Node) xpath.evaluate(path, node, XPathConstants.NODE);
        } catch (Exception e) {
        }
        return n;
    }

    public static Node selectNode(Node node, XPathExpression xPathExpr, XPathFactory factory) {
        Node n = null;
        try {
            n = (Node) xPathExpr.evaluate(node, XPathConstants.NODE);
        } catch (Exception e) {
        }
        return n;
    }

    public static NodeList selectNodes(InputSource source, String path) {
        return selectNodes(source, path, XPathFactory.newInstance());
    }

    /**
     * An empty NodeList means the path matched nothing, while null means evaluation failed, so
     * callers must check for both.
     */
    public static NodeList selectNodes(InputSource source, String path, XPathFactory factory) {
        NodeList nodes = null;
        try {
            XPath xpath = factory.newXPath();
            nodes = (NodeList) xpath.evaluate(path, source, XPathConstants.NODESET);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nodes;
    }

    public static NodeList selectNodes(InputSource source, XPathExpression xPathExpr, XPathFactory factory) {
        NodeList nodes = null;
        try {
            nodes = (NodeList) xPathExpr.evaluate(source, XPathConstants.NODESET);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nodes;
    }

    public static NodeList selectNodes(Document doc, String path) {
        return selectNodes(doc, path, XPathFactory.newInstance());
    }

    /**
     * A failure on a Document is silent and returns null, not an empty list.
     */
    public static NodeList selectNodes(Document doc, String path, XPathFactory factory) {
        NodeList nodes = null;
        try {
            XPath xpath = factory.newXPath();
            nodes = (NodeList) xpath.evaluate(path, doc, XPathConstants.NODESET);
        } catch (Exception e) {
        }
        return nodes;
    }

    public static NodeList selectNodes(Document doc, XPathExpression xPathExpr, XPathFactory factory) {
        NodeList nodes = null;
        try {
            nodes = (NodeList) xPathExpr.evaluate(doc, XPathConstants.NODESET);
        } catch (Exception e) {
        }
        return nodes;
    }

    public static NodeList selectNodes(Node node, String path) {
        return selectNodes(node, path, XPathFactory.newInstance());
    }

    /**
     * With a context Node, a failure returns an EmptyNodeList instead of null, so callers can loop
     * over the result without a null check.
     */
    public static NodeList selectNodes(Node node, String path, XPathFactory factory) {
        NodeList nodes;
        try {
            XPath xpath = factory.newXPath();
            nodes = (NodeList) xpath.evaluate(path, node, XPathConstants.NODESET);
        } catch (Exception e) {
            nodes = new EmptyNodeList();
        }
        return nodes;
    }

    public static NodeList selectNodes(Node node, XPathExpression xPathExpr, XPathFactory factory) {
        NodeList nodes;
        try {
            nodes = (NodeList) xPathExpr.evaluate(node, XPathConstants.NODESET);
        } catch (Exception e) {
            nodes = new EmptyNodeList();
        }
        return nodes;
    }

    public static String getNodesFirstAttribute(NodeList nodes, String attributeName) {
        return getNodesFirstAttribute(nodes, attributeName, "");
    }

    /**
     * Only the first node is read: for a list of three elements, the attribute comes from item(0)
     * and the other two are ignored. A null or empty list returns defaultValue.
     */
    public static String getNodesFirstAttribute(NodeList nodes, String attributeName, String defaultValue) {
        String attributeValue = defaultValue;
        if (nodes != null && nodes.getLength() > 0) {
            Node node = nodes.item(0);
            attributeValue = getNodeAttribute(node, attributeName, defaultValue);
        }
        return attributeValue;
    }

    public static String getNodeAttribute(Node node, String attributeName) {
        return getNodeAttribute(node, attributeName, "");
    }

    /**
     * defaultValue is returned both when the node is null and when it has no attribute of that
     * name; the two-argument form uses an empty string.
     */
    public static String getNodeAttribute(Node node, String attributeName, String defaultValue) {
        String attributeValue = defaultValue;
        if (node != null) {
            Node n = node.getAttributes().getNamedItem(attributeName);
            if (n != null) {
                attributeValue = n.getNodeValue();
            }
        }
        return attributeValue;
    }

    /**
     * Applies the XSLT text to the XML text, with each params entry set as a stylesheet parameter,
     * and returns the serialized output. Any failure, including a malformed stylesheet, prints the
     * stack trace and returns an empty string.
     */
    public static String transformXML(String xmlTxt, String xslTxt, Map<String, String> params) {
        String transformXML = "";
        try {
            // Both strings are encoded as UTF-8 bytes before they are wrapped in stream sources.
            InputStream is = new ByteArrayInputStream(xmlTxt.getBytes(StandardCharsets.UTF_8));
            Source xmlSource = new StreamSource(is);
            InputStream xs = new ByteArrayInputStream(xslTxt.getBytes(StandardCharsets.UTF_8));
            Source xsltSource = new StreamSource(xs);

            transformXML = createStringWriter(xmlSource, xsltSource, params);
            is.close();
            xs.close();
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        } catch (TransformerConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerFactoryConfigurationError e) {
            e.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return transformXML;
    }

    private static String createStringWriter(Source xmlSource, Source xsltStreamSource, Map<String, String> params)
            throws TransformerException {
        StringWriter buff = new StringWriter();
        StreamResult result = new StreamResult(buff);

        // The stylesheet is compiled again on every call, so a transform that is used often pays
        // that cost each time.
        TransformerFactory factory = TransformerFactory.newInstance();
        Transformer transformer = factory.newTransformer(xsltStreamSource);

        // params must not be null. A null map throws here, transformXML catches the exception, and
        // the result is an empty string.
        for (String key : params.keySet()) {
            transformer.setParameter(key, params.get(key));
        }

        transformer.transform(xmlSource, result);
        return buff.toString();
    }

    /**
     * Returns the parsed value, or dflt when str is null or not a valid integer. For example,
     * parseInt("42", 5) gives 42, while parseInt("4x", 5) and parseInt("3000000000", 5) both give
     * 5.
     */
    public static int parseInt(String str, int dflt) {
        try {
            dflt = Integer.parseInt(str);
        } catch (Exception e) {
        }
        return dflt;
    }

    /**
     * Same fallback rules as parseInt, applied over the long range.
     */
    public static long parseLong(String str, long dflt) {
        try {
            dflt = Long.parseLong(str);
        } catch (Exception e) {
        }
        return dflt;
    }

    /**
     * Float.parseFloat accepts forms such as "1e3" and "NaN", so these parse instead of falling
     * back; null or any other text returns dflt.
     */
    public static float parseFloat(String str, float dflt) {
        try {
            dflt = Float.parseFloat(str);
        } catch (Exception e) {
        }
        return dflt;
    }

    /**
     * Zero-length list returned by the Node overloads on failure; item returns null for every
     * index.
     */
    private static class EmptyNodeList implements NodeList {
        @Override
        public int getLength() {
            return 0;
        }

        @Override
        public Node item(int pos) {
            return null;
        }
    }

}
