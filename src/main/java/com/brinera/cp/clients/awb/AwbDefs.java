/*
 * Holds tag-name constants and XmlDNA trees that describe nested XML layouts for mapping tables,
 * application views, data syncs, external flat files and staging-area mappings. Each XmlDNA is
 * built from a name, a type name and an XmlConstruct kind (ATTRIBUTE, TEXT, ELEMENT or ARRAY). In
 * this file every ELEMENT and ARRAY node also carries an array of child DNAs, and no ATTRIBUTE or
 * TEXT node does. The small arrays declared first (time stamps, dimension, app descriptions) are
 * reused as children inside the larger trees, so the same objects appear in several places. As
 * interface members, all fields are implicitly public static final.
 */
package com.brinera.cp.clients.awb;

import com.brinera.cp.cplutil.XmlDNA;
import com.brinera.cp.cplutil.XmlDNA.XmlConstruct;

/**
 * Definitions needed for CPL to XML conversion.
 */
public interface AwbDefs
{
  /**
   * Plain tag-name strings kept beside the DNA trees. DESCRIPTION has no _TAG suffix, so search
   * for it under that exact name.
   */
  public static final String TYPE_TAG = "type";
  public static final String OWNER_TAG = "owner";
  public static final String CREATED_TAG = "created";
  public static final String MODIFIED_TAG = "modified";
  public static final String STATUS_TAG = "status";
  public static final String DESCRIPTION = "description";


  /**
   * Children for a view-creation time stamp: a transId attribute, plus the dateTime as text
   * content. It is the child array of viewCreationDate in APPLICATION_VIEW_DNAS, so it must stay
   * declared above that field, because naming a later static field by its simple name in an
   * initializer is an illegal forward reference.
   */
  public static final XmlDNA[] VIEW_CREATION_TIME_STAMP_DNAS =
    {
      new XmlDNA ("transId", "string", 
                  XmlConstruct.ATTRIBUTE),
      new XmlDNA("dateTime", "string", 
                 XmlConstruct.TEXT)
    };

  /**
   * Same shape as the view-creation stamp without transId, leaving only the dateTime text. It is
   * reused by lastSyncTimeStamp in DATA_SYNC_DNAS.
   */
  public static final XmlDNA[] TIME_STAMP_DNAS =
    {
      new XmlDNA("dateTime", "string", 
                 XmlConstruct.TEXT)
    };

  /**
   * A single dimension element of type awbDimension with one label attribute. This one object sits
   * under both sourceDims and destDims in MAPPING_DNAS, so changing its children changes both
   * lists. The staging-area tree does not reuse it; it defines its own awbDimension2 with column
   * and name as text.
   */
  public static final XmlDNA DIMENSION_DNA =
    new XmlDNA("dimension", "awbDimension", 
               XmlConstruct.ELEMENT,
               new XmlDNA[]
               {
                 new XmlDNA("label","string", 
                            XmlConstruct.ATTRIBUTE)
               });

  /**
   * Three attributes (id, type and planType) describing an app. They are the child array for
   * sourceApp and destApp of type awbApp in DATA_SYNC_DNAS.
   */
  public static final XmlDNA[] APP_DNAS =
    {
      new XmlDNA ("id", "string", 
                  XmlConstruct.ATTRIBUTE),
      new XmlDNA ("type", "string", 
                  XmlConstruct.ATTRIBUTE),
      new XmlDNA ("planType", "string", 
                  XmlConstruct.ATTRIBUTE)
    };


  /**
   * Leaner app description with only id and datasource attributes, typed awbApp2. It serves
   * sourceApp and destApp inside each integration of APPLICATION_VIEW_DNAS. It stays separate from
   * APP_DNAS: the attribute sets differ, and the two carry different type names.
   */
  public static final XmlDNA[] APP2_DNAS =
    {
      new XmlDNA ("id", "string", 
                  XmlConstruct.ATTRIBUTE),
      new XmlDNA ("datasource", "string", 
                  XmlConstruct.ATTRIBUTE)
    };

  /**
   * One root, mappingTable (awbMappingTableProperties), with three ARRAY children. The first two
   * are sourceDims and destDims, both typed awbDimensions and both holding DIMENSION_DNA. The
   * third, mappings, holds mapping elements that each have a seq attribute and two arrays: inputs
   * of source elements and outputs of destination elements. Source and destination each carry a
   * dimLabel attribute and the rule as text. For example, a rule is reached by mappingTable,
   * mappings, mapping, inputs, source, rule. These awbMappings/awbMapping types are distinct from
   * awbMappings2/awbMapping2 in DATA_SYNC_DNAS, whose children differ.
   */
  public static final XmlDNA[] MAPPING_DNAS =
    {
      new XmlDNA("mappingTable", "awbMappingTableProperties", 
                 XmlConstruct.ELEMENT,
                 new XmlDNA[]
                 {
                   new XmlDNA("sourceDims", "awbDimensions", 
                              XmlConstruct.ARRAY,
                              new XmlDNA[]{DIMENSION_DNA}),
                   new XmlDNA("destDims", "awbDimensions", 
                              XmlConstruct.ARRAY,
                              new XmlDNA[]{DIMENSION_DNA}),
                   new XmlDNA("mappings", "awbMappings", 
                              XmlConstruct.ARRAY,
                              new XmlDNA[]
                              {
                                new XmlDNA("mapping","awbMapping", 
                                           XmlConstruct.ELEMENT,
                                           new XmlDNA[]
                                           {
                                             new XmlDNA("seq", "string",
                                                        XmlConstruct.ATTRIBUTE),
                                             new XmlDNA("inputs","awbInputs", 
                                                        XmlConstruct.ARRAY,
                                                        new XmlDNA[]
                                                        {
                                                          new XmlDNA("source","awbSource", 
                                                                     XmlConstruct.ELEMENT,
                                                                     new XmlDNA[]
                                                                     {
                                                                       new XmlDNA("dimLabel", "string",
                                                                                  XmlConstruct.ATTRIBUTE),
                                                                       new XmlDNA("rule", "string", 
                                                                                  XmlConstruct.TEXT)
                                                                     }
                                                            )

                                                        }
                                               ),
                                             new XmlDNA("outputs","awbOutputs", 
                                                        XmlConstruct.ARRAY,
                                                        new XmlDNA[]
                                                        {
                                                          new XmlDNA("destination","awbDestination", 
                                                                     XmlConstruct.ELEMENT,
                                                                     new XmlDNA[]
                                                                     {
                                                                       new XmlDNA("dimLabel", "string",
                                                                                  XmlConstruct.ATTRIBUTE),
                                                                       new XmlDNA("rule", "string", 
                                                                                  XmlConstruct.TEXT)
                                                                     }
                                                            )

                                                        }
                                               )
                                           }
                                 )
                              }
                     )
                 }
        )
    };

  /**
   * Root applicationView with dimensionServerWorkspaceId and dimensionServerApplicationId as text,
   * then four structured children. deployment holds a deploymentHistory array of
   * deploymentTimeStamp entries (user, seq and transId attributes, dateTime text) and one instance
   * element (name attribute; webServer, cluster and datasource text). lastValidation has
   * validatedBy, dateTime and status as text; status is typed integer, one of only two leaf types
   * in this file that are not string. integrations is an array of integration elements, each with
   * a name attribute and sourceApp/destApp built on APP2_DNAS. viewCreationDate reuses
   * VIEW_CREATION_TIME_STAMP_DNAS.
   */
  public static final XmlDNA[] APPLICATION_VIEW_DNAS =
    {
      new XmlDNA("applicationView", "awbApplicationViewProperties", 
                 XmlConstruct.ELEMENT,
                 new XmlDNA[]
                 {
                   new XmlDNA("dimensionServerWorkspaceId", "string", 
                              XmlConstruct.TEXT),
                   new XmlDNA("dimensionServerApplicationId", "string", 
                              XmlConstruct.TEXT),
                   new XmlDNA("deployment", "awbDeployment", 
                              XmlConstruct.ELEMENT,
                              new XmlDNA[]
                              {
                                new XmlDNA("deploymentHistory", "awbDeploymentHistory", 
                                              XmlConstruct.ARRAY,
                                           new XmlDNA[] 
                                           {
                                             new XmlDNA("deploymentTimeStamp", "awbDeploymentTimeStamp",
                                                        XmlConstruct.ELEMENT,
                                                        new XmlDNA[]
                                                        {
                                                          new XmlDNA("user", "string",
                                                                     XmlConstruct.ATTRIBUTE),
                                                          new XmlDNA("seq", "string",
                                                                     XmlConstruct.ATTRIBUTE),
                                                          new XmlDNA("transId", "string",
                                                                     XmlConstruct.ATTRIBUTE),
                                                          new XmlDNA("dateTime", "string",
                                                                     XmlConstruct.TEXT)
                                                        }
                                               )
                                           }
                                 ),
                                new XmlDNA("instance", "awbInstance", 
                                              XmlConstruct.ELEMENT,
                                           new XmlDNA[] 
                                           {
                                             new XmlDNA("name", "string", 
                                                        XmlConstruct.ATTRIBUTE),
                                             new XmlDNA("webServer", "string",
                                                        XmlConstruct.TEXT),
                                             new XmlDNA("cluster", "string",
                                                        XmlConstruct.TEXT),
                                             new XmlDNA("datasource", "string",
                                                        XmlConstruct.TEXT),
                                           }
                                 )
                              }
                     ),
                   new XmlDNA("lastValidation", "awbValidation", 
                              XmlConstruct.ELEMENT,
                              new XmlDNA[]
                              {
                                new XmlDNA("validatedBy", "string",
                                           XmlConstruct.TEXT),
                                new XmlDNA("dateTime", "string",
                                           XmlConstruct.TEXT),
                                new XmlDNA("status", "integer",
                                           XmlConstruct.TEXT),
                              }
                     ),
                   new XmlDNA("integrations","awbIntegrations", 
                              XmlConstruct.ARRAY,
                              new XmlDNA[]
                              {
                                new XmlDNA("integration","awbIntegration", 
                                           XmlConstruct.ELEMENT,
                                           new XmlDNA[]
                                           {
                                             new XmlDNA("name", "string",
                                                        XmlConstruct.ATTRIBUTE),
                                             new XmlDNA("sourceApp", "awbApp2",
                                                        XmlConstruct.ELEMENT,
                                                        APP2_DNAS
                                               ),
                                             new XmlDNA("destApp", "awbApp2",
                                                        XmlConstruct.ELEMENT,
                                                        APP2_DNAS
                                               ),
                                           }
                                 )
                              }
                     ),
                   new XmlDNA("viewCreationDate", "awbViewCreationDate", 
                              XmlConstruct.ELEMENT,
                              VIEW_CREATION_TIME_STAMP_DNAS
                     )
                 }
        )
    };

  /**
   * Root dataSync with sourceApp and destApp built on APP_DNAS, then three arrays and a closing
   * time stamp. filters holds filter elements (dimLabel attribute, criteria text), and
   * defaultMembers holds defaultMember elements (dimLabel attribute, member text). mappings holds
   * mapping elements whose sourceDims, destDims and mappingTableId are all attributes;
   * mappingTableId is typed id rather than string. Here sourceDims and destDims are single string
   * attributes, unlike the awbDimensions arrays of the same names in MAPPING_DNAS.
   * lastSyncTimeStamp uses TIME_STAMP_DNAS, so APP_DNAS and TIME_STAMP_DNAS must stay declared
   * above this field.
   */
  public static final XmlDNA[] DATA_SYNC_DNAS =
  {
    new XmlDNA("dataSync", "awbDataSyncProperties", 
               XmlConstruct.ELEMENT,
               new XmlDNA[]
               {
                 new XmlDNA("sourceApp", "awbApp", 
                            XmlConstruct.ELEMENT, APP_DNAS),
                 new XmlDNA("destApp", "awbApp", 
                            XmlConstruct.ELEMENT, APP_DNAS),
                 new XmlDNA("filters", "awbFilters", 
                            XmlConstruct.ARRAY,
                            new XmlDNA[]
                            {
                              new XmlDNA("filter","awbFilter", 
                                         XmlConstruct.ELEMENT,
                                         new XmlDNA[]
                                         {
                                           new XmlDNA("dimLabel", "string",
                                                      XmlConstruct.ATTRIBUTE),
                                           new XmlDNA("criteria", "string", 
                                                      XmlConstruct.TEXT)
                                         }
                                        )
                            }
                   ),
                 new XmlDNA("defaultMembers", "awbDefaultMembers", 
                            XmlConstruct.ARRAY,
                            new XmlDNA[]
                            {
                              new XmlDNA("defaultMember","awbDefaultMember", 
                                         XmlConstruct.ELEMENT,
                                         new XmlDNA[]
                                         {
                                           new XmlDNA("dimLabel", "string",
                                                      XmlConstruct.ATTRIBUTE),
                                           new XmlDNA("member", "string", 
                                                      XmlConstruct.TEXT)
                                         }
                                        )
                            }
                   ),
                 new XmlDNA("mappings", "awbMappings2",
                            XmlConstruct.ARRAY,
                            new XmlDNA[]
                            {
                              new XmlDNA("mapping", "awbMapping2",
                                         XmlConstruct.ELEMENT,
                                         new XmlDNA[] 
                                         {
                                           new XmlDNA("sourceDims", "string",
                                                      XmlConstruct.ATTRIBUTE),
                                           new XmlDNA("destDims", "string",
                                                      XmlConstruct.ATTRIBUTE),
                                           new XmlDNA("mappingTableId", "id",
                                                      XmlConstruct.ATTRIBUTE),
                                         }
                                        )
                            }
                   ),
                 new XmlDNA("lastSyncTimeStamp", "awbTimeStamp",
                            XmlConstruct.ELEMENT,
                            TIME_STAMP_DNAS
                   )
               }
        )
  };


  /**
   * Root externalFlatFile with delimiter, quoteAroundTextCharacter and numberOfHeaderLines as
   * text. It also has a fields array of field elements, each giving name and column as text. Every
   * leaf here is typed string, numberOfHeaderLines included.
   */
  public static final XmlDNA[] EXTERNAL_FILE_DNAS =
    {
      new XmlDNA("externalFlatFile", "awbExternalFlatFileProperties", 
                 XmlConstruct.ELEMENT,
                 new XmlDNA[]
                 {
                   new XmlDNA("delimiter", "string",
                              XmlConstruct.TEXT),
                   new XmlDNA("quoteAroundTextCharacter", "string",
                              XmlConstruct.TEXT),
                   new XmlDNA("numberOfHeaderLines", "string",
                              XmlConstruct.TEXT),
                   new XmlDNA("fields","awbFields", 
                              XmlConstruct.ARRAY,
                              new XmlDNA[]
                              {
                                new XmlDNA("field", "awbField", 
                                           XmlConstruct.ELEMENT,
                                           new XmlDNA[]
                                           {
                                             new XmlDNA("name", "string",
                                                        XmlConstruct.TEXT),
                                             new XmlDNA("column", "string",
                                                        XmlConstruct.TEXT)
                                           }
                                 )
                              }
                     ),
                 }
        )
    };


  /**
   * Root dataStagingAreaMapping with source and table as text, then a dimensions array, then
   * dataColumn as text. Each entry in the dimensions array is an awbDimension2 element with column
   * and name as text. Unlike DIMENSION_DNA, these dimension entries carry no attributes, only text
   * children, and they use the separate type names awbDimensions2/awbDimension2.
   */
  public static final XmlDNA[] STAGING_AREA_DNAS =
    {
      new XmlDNA("dataStagingAreaMapping", "awbStagingAreaMappingProperties", 
                 XmlConstruct.ELEMENT,
                 new XmlDNA[]
                 {
                   new XmlDNA("source", "string",
                              XmlConstruct.TEXT),
                   new XmlDNA("table", "string",
                              XmlConstruct.TEXT),
                   new XmlDNA("dimensions", "awbDimensions2", 
                              XmlConstruct.ARRAY,
                              new XmlDNA[]
                              {
                                new XmlDNA("dimension", "awbDimension2",
                                           XmlConstruct.ELEMENT,
                                           new XmlDNA[]
                                           {
                                             new XmlDNA("column", "string",
                                                        XmlConstruct.TEXT),
                                             new XmlDNA("name", "string",
                                                        XmlConstruct.TEXT)
                                           }
                                 )
                              }
                     ),
                   new XmlDNA("dataColumn", "string",
                              XmlConstruct.TEXT)
                 }
        )
    };


}
