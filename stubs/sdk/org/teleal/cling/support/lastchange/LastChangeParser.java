/* Stand-in for Cling (org.teleal.cling, outside code that is not served): own small replacement, only the members the tree calls. */
package org.teleal.cling.support.lastchange;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Constructor;
import java.util.AbstractMap;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.teleal.cling.model.types.UnsignedIntegerFourBytes;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Reads and writes a LastChange document:
 * &lt;Event xmlns="namespace"&gt;&lt;InstanceID val="0"&gt;&lt;Volume channel="Master" val="10"/&gt;...&lt;/InstanceID&gt;&lt;/Event&gt;.
 * Each element names one of the evented value classes (by simple class name), made from its attributes.
 */
public abstract class LastChangeParser {

    protected abstract String getNamespace();

    protected abstract Set<Class<? extends EventedValue>> getEventedVariables();

    public Event parse(String xml) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        f.setFeature("http://xml.org/sax/features/external-general-entities", false);
        f.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        f.setExpandEntityReferences(false);
        Element event = f.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getDocumentElement();
        Event store = new Event();
        for (Node n = event.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element) || !"InstanceID".equals(localName(n)))
                continue;
            UnsignedIntegerFourBytes id = new UnsignedIntegerFourBytes(((Element) n).getAttribute("val"));
            store.getInstanceID(id);
            for (Node v = n.getFirstChild(); v != null; v = v.getNextSibling()) {
                if (!(v instanceof Element))
                    continue;
                for (Class<? extends EventedValue> type : getEventedVariables()) {
                    if (type.getSimpleName().equals(localName(v))) {
                        store.setEventedValue(id, create(type, (Element) v));
                        break;
                    }
                }
            }
        }
        return store;
    }

    @SuppressWarnings("unchecked")
    private static EventedValue create(Class<? extends EventedValue> type, Element e) throws Exception {
        NamedNodeMap attrs = e.getAttributes();
        Map.Entry<String, String>[] entries = new Map.Entry[attrs.getLength()];
        for (int i = 0; i < entries.length; i++)
            entries[i] = new AbstractMap.SimpleEntry<String, String>(localName(attrs.item(i)), attrs.item(i).getNodeValue());
        Constructor<? extends EventedValue> c = type.getDeclaredConstructor(Map.Entry[].class);
        c.setAccessible(true);
        return c.newInstance(new Object[] { entries });
    }

    public String generate(Event store) throws Exception {
        StringBuilder sb = new StringBuilder("<Event xmlns=\"").append(getNamespace()).append("\">");
        for (InstanceID instance : store.getInstanceIDs()) {
            sb.append("<InstanceID val=\"").append(instance.getId()).append("\">");
            for (EventedValue ev : instance.getValues()) {
                sb.append('<').append(ev.getClass().getSimpleName());
                for (Map.Entry<String, String> attr : ev.getAttributes())
                    sb.append(' ').append(attr.getKey()).append("=\"").append(escape(attr.getValue())).append('"');
                sb.append("/>");
            }
            sb.append("</InstanceID>");
        }
        return sb.append("</Event>").toString();
    }

    private static String localName(Node n) {
        return n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }
}
