/*
 * Parses one schema script's XML from the catalog into plain public fields that callers read
 * directly. load fetches the text and parses it with a default DOM parser. It takes rsb:info's
 * attributes as the info map and title, then walks every element in document order. attr, input
 * and output elements go into the three lists, rsb:set pairs go into sets, and the op of the first
 * rsb:push or rsb:call is kept. A script the catalog does not have gives null; XML that cannot be
 * parsed gives a ProviderException.
 */
package SolnoRo;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * One script of the schema catalog: the columns (attr), inputs and outputs of its rsb:info, its
 * rsb:set values and the operation its rsb:push or rsb:call names.
 */
public class Script {
	public String title;
	public Map<String, String> info = new Hashtable<String, String>();
	public List<PropertyInfo> columns = new ArrayList<PropertyInfo>();
	public List<PropertyInfo> inputs = new ArrayList<PropertyInfo>();
	public List<PropertyInfo> outputs = new ArrayList<PropertyInfo>();
	public Map<String, String> sets = new LinkedHashMap<String, String>();
	public String operation;

	/**
	 * Reads the script named name from the catalog; the prefixes xs: and other: are not declared,
	 * so the XML is read without namespaces.
	 */
	public static Script load(AdlsSchemaCatalog catalog, String name) throws ProviderException {
		String xml = catalog.getScript(name);
		if (xml == null) {
			return null;
		}
		Element root;
		try {
			root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
		} catch (Exception e) {
			throw new ProviderException(null, "The script " + name + " cannot be read: " + SettingsUtil.errorMessage(e), e);
		}
		Script script = new Script();
		Element info = (Element) root.getElementsByTagName("rsb:info").item(0);
		script.info = attributes(info);
		script.title = script.info.get("title");
		// The wildcard returns every descendant in document order, so attr elements nested inside
		// rsb:info are found too, and each list keeps the script's order.
		NodeList elements = root.getElementsByTagName("*");
		for (int i = 0; i < elements.getLength(); i++) {
			Element element = (Element) elements.item(i);
			Map<String, String> attributes = attributes(element);
			switch (element.getTagName()) {
			case "attr":
				script.columns.add(new PropertyInfo(attributes.get("name"), attributes));
				break;
			case "input":
				script.inputs.add(new PropertyInfo(attributes.get("name"), attributes));
				break;
			case "output":
				script.outputs.add(new PropertyInfo(attributes.get("name"), attributes));
				break;
			case "rsb:set":
				// A repeated attr name replaces the earlier value but keeps its first position in
				// the LinkedHashMap.
				script.sets.put(attributes.get("attr"), attributes.get("value"));
				break;
			case "rsb:push":
			case "rsb:call":
				// A later rsb:push or rsb:call is ignored once an operation is set.
				if (script.operation == null) {
					script.operation = attributes.get("op");
				}
				break;
			default:
			}
		}
		return script;
	}

	/**
	 * Keys are the qualified attribute names with the prefix included, because the parser is not
	 * namespace-aware; for example, other:filterable stays as written.
	 */
	private static Map<String, String> attributes(Element element) {
		Map<String, String> attributes = new Hashtable<String, String>();
		NamedNodeMap map = element.getAttributes();
		for (int i = 0; i < map.getLength(); i++) {
			attributes.put(map.item(i).getNodeName(), map.item(i).getNodeValue());
		}
		return attributes;
	}
}
