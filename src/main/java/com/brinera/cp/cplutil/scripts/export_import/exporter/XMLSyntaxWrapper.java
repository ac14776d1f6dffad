/*
 * Builds the XML fragments used to export catalog objects, one element per method, each returned
 * as a string that ends in a newline and tab so fragments can be joined directly. Free text and
 * expressions are mostly placed in CDATA sections, while ids, flags and enum-like values are
 * inserted raw. Whenever a value is absent or empty, the method hands its Property to
 * relevanceCheck, which either throws ExportException or returns an empty string so the element is
 * left out. The methods that walk collections, hierarchies, sources and connections open a
 * ReadIterator and close it in a finally block, even on an early return; those for sources and
 * connections call ExporterHandler.export on each child to produce the nested XML.
 */
package com.brinera.cp.cplutil.scripts.export_import.exporter;

import com.brinera.cp.catalog.ReadIterator;
import com.brinera.cp.cplutil.scripts.export_import.exceptions.ExportException;
import com.brinera.cp.cplutil.scripts.export_import.templates.Property;
import com.brinera.cp.cplutil.scripts.export_import.templates.Relevance;
import com.brinera.cp.objects.Alias;
import com.brinera.cp.objects.ArrayUnit;
import com.brinera.cp.objects.BaseMember;
import com.brinera.cp.objects.Collection;
import com.brinera.cp.objects.CompositeUnit;
import com.brinera.cp.objects.Connection;
import com.brinera.cp.objects.DataSet;
import com.brinera.cp.objects.Datum;
import com.brinera.cp.objects.ExtendedCollection;
import com.brinera.cp.objects.Folder;
import com.brinera.cp.objects.Hierarchy;
import com.brinera.cp.objects.Instance;
import com.brinera.cp.objects.ProcedureSignature;
import com.brinera.cp.objects.SecureDatum;
import com.brinera.cp.objects.SimpleUnit;
import com.brinera.cp.objects.Source;
import com.brinera.cp.objects.SourceComponent;
import com.brinera.cp.objects.Unit;
import com.brinera.cp.objects.UnitSignature;
import com.brinera.cp.objects.UnitSignatureComponent;
import com.brinera.cp.objects.Value;
import com.brinera.cp.objects.enums.DataTypes;
import com.brinera.cp.objects.interfaces.PropertyHolder;
import com.brinera.cp.objects.metadatum.Metadatum;
import com.brinera.cp.objects.values.TupleValue;

import java.util.ArrayList;
import java.util.Collections;

public final class XMLSyntaxWrapper
{
  /**
   * Class of the object being exported; relevanceCheck reads it only to name the class in error
   * messages and to match it for CONTRADICTORY properties.
   */
  private Class<? extends SecureDatum> classType ;

  public XMLSyntaxWrapper(Class<? extends SecureDatum> classType)
  {
    this.classType = classType ;
  }

  /**
   * A null name yields an empty string rather than a tag, so a caller can pass an optional wrapper
   * name without checking it first.
   */
  public static String wrapOpenTag(String name)
  {
    return name == null? "" : "<" + name + ">"+ "\n\t" ;
  }

  public static String wrapCloseTag(String name)
  {
    return name == null? "" : "</" + name + ">" + "\n" ;
  }

  public String wrapId(String id, Property property)
  {
    return "<id>" + id + "</id>" + "\n\t" ;
  }

  public String wrapCodeId(long codeID, Property property)
  {
    return "<codeId>" + codeID + "</codeId>" + "\n\t" ;
  }

  public String wrapName(String name, Property property)
  {
    return "<name><![CDATA[" + name + "]]></name>" + "\n\t" ;
  }

  public String wrapInfo(String info, Property property)
  {
    return "<info><![CDATA[" + info + "]]></info>" + "\n\t" ;
  }

  /**
   * Writes the folder chain as a backslash-separated path of quoted names. A null folder yields
   * the single root path "\". Example: for folder b inside a inside the root folder named "\", the
   * result is <path><![CDATA[\'a'\'b']]></path>.
   */
  public String wrapPath(Folder folder, Property property)
  {
    Folder aFolder = folder ;
    if(aFolder == null)
    {
      return "<path><![CDATA[\\]]></path>" + "\n\t" ;
    }
    StringBuilder path = new StringBuilder(50) ;
    // builds the path from the innermost folder outwards, quoting each name
    do
    {
      String name = aFolder.getName() ;
      // A folder named with a single backslash adds no name of its own; only the separator check
      // below can add a backslash for it.
      if(!"\\".equals(name))
      {
        name = "'" + name + "'" ;
        path.insert(0, name) ;
      }
      aFolder = aFolder.getFolder() ;
      // Keeps exactly one backslash in front of the newest name. Trace for b, a, root: "'b'"
      // becomes "\'b'", then "'a'\'b'" becomes "\'a'\'b'", and for the root nothing is inserted
      // because the path already starts with a backslash. If the chain holds only the root, the
      // path is still empty, so a lone "\" is written.
      if( "".equals(path.toString()) )
      {
        path.insert(0, "\\") ;
      }
      else
      {
        if(!"\\".equals("" + path.charAt(0)))
        {
          path.insert(0, "\\");
        }
      }

    }
    while(aFolder != null) ;
    path.insert(0, "<path><![CDATA[") ;
    path.append("]]></path>" + "\n\t");
    return path.toString() ;
  }

  public String wrapSchema(String schema, Property property)
  {
    StringBuilder strBuild = new StringBuilder("<schema>");
    strBuild.append(schema);
    strBuild.append("</schema>" + "\n\t");
    return strBuild.toString();
  }

  public String wrapTemplate(String template, Property property)
  {
    return "<template><![CDATA[" + template + "]]></template>" + "\n\t" ;
  }

  public String wrapUnit(String unit, Property property)
  {
    return "<unit><![CDATA[" + unit + "]]></unit>" + "\n\t" ;
  }

  /**
   * Emits one instance element per collection member. For an Instance, it writes the instance's
   * value and its properties. Any other datum, including an Alias, is written through wrapValue
   * alone. An empty collection returns relevanceCheck's result and writes no instances wrapper. A
   * member with a null value also goes through relevanceCheck, so a MANDATORY property can make
   * the whole export throw.
   */
  public String wrapCollectionInstances(Collection<SecureDatum, ?> collection, Property property)
  {
    ArrayList<String> reordering = new ArrayList<String>() ;
    ReadIterator<SecureDatum> iterator = collection.iterator() ;
    try
    {
      if( ! iterator.hasNext() )
      {
        return relevanceCheck(property) ;
      }

      while(iterator.hasNext())
      {
        String properties = "" ;
        SecureDatum next = iterator.next() ;
        String value ;

        if(next instanceof Instance)
        {
          Instance instance = (Instance)next ;
          value = wrapValue(instance.getValue(), property) ;
          properties = wrapInstanceProperties(instance, property) ;
        }
        else if((Object)next instanceof Alias)
        {
          value = wrapValue(next, property) ;
        }
        else
        {
          value = wrapValue(next, property) ;
        }

        StringBuilder instances = new StringBuilder("<instance>" + "\n\t") ;
        instances.append(value) ;
        // The properties block is empty when the instance has none and the property is not
        // mandatory; it is then left out along with its separating newline.
        if(!"".equals(properties))
        {
          instances.append("\n\t") ;
          instances.append(properties) ;
        }
        instances.append("</instance>" + "\n\t") ;
        // Entries are collected as complete strings first, so they can be ordered before being
        // joined.
        reordering.add(instances.toString()) ;
      }
    }
    finally
    {
      iterator.close() ;
    }

    // Sorting the strings in natural order makes the output order independent of the collection's
    // iteration order.
    Collections.sort(reordering) ;
    StringBuilder instanceString = new StringBuilder("<instances>" + "\n\t");
    for(String str : reordering)
    {
      instanceString.append(str) ;
    }
    instanceString.append("</instances>" + "\n\t") ;
    return instanceString.toString() ;
  }

  /**
   * Writes each hierarchy member as an expression of its attribute followed by its bases, plus any
   * properties the member has. Example: attribute X with bases A and B gives "X -<  { A , B } ".
   * Unlike collection instances, members keep the hierarchy iterator's order and are not sorted.
   */
  public String wrapHierarchyInstances(Hierarchy hierarchy, Property property)
  {
    StringBuilder instanceString = new StringBuilder("<instances>" + "\n\t");
    ReadIterator<BaseMember> iterator = hierarchy.internalIterator() ;
    try
    {
      if( ! iterator.hasNext() )
      {
        return relevanceCheck(property) ;
      }

      while(iterator.hasNext())
      {
        String value ;
        BaseMember member = (BaseMember)iterator.next() ;
        // Each member's base iterator is closed in its own finally block, so it is released before
        // the next member is read, even if building this member throws.
        ReadIterator<Instance> baseIterator = (ReadIterator<Instance>)member.getBase();
        try
        {
          boolean doesBaseExist = false;
          boolean comApp = false ;
          BaseMember baseMember = (BaseMember)member ;
          StringBuilder member_StringBuffer = new StringBuilder(baseMember.getAttribute().toExpressionString()) ;
          member_StringBuffer.append(" -< ") ;
          member_StringBuffer.append(" { ") ;
          // doesBaseExist places a comma before every base except the first, and afterwards
          // records whether the member had any base at all.
          while (baseIterator.hasNext())
          {
            if(doesBaseExist)
            {
              member_StringBuffer.append(" , ") ;
            }
            Datum base = baseIterator.next() ;
            member_StringBuffer.append(base.toExpressionString()) ;
            doesBaseExist = true ;
          }
          member_StringBuffer.append(" } ") ;
          StringBuilder instance_StringBuffer = new StringBuilder("<instance>" + "\n\t");
          instance_StringBuffer.append("<value><![CDATA[").append(member_StringBuffer).append("]]></value>") ;
          instance_StringBuffer.append("\n\t") ;

          TupleValue tuple = baseMember.getProperties() ;
          UnitSignature unitSignature = tuple.getUnit().getUnitSignature() ;
          // Properties are written only if at least one component value is non-null, and they
          // follow the order of the unit signature's components. comApp records whether any
          // property element was actually written.
          if( ! tuple.allNullValues() )
          {
            instance_StringBuffer.append("<properties>") ;
            instance_StringBuffer.append("\n\t") ;
            for (int index = 0; index < unitSignature.getComponentCount() ; index++)
            {
              String orderBy = unitSignature.getComponentTag(index) ;
              if(tuple.hasComponent(orderBy))
              {
                comApp = true;
                value = tuple.getComponent(orderBy).toXML() ;
                instance_StringBuffer.append("<property>") ;
                instance_StringBuffer.append("\n\t") ;
                instance_StringBuffer.append("<tag><![CDATA[").append(orderBy).append("]]></tag>") ;
                instance_StringBuffer.append("\n\t") ;
                instance_StringBuffer.append(value) ;
                instance_StringBuffer.append("\n\t</property>") ;
                instance_StringBuffer.append("\n\t") ;
              }
            }
            instance_StringBuffer.append("</properties>") ;
            instance_StringBuffer.append("\n\t") ;
          }
          instance_StringBuffer.append("</instance>") ;
          instance_StringBuffer.append("\n\t") ;
          // A member with no bases and no written property is left out entirely, even though its
          // buffer was built.
          if(comApp || doesBaseExist)
          {
            instanceString.append(instance_StringBuffer) ;
          }
        }
        finally
        {
          baseIterator.close() ;
        }

      }
    }
    finally
    {
      iterator.close() ;
    }
    instanceString.append("</instances>" + "\n\t") ;
    return instanceString.toString() ;
  }

  /**
   * Writes each component of the object's property tuple in signature order. A null tuple, an
   * empty signature or any null component replaces the whole block with relevanceCheck's result,
   * and anything already built is discarded. For a DataSet, unless essbaseModelExport is set,
   * every value is written as a fixed set-unit reference instead of the component's own XML.
   */
  public String wrapStaticProperties(PropertyHolder object, Property property, boolean essbaseModelExport)
  {
    StringBuilder strBuild = new StringBuilder("<staticProperties>" + "\n\t");
    TupleValue properties = object.getProperties();
    if(properties == null)
    {
      return relevanceCheck(property) ;
    }
    UnitSignature unitSignature = properties.getUnit().getUnitSignature() ;

    if(unitSignature.getComponentCount() ==0)
    {
      return relevanceCheck(property) ;
    }
    for (int index = 0; index < unitSignature.getComponentCount(); index++)
    {
      if(properties.getComponent( unitSignature.getComponentTag(index)) ==null)
      {
        return relevanceCheck(property) ;
      }
      strBuild.append("<staticProperty>" + "\n\t");

      String tagName = unitSignature.getComponentTag(index) ;
      strBuild.append("<tag><![CDATA[");
      strBuild.append(tagName);
      strBuild.append("]]></tag>" + "\n\t");
      if((!essbaseModelExport) && (object instanceof DataSet))
      {
        strBuild.append("<value>" + "\n\t" + "<unitType>") ;
        strBuild.append("set") ;
        strBuild.append("</unitType>" + "\n\t" + "<unit><![CDATA[") ;
        strBuild.append("unit : \\'system'\\'essmodel'\\'essbaseModel[]'") ;
        strBuild.append("]]></unit>" + "\n\t" + "</value>" + "\n\t") ;
      }
      else
      {
        String value = properties.getComponent(tagName).toXML();
        strBuild.append(value);
      }

      strBuild.append("\n\t</staticProperty>" + "\n\t");
    }
    strBuild.append("</staticProperties>" + "\n\t");
    return strBuild.toString();
  }

  public String wrapInstanceProperties(Instance instance, Property property)
  {
    // An instance with no properties counts as absent. The tuple itself is checked for null
    // separately below.
    if(instance == null || (instance != null && instance.getPropertyCount() == 0))
    {
      return relevanceCheck(property) ;
    }
    TupleValue properties = instance.getProperties() ;
    StringBuilder strBuild = new StringBuilder("<properties>" + "\n\t");

    if(properties == null)
    {
      return relevanceCheck(property);
    }
    // Property elements follow the order of the tuple's signature components. The values are read
    // back from the instance by tag.
    java.util.Collection<UnitSignatureComponent> components = properties.getUnitSignature().getComponents() ;

    for(UnitSignatureComponent component : components)
    {
      strBuild.append("<property>" + "\n\t");
      String tagName = component.getTag() ;
      strBuild.append("<tag><![CDATA[");
      strBuild.append(tagName);
      strBuild.append("]]></tag>" + "\n\t");
      Value value = instance.getProperty(tagName) ;

      // One missing value discards the whole properties block, not just this property.
      if(value == null)
      {
        return relevanceCheck(property);
      }

      String attrValue = value.toXML();
      strBuild.append(attrValue);

      strBuild.append("\n\t</property>" + "\n\t");
    }
    strBuild.append("</properties>" + "\n\t");
    return strBuild.toString();
  }

  /**
   * A tuple whose values are all null is treated the same as no tuple. Otherwise, the tuple's own
   * XML is wrapped whole.
   */
  public String wrapSourceProperties(Source source, Property property)
  {
    if(source.getProperties() == null)
    {
      return relevanceCheck(property) ;
    }
    TupleValue properties = source.getProperties() ;
    if(properties.allNullValues())
    {
      return relevanceCheck(property) ;
    }
    StringBuilder strBuild = new StringBuilder("<sourceProperties>" + "\n\t");
    strBuild.append(properties.toXML());
    strBuild.append("</sourceProperties>" + "\n\t");
    return strBuild.toString();
  }

  /**
   * Writes the definitions of the collection's dynamic properties, meaning each component's tag
   * and unit, not any values. A null unit, a null signature or a signature with no components goes
   * through relevanceCheck.
   */
  public String wrapCollectionProperties(ExtendedCollection<?, ?> extendedCollection, Property property)
  {
    StringBuilder strBuild = new StringBuilder("<properties>" + "\n\t");

    CompositeUnit dynamicProperties = extendedCollection.getDynamicProperties();
    if(dynamicProperties == null)
    {
      return relevanceCheck(property) ;
    }
    UnitSignature signature = dynamicProperties.getUnitSignature();
    if(signature != null)
    {
      if(signature.getComponentCount() == 0)
      {
        return relevanceCheck(property) ;
      }
      for(UnitSignatureComponent component : signature.getComponents())
      {
        strBuild.append("<property>" + "\n\t");
        strBuild.append("<tag><![CDATA[");
        strBuild.append(component.getTag());
        strBuild.append("]]></tag>" + "\n\t");
        strBuild.append("<unit><![CDATA[");
        strBuild.append(component.getUnit());
        strBuild.append("]]></unit>" + "\n\t");
        strBuild.append("</property>" + "\n\t");
      }
      strBuild.append("</properties>" + "\n\t");
    }
    else
    {
      return relevanceCheck(property) ;
    }
    return strBuild.toString();
  }

  public String wrapBasedValueType(Metadatum metadatum, Property property)
  {
    return "<basedValueType>" + metadatum.toString() + "</basedValueType>" + "\n\t" ;
  }

  /**
   * Writes one arg element per signature component, with the component tag as its name and its
   * metadatum as its value type. A null signature or one with zero components is treated as
   * absent.
   */
  public String wrapArgs(ProcedureSignature procedureSignature, Property property)
  {
    if(procedureSignature == null)
    {
      return relevanceCheck(property) ;
    }
    int count = procedureSignature.getComponentCount() ;
    if(count == 0)
    {
      return relevanceCheck(property) ;
    }
    StringBuilder strbuild = new StringBuilder("<args>") ;
    for(int index = 0 ; index < count ; index++)
    {
      strbuild.append("<arg>");
      strbuild.append("\n\t");
      strbuild.append("<name>");
      strbuild.append(procedureSignature.getComponentTag(index));
      strbuild.append("</name>");
      strbuild.append("\n\t");
      strbuild.append("<valueType><![CDATA[");
      strbuild.append(procedureSignature.getComponentMetadatum(index).toString());
      strbuild.append("]]></valueType>");
      strbuild.append("\n\t");
      strbuild.append("</arg>");
    }
    strbuild.append("</args>" + "\n\t") ;
    return strbuild.toString() ;
  }

  public String wrapExpression(String expression, Property property)
  {
    return "<expression><![CDATA[" + expression + "]]></expression>" + "\n\t" ;
  }

  public String wrapCondition(String expression, Property property)
  {
    return "<condition><![CDATA[" + expression + "]]></condition>" + "\n\t" ;
  }

  public String wrapBaseUnit(String expression, Property property)
  {
    StringBuilder strBuild = new StringBuilder("<baseUnit><![CDATA[");
    strBuild.append(expression);
    strBuild.append("]]></baseUnit>" + "\n\t");
    return strBuild.toString();
  }

  public String wrapSourceUnit(String subject, Property property)
  {
    return "<sourceUnit><![CDATA[" + subject + "]]></sourceUnit>" + "\n\t" ;
  }

  public String wrapTargetUnit(String target, Property property)
  {
    return "<targetUnit><![CDATA[" + target + "]]></targetUnit>" + "\n\t" ;
  }

  /**
   * Unlike most methods here, it makes no empty check: a signature with no components yields an
   * empty tags element rather than calling relevanceCheck.
   */
  public String wrapTags(UnitSignature unitSignature, Property property)
  {
    StringBuilder strBuild = new StringBuilder("<tags>" + "\n\t");

    for(int index = 0 ; index < unitSignature.getComponentCount() ; index++)
    {
      strBuild.append("<tag>" + "\n\t");
      strBuild.append("<tagName><![CDATA[");
      strBuild.append(unitSignature.getComponentTag(index));
      strBuild.append("]]></tagName>" + "\n\t");
      strBuild.append("<unit><![CDATA[");
      strBuild.append(unitSignature.getComponentUnit(index));
      strBuild.append("]]></unit>" + "\n\t");
      strBuild.append("</tag>" + "\n\t");
    }
    strBuild.append("</tags>" + "\n\t");
    return strBuild.toString();
  }

  public String wrapIsNullable(boolean isNullable, Property property)
  {
    return "<isNullable>" + isNullable + "</isNullable>" + "\n\t" ;
  }

  public String wrapIsUnique(boolean isUnique, Property property)
  {
    return "<isUnique>" + isUnique + "</isUnique>" + "\n\t" ;
  }

  public String wrapComponentProperties(String string, Property property)
  {
    return "<componentProperties>" + string + "</componentProperties>" + "\n\t" ;
  }

  /**
   * Levels are joined by commas with no spaces, so {"a", "b"} gives <levels>a,b</levels>. An empty
   * array gives an empty levels element.
   */
  public String wrapLevels(String[] levels, Property property)
  {
    StringBuilder strBuild = new StringBuilder("<levels>");
    for(int index = 0 ; index < levels.length ;index++)
    {
      if(index != 0)
      {
        strBuild.append(",");
      }
      strBuild.append(levels[index]);
    }
    strBuild.append("</levels>" + "\n\t");
    return strBuild.toString();
  }

  public String wrapSourceType(String sourceType, Property property)
  {
    return "<sourceType>" + sourceType + "</sourceType>" + "\n\t" ;
  }

  public String wrapUserSQL(String userSQL, Property property)
  {
    return "<userSQL><![CDATA[" + userSQL + "]]></userSQL>" + "\n\t" ;
  }

  public String wrapClassContainer(String classContanier, Property property)
  {
    return "<classContainer>" + classContanier + "</classContainer>" + "\n\t" ;
  }

  /**
   * A Value renders its own XML. Any other datum is written as its expression string inside a
   * CDATA value element. Both forms are followed by a newline and tab. Null goes through
   * relevanceCheck.
   */
  public String wrapValue(Datum value, Property property)
  {
    if(value != null)
    {
      StringBuilder strBuff = new StringBuilder(200) ;
      if(value instanceof Value)
      {
        String aValue = ((Value)value).toXML();
        strBuff.append(aValue);
      }
      else
      {
        String aValue = value.toExpressionString() ;
        strBuff.append("<value><![CDATA[");
        strBuff.append(aValue);
        strBuff.append("]]></value>");
      }
      strBuff.append("\n\t");
      return strBuff.toString();
    }
    else
    {
      return relevanceCheck(property) ;
    }
  }

  public String wrapIncrementalCreation(String incrementalCreation, Property property)
  {
    return "<incrementalCreation>" + incrementalCreation + "</incrementalCreation>" + "\n\t" ;
  }

  /**
   * Each source component is exported in full by ExporterHandler.export, and the results are
   * concatenated in iterator order. A source with no components goes through relevanceCheck.
   */
  public String wrapSourceComponents(Source source, Property property)
  {
    StringBuilder sourceComponentString = new StringBuilder("<sourceComponents>" + "\n\t");
    ReadIterator<SourceComponent> iterator = source.iterator() ;
    try
    {
      if( ! iterator.hasNext() )
      {
        return relevanceCheck(property) ;
      }

      // The iterator stays open while each child is exported, and is closed in the finally block
      // below.
      while(iterator.hasNext())
      {
        SecureDatum sourceComponent = iterator.next() ;
        String xmlString = ExporterHandler.export(sourceComponent, true);
        sourceComponentString.append(xmlString) ;
      }
    }
    finally
    {
      iterator.close();
    }
    sourceComponentString.append("</sourceComponents>" + "\n\t") ;
    return sourceComponentString.toString();
  }

  public String wrapUrl(String url, Property property)
  {
    return "<url><![CDATA[" + url + "]]></url>" + "\n\t" ;
  }

  public String wrapUserName(String userName, Property property)
  {
    return "<userName><![CDATA[" + userName + "]]></userName>" + "\n\t" ;
  }

  public String wrapEncryptedPasword(String password, Property property)
  {
    return "<encryptedPassword><![CDATA[" + password + "]]></encryptedPassword>" + "\n\t" ;
  }

  public String wrapSourceInfo(String sourceInfo, Property property)
  {
    return "<sourceInfo><![CDATA[" + sourceInfo + "]]></sourceInfo>" + "\n\t" ;
  }

  /**
   * Follows the same pattern as wrapSourceComponents: each of the connection's sources is exported
   * by ExporterHandler.export, and an empty connection goes through relevanceCheck.
   */
  public String wrapSources(Connection connection, Property property)
  {
    StringBuilder sourceString = new StringBuilder("<sources>" + "\n\t");
    ReadIterator<Source> iterator = connection.iterator() ;
    try
    {
      if( ! iterator.hasNext() )
      {
        return relevanceCheck(property) ;
      }

      while(iterator.hasNext())
      {
        SecureDatum next = iterator.next() ;

        String xmlString = ExporterHandler.export(next, true) ;
        sourceString.append(xmlString) ;
      }
    }
    finally
    {
      iterator.close();
    }
    sourceString.append("</sources>" + "\n\t") ;
    return sourceString.toString();
  }

  /**
   * Unit kinds are tested in the order simple, array, composite. Any other kind, or a null unit,
   * for which every instanceof test is false, goes through relevanceCheck.
   */
  public String wrapType(Unit unit, Property property)
  {
    if(unit instanceof SimpleUnit)
    {
      return "<type>scalar</type>" + "\n\t" ;
    }
    if(unit instanceof ArrayUnit)
    {
      return "<type>array</type>" + "\n\t" ;
    }
    if(unit instanceof CompositeUnit)
    {
      return "<type>composite</type>" + "\n\t" ;
    }
    return relevanceCheck(property) ;
  }

  public String wrapFolderType(DataTypes.FolderType folderType, Property property)
  {
    // The enum constant's string form is lowercased, so the XML holds, for example, "data" for a
    // constant whose string form is DATA.
    return "<folderType>" + folderType.toString().toLowerCase() + "</folderType>" + "\n\t" ;
  }

  /**
   * Decides what an absent value means. MANDATORY always throws ExportException. CONTRADICTORY
   * throws only if classType is the same Class object as one of the given types. NOT_MANDATORY and
   * any other relevance return an empty string, so the caller's element disappears. No call in
   * this class passes types, so CONTRADICTORY always returns an empty string from these callers.
   */
  private final String relevanceCheck(Property property, Class<? extends SecureDatum>... types)
  {
    // A null property or classType puts "???" in the error message instead of failing. A null
    // property is also treated as NOT_MANDATORY.
    String propertyName = property != null ? property.getTagName() : "???" ;
    String className = classType != null ? classType.getName() : "???" ;
    Relevance relevanceType = property != null ? property.getRelevance() : Relevance.NOT_MANDATORY ;
    switch(relevanceType)
    {
      case MANDATORY : throw new ExportException("CPLUtil.ExportObject.PropertyHasNullValue", propertyName, className) ;

      case CONTRADICTORY :
        for(int index = 0; index < types.length ; index++)
        {
          if(classType == types[index])
          {
            throw new ExportException("CPLUtil.ExportObject.PropertyHasNullValue", propertyName, className) ;
          }
        }
        return "" ;

      case NOT_MANDATORY :
        return "" ;

      default : return "" ;
    }
  }
}
