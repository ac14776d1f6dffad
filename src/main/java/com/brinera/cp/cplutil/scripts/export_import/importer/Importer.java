/*
 * Turns objects described in XML into CPL scripts sorted into the create, modify-object and
 * modify-instance flows of a Result. An ObjectLoader built from an XML string or a single node
 * supplies ImportedBPMObject containers. importElements resolves each object's name, sends every
 * property by its PropertyKind to an ImportingUtil method, stores the returned script on the
 * property and merges the object's Result into the overall one. FORM objects are collected in
 * refreshList, which importObjects turns into one refresh script after all objects are done. The
 * import type fixed at construction reaches the loader and the type-dependent ImportingUtil calls.
 */
package com.brinera.cp.cplutil.scripts.export_import.importer;

import com.brinera.cp.cplutil.scripts.export_import.exceptions.ImportException;
import com.brinera.cp.cplutil.scripts.export_import.importer.objects.ImportedBPMObject;
import com.brinera.cp.cplutil.scripts.export_import.importer.objects.ObjectLoader;
import com.brinera.cp.cplutil.scripts.export_import.templates.PropertyKind;
import com.brinera.cp.objects.enums.DatumKind;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Node;

/**
 * The class, which provides an implementation of the importing algorithm.<br>
 * The {@link Importer} class provides methods to import objects from the custom XML format.<br><br>
 *
 * The process of importing includes the following steps:
 *
 * <ol>
 * <li> Initialization to the given import type and extraction of all objects from XML to the object-container form;
 * <li> Traversing all elements in the container and including them to the partial CPL-scripts of corresponding flows,
 * according to the defined algorithm;
 * <li> Generating CPL-script for instances refresh and including it to the separate flow;
 * <li> Forming {@link Result} class-container, which includes all generated CPL-scripts;
 * <li> Throwing an error, if any occurred in any of the above steps.
 * </ol>
 *
 */
public class Importer implements Importable{
    /**
     * List, which contains all form objects to change instances of.<br>
     * In this list {@link ImportedBPMObject} objects are used, because
     * they already contain necessary properties.
     */
    private List<ImportedBPMObject> refreshList = new LinkedList<>();

    /**
     * @see ImportType
     */
    private ImportType importType;

    public ImportType getImportType() {
        return importType;
    }

    /**
     * The import type is assigned only here, so an Importer applies one type to all its calls;
     * ImporterHandler creates a fresh Importer for each import.
     */
    public Importer(ImportType importType){
        this.importType = importType;
    }

    /**
     * The main class method, which implements an algorithm of objects&nbsp;importing.<br>
     * <p><b>Note:</b><br>For further information
     * see the class description above.</p>
     * <br>
     * @param xml IN&nbsp;<b>STRING</b> XML-data to importer
     * @return {@link com.brinera.cp.cplutil.scripts.export_import.importer.Result} object, which contains all generated CPL-scripts ready to deploy on server
     */
    @Override
    public Result importObjects(final String xml){

        // Reset on each call so forms collected by an earlier call on the same Importer are not
        // refreshed again; importObject does not reset it.
        refreshList = new LinkedList<ImportedBPMObject>();
        ObjectLoader loader = new ObjectLoader(xml, getImportType());
        // importElements fills refreshList as a side effect, so it must run before the refresh
        // list is generated below.
        Result result = importElements(loader);

        // Built after the loop so it covers every FORM from this call, and appended to
        // MODIFY_INSTANCE after anything importElements already placed in that flow;
        // appendFlowScript throws ImportException if this is null.
        String formsList = ImportingUtil.generateFormsRefreshList(refreshList);
        result.appendFlowScript(ResultFlow.MODIFY_INSTANCE, formsList);

        return result;
    }

    @Override
    public Result importObject (final Node objectNode){

        // Unlike importObjects, no refresh script is generated here and refreshList is neither
        // reset nor read, so FORM objects imported this way are only added to the list.
        ObjectLoader loader = new ObjectLoader(objectNode, getImportType());
        Result result = importElements(loader);

        return result;
    }

    /**
     * Returns the object's name and, when one is found, stores it as the result of the property it
     * came from, which is why the property loop skips NAME and CLASS_CONTAINER. If no name is
     * found, the kind's string is used instead, e.g. a FORM without a NAME property gets the name
     * "FORM".
     */
    private String obtainName(ImportedBPMObject object){
        String objectName = null;

        ImportedBpmProperty nameProperty = null;
        switch (object.getType()){
            case INSTANCE :
                // An INSTANCE is named by its class container element rather than by a NAME
                // element.
                nameProperty = object.getImportedProperty(PropertyKind.CLASS_CONTAINER);
                objectName = ImportingUtil.importClassContainer(nameProperty.getNode(),
                        PropertyKind.CLASS_CONTAINER.getTagName());
                break;
            default :
                nameProperty = object.getImportedProperty(PropertyKind.NAME);
                // Objects of other kinds may lack a NAME property; then objectName stays null and
                // the fallback below applies.
                if (nameProperty != null){
                    objectName = ImportingUtil.importName(nameProperty.getNode(),
                            PropertyKind.NAME.getTagName());
                }
        }

        // nameProperty is non-null whenever objectName is, since a name is only parsed from an
        // existing property; the fallback kind name is used for messages and incremental creation
        // but is never stored as a property result.
        if (objectName != null){ nameProperty.setResult(objectName); }
        else { objectName = object.getType().toString(); }

        return objectName;
    }

    private Result importElements(ObjectLoader loader)
    {
        // Starts with all three flows empty; each object's scripts are appended in the order the
        // loader returns the objects.
        final Result result = new Result();
        // The iteration order of this collection fixes the order of the object scripts within each
        // flow.
        final Collection<ImportedBPMObject> elements = loader.getImportedObjects();

        for (Iterator<ImportedBPMObject> iterator = elements.iterator(); iterator.hasNext() ;)
        {
            ImportedBPMObject object = iterator.next();

            // Resolved before the property loop because INCREMENTAL_CREATION and the
            // unimplemented-kind error both need the name, whatever order the properties come in.
            String objectName = obtainName(object);

            for (ImportedBpmProperty property : object.getProperties()){

                PropertyKind type = property.getPropertyKind();
                // The tag name is passed to every ImportingUtil call and quoted in the error for
                // unhandled kinds.
                String propertyName = type.getTagName();
                Node node = property.getNode();

                // Each PropertyKind maps to exactly one ImportingUtil method whose script becomes
                // the property's result; kinds whose output depends on the import type also
                // receive it, the rest are parsed the same way under every type.
                switch (type){
                case ID :
                	property.setResult(ImportingUtil.importId(node, propertyName));
                	break;
                case CODE_ID :
                	property.setResult(ImportingUtil.importCodeId(node, propertyName));
                	break;
                case NAME :
                case CLASS_CONTAINER :
                	// already handled in obtainName
                	break;
                case PATH :
                	property.setResult(ImportingUtil.importPath(node, propertyName));
                	break;
                case INFO :
                	property.setResult(ImportingUtil.importInfo(node, propertyName));
                	break;
                case SCHEMA :
                	property.setResult(ImportingUtil.importSchema(node, propertyName, getImportType()));
                	break;
                case EXPRESSION:
                	property.setResult(ImportingUtil.importExpression(node, propertyName));
                	break;
                case INSTANCES:
                	// INSTANCES is only imported for HIERARCHY objects; on any other kind the
                	// property is left without a result and no error is raised.
                	if (object.getType() == DatumKind.HIERARCHY )
                		property.setResult(ImportingUtil.importHierarchyInstances(node, propertyName, getImportType()));
                	break;
                case PROPERTIES:
                	// The PROPERTIES parser is chosen by object kind: INSTANCE objects use the
                	// instance-property parser, all other kinds the general one.
                	if (object.getType() == DatumKind.INSTANCE )
                		property.setResult(ImportingUtil.importInstanceProperties(node, propertyName, getImportType()));
                	else
                		property.setResult(ImportingUtil.importProperties(node, propertyName, getImportType()));
                	break;
                case STATIC_PROPERTIES:
                	property.setResult(ImportingUtil.importStaticProperties(node, propertyName, getImportType()));
                	break;
                case SOURCE_PROPERTIES :
                	property.setResult(ImportingUtil.importSourceProperties(node, propertyName, getImportType()));
                	break;
                case TEMPLATE :
                	property.setResult(ImportingUtil.importTemplate(node, propertyName));
                	break;
                case UNIT :
                	property.setResult(ImportingUtil.importUnit(node, propertyName));
                	break;
                case BASED_VALUE_TYPE :
                	property.setResult(ImportingUtil.importBasedValueType(node, propertyName));
                	break;
                case FOLDER_TYPE :
                	property.setResult(ImportingUtil.importFolderType(node, propertyName));
                	break;
                case ARGS :
                	property.setResult(ImportingUtil.importArgs(node, propertyName));
                	break;
                case CONDITION :
                	property.setResult(ImportingUtil.importCondition(node, propertyName));
                	break;
                case SOURCE_UNIT:
    				property.setResult(ImportingUtil.importSourceUnit(node, propertyName));
    				break;
    			case TARGET_UNIT:
    				property.setResult(ImportingUtil.importTargetUnit(node, propertyName));
    				break;
    			case TYPE:
    				property.setResult(ImportingUtil.importType(node, propertyName));
    				break;
    			case BASE_UNIT:
    				property.setResult(ImportingUtil.importBaseUnit(node, propertyName));
    				break;
    			case TAGS:
    				property.setResult(ImportingUtil.importTags(node, propertyName));
    				break;
    			case URL:
    				property.setResult(ImportingUtil.importUrl(node, propertyName));
    				break;
    			case USER_NAME:
    				property.setResult(ImportingUtil.importUserName(node, propertyName));
    				break;
    			case ENCRYPTED_PASSWORD:
    				property.setResult(ImportingUtil.importEncryptedPasword(node, propertyName));
    				break;
    			case SOURCE_INFO:
    				property.setResult(ImportingUtil.importSourceInfo(node, propertyName));
    				break;
    			case SOURCES:
    				property.setResult(ImportingUtil.importSources(node, propertyName, getImportType()));
    				break;
    			case LEVELS:
    				property.setResult(ImportingUtil.importLevels(node, propertyName));
    				break;
    			case SOURCE_TYPE:
    				property.setResult(ImportingUtil.importSourceType(node, propertyName));
    				break;
    			case USER_SQL:
    				property.setResult(ImportingUtil.importUserSQL(node, propertyName));
    				break;
    			case SOURCE_COMPONENTS:
    				property.setResult(ImportingUtil.importSourceComponents(node, propertyName, getImportType()));
    				break;
    			case IS_NULLABLE:
    				property.setResult(ImportingUtil.importIsNullable(node, propertyName));
    				break;
    			case IS_UNIQUE:
    				property.setResult(ImportingUtil.importIsUnique(node, propertyName));
    				break;
    			case COMPONENT_PROPERTIES:
    				property.setResult(ImportingUtil.importComponentProperties(node, propertyName, getImportType()));
    				break;
    			case VALUE:
    				property.setResult(ImportingUtil.importValue(node, propertyName, getImportType()));
    				break;
    			case INCREMENTAL_CREATION:
    				// The only property parser that also receives the object's name, as resolved
    				// by obtainName, including the kind-name fallback.
    				property.setResult(ImportingUtil.importIncrementalCreation(node, propertyName, objectName, getImportType()));
    				break;
    			case RULE_ATTRIBUTE:
                	property.setResult(ImportingUtil.importRuleAttribute(node, propertyName));
                	break;
                case RULE_ASSOCIATIONS:
                	property.setResult(ImportingUtil.importRuleAssociations(node, propertyName));
                	break;
                case RULE_BASE:
                	property.setResult(ImportingUtil.importRuleBase(node, propertyName));
                	break;
                case RULE_BINDINGS:
                	property.setResult(ImportingUtil.importRuleBindings(node, propertyName));
                	break;
                case RULE_CARDINALITY:
                	property.setResult(ImportingUtil.importRuleCardinality(node, propertyName));
                	break;
                case RULE_DERIVATION:
                	property.setResult(ImportingUtil.importRuleDerivation(node, propertyName));
                	break;
                case RULE_FILTER:
                	property.setResult(ImportingUtil.importRuleFilter(node, propertyName));
                	break;
                case RULE_FOREIGN_SOURCES:
                	property.setResult(ImportingUtil.importRuleForeignSources(node, propertyName));
                	break;
                case RULE_IMAGE:
                	property.setResult(ImportingUtil.importRuleImage(node, propertyName));
                	break;
                case RULE_KIND:
                	property.setResult(ImportingUtil.importRuleKind(node, propertyName));
                	break;
                case RULE_MODALITY:
                	property.setResult(ImportingUtil.importRuleModality(node, propertyName));
                	break;
                case RULE_ORDERINGS:
                	property.setResult(ImportingUtil.importRuleOrderings(node, propertyName));
                	break;
                case RULE_PREIMAGE:
                	property.setResult(ImportingUtil.importRulePreimage(node, propertyName));
                	break;
                case RULE_PRIMARY_SOURCES:
                	property.setResult(ImportingUtil.importRulePrimarySources(node, propertyName));
                	break;
                case RULE_PRIORITY:
                	property.setResult(ImportingUtil.importRulePriority(node, propertyName));
                	break;
                case RULE_RESTRICTION:
                	property.setResult(ImportingUtil.importRuleRestriction(node, propertyName));
                	break;
                case RULE_RULES:
                	property.setResult(ImportingUtil.importRuleRules(node, propertyName, getImportType()));
                	break;
                case RULE_SUBJECT:
                	property.setResult(ImportingUtil.importRuleSubject(node, propertyName));
                	break;
                case RULE_TAG:
                	property.setResult(ImportingUtil.importRuleTag(node, propertyName));
                	break;
    			case UNIT_TYPE:
    				property.setResult(ImportingUtil.importUnitType(node, propertyName));
    				break;
    			case COMPONENTS:
    				property.setResult(ImportingUtil.importComponents(node, propertyName, getImportType()));
    				break;
    			case VALUES:
    				property.setResult(ImportingUtil.importValues(node, propertyName, getImportType()));
    				break;
    			case EXPRESSION_STRING_VALUE:
    				property.setResult(ImportingUtil.importExpressionStringValue(node, propertyName));
                	break;

                // Any kind without a case aborts the whole import with ImportException naming the
                // tag and the object; nothing collected so far is returned, including scripts of
                // objects already processed.
                default :
                	throw new ImportException("CPLUtil.ImportObject.UnimplementedImportingMethod",
                            propertyName, objectName);
        		}
            } // end of looping through elements properties

            // FORM objects are kept whole, with their properties, so the refresh script can be
            // generated from them after all objects are processed.
            if (object.getType().equals(DatumKind.FORM)){
                refreshList.add(object);
            }

            // Merges this object's per-flow scripts into the overall result; Result.appendAllFlows
            // skips empty flows and throws ImportException on a null result.
            result.appendAllFlows(object.getResult());

        } // end of looping through elements

        // Holds only object scripts; the forms refresh script is added afterwards by
        // importObjects, never here.
        return result;
	}

}
