/* Stand-in for Cling support (org.teleal.cling.support, outside code that is not served): own small replacement, only the members the tree calls. */
package org.teleal.cling.support.contentdirectory;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.net.URI;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.teleal.cling.support.model.DIDLContent;
import org.teleal.cling.support.model.DIDLObject;
import org.teleal.cling.support.model.DescMeta;
import org.teleal.cling.support.model.PersonWithRole;
import org.teleal.cling.support.model.Res;
import org.teleal.cling.support.model.container.Container;
import org.teleal.cling.support.model.item.ImageItem;
import org.teleal.cling.support.model.item.Item;
import org.teleal.cling.support.model.item.MusicTrack;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** Writes and reads DIDL-Lite XML (items, containers, title, creator, class, album, artist, album art, res, desc). */
public class DIDLParser {
	static final String DIDL = "urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/", DC = "http://purl.org/dc/elements/1.1/",
			UPNP = "urn:schemas-upnp-org:metadata-1-0/upnp/";

	public String generate(DIDLContent content, boolean nestedItems) throws Exception {
		Document d = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element root = d.createElementNS(DIDL, "DIDL-Lite");
		root.setAttribute("xmlns:dc", DC);
		root.setAttribute("xmlns:upnp", UPNP);
		d.appendChild(root);
		for (Container c : content.getContainers()) write(d, root, c, nestedItems);
		for (Item i : content.getItems()) write(d, root, i, nestedItems);
		StringWriter w = new StringWriter();
		javax.xml.transform.Transformer t = TransformerFactory.newInstance().newTransformer();
		t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		t.transform(new DOMSource(d), new StreamResult(w));
		return w.toString();
	}

	private void write(Document d, Element parent, DIDLObject o, boolean nested) {
		Element e = d.createElementNS(DIDL, o instanceof Container ? "container" : "item");
		parent.appendChild(e);
		e.setAttribute("id", o.getId() == null ? "" : o.getId());
		e.setAttribute("parentID", o.getParentID() == null ? "" : o.getParentID());
		e.setAttribute("restricted", o.isRestricted() ? "1" : "0");
		if (o instanceof Container && ((Container) o).getChildCount() != null)
			e.setAttribute("childCount", ((Container) o).getChildCount().toString());
		add(d, e, DC, "dc:title", o.getTitle());
		add(d, e, DC, "dc:creator", o.getCreator());
		for (DIDLObject.Property p : o.getProperties())
			add(d, e, "upnp".equals(p.getPrefix()) ? UPNP : DC, p.getPrefix() + ":" + p.getDescriptorName(), p.getValue());
		add(d, e, UPNP, "upnp:class", o.getClazz() == null ? null : o.getClazz().getValue());
		for (Res r : o.getResources()) {
			Element re = add(d, e, DIDL, "res", r.getValue() == null ? "" : r.getValue());
			if (r.getProtocolInfo() != null) re.setAttribute("protocolInfo", r.getProtocolInfo());
			if (r.getSize() != null) re.setAttribute("size", r.getSize().toString());
			if (r.getDuration() != null) re.setAttribute("duration", r.getDuration());
		}
		for (DescMeta m : o.getDescMetadata()) {
			Element de = add(d, e, DIDL, "desc", m.getMetadata());
			if (m.getId() != null) de.setAttribute("id", m.getId());
			if (m.getNameSpace() != null) de.setAttribute("nameSpace", m.getNameSpace());
		}
		if (nested && o instanceof Container) {
			for (Container c : ((Container) o).getContainers()) write(d, e, c, true);
			for (Item i : ((Container) o).getItems()) write(d, e, i, true);
		}
	}

	private static Element add(Document d, Element parent, String ns, String name, Object value) {
		if (value == null) return null;
		Element e = d.createElementNS(ns, name);
		e.setTextContent(value.toString());
		parent.appendChild(e);
		return e;
	}

	public DIDLContent parse(String xml) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		Element root = f.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getDocumentElement();
		DIDLContent content = new DIDLContent();
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
			DIDLObject o = n instanceof Element ? read((Element) n) : null;
			if (o instanceof Container) content.addContainer((Container) o);
			else if (o instanceof Item) content.addItem((Item) o);
		}
		return content;
	}

	private DIDLObject read(Element e) {
		String name = e.getLocalName(), clazz = text(e, "class"), title = text(e, "title"), creator = text(e, "creator");
		String id = e.getAttribute("id"), parentID = e.getAttribute("parentID");
		DIDLObject o;
		if ("container".equals(name)) {
			String cc = e.getAttribute("childCount");
			o = new Container(id, parentID, title, creator, new DIDLObject.Class(clazz), cc.length() == 0 ? null : Integer.valueOf(cc));
			for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
				DIDLObject child = n instanceof Element ? read((Element) n) : null;
				if (child instanceof Container) ((Container) o).addContainer((Container) child);
				else if (child instanceof Item) ((Container) o).addItem((Item) child);
			}
		} else if ("item".equals(name)) {
			// Only music tracks and image items get their own subclass here, and every container
			// stays a plain Container. Cling's parser maps many more upnp:class values, such as
			// video items, movies and audio broadcasts, to their matching subclasses.
			if (clazz != null && clazz.startsWith("object.item.audioItem.musicTrack")) {
				String artist = text(e, "artist");
				// In this stub the artist always gets the role Performer and any role attribute is
				// ignored; Cling reads the role from the artist element.
				o = new MusicTrack(id, parentID, title, creator, text(e, "album"), artist == null ? null : new PersonWithRole(artist, "Performer"));
			} else if (clazz != null && clazz.startsWith("object.item.imageItem")) {
				o = new ImageItem(id, parentID, title, creator);
			} else {
				o = new Item(id, parentID, title, creator, new DIDLObject.Class(clazz));
			}
		} else {
			return null;
		}
		o.setRestricted(!"0".equals(e.getAttribute("restricted")) && !"false".equals(e.getAttribute("restricted")));
		// Album art, album and artist are the only properties read back here, so other dc and upnp
		// properties such as genre, date or description are dropped. Cling keeps them on the
		// parsed object.
		String art = text(e, "albumArtURI");
		if (art != null) o.addProperty(new DIDLObject.Property.UPNP.ALBUM_ART_URI(URI.create(art)));
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!(n instanceof Element)) continue;
			Element c = (Element) n;
			if ("res".equals(c.getLocalName())) {
				String size = c.getAttribute("size");
				Res r = new Res(c.getAttribute("protocolInfo"), size.length() == 0 ? null : Long.valueOf(size), c.getTextContent().trim());
				if (c.getAttribute("duration").length() > 0) r.setDuration(c.getAttribute("duration"));
				o.getResources().add(r);
			} else if ("desc".equals(c.getLocalName())) {
				o.getDescMetadata().add(new DescMeta(c.getAttribute("id"), c.getAttribute("type"), c.getAttribute("nameSpace"), c.getTextContent()));
			}
		}
		return o;
	}

	private static String text(Element e, String localName) {
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && localName.equals(n.getLocalName())) return n.getTextContent().trim();
		return null;
	}
}
