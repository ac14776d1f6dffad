/*
 * Exports one SecureDatum as an XML element whose tag comes from the template for the object's
 * kind. The element's content is produced by the given property exporter.
 */
package com.brinera.cp.cplutil.scripts.export_import.exporter;

import com.brinera.cp.cplutil.scripts.export_import.templates.Template;
import com.brinera.cp.cplutil.scripts.export_import.templates.TemplateKind;
import com.brinera.cp.cplutil.scripts.export_import.templates.TemplateLoader;
import com.brinera.cp.objects.SecureDatum;

public final class SecureDatumExporter implements ExportableSecureDatum {

	private PropertyExporter<SecureDatum> exporter;

	public SecureDatumExporter(PropertyExporter<SecureDatum> exporter) {
		this.exporter = exporter;
	}

	/**
	 * Prepares SecureDatum for exporting. 
	 */
	@Override
	public String export(SecureDatum object) {
		// The template lookup uses the object's kind, so each kind of object gets the tag name of
		// its own template.
		Template template = TemplateLoader.getInstance().getTemplate(object.getObjectKind());
		StringBuilder result = new StringBuilder();
		String tagName = TemplateKind.getTagName(template.getType());
		result.append(XMLSyntaxWrapper.wrapOpenTag(tagName));
		// The template looked up above is used only for the tag name, not passed to the property
		// exporter.
		result.append(exporter.export(object));
		result.append(XMLSyntaxWrapper.wrapCloseTag(tagName));
		return result.toString();
	}

}
