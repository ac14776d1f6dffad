package com.brinera.cp.cplutil.scripts.export_import.templates;

import com.brinera.cp.cplutil.scripts.export_import.Constants;
import com.brinera.cp.cplutil.scripts.export_import.exceptions.ExportException;
import com.brinera.cp.objects.enums.DatumKind;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Holds the export templates read from the class path resource EXPORT_TEMPLATES_FILENAME. There
 * the root element "templates" holds one element per object kind, named as TemplateKind names it;
 * that element holds one element per property, named by its tag and holding its relevance
 * ("mandatory", "nomandatory" or "contradictory"), in the order the properties are exported.
 */
public final class TemplateLoader {

	/**
	 * Set once by getInstance and never reset, so the templates file is read at most once per
	 * loaded class.
	 */
	private static TemplateLoader instance;

	private final EnumMap<DatumKind, Template> templates = new EnumMap<DatumKind, Template>(DatumKind.class);

	private TemplateLoader(Document document) {
		// This is null only when there is no "templates" element at all. An empty one yields no
		// templates, after which every getTemplate call throws.
		ArrayList<Node> templateNodes = XMLUtil.getElements(document, Constants.TEMPLATES);
		if (templateNodes == null) {
			throw new ExportException("CPLUtil.ExportImportObject.XMLTagNotFound", Constants.TEMPLATES, Constants.EXPORT_TEMPLATES_FILENAME);
		}
		for (Node templateNode : templateNodes) {
			String kindName = XMLUtil.getName(templateNode);
			DatumKind kind = TemplateKind.getDatumKind(kindName);
			List<Node> propertyNodes = XMLUtil.getChildrenElements(templateNode);
			// An element name that is no object kind, or a template with no property elements,
			// rejects the whole file, not just that template.
			if (kind == null || propertyNodes == null) {
				throw new ExportException("CPLUtil.ImportObject.IncorrectTemplate", kindName);
			}
			ArrayList<Property> properties = new ArrayList<Property>();
			for (Node propertyNode : propertyNodes) {
				PropertyKind propertyKind = PropertyKind.getPropertyKind(XMLUtil.getName(propertyNode));
				String relevanceName = XMLUtil.getElementValue(propertyNode);
				// Whitespace around the relevance text is allowed. An empty element gives null and
				// is rejected below.
				Relevance relevance = relevanceName == null ? null : Relevance.getRelevance(relevanceName.trim());
				if (propertyKind == null || relevance == null) {
					throw new ExportException("CPLUtil.ImportObject.IncorrectTemplate", kindName + "/" + XMLUtil.getName(propertyNode));
				}
				properties.add(new Property(propertyKind, relevance));
			}
			// A second template element for the same kind replaces the first.
			templates.put(kind, new Template(kind, properties));
		}
	}

	/**
	 * Returns the templates, read on the first call.
	 */
	public static synchronized TemplateLoader getInstance() {
		// When the constructor throws, instance stays null and the next call reads the file again.
		if (instance == null) {
			// A resource name is given, so the XML text argument is not used.
			instance = new TemplateLoader(XMLUtil.initializeDOM(Constants.EXPORT_TEMPLATES_FILENAME, null));
		}
		return instance;
	}

	/**
	 * Returns the template of the given kind of object; a kind with no template cannot be exported.
	 */
	public Template getTemplate(DatumKind kind) {
		Template template = templates.get(kind);
		if (template == null) {
			throw new ExportException("CPLUtil.ExportObject.UnimplementedExportingMethod", Constants.TEMPLATE, kind);
		}
		return template;
	}
}
