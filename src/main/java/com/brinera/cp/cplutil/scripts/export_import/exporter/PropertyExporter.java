/*
 * Builds the inner XML of one object's export by walking the properties its template lists and
 * appending one fragment per property. Each call to export first runs the subclass's initialize on
 * the object, then dispatches every property to the make method for its kind. Subclasses override
 * only the make methods their templates need. Any make method left as is throws an ExportException
 * naming its kind and the template type. The template field must be set before the loop reads it,
 * through setTemplate or from within initialize, because both the dispatch and every error message
 * read it.
 */
package com.brinera.cp.cplutil.scripts.export_import.exporter;

import com.brinera.cp.cplutil.scripts.export_import.exceptions.ExportException;
import com.brinera.cp.cplutil.scripts.export_import.templates.Property;
import com.brinera.cp.cplutil.scripts.export_import.templates.PropertyKind;
import com.brinera.cp.cplutil.scripts.export_import.templates.Template;

/**
 * Manages workflow creating XML string representation of a domain object through template based properties. 
 */
public abstract class PropertyExporter<T> {
    
	// Object's meta data process basing on.
	Template template;

	/**
	 * Lets manages workflow creating XML string representation of a domain object.
	 */
	public String export(T object) {
		// The capacity of 1000 only sizes the first buffer; the builder grows past it when an
		// object's fragments are longer.
		StringBuilder result = new StringBuilder(1000);
		// initialize must run before the loop because the make methods receive only a Property,
		// not the object, so whatever they read about the object has to be prepared here first.
		initialize(object);

		// Iterating all properties from meta-data of the given object and let to create appropriate String representations when needed. 
		for (Property kind : template.getProperties()) {
			// Fragments are appended in the template's property order with no separator between
			// them, so the order of the template's properties is the order of the output. For
			// example, a template listing ID then NAME yields makeId's text directly followed by
			// makeName's.
			switch (kind.getPropertyKind()) {
			// Each case calls exactly one make method and breaks, so no two kinds ever write for
			// the same property.
			case ID: {
				result.append(makeId(kind));
				break;
			}
			case NAME: {
				result.append(makeName(kind));
				break;
			}
			case PATH: {
				result.append(makePath(kind));
				break;
			}
			case INFO: {
				result.append(makeInfo(kind));
				break;
			}
			case SCHEMA: {
				result.append(makeSchema(kind));
				break;
			}
			case EXPRESSION: {
				result.append(makeExpression(kind));
				break;
			}
			// INSTANCES, PROPERTIES and STATIC_PROPERTIES are separate kinds, each with its own
			// make method, so a subclass can export them differently.
			case INSTANCES: {
				result.append(makeInstances(kind));
				break;
			}
			case PROPERTIES: {
				result.append(makeProperties(kind));
				break;
			}
			case STATIC_PROPERTIES: {
				result.append(makeStaticProperties(kind));
				break;
			}
			case TEMPLATE: {
				result.append(makeTemplate(kind));
				break;
			}
			case UNIT: {
				result.append(makeUnit(kind));
				break;
			}
			case BASED_VALUE_TYPE: {
				result.append(makeBasedValueType(kind));
				break;
			}
			case FOLDER_TYPE: {
				result.append(makeFolderType(kind));
				break;
			}
			case ARGS: {
				result.append(makeArgs(kind));
				break;
			}
			case CONDITION: {
				result.append(makeCondition(kind));
				break;
			}
			case SOURCE_UNIT: {
				result.append(makeSourceUnit(kind));
				break;
			}
			case TARGET_UNIT: {
				result.append(makeTargetUnit(kind));
				break;
			}
			case TYPE: {
				result.append(makeType(kind));
				break;
			}
			case BASE_UNIT: {
				result.append(makeBaseUnit(kind));
				break;
			}
			case TAGS: {
				result.append(makeTags(kind));
				break;
			}
			case URL: {
				result.append(makeUrl(kind));
				break;
			}
			case USER_NAME: {
				result.append(makeUserName(kind));
				break;
			}
			// This case's method name is makeEncryptedPasword; an override in a subclass must use
			// that exact name or this base method still runs and throws.
			case ENCRYPTED_PASSWORD: {
				result.append(makeEncryptedPasword(kind));
				break;
			}
			case SOURCE_INFO: {
				result.append(makeSourceInfo(kind));
				break;
			}
			case SOURCES: {
				result.append(makeSources(kind));
				break;
			}
			case LEVELS: {
				result.append(makeLevels(kind));
				break;
			}
			case SOURCE_TYPE: {
				result.append(makeSourceType(kind));
				break;
			}
			case USER_SQL: {
				result.append(makeUserSQL(kind));
				break;
			}
			case SOURCE_COMPONENTS: {
				result.append(makeSourceComponents(kind));
				break;
			}
			// IS_NULLABLE and IS_UNIQUE have separate methods; a template listing both needs both
			// overridden.
			case IS_NULLABLE: {
				result.append(makeIsNullable(kind));
				break;
			}
			case IS_UNIQUE: {
				result.append(makeIsUnique(kind));
				break;
			}
			case COMPONENT_PROPERTIES: {
				result.append(makeComponentProperties(kind));
				break;
			}
			case CLASS_CONTAINER: {
				result.append(makeClassContainer(kind));
				break;
			}
			case VALUE: {
				result.append(makeValue(kind));
				break;
			}
			case INCREMENTAL_CREATION: {
				result.append(makeIncrementalCreation(kind));
				break;
			}
			case CODE_ID: {
				result.append(makeCodeId(kind));
				break;
			}
			case SOURCE_PROPERTIES: {
				result.append(makeSourceProperties(kind));
				break;
			}
			
			// Reached for a PropertyKind value with no case above. It throws with the property's
			// tag name and the template type instead of skipping the property, so an export never
			// leaves out a property without an error.
			default:
				throw new ExportException("CPLUtil.ExportObject.UnimplementedExportingMethod", kind.getTagName(), template.getType());
			}
		}
		// A template with no properties gives an empty string; the caller still wraps it in the
		// object's tags.
		return result.toString();
	}

	/**
	 * Called once at the start of every export call, before any make method, with the same object
	 * that is being exported.
	 */
	public abstract void initialize(T object);

	// List of all possible property making interceptors.

	public String makeId(Property property) {
		// Each default make method throws instead of returning empty text. A template that lists a
		// kind the subclass has not overridden therefore fails the whole export, not just that
		// property. The error carries the PropertyKind constant and the template type, which shows
		// which override is missing.
		throw new ExportException("CPLUtil.ExportObject.UnimplementedExportingMethod", PropertyKind.ID, template.getType());
	}

	public String makeName(Property property) {
		// The same default as makeId; a subclass must override this for any template that lists a
		// NAME property.
		throw new ExportException("CPLUtil.ExportObject.UnimplementedExportingMethod", PropertyKind.NAME, template.getType());
	}

	public String makeInfo(Property property) {
		throw new ExportException("CPLUtil.ExportObject.UnimplementedExportingMethod", PropertyKind.INFO, template.getType());
	}

	public String makePath(Property property) {
		throw new ExportException("CPLUtil.ExportObject.UnimplementedExportingMethod", PropertyKind.PATH, template.getType());
	}

	public String makeSchema(Property property) {
		throw new ExportException("CPLUtil.ExportObject.UnimplementedExportingMethod", PropertyKind.SCHEMA, template.getType());
	}

	public String makeTemplate(Property property) {
		throw new ExportException("CPLUtil.ExportObject.UnimplementedExportingMethod", PropertyKind.TEMPLATE, template.getType());
	}

	public String makeUnit(Property property) {
		throw new ExportException("CPLUtil.ExportObject.UnimplementedExportingMethod", PropertyKind.UNIT, template.getType());
	}

	public String makeInstances(Property property) {
		throw new ExportException("CPLUtil.ExportObject.UnimplementedExportingMethod", PropertyKind.INSTANCES, template.getType());
	}

	public String makeStaticProperties(Property property) {
		throw new ExportException("CPLUtil.ExportObject.UnimplementedExportingMethod", PropertyKind.STATIC_PROPERTIES, template.getType());
	}

	public String makeProperties(Property property) {
		throw new ExportException("CPLUtil.ExportObject.UnimplementedExportingMethod", PropertyKind.PROPERTIES, template.getType());
	}

	public String makeBasedValueType(Property property) {
		throw new ExportException("CPLUtil.ExportObject.UnimplementedExportingMethod", PropertyKind.BASED_VALUE_TYPE, template.getType());
	}

	public String makeArgs(Property property) {
		throw new ExportException("CPLUtil.ExportObject.UnimplementedExportingMethod", PropertyKind.ARGS, template.getType());
	}

	public String makeExpression(Property property) {
		throw new ExportException("CPLUtil.ExportObject.UnimplementedExportingMethod", PropertyKind.EXPRESSION, template.getType());
	}

	public String makeCondition(Property property) {
		throw new ExportException("CPLUtil.ExportObject.UnimplementedExportingMethod", PropertyKind.CONDITION, template.getType());
	}

	public String makeBaseUnit(Property property) {
		throw new ExportException("CPLUtil.ExportObject.UnimplementedExportingMethod", PropertyKind.BASE_UNIT, template.getType());
	}

	public String makeSourceUnit(Property property) {
		throw new ExportException("CPLUtil.ExportObject.UnimplementedExportingMethod", PropertyKind.SOURCE_UNIT, template.getType());
	}

	public String makeTargetUnit(Property property) {
		throw new ExportException("CPLUtil.ExportObject.UnimplementedExportingMethod", PropertyKind.TARGET_UNIT, template.getType());
	}

	public String makeTags(Property property) {
		// A subclass exporting a template with TAGS must override this, or the whole export stops
		// here.
		throw new ExportException("CPLUtil.ExportObject.UnimplementedExportingMethod", PropertyKind.TAGS, template.getType());
	}

	public String makeIsNullable(Property property) {
		throw new ExportException("CPLUtil.ExportObject.UnimplementedExportingMethod", PropertyKind.IS_NULLABLE, template.getType());
	}

	public String makeIsUnique(Property property) {
		throw new ExportException("CPLUtil.ExportObject.UnimplementedExportingMethod", PropertyKind.IS_UNIQUE, template.getType());
	}

	public String makeComponentProperties(Property property) {
		throw new ExportException("CPLUtil.ExportObject.UnimplementedExportingMethod", PropertyKind.COMPONENT_PROPERTIES, template.getType());
	}

	public String makeLevels(Property property) {
		throw new ExportException("CPLUtil.ExportObject.UnimplementedExportingMethod", PropertyKind.LEVELS, template.getType());
	}

	public String makeSourceType(Property property) {
		throw new ExportException("CPLUtil.ExportObject.UnimplementedExportingMethod", PropertyKind.SOURCE_TYPE, template.getType());
	}

	public String makeUserSQL(Property property) {
		throw new ExportException("CPLUtil.ExportObject.UnimplementedExportingMethod", PropertyKind.USER_SQL, template.getType());
	}

	public String makeClassContainer(Property property) {
		throw new ExportException("CPLUtil.ExportObject.UnimplementedExportingMethod", PropertyKind.CLASS_CONTAINER, template.getType());
	}

	public String makeValue(Property property) {
		throw new ExportException("CPLUtil.ExportObject.UnimplementedExportingMethod", PropertyKind.VALUE, template.getType());
	}

	public String makeCodeId(Property property) {
		throw new ExportException("CPLUtil.ExportObject.UnimplementedExportingMethod", PropertyKind.CODE_ID, template.getType());
	}

	public String makeIncrementalCreation(Property property) {
		throw new ExportException("CPLUtil.ExportObject.UnimplementedExportingMethod", PropertyKind.INCREMENTAL_CREATION, template.getType());
	}

	public String makeSourceComponents(Property property) {
		throw new ExportException("CPLUtil.ExportObject.UnimplementedExportingMethod", PropertyKind.SOURCE_COMPONENTS, template.getType());
	}

	public String makeUrl(Property property) {
		throw new ExportException("CPLUtil.ExportObject.UnimplementedExportingMethod", PropertyKind.URL, template.getType());
	}

	public String makeUserName(Property property) {
		throw new ExportException("CPLUtil.ExportObject.UnimplementedExportingMethod", PropertyKind.USER_NAME, template.getType());
	}

	public String makeEncryptedPasword(Property property) {
		// This method's name matches the one called in the ENCRYPTED_PASSWORD case; renaming one
		// without the other would leave overrides unused.
		throw new ExportException("CPLUtil.ExportObject.UnimplementedExportingMethod", PropertyKind.ENCRYPTED_PASSWORD, template.getType());
	}

	public String makeSourceInfo(Property property) {
		throw new ExportException("CPLUtil.ExportObject.UnimplementedExportingMethod", PropertyKind.SOURCE_INFO, template.getType());
	}
	
	public String makeSourceProperties(Property property) {
		// This default throws for SOURCE_PROPERTIES like the others. It is a separate method from
		// makeProperties and makeSources, so overriding those does not cover it.
		throw new ExportException("CPLUtil.ExportObject.UnimplementedExportingMethod", PropertyKind.SOURCE_PROPERTIES, template.getType());
	}
	
	public String makeSources(Property property) {
		throw new ExportException("CPLUtil.ExportObject.UnimplementedExportingMethod", PropertyKind.SOURCES, template.getType());
	}
	
	public String makeType(Property property) {
		throw new ExportException("CPLUtil.ExportObject.UnimplementedExportingMethod", PropertyKind.TYPE, template.getType());
	}
	
	public String makeFolderType(Property property) {
		// This is the last default; every PropertyKind handled in the switch has its own throwing
		// method here.
		throw new ExportException("CPLUtil.ExportObject.UnimplementedExportingMethod", PropertyKind.FOLDER_TYPE, template.getType());
	}
	
	public void setTemplate(Template template) {
		// There is no null check; export with a null template fails with a NullPointerException at
		// template.getProperties(), not with an ExportException.
		this.template = template;
	}

}
