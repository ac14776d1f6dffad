/*
 * Parses exported XML into importer objects, one per supported element, which later yield their
 * CPL. Given a string, every element found under 'objects' is converted; given a node, only that
 * node is converted. Each element's tag picks a DatumKind through TemplateKind, and its child
 * elements become ImportedBpmProperty entries. Nonblank text in the element adds an
 * EXPRESSION_STRING_VALUE entry, and a switch on the kind then picks the importer class. Elements
 * of unsupported kinds are dropped, while a kind with no importer case raises ImportException.
 */
package com.brinera.cp.cplutil.scripts.export_import.importer.objects;

import com.brinera.cp.cplutil.scripts.export_import.exceptions.ExportException;
import com.brinera.cp.cplutil.scripts.export_import.exceptions.ImportException;
import com.brinera.cp.cplutil.scripts.export_import.importer.ImportType;
import com.brinera.cp.cplutil.scripts.export_import.importer.ImportedBpmProperty;
import com.brinera.cp.cplutil.scripts.export_import.importer.objects.rules.RuleImporter;
import com.brinera.cp.cplutil.scripts.export_import.importer.objects.values.ValueImporter;
import com.brinera.cp.cplutil.scripts.export_import.templates.PropertyKind;
import com.brinera.cp.cplutil.scripts.export_import.templates.TemplateKind;
import com.brinera.cp.cplutil.scripts.export_import.templates.XMLUtil;
import com.brinera.cp.objects.enums.DatumKind;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Serves for loading the imported files
 */
public final class ObjectLoader
{
	/**
	 * Filled once by the constructor; getImportedObjects returns this same list rather than a
	 * copy, so callers can see and change it.
	 */
	private ArrayList<ImportedBPMObject> objects;
	private ImportType importType;

	public ObjectLoader(String xml, ImportType importType)
	{
		// Must be set before loading, because createImportedObject passes this field to the
		// importers it builds.
		this.importType = importType;
		loadObjects(xml);
	}

	public ObjectLoader(Node objectNode, ImportType importType)
	{
		this.importType = importType;
		loadObject(objectNode);
	}

	private void loadObjects(String xml)
	{
		objects = new ArrayList<ImportedBPMObject>();
		Document document = XMLUtil.initializeDOM(null, xml);
		ArrayList<Node> elementNodes = XMLUtil.getElements(document, "objects");
		// Finding no match for 'objects' aborts the whole import; the exception carries the tag
		// and the input text.
		if (elementNodes == null)
		{
			throw new ImportException("CPLUtil.ExportImportObject.XMLTagNotFound", "objects", xml);
		}
		for (Node node : elementNodes)
		{
			ImportedBPMObject object = createImportedObject(node);
			// A null object comes from an element whose tag maps to no DatumKind; it is skipped
			// without error.
			if (object != null)
			{
				objects.add(object);
			}
		}
	}

	private void loadObject(Node objectNode)
	{
		objects = new ArrayList<ImportedBPMObject>();
		// A missing node is reported as an ExportException, with the Node class as detail.
		if (objectNode == null)
		{
			throw new ExportException("CPLUtil.ImportObject.ObjectNotInitialized", Node.class);
		}
		ImportedBPMObject object = createImportedObject(objectNode);
		if (object != null)
		{
			objects.add(object);
		}
	}

	/**
	 * Creates the imported object for the given node.
	 *
	 * @param objectNode
	 *
	 * @return the imported object, or null if the node's kind is not supported
	 */

	private ImportedBPMObject createImportedObject(Node objectNode)
	{
		String objectTag = XMLUtil.getName(objectNode);
		DatumKind objectKind = null;
		objectKind = TemplateKind.getDatumKind(objectTag);
		if (objectKind == null)
		{
			//the processed object is not supported
			return null;
		}
		List<Node> propertyNodes = XMLUtil.getChildrenElements(objectNode);
		if (propertyNodes == null)
		{
			throw new ExportException("CPLUtil.ImportObject.IncorrectTemplate", objectNode.getNodeName());
		}
		ArrayList<ImportedBpmProperty> properties = new ArrayList<ImportedBpmProperty>();
		for (Node node : propertyNodes)
		{
			String tag = node.getNodeName();
			PropertyKind kind = PropertyKind.getPropertyKind(tag);
			ImportedBpmProperty property = new ImportedBpmProperty(kind, node);
			properties.add(property);
		}
		// The element's text value is trimmed; if anything is left, an extra property built from
		// the whole object node is added, while whitespace-only text adds nothing.
		String expressionStringValue = XMLUtil.getElementValue(objectNode).trim();
		if (!"".equals(expressionStringValue))
		{
			properties.add(new ImportedBpmProperty(PropertyKind.EXPRESSION_STRING_VALUE, objectNode));
		}
		ImportedBPMObject template = createImportedObject(objectKind, properties);
		return template;
	}

	public List<ImportedBPMObject> getImportedObjects()
	{
		return objects;
	}

	/**
	 * Only called with a non-null kind. Importers whose output depends on the import type receive
	 * importType; the others receive only the properties.
	 */
	private ImportedBPMObject createImportedObject(DatumKind kind, ArrayList<ImportedBpmProperty> properties)
	{
		switch (kind)
		{
			case CLASS:
				return new ClassImporter(properties, importType);
			case ALIASSET:
				return new AliassetImporter(properties, importType);
			case CONNECTION:
				return new ConnectionImporter(properties, importType);
			case DATASET:
				return new DatasetImporter(properties, importType);
			case SOURCE:
				return new SourceImporter(properties);
			case SOURCECOMPONENT:
				return new SourceComponentImporter(properties);
			case FOLDER:
				return new FolderImporter(properties);
			case FORM:
				return new FormImporter(properties, importType);
			case HIERARCHY:
				return new HierarchyImporter(properties, importType);
			case SCHEMA:
				return new SchemaImporter(properties, importType);
			case RULE:
				return new RuleImporter(properties);
			case UNIT:
				return new UnitImporter(properties);
			case INSTANCE:
				return new InstanceImporter(properties, importType);
			case VALUE:
				return new ValueImporter(properties);
			default:
				throw new ImportException("CPLUtil.ImportObject.ImporterUndefined", kind.toString());
		}
	}

}
