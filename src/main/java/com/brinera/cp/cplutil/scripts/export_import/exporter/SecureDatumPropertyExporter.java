/*
 * Turns one SecureDatum into XML fragments, one per template property, for export. initialize
 * stores the object, looks up the Template for its object kind and builds an XMLSyntaxWrapper for
 * its runtime class; each make* method then tests the object's concrete type, reads the matching
 * value and hands it to the wrapper. When the object lacks the property or the value is missing,
 * the methods defer to relevanceCheck, which returns an empty string or throws ExportException
 * depending on the property's Relevance. Because object, template and wrapper are shared state set
 * by initialize, it must run before any make* call, and calling it again retargets the exporter.
 * Connection passwords are written only when the catalogDump property is enabled, URL-encoded and
 * then encrypted.
 */
package com.brinera.cp.cplutil.scripts.export_import.exporter;

import com.brinera.cp.cplutil.scripts.export_import.exceptions.ExportException;
import com.brinera.cp.cplutil.scripts.export_import.templates.Property;
import com.brinera.cp.cplutil.scripts.export_import.templates.Relevance;
import com.brinera.cp.cplutil.scripts.export_import.templates.Template;
import com.brinera.cp.cplutil.scripts.export_import.templates.TemplateLoader;
import com.brinera.cp.objects.AliasSet;
import com.brinera.cp.objects.ArrayUnit;
import com.brinera.cp.objects.Clazz;
import com.brinera.cp.objects.Collection;
import com.brinera.cp.objects.CompositeUnit;
import com.brinera.cp.objects.Connection;
import com.brinera.cp.objects.DataSet;
import com.brinera.cp.objects.Datum;
import com.brinera.cp.objects.Expression;
import com.brinera.cp.objects.ExtendedCollection;
import com.brinera.cp.objects.Folder;
import com.brinera.cp.objects.Form;
import com.brinera.cp.objects.Hierarchy;
import com.brinera.cp.objects.Instance;
import com.brinera.cp.objects.NamedDatum;
import com.brinera.cp.objects.ProcedureSignature;
import com.brinera.cp.objects.ReferenceClass;
import com.brinera.cp.objects.RegularClass;
import com.brinera.cp.objects.Schema;
import com.brinera.cp.objects.SecureDatum;
import com.brinera.cp.objects.SimpleUnit;
import com.brinera.cp.objects.Source;
import com.brinera.cp.objects.SourceComponent;
import com.brinera.cp.objects.Unit;
import com.brinera.cp.objects.UnitSignature;
import com.brinera.cp.objects.enums.DataTypes;
import com.brinera.cp.objects.interfaces.PropertyHolder;
import com.brinera.cp.objects.metadatum.Metadatum;
import com.brinera.cp.objects.rules.ConversionRule;
import com.brinera.cp.objects.rules.Rule;
import com.brinera.cp.transport.util.NetworkAES;
import com.brinera.cp.util.Localization;
import com.brinera.cp.util.PropertyManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.logging.Level;

import oracle.core.ojdl.logging.ODLLogger;

/**
 * Generates the value of each exported property of a SecureDatum, wrapped
 * into its XML tag
 *
 */
public class SecureDatumPropertyExporter extends PropertyExporter<SecureDatum> {

    /**
     * Used only by makeCondition, to record a Form whose condition could not be turned into an
     * expression string.
     */
    private static ODLLogger logger = Localization.getLogger(SecureDatumPropertyExporter.class);

    //--------------------------------------------------------------------------
    SecureDatum object;  //object which was set to exporter
    /**
     * Rebuilt by every initialize call for the current object's class; every make* method that
     * finds a value formats it through this wrapper, so it must not be used before initialize.
     */
    XMLSyntaxWrapper wrapper;
    /**
     * Fixed at construction and passed on only to wrapStaticProperties; no other method reads it.
     */
    boolean exportEssbaseModels;

    //--------------------------------------------------------------------------
    public SecureDatumPropertyExporter(boolean exportEssbaseModels) {
        this.exportEssbaseModels = exportEssbaseModels;
    }

    /**
     * Initializes property exporter by specified SecureDatum object.
     *
     * @param object the SecureDatum to set
     */
    @Override
    public void initialize(SecureDatum object) {
        // Throwing before any field is assigned leaves the previously initialized object, template
        // and wrapper untouched.
        if (object == null) {
            throw new ExportException("CPLUtil.ExportObject.ObjectNotInitialized", SecureDatum.class);
        }
        TemplateLoader templates = TemplateLoader.getInstance();
        // The template is chosen by the object's kind rather than its Java class, while the
        // wrapper below is keyed by the Java class.
        Template template = templates.getTemplate(object.getObjectKind());

        this.object = object;
        this.template = template;
        wrapper = new XMLSyntaxWrapper(object.getClass());
    }
    
    /**
     * One encryptor per exporter instance; only makeEncryptedPasword uses it.
     */
    private NetworkAES networkAES = new NetworkAES();

    //--------------------------------------------------------------------------
    @Override
    public String makeId(Property property) {
        //set default return value for null property value
        if (object == null) {
            // With no object set, relevanceCheck reports the class as "???" and still throws if
            // the property is MANDATORY.
            return relevanceCheck(property);
        }
        String id = object.getId().toDisplayString();
        //if valid value of property does not exist
        return id != null ? wrapper.wrapId(id, property) : relevanceCheck(property);
    }

    @Override
    public String makeCodeId(Property property) {
        //set default return value for null property value
        if (object == null) {
            return relevanceCheck(property);
        }
        // A zero object id returns an empty string directly without relevanceCheck, so even a
        // MANDATORY code id never throws here.
        long id = object.getId().getObjectId();
        //if valid value of property does not exist
        return id != 0 ? wrapper.wrapCodeId(id, property) : "";
    }

    @Override
    public String makeName(Property property) {
        //set default return value for null property value
        if (object == null) {
            return relevanceCheck(property);
        }
        String name = object.getName();
        //if valid value of property does not exist
        return name != null ? wrapper.wrapName(name, property) : relevanceCheck(property);
    }

    @Override
    public String makeInfo(Property property) {
        // A null object fails instanceof as well, so an uninitialized exporter also lands in
        // relevanceCheck.
        if (object instanceof NamedDatum) {
            NamedDatum element = (NamedDatum) object;
            String info = element.getInfo();
            //if valid value of property does not exist
            return info != null ? wrapper.wrapInfo(info, property) : relevanceCheck(property);
        } else {
            return relevanceCheck(property);
        }
    }

    @Override
    public String makePath(Property property) {
        if (object instanceof NamedDatum) {
            NamedDatum element = (NamedDatum) object;
            Folder folder = element.getFolder();
            // The folder is passed to the wrapper without a null test, so wrapPath decides how a
            // datum without a folder is written.
            return wrapper.wrapPath(folder, property);
        } else {
            return relevanceCheck(property);
        }
    }

    @Override
    public String makeSchema(Property property) {
        Schema element;
        // Each branch reads the owning Schema; a Schema object is exported as itself. Objects of
        // no listed type go straight to relevanceCheck.
        if (object instanceof AliasSet) {
            element = ((AliasSet) object).getSchema();
        } else if (object instanceof Clazz) {
            element = ((Clazz) object).getSchema();
        } else if (object instanceof Connection) {
            element = ((Connection) object).getSchema();
        } else if (object instanceof DataSet) {
            element = ((DataSet) object).getSchema();
        } else if (object instanceof Hierarchy) {
            element = ((Hierarchy) object).getSchema();
        } else if (object instanceof Schema) {
            element = (Schema) object;
        } else {
            //set default return value for null property value
            return relevanceCheck(property);
        }
        // The schema is serialized first so an empty result can be told apart from a missing
        // schema.
        String schema = element.toXML();
        //if valid value of property does not exist
        if ("".equals(schema) && !(object instanceof Hierarchy) && !(object instanceof Schema)) {
            return relevanceCheck(property);
        }

        return wrapper.wrapSchema(schema, property);
    }

    @Override
    public String makeTemplate(Property property) {
        String template;
        // Collection is tested before SimpleUnit, so an object that is both takes its template
        // from the Collection branch.
        if (object instanceof Collection) {
            template = ((Collection) object).getTemplate();
        } else if (object instanceof SimpleUnit) {
            template = ((SimpleUnit) object).getTemplate();
        } else {
            //set default return value for null property value
            return relevanceCheck(property);
        }
        //if valid value of property does not exist
        return template != null ? wrapper.wrapTemplate(template, property) : relevanceCheck(property);
    }

    @Override
    public String makeUnit(Property property) {
        String unit;
        if (object instanceof Clazz) {
            // For example, a RegularClass whose unit expression string is null under a
            // CONTRADICTORY property throws, because RegularClass is the exact class passed to
            // relevanceCheck; a SourceComponent in the same case gets an empty string.
            unit = ((Clazz) object).getUnit().toExpressionString();
        } else if (object instanceof SourceComponent) {
            unit = ((SourceComponent) object).getUnit().toExpressionString();
        } else {
            //set default return value for null property value
            return relevanceCheck(property, RegularClass.class);
        }
        //if valid value of property does not exist
        return unit != null ? wrapper.wrapUnit(unit, property) : relevanceCheck(property, RegularClass.class);
    }

    @Override
    public String makeInstances(Property property) {
        // Hierarchy is tested before Collection, and the whole object is handed over so the
        // wrapper enumerates the instances itself.
        if (object instanceof Hierarchy) {
            return wrapper.wrapHierarchyInstances((Hierarchy) object, property);
        } else if (object instanceof Collection) {
            return wrapper.wrapCollectionInstances((Collection) object, property);
        } else {
            return relevanceCheck(property);
        }
    }

    @Override
    public String makeStaticProperties(Property property) {
        if (object instanceof PropertyHolder) {
            PropertyHolder element = (PropertyHolder) object;
            // The exportEssbaseModels flag set at construction is forwarded here, letting the
            // wrapper decide which static properties to emit.
            return wrapper.wrapStaticProperties(element, property, exportEssbaseModels);
        } else {
            return relevanceCheck(property);
        }
    }

    @Override
    public String makeProperties(Property property) {
        //handling for predefined properties
        if (object instanceof ExtendedCollection) {
            // ExtendedCollection is tested before Instance, so predefined collection properties
            // take priority when both apply.
            ExtendedCollection<?, ?> element = (ExtendedCollection<?, ?>) object;
            return wrapper.wrapCollectionProperties(element, property);
        } else if (object instanceof Instance) {
            //handling for predefined properties of collection instance
            return wrapper.wrapInstanceProperties((Instance) object, property);
        } else {
            return relevanceCheck(property);
        }
    }

    @Override
    public String makeBasedValueType(Property property) {
        if (object instanceof ReferenceClass) {
            // A ReferenceClass without a reference kind falls through, and a CONTRADICTORY
            // property then throws for exactly that class.
            Metadatum element = ((ReferenceClass) object).getReferenceKind();
            if (element != null) {
                return wrapper.wrapBasedValueType(element, property);
            }
        }
        return relevanceCheck(property, ReferenceClass.class);
    }

    @Override
    public String makeArgs(Property property) {
        if (object instanceof Form) {
            Form element = (Form) object;
            ProcedureSignature signature = element.getFamilySignature();
            // The family signature is passed without a null test; the wrapper handles an absent
            // signature.
            return wrapper.wrapArgs(signature, property);
        } else {
            return relevanceCheck(property);
        }
    }

    @Override
    public String makeExpression(Property property) {
        Expression element;
        String expression;
        // The expression comes from a ConversionRule, Form or Hierarchy; a null Expression or a
        // null expression string both end in relevanceCheck.
        if (object instanceof ConversionRule) {
            element = ((ConversionRule) object).getExpression();
        } else if (object instanceof Form) {
            element = ((Form) object).getExpression();
        } else if (object instanceof Hierarchy) {
            element = ((Hierarchy) object).getExpression();
        } else {
            return relevanceCheck(property);
        }
        //set default return value for null property value
        if (element == null) {
            return relevanceCheck(property);
        }
        expression = element.toExpressionString();
        //if valid value of property does not exist
        return expression != null ? wrapper.wrapExpression(expression, property) : relevanceCheck(property);
    }

    @Override
    public String makeCondition(Property property) {
        if (object instanceof Form && ((Form) object).getCondition() != null) {
            Expression condition = ((Form) object).getCondition();
            if (condition != null) {
                try {
                    // A RuntimeException raised while converting or wrapping the condition is
                    // logged at SEVERE with the object's name and the method then falls through to
                    // relevanceCheck instead of failing the export.
                    return wrapper.wrapCondition(condition.toExpressionString(), property);
                } catch (RuntimeException rte) {
                    //print out log message
                    logger.log(Level.SEVERE, "cannotExportFormCondition", object.getName());
                }
            }
        }
        return relevanceCheck(property);
    }

    @Override
    public String makeBaseUnit(Property property) {
        // A SimpleUnit exports its super unit and an ArrayUnit its item unit as the base unit;
        // other types leave unit null.
        Unit unit = null;
        if (object instanceof SimpleUnit) {
            unit = ((SimpleUnit) object).getSuperUnit();
        } else if (object instanceof ArrayUnit) {
            unit = ((ArrayUnit) object).getItemUnit();
        }
        // The unit must exist and give a non-null expression string; otherwise a CONTRADICTORY
        // property throws only for an exact SimpleUnit or ArrayUnit.
        if (unit != null && (unit == null || unit.toExpressionString() != null)) {
            return wrapper.wrapBaseUnit(unit.toExpressionString(), property);
        } else {
            return relevanceCheck(property, SimpleUnit.class, ArrayUnit.class);
        }
    }

    @Override
    public String makeSourceUnit(Property property) {
        if (object instanceof Rule) {
            Rule element = (Rule) object;
            // The rule's subject is written through its toString form; makeTargetUnit does the
            // same with the rule's object.
            Object source = element.getSubject();
            if (source != null) {
                return wrapper.wrapSourceUnit(source.toString(), property);
            }
        }
        return relevanceCheck(property);
    }

    @Override
    public String makeTargetUnit(Property property) {
        if (object instanceof Rule) {
            Rule element = (Rule) object;
            Object target = element.getObject();
            if (target != null) {
                return wrapper.wrapTargetUnit(target.toString(), property);
            }
        }
        return relevanceCheck(property);
    }

    @Override
    public String makeTags(Property property) {
        if (object instanceof CompositeUnit) {
            CompositeUnit element = (CompositeUnit) object;
            UnitSignature signature = element.getUnitSignature();
            // Tags are written only when the signature has at least one component; an empty
            // signature is handled like a missing one.
            if (signature != null && signature.getComponentCount() != 0) {
                return wrapper.wrapTags(signature, property);
            }
        }
        return relevanceCheck(property, CompositeUnit.class);
    }

    @Override
    public String makeIsNullable(Property property) {
        if (object instanceof SourceComponent) {
            SourceComponent element = (SourceComponent) object;
            boolean isNullable = element.isNullable();
            // A SourceComponent always yields a value here, since a primitive boolean cannot be
            // missing; makeIsUnique works the same way.
            return wrapper.wrapIsNullable(isNullable, property);
        }
        return relevanceCheck(property);
    }

    @Override
    public String makeIsUnique(Property property) {
        if (object instanceof SourceComponent) {
            SourceComponent element = (SourceComponent) object;
            boolean isUnique = element.isUnique();
            return wrapper.wrapIsUnique(isUnique, property);
        }
        return relevanceCheck(property);
    }

    @Override
    public String makeComponentProperties(Property property) {
        if (object instanceof SourceComponent) {
            SourceComponent element = (SourceComponent) object;
            // The component properties are serialized to XML, and both a null properties object
            // and a null XML string fall back to relevanceCheck.
            if (element.getProperties() != null) {
                String properties = element.getProperties().toXML();
                if (properties != null) {
                    return wrapper.wrapComponentProperties(properties, property);
                }
            }
        }
        return relevanceCheck(property);
    }

    @Override
    public String makeLevels(Property property) {
        if (object instanceof Source) {
            Source element = (Source) object;
            String[] levelsArray = element.getLevels();
            // Levels are written only when the array is non-null and non-empty.
            if (levelsArray != null && (levelsArray == null || levelsArray.length != 0)) {
                return wrapper.wrapLevels(levelsArray, property);
            } else if (element.getUserSQL() == null || "".equals(element.getUserSQL())) {
                return relevanceCheck(property, Source.class);
            }
        }
        return relevanceCheck(property);
    }

    @Override
    public String makeSourceType(Property property) {
        if (object instanceof Source) {
            Source element = (Source) object;
            String type = element.getType();
            if (type != null) {
                return wrapper.wrapSourceType(type, property);
            }
        }
        return relevanceCheck(property);
    }

    @Override
    public String makeSourceProperties(Property property) {
        if (object instanceof Source) {
            // The whole Source is handed to the wrapper, which reads the properties itself.
            return wrapper.wrapSourceProperties((Source) object, property);
        }
        return relevanceCheck(property);
    }

    @Override
    public String makeUserSQL(Property property) {
        if (object instanceof Source) {
            Source element = (Source) object;
            String userSQL = element.getUserSQL();
            if (userSQL != null) {
                return wrapper.wrapUserSQL(userSQL, property);
            }
        }
        return relevanceCheck(property);
    }

    @Override
    public String makeClassContainer(Property property) {
        if (object instanceof Instance) {
            Instance element = (Instance) object;

            // The base class is read through getBaseClass without a null test, and only its
            // expression string is exported.
            String baseClass = element.getBaseClass().toExpressionString();
            if (baseClass != null) {
                return wrapper.wrapClassContainer(baseClass, property);
            }
        }
        return relevanceCheck(property);
    }

    @Override
    public String makeValue(Property property) {
        if (object instanceof Instance) {
            Instance element = (Instance) object;
            Datum datum = element.getValue();
            return wrapper.wrapValue(datum, property);
        }
        return relevanceCheck(property);
    }

    @Override
    public String makeIncrementalCreation(Property property) {
        // Always writes the string "false", whatever the object type, but still needs the wrapper
        // set up by initialize.
        return wrapper.wrapIncrementalCreation(Boolean.FALSE.toString(), property);
    }

    @Override
    public String makeSourceComponents(Property property) {
        if (object instanceof Source) {
            Source element = (Source) object;
            return wrapper.wrapSourceComponents(element, property);
        }
        return relevanceCheck(property);
    }

    @Override
    public String makeUrl(Property property) {
        if (object instanceof Connection) {
            Connection element = (Connection) object;

            // The connection's URI is exported under the url property.
            String url = element.getUri();
            if (url != null) {
                return wrapper.wrapUrl(url, property);
            }
        }
        return relevanceCheck(property);
    }

    @Override
    public String makeUserName(Property property) {
        if (object instanceof Connection) {
            Connection element = (Connection) object;

            // Login info may be absent; both a missing login and a missing user name fall back to
            // relevanceCheck.
            if (element.getLoginInfo() != null) {
                String userName = element.getLoginInfo().getUserName();
                if (userName != null) {
                    return wrapper.wrapUserName(userName, property);
                }
            }
        }
        return relevanceCheck(property);
    }

    @Override
    public String makeEncryptedPasword(Property property) {
        // When catalogDump is off the password is left out before any type or relevance check, so
        // even a MANDATORY property yields an empty string.
        if (!PropertyManager.getBooleanProperty(PropertyManager.catalogDump)) {
            return "";
        }

        if (object instanceof Connection) {
            Connection element = (Connection) object;
            if (element.getLoginInfo() != null && (element.getLoginInfo() == null || element.getLoginInfo().getPassword() != null)) {

                String password;
                try {
                    // The password is URL-encoded as UTF-8 before encryption; the platform must
                    // support UTF-8, but the checked exception is still turned into an
                    // ExportException.
                    password = URLEncoder.encode(element.getLoginInfo().getPassword(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    throw new ExportException("CPLUtil.ExportObject.IncorrectPasswordEncoding");
                }
                // The encrypted form, never the plain password, is what the wrapper writes.
                String encryptedPassword = networkAES.netEncrypt(password);
                return wrapper.wrapEncryptedPasword(encryptedPassword, property);
            }
        }
        return relevanceCheck(property);
    }

    @Override
    public String makeSourceInfo(Property property) {
        if (object instanceof Connection) {
            Connection element = (Connection) object;

            String sourceInfo = element.getSourceInfo();
            if (sourceInfo != null) {
                return wrapper.wrapSourceInfo(sourceInfo, property);
            }
        }
        return relevanceCheck(property);
    }

    @Override
    public String makeSources(Property property) {
        if (object instanceof Connection) {
            Connection element = (Connection) object;
            return wrapper.wrapSources(element, property);
        }
        return relevanceCheck(property);
    }

    @Override
    public String makeType(Property property) {
        // The whole Unit is passed, so the wrapper derives the type from the unit itself.
        if (object instanceof Unit) {
            return wrapper.wrapType((Unit) object, property);
        }
        return relevanceCheck(property);
    }

    @Override
    public String makeFolderType(Property property) {
        if (object instanceof Folder) {
            Folder element = (Folder) object;

            // Only Folder objects with a non-null FolderType produce a value.
            DataTypes.FolderType type = element.getType();
            if (type != null) {
                return wrapper.wrapFolderType(type, property);
            }
        }
        return relevanceCheck(property);
    }

    /**
     * Decides what a property yields when no value could be produced: MANDATORY always throws,
     * CONTRADICTORY throws only when the object's exact class is among the given classes, and
     * every other relevance returns an empty string.
     */
    private final String relevanceCheck(Property property, Class<? extends SecureDatum>... classes) {

        // Placeholder names keep the error message buildable when the property or the object is
        // null.
        String propertyName = property == null ? "???" : property.getTagName();
        Class<? extends SecureDatum> clazz = object == null ? null : object.getClass();
        String className = clazz == null ? "???" : clazz.getName();
        // A null property counts as NOT_MANDATORY, so it returns an empty string instead of
        // throwing.
        Relevance relevance = property == null ? Relevance.NOT_MANDATORY : property.getRelevance();

        switch (relevance) {
            case MANDATORY:
                throw new ExportException("CPLUtil.ExportObject.PropertyHasNullValue", propertyName, className);
            case CONTRADICTORY:
                // The test compares classes by identity, so a subclass of a listed class does not
                // match; with no classes given, CONTRADICTORY never throws.
                for (int index = 0; index < classes.length; index++) {
                    if (clazz == classes[index]) {
                        throw new ExportException("CPLUtil.ExportObject.PropertyHasNullValue", propertyName, className);
                    }
                }
            // A CONTRADICTORY property whose class did not match falls through to here and also
            // yields an empty string.
            default:
                return "";
        }
    }
}
