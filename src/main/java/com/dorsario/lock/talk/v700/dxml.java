/*
 * Keeps one DOM document that callers fill or read by slash paths and serialize with toString.
 * Reads return null or a default for absent paths, while writes create the missing elements; parse
 * replaces the document, so values set before it are lost.
 */
package com.dorsario.lock.talk.v700;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/**
 * The intercom messages' xml, read and written by path ("/params/ip"). parse(null) or text that
 * is not xml starts an empty document.
 */
public class dxml {
    private Document doc;

    public dxml() {
        doc = newDocument();
    }

    public boolean parse(String text) {
        // The document is reset first, so a false return leaves an empty document rather than the
        // previous one.
        doc = newDocument();
        if (text == null || text.trim().isEmpty()) {
            return false;
        }
        try {
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public String getText(String path) {
        Element e = find(path, false);
        return e == null ? null : e.getTextContent();
    }

    /**
     * Surrounding whitespace is ignored, so " 42 " gives 42; absent, empty or non-numeric text
     * gives def.
     */
    public int getInt(String path, int def) {
        String text = getText(path);
        if (text == null) {
            return def;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public void setText(String path, String value) {
        find(path, true).setTextContent(value);
    }

    public void setInt(String path, int value) {
        setText(path, String.valueOf(value));
    }

    /**
     * Walks one path segment at a time, taking the first child element of that name; empty
     * segments from leading, trailing or doubled slashes are skipped.
     */
    private Element find(String path, boolean create) {
        Node cur = doc;
        for (String name : path.split("/")) {
            if (name.isEmpty()) {
                continue;
            }
            Element next = null;
            for (Node n = cur.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element && name.equals(n.getNodeName())) {
                    next = (Element) n;
                    break;
                }
            }
            if (next == null) {
                // A document holds only one root, so a missing first segment is created only while
                // the document is still empty; e.g. find("/other/x", true) on a document rooted at
                // params returns null.
                if (!create || (cur == doc && doc.getDocumentElement() != null)) {
                    return null;
                }
                next = doc.createElement(name);
                cur.appendChild(next);
            }
            cur = next;
        }
        // An empty path leaves cur at the document itself, which is not an element, so the result
        // is null.
        return cur instanceof Element ? (Element) cur : null;
    }

    @Override
    public String toString() {
        try {
            StringWriter out = new StringWriter();
            javax.xml.transform.Transformer t = TransformerFactory.newInstance().newTransformer();
            // Only the element tree is written, without the leading xml declaration; a failing
            // transform gives an empty string.
            t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            t.transform(new DOMSource(doc), new StreamResult(out));
            return out.toString();
        } catch (Exception e) {
            return "";
        }
    }

    private static Document newDocument() {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
