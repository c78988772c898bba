/*
 * Parses the entry file with the platform DOM parser and keeps the root's version attribute and
 * every module element in document order.
 */
package cn.uc.paysdk.parser;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 解析 UCPaySDK/jars/entry.xml：
 * &lt;entry version="SDK版本"&gt;&lt;module name="core" jar="模块文件" class="模块类" commands="命令,..."/&gt;...&lt;/entry&gt;
 */
public class EntryXmlParser {
	private String version = "";
	private final List<Element> modules = new ArrayList<Element>();

	/**
	 * Closes the file it opens; the stream overload leaves closing to its caller.
	 */
	public void parse(String filePath) throws Exception {
		InputStream in = new FileInputStream(filePath);
		try {
			parse(in);
		} finally {
			in.close();
		}
	}

	public void parse(InputStream in) throws Exception {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
		// getAttribute returns an empty string when the attribute is absent.
		version = root.getAttribute("version");
		// Matches module elements at any depth; each parse appends to the list, so parsing twice
		// with one parser duplicates the entries.
		NodeList list = root.getElementsByTagName("module");
		for (int i = 0; i < list.getLength(); i++) {
			modules.add((Element) list.item(i));
		}
	}

	public String getVersion() {
		return version;
	}

	/** 模块：属性 name、jar、class、commands */
	public List<Element> getModules() {
		return modules;
	}
}
