/*
 * Builds the XML for one connection data object by wrapping the property XML from the injected
 * PropertyExporter in an "objects" element and an inner element named after the connection
 * template's type. The template is fetched again on each export call, and the property exporter is
 * expected to be ready for the given object.
 */
package com.brinera.cp.cplutil.scripts.export_import.connection_data;

import com.brinera.cp.cplutil.scripts.export_import.exporter.Exportable;
import com.brinera.cp.cplutil.scripts.export_import.exporter.PropertyExporter;
import com.brinera.cp.cplutil.scripts.export_import.exporter.XMLSyntaxWrapper;
import com.brinera.cp.cplutil.scripts.export_import.templates.Template;
import com.brinera.cp.cplutil.scripts.export_import.templates.TemplateKind;
import com.brinera.cp.cplutil.scripts.export_import.templates.TemplateLoader;
import com.brinera.cp.objects.enums.DatumKind;

public class ConnectionDataExporter implements Exportable<ConnectionData> {
    
    private PropertyExporter<ConnectionData> exporter;
    
    public ConnectionDataExporter(PropertyExporter<ConnectionData> exporter){
        
        this.exporter = exporter;
        
    }

    @Override
    public String export(ConnectionData object) {

        // The template supplies only the inner tag name here; the properties themselves come from
        // the property exporter.
        final Template template = TemplateLoader.getInstance().getTemplate(DatumKind.CONNECTION);
        
        final StringBuilder result = new StringBuilder();
        
        result.append(XMLSyntaxWrapper.wrapOpenTag("objects"));
        String tagName = TemplateKind.getTagName(template.getType());
        result.append(XMLSyntaxWrapper.wrapOpenTag(tagName));
        // Closing tags are appended in reverse order so the inner element sits inside "objects".
        result.append(exporter.export(object));
        result.append(XMLSyntaxWrapper.wrapCloseTag(tagName));
        result.append(XMLSyntaxWrapper.wrapCloseTag("objects"));
        
        return result.toString();
    }

    

}
