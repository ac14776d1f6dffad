/*
 * Names a model by model name and data set id and turns that pair into a modelLocation CPL value,
 * which the other address classes assign to $loc before calling GetModelFromLocation.
 */
package com.brinera.cp.clients.admin.cpld.essmodel;

import com.brinera.cp.cplutil.CplDNA;
import com.brinera.cp.cplutil.client.CplUtil;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.client.PropertiesHolder;

public class CpldModelLocation
{
    protected static final String UNIT_FOLDER = "\\'system'\\'essmodel'";
    protected static final String MODEL_LOCATION = "modelLocation";
    protected static final String MODEL_LOCATION_UNIT =
        "\\'system'\\'essmodel'\\'modelLocation'";

    private static String modelNameProp = "modelName";
    private static String dataSetIDProp = "dataSetID";

    /**
     * Schema: modelName is a string and dataSetID an id, both filled by toPropertyValue from the
     * stored fields.
     */
    private static final CplDNA MODEL_LOCATION_DNA = new CplDNA(
        MODEL_LOCATION,
        MODEL_LOCATION_UNIT,
        new CplDNA[]
        {
            new CplDNA(modelNameProp, "string"),
            new CplDNA(dataSetIDProp, "id"),
        }
    );

    //member vars
    private String modelName;
    private String dataSetID;

    //constructors
    public CpldModelLocation(String name, String dsId)
    {
        // These asserts run only when the JVM has assertions enabled; otherwise nulls are stored
        // as given.
        assert name != null;
        assert dsId != null;
        modelName = name;
        dataSetID = dsId;
    }

    public CpldModelLocation( PropertiesHolder _holder)
    {
        // Both properties are read as display values, so the data set id is kept in whatever text
        // form the holder gives.
        modelName = _holder.getPropertyDisplayValue( modelNameProp);
        dataSetID = _holder.getPropertyDisplayValue( dataSetIDProp);
    }
    //accessors
    public String getName(){ return modelName; }
    public String getDataSetID(){ return dataSetID; }

    public PropertyValue toPropertyValue()
    {
        PropertyValue properties = CplUtil.createPropertyValue(MODEL_LOCATION_DNA);

        properties.setPropertyValue( modelNameProp, getName());
        properties.setPropertyValue( dataSetIDProp, getDataSetID());

        return properties;
    }

    public String toCplString()
    {
        PropertyValue value = toPropertyValue();
        // Each call builds a fresh PropertyValue and serialises it; nothing is cached.
        return CplUtil.value2cpl( value);
    }
}// CpldModelLocation
