package com.brinera.cp.clients.admin.cpld.lineage;

import com.brinera.cp.clients.admin.cpld.essmodel.CpldModelLocation;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.client.PropertiesHolder;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Secondary forward link for one model and the cubes deployed from it.
 */
public class LinForwardModelLink extends LineageLink {
  /** Name of lineage links */
  private static final String MODELNAME_TAG = "modelName";
  private static final String DEPLOYEDCUBES_TAG = "deployedCubes";

  /** Package constructor */
  LinForwardModelLink(PropertiesHolder _holder) {
    super(_holder);
  }

  @Override
  public boolean isForwardLink() {
    return true;
  }

  @Override
  public boolean isBackwardLink() {
    return false;
  }

  @Override
  public boolean isMainLink() {
    return false;
  }

  @Override
  public LineageTypes.LineageKind getLinkKind() {
    return LineageTypes.LineageKind.MODEL;
  }

  /** Get model read from lineage link */
  public CpldModelLocation getModelLocation() {
    // Get modelName field from lineage link
    String modelNameField = holder.getPropertyDisplayValue(MODELNAME_TAG);
    // A missing model name gives a null location rather than an exception.
    if(modelNameField == null) return(null);
    // Split into model id and name
    String[] splitArr = modelNameField.split("_", 2);
    // Transform to model location
    String modelId = splitArr[0];
    // The limit of 2 splits only at the first underscore, so the name may itself contain
    // underscores: "12_my_model" gives id "12" and name "my_model". A value with no underscore
    // throws ArrayIndexOutOfBoundsException here.
    String modelName = splitArr[1];
    // The constructor takes the name first and then the id, which is the reverse of the order in
    // the field.
    return(new CpldModelLocation(modelName, modelId));
  }

  /**
   * Get deployedCubes read from lineage link
   */
  public ArrayList<LinForwardDeployedCubeLink> getDeployedCubes() {
    // Read array 'property values' from property list
    PropertyValue[] dc
        = (PropertyValue[]) holder.getPropertyValue(DEPLOYEDCUBES_TAG);
    // A missing "deployedCubes" property gives an empty list.
    int n = (dc == null) ? 0 : dc.length;
    // Transform property list to LinForwardDeployedCubeLink
    ArrayList<LinForwardDeployedCubeLink> deployedCubes = new ArrayList<LinForwardDeployedCubeLink>();
    for(int i=0; i<n; i++)
      deployedCubes.add(new LinForwardDeployedCubeLink(new PropertiesHolder((HashMap) dc[i].getPropertyValue())));
    return(deployedCubes);
  }
}
