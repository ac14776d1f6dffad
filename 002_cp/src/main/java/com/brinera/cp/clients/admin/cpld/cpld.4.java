package com.brinera.cp.clients.admin.cpld;

import com.brinera.cp.api.CPException;
import com.brinera.cp.clients.admin.cpld.essmodel.CpldModelLocation;
import com.brinera.cp.clients.admin.helper.CpldStatic;
import com.brinera.cp.cplutil.client.CpEnv;
import com.brinera.cp.cplutil.client.CplNativeInterface;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.client.AliasSetEntity;
import com.brinera.cp.results.client.CategoryEntity;
import com.brinera.cp.results.client.DataSetEntity;
import com.brinera.cp.results.client.LanguageInterface;
import com.brinera.cp.results.client.PropertiesHolder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**  A utility class for CPL commands dealing with modifying metadata
 * Note that the main class operates on a Session and Connection to a CP.
 *
 */
public class cpld extends CpEnv {


    /** destroys a category given its object identifier.
     * @param _id the identification of the category within the CP
     * @throws com.brinera.cp.api.CPException if the destroy command fails
     */
    public void destroyCategory(String _id)
    throws CPException {
        String cplCmd = "destroy category " + _id + ".object;";
        runCPLCommand(cplCmd);
    }

    /** get a category object given it's identification in the server
     * @param parentFolderName the folder where the category resides
     * @param categoryName the name to fetch
     * @return the category fetched from the server
     * @throws com.brinera.cp.api.CPException 
     */
    public CategoryEntity getCategory(String parentFolderName, String categoryName)
    throws CPException {
        CategoryEntity ce = null;
        try {
            ce = LanguageInterface.fetchCategory(this.session, this.connection, parentFolderName, categoryName);
        } catch (CPException ex) {
            throw ex;
        }
        return ce;
    }


    /** get a category object given it's identification in the server
     * @param parentFolderName the folder where the category resides
     * @param categoryName the name to fetch
     * @return the category wrapped as a cpldCategory
     * @throws com.brinera.cp.api.CPException 
     */
    public cpldCategory getCategoryCPLD(String parentFolderName, String categoryName)
    throws CPException {

        cpldCategory cc = null;
        try {
            CategoryEntity ce = getCategory(parentFolderName, categoryName);
            cc = new cpldCategory(ce);
        } catch (CPException ex) {
            throw ex;
        }
        return cc;
    }



    /** get a category object given it's oid (object identifier) in the server
     * @param categoryId the identification of the object within the CP
     * @return the category fetched from the server
     * @throws com.brinera.cp.api.CPException 
     */
    public CategoryEntity getCategoryById(String categoryId)
    throws CPException {
        CategoryEntity ce = null;
        try {
            ce = LanguageInterface.fetchCategory(this.session, this.connection, categoryId);
        } catch (CPException ex) {
            throw ex;
        }
        return ce;
    }


    /** get a category object given it's oid (object identifier) in the server
     * @param categoryId the identification of the object within the CP
     * @return the category, or null if one does not exist
     * @throws com.brinera.cp.api.CPException 
     */
    public cpldCategory getCategoryByIdCPLD(String categoryId)
    throws CPException {
        cpldCategory cc = null;
        try {
            CategoryEntity ce = getCategoryById(categoryId);
            if (ce != null) cc = new cpldCategory(ce);
        } catch (CPException ex) {
            throw ex;
        }
        return cc;
    }


    /** get a list of the names of the categories  which exists in a folder
     * the returned ArrayList contains Strings
     * @param parentFolderName the folder to search for categories
     * @return an ArrayList of names of categories, empty if no categories were located
     * @throws com.brinera.cp.api.CPException 
     */

    public ArrayList<String> getCategoryNames(String parentFolderName)
    throws CPException {

        ArrayList<String> lList = new ArrayList<String>();

        ArrayList<CategoryEntity> cel = getCategories(parentFolderName);

        // Assumes getCategories returns a non-null list; getCpldCategories checks for null, this
        // method does not.
        for ( int i = 0; i < cel.size(); i++) {
            CategoryEntity ce = cel.get(i);
            lList.add(ce.getName());
        }
        return lList;
    }


    /** get a list of the categories which exists in a folder
     * the returned ${link java.util.ArrayList} contains ${link com.brinera.cp.results.client.CategoryEntity}
     * @param parentFolderName the folder to search for categories
     * @return an ArrayList of CategoryEntity objects
     * @throws com.brinera.cp.api.CPException 
     */
    public ArrayList<CategoryEntity> getCategories(String parentFolderName)
    throws CPException {
        ArrayList<CategoryEntity> cel = null;
        try {
            cel = LanguageInterface.fetchCategories(this.session, this.connection, parentFolderName);
        } catch (CPException ex) {
            throw ex;
        }
        return cel;
    }



    
    /** get a list of the categories which exists in a folder
     * the returned ${link java.util.ArrayList} contains ${link cpldCategory}
     * @param parentFolderName the folder to search for categories
     * @return an ArrayList of cpldCategory objects, empty if no categories were located
     * @throws com.brinera.cp.api.CPException 
     */
    public ArrayList<cpldCategory> getCpldCategories(String parentFolderName)
    throws CPException {
        ArrayList<cpldCategory>  cpldList = new ArrayList<cpldCategory>();
        try {
            ArrayList<CategoryEntity> lst = getCategories(parentFolderName);
            for ( int i = 0;( lst != null) && ( i < lst.size()); i++) {
               cpldCategory obj = new cpldCategory(lst.get(i));
               cpldList.add(obj);
            }
        } catch (CPException ex) {
            throw ex;
        }
        return cpldList;
    }



    public void saveDataset(cpldDataSet pDataset) throws CPException {
      
        // Any failure during the lookup is reported by datasetExist as "not found", so a lookup
        // error sends the dataset down the create path instead of surfacing here.
        if (datasetExist(pDataset))
           modifyDataset(pDataset);
        else
           createDataset(pDataset);
       
    }
    
    public boolean datasetExist(cpldDataSet pDataset) throws CPException {
        try {
            //a failed lookup is treated as a missing dataset
            DataSetEntity c = getDataSet(pDataset.getFolder(), pDataset.getName());
            // A dataset counts as present only when the fetched name equals the requested name
            // exactly, so a lookup that resolves to a differently cased or other name leads
            // saveDataset to create rather than modify.
            if ((c != null) && (c.getName().compareTo(pDataset.getName())== 0))
                return true;  // dataset found
            else 
                return false; // no dataset
        } catch (CPException ex) {
            return false;  //Dataset is not exist
        }
    }
    
    
    private String cplStaticPropertyForDataset(cpldDataSet pDataset, CpldStatic.CpldOpType opType) {
        String cplStr = "";

        ArrayList<cpldProperty> props = pDataset.getProperties();
        int propSize = props.size();
        StringBuilder cplStrBldr = new StringBuilder();
        
        //static properties are only written when the dataset is created
        if (opType==CpldStatic.CpldOpType.MODIFY) {
            cplStr = cplStrBldr.toString();
            return cplStr;
        }
        // With no properties the clause is still written, holding the empty model array property,
        // so a created dataset always carries a static property clause.
        if (propSize == 0 ) {
            String emptyModelArrayProp = cpldDataSet.generateEmptyModelArrayProp();

            cplStrBldr.append(" static property (");
            cplStrBldr.append(emptyModelArrayProp) ;
            cplStrBldr.append(")");
        }
        else {
            for (int i = 0; i<propSize; i++) {

                // The opening " static property (" is written before the first property and ", "
                // before each later one, giving for three properties: " static property (a, b,
                // c)".
                if (i==0)
                    cplStrBldr.append(" static property (");
                else
                    cplStrBldr.append(", ");

                cpldProperty aPrp = props.get(i);
                boolean isModelArrayProperty  = cpldDataSet.isModelArrayProp(aPrp);
                // Model array properties are rendered by cpldDataSet; every other property goes
                // through addBasicStaticProperty.
                if (isModelArrayProperty){
                    String modelArrayProp = cpldDataSet.generateModelArrayProp(aPrp);
                    cplStrBldr.append(modelArrayProp);
                }
                else  //it's a basic property so add like normal:
                    cplStrBldr.append(this.addBasicStaticProperty(aPrp));
            }

            cplStrBldr.append(")");
        }
        cplStr = cplStrBldr.toString();
        return cplStr;
    }
    
    
     /** create a new dataset on the server.
     * @param pDataset the dataset to create - must not be null
     * Remember to call setFolder() on the dataset before calling this method.
     * @throws com.brinera.cp.api.CPException
     */
    public void createDataset(cpldDataSet pDataset)
    throws CPException {
        
         StringBuilder cpl = new StringBuilder(1000);

        // The folder prefix comes first so that the dataset name that follows is resolved inside
        // pDataset.getFolder().
        cpl.append(FLDR(pDataset.getFolder()));

        cpl.append("create dataset ");
        cpl.append(CAT(pDataset.getName()));
        cpl.append(" ");
        cpl.append(" with schema { ");
        // firstItem is shared by the schema bindings and the rules, so the separator ", " is
        // placed between every entry of the schema block whichever list it comes from.
        boolean firstItem = true;

        for (int ii = 0; ii < pDataset.getColExpressionBindingList().size(); ii++) {

            if (firstItem)
            {
                firstItem = false;
            }
            else
            {
                cpl.append(", ");//add trailing comma to previous row
            }
            CpldBinding bind = (CpldBinding)pDataset.getColExpressionBindingList().get(ii);
            cpl.append(constructBindingBuffer(bind, null));

        }

        //each rule maps its category members to its measure members, with its own bindings

        if ( (pDataset.getDataSetRules()== null) || (pDataset.getDataSetRules().size() == 0) )
            pDataset.initDataSetRule();

        for (int ii = 0; ii < pDataset.getDataSetRules().size(); ii++) {
            if (firstItem)
                firstItem = false;
            else
                cpl.append(", ");

            CpldDataSetRule rule = (CpldDataSetRule)pDataset.getDataSetRules().get(ii);

            // The rule name and " as " are written only for a non-empty name; an unnamed rule
            // starts directly with its member list.
            if (rule.getName() != null && rule.getName().length() > 0) {
                cpl.append(CAT(rule.getName()));
                cpl.append( " as ");
            }

            // Category members are written as "<<id1.object, id2.object >> "; the clause is left
            // out when the rule has none.
            if (rule.getCategoryMembers().size() > 0) {
                cpl.append(" <<");
                for (int i = 0; i < rule.getCategoryMembers().size(); i++) {
                    if (i == 0) {
                        cpl.append(((CpldDataSetMember)rule.getCategoryMembers().get(i)).getId());
                        cpl.append(".object");
                    } else {
                        cpl.append(", ");
                        cpl.append(((CpldDataSetMember)rule.getCategoryMembers().get(i)).getId());
                        cpl.append(".object");
                    }
                }
                cpl.append(" >> ");
            }

            // mapsTo or mapsToRef is chosen by rule.isMapTo(), and only when the rule has measure
            // members.
            if (rule.getMeasureMembers().size() > 0)  {
                if (rule.isMapTo())
                    cpl.append(" mapsTo <<");
                else
                    cpl.append(" mapsToRef <<");
            }

            if (rule.getMeasureMembers().size() > 0) {
                for (int i = 0; i < rule.getMeasureMembers().size(); i++) {
                    if (i == 0) {
                        cpl.append(((CpldDataSetMember)rule.getMeasureMembers().get(i)).getId());
                        cpl.append(".object");
                    } else {
                        cpl.append(", ");
                        cpl.append(((CpldDataSetMember)rule.getMeasureMembers().get(i)).getId());
                        cpl.append(".object");
                    }
                }
            }
            // This closing " >> " is written even when there are no measure members and no "<<"
            // was opened, so every rule ends with it.
            cpl.append(" >> ");


            
            //for each Dimension bind that belongs to this rule
            int kk = 0;
            // The rule's own bindings go into a " from {...} " block; a null or empty list writes
            // no block, which kk staying 0 detects below.
            for (kk = 0; (rule.getColExpressionBindingList() != null) && (kk < rule.getColExpressionBindingList().size()); kk++) {
                if (kk == 0) {
                    cpl.append(" from {");
                } else {

                    cpl.append(", ");//add trailing comma to previous row
                }
                CpldBinding bind = (CpldBinding)rule.getColExpressionBindingList().get(kk);
                cpl.append(constructBindingBuffer(bind, null));

            }
            if (kk > 0) cpl.append(" } ");

        }
        // Closes the "with schema {" block opened above, after all bindings and rules.
        cpl.append("} ");
        
        if (pDataset.getInfo() != null ) {
            cpl.append(" info ");
            cpl.append(STR(pDataset.getInfo()));
        }
        
        
        // Static properties come after the optional info clause and before the final semicolon.
        cpl.append(this.cplStaticPropertyForDataset(pDataset, CpldStatic.CpldOpType.CREATE));
        
        
        cpl.append(";");

        runCPLCommand(cpl.toString());
    }

    
     
     /** modifies a dataset with a new set of members and bindings
     * @param pDataset the dataset to modify - must not be null 
     * @throws com.brinera.cp.api.CPException
     */
    public void modifyDataset(cpldDataSet pDataset)
    throws CPException {
         
        StringBuilder cpl = new StringBuilder(1000);

        // modifyDataset builds the same schema text as createDataset, differing only in the verb
        // and in leaving out static properties.
        cpl.append(FLDR(pDataset.getFolder()));

        cpl.append("modify dataset ");
        cpl.append(CAT(pDataset.getName()));
        cpl.append(" ");
        cpl.append(" with schema { ");
        boolean firstItem = true;

        for (int ii = 0; ii < pDataset.getColExpressionBindingList().size(); ii++) {

            if (firstItem) {
                firstItem = false;
            } else {
                cpl.append(", ");//add trailing comma to previous row
            }
            CpldBinding bind = (CpldBinding)pDataset.getColExpressionBindingList().get(ii);
            cpl.append(constructBindingBuffer(bind, null));

        }

            if ((pDataset.getDataSetRules() == null) || (pDataset.getDataSetRules().size() == 0) ){
                // As in createDataset, an empty rule list is replaced by a default rule on the
                // caller's dataset before the schema is written.
                pDataset.initDataSetRule();
            }
            for (int ii = 0; ii < pDataset.getDataSetRules().size(); ii++) {
            if (firstItem) {
                firstItem = false;
            } else {
                cpl.append(", ");
            }


            CpldDataSetRule rule = (CpldDataSetRule)pDataset.getDataSetRules().get(ii);

            if (rule.getName() != null && rule.getName().length() > 0) {
                cpl.append(CAT(rule.getName()));
                cpl.append( " as ");
            }

            if (rule.getCategoryMembers().size() > 0) {
                cpl.append(" <<");
                for (int i = 0; i < rule.getCategoryMembers().size(); i++) {
                    if (i == 0) {
                        cpl.append(((CpldDataSetMember)rule.getCategoryMembers().get(i)).getId());
                        cpl.append(".object");
                    } else {
                        cpl.append(", ");
                        cpl.append(((CpldDataSetMember)rule.getCategoryMembers().get(i)).getId());
                        cpl.append(".object");
                    }
                }
                cpl.append(" >> ");
            }

            if (rule.getMeasureMembers().size() > 0)  {
                if (rule.isMapTo())
                    cpl.append(" mapsTo <<");
                else
                    cpl.append(" mapsToRef <<");
            }

            if (rule.getMeasureMembers().size() > 0) {
                for (int i = 0; i < rule.getMeasureMembers().size(); i++) {
                    if (i == 0) {
                        cpl.append(((CpldDataSetMember)rule.getMeasureMembers().get(i)).getId());
                        cpl.append(".object");
                    } else {
                        cpl.append(", ");
                        cpl.append(((CpldDataSetMember)rule.getMeasureMembers().get(i)).getId());
                        cpl.append(".object");
                    }
                }
            }

            // Written for every rule, matching createDataset, whether or not a measure list was
            // opened.
            cpl.append(" >> ");

            int kk = 0;
            for (kk = 0; (rule.getColExpressionBindingList() != null) && (kk < rule.getColExpressionBindingList().size()); kk++) {
                if (kk == 0) {
                    cpl.append(" from {");
                } else {

                    cpl.append(", ");//add trailing comma to previous row
                }
                CpldBinding bind = (CpldBinding)rule.getColExpressionBindingList().get(kk);
                cpl.append(constructBindingBuffer(bind, null));

            }
            if (kk > 0) cpl.append(" } ");

        }
        cpl.append(" } ");
        
        if (pDataset.getInfo() != null ) {
            cpl.append(" info ");
            cpl.append(STR(pDataset.getInfo()));
        }
        
        cpl.append(this.cplStaticPropertyForDataset(pDataset, CpldStatic.CpldOpType.MODIFY));
        
        
        cpl.append(";");

        runCPLCommand(cpl.toString());

    }





    







    /** Builds the CPL text for a binding.
     *  A named binding is written by its name; otherwise the bindsTo expression is built,
     *  prefixed with the tag found for the binding id in tagMap, if any.
     * @param bind the binding
     * @param tagMap binding ids mapped to tags, may be null
     * @return the CPL text of the binding
     */
    String constructBindingBuffer(CpldBinding bind, HashMap<String, String> tagMap) {
        StringBuilder cpl = new StringBuilder(200);

        // A named binding is written only by its name; filter, context, property and tag are then
        // ignored.
        if (bind.getName()!=null&&bind.getName().length()>0)
            cpl.append(CAT(bind.getName()));
        else {

            // Each optional part becomes an empty string when absent, so the appends below need no
            // further checks; e.g. filter "x>1" gives " where x>1".
            String filter = bind.getFilter();
            if (filter != null && filter.length() > 0) {
                filter = " where " + bind.getFilter();
            } else {
                filter = "";
            }

            String context = bind.getContext();
            if (context != null && context.length() > 0) {
                context = " for (" + bind.getContext() + ")";
            } else {
                context = "";
            }

            String prp = bind.getProperty();
            if (prp != null && prp.length() > 0) {
                prp = "." + bind.getProperty();
            } else {
                prp = "";
            }

           String bindTag = null;
           // A null tagMap means no tag is looked up; a tag is used only when the binding id is a
           // key of the map.
           if (tagMap != null) { //then search it
               String bindId = bind.getId();
               if (tagMap.containsKey(bindId))
                   bindTag = tagMap.get(bindId);
           }

           // The tagged form is the untagged form prefixed with "<tag> as ", e.g. "T as
           // id.object.p bindsTo expr where f for (c)".
           if (bindTag != null) { //we have a valid tag!
                cpl = new StringBuilder(200);
               
               
               cpl.append(CAT(bindTag));
               cpl.append( " as ");
               cpl.append(bind.getClassEntityReference().getId());
               cpl.append(".object");
               cpl.append(prp);
               cpl.append(" bindsTo ");

               cpl.append(bind.getExpression());

               cpl.append(filter);
               cpl.append(context);
           } else {
                cpl = new StringBuilder(200);
                cpl.append(bind.getClassEntityReference().getId());
                cpl.append(".object");
                cpl.append(prp);
                cpl.append(" bindsTo ");

                cpl.append(bind.getExpression());

                cpl.append(filter);
                cpl.append(context);

           }

        }

        return cpl.toString();

    }





    public void destroyDataset(String parentFolderName, String datasetName)
    throws CPException {
        // The name is resolved inside the given folder; the id overload below addresses the object
        // directly instead.
        String cplCmd = FLDR(parentFolderName) + "destroy dataset " + CAT(datasetName) + ";";
        runCPLCommand(cplCmd);
    }

    public void destroyDataset(String _id)
    throws CPException {
        String cplCmd = "destroy dataset " + _id + ".object;";
        runCPLCommand(cplCmd);
    }


    public DataSetEntity getDataSet(String parentFolderName, String datasetName)
    throws CPException {
        DataSetEntity dse = null;
        try {
            dse = LanguageInterface.fetchDataSet(this.session, this.connection, parentFolderName, datasetName);
        } catch (CPException ex) {
            throw ex;
        }
        return dse;
    }


    /* Modeler version of Dataset**/
    public cpldDataSet getDataSetCPLD(String parentFolderName, String datasetName)
    throws CPException {
        cpldDataSet dsc = null;
        try {
            DataSetEntity dse = getDataSet(parentFolderName, datasetName);
            // The wrapper is built even when the fetch returns null, unlike getDataSetByIdCPLD,
            // which returns null in that case.
            dsc = new cpldDataSet(dse, this);
        } catch (CPException ex) {
            throw ex;
        }
        return dsc;
    }




    public DataSetEntity getDataSetById(String datasetId)
    throws CPException {
        DataSetEntity dse = null;
        try {
            dse = LanguageInterface.fetchDataSetById(this.session, this.connection, datasetId);
        } catch (CPException ex) {
            throw ex;
        }
        return dse;
    }

    /* Modeler version of Dataset**/
    public cpldDataSet getDataSetByIdCPLD(String datasetId)
    throws CPException {
        cpldDataSet dsc = null;
        try {
            DataSetEntity dse = getDataSetById(datasetId);
            if (dse != null) dsc = new cpldDataSet(dse, this);
        } catch (CPException ex) {
            throw ex;
        }
        return dsc;
    }




    public ArrayList<String> getDataSetNames(String parentFolderName)
    throws CPException {

        ArrayList<String> lList = new ArrayList<String>();

        ArrayList<DataSetEntity> dsl = getDataSets(parentFolderName);

        // Assumes getDataSets returns a non-null list; getCpldDataSets below checks for null, this
        // method does not.
        for ( int i = 0; i < dsl.size(); i++) {
            DataSetEntity ds = dsl.get(i);
            lList.add(ds.getName());
        }
        return lList;
    }

    public ArrayList<DataSetEntity> getDataSets(String parentFolderName)
    throws CPException {
        ArrayList<DataSetEntity> dslst = null;
        try {
            dslst = LanguageInterface.fetchDataSets(this.session, this.connection, parentFolderName);
        } catch (CPException ex) {
            throw ex;
        }
        return dslst;
    }

    

    
    /** get a list of the datasets which exists in a folder
     * the returned ${link java.util.ArrayList} contains ${link cpldDataSet}
     * @param parentFolderName the folder to search for datasets
     * @return an ArrayList of cpldDataSet objects, empty if no datasets were located
     * @throws com.brinera.cp.api.CPException 
     */
    public ArrayList<cpldDataSet> getCpldDataSets(String parentFolderName)
    throws CPException {
        ArrayList<cpldDataSet>  cpldList = new ArrayList<cpldDataSet>();
        try {
            ArrayList<DataSetEntity> lst = getDataSets(parentFolderName);
            for ( int i = 0;( lst != null) && ( i < lst.size()); i++) {
               cpldDataSet obj = new cpldDataSet(lst.get(i), this);
               cpldList.add(obj);
            }
        } catch (CPException ex) {
            throw ex;
        }
        return cpldList;
    }

    
    
     /** get a list of the alias sets which exists in a folder
     * the returned ${link java.util.ArrayList} contains ${link cpldAliasSet}
     * @param parentFolderName the folder to search for alias sets
     * @return an ArrayList of cpldAliasSet objects, empty if no alias sets were located
     * @throws com.brinera.cp.api.CPException 
     */
    public ArrayList<cpldAliasSet> getCpldAliasSets(String parentFolderName)
    throws CPException {
        ArrayList<cpldAliasSet>  cpldList = new ArrayList<cpldAliasSet>();
        try {
            ArrayList<AliasSetEntity> lst = getAliasSets(parentFolderName);
            for ( int i = 0;( lst != null) && ( i < lst.size()); i++) {
               cpldAliasSet obj = new cpldAliasSet(lst.get(i));
               cpldList.add(obj);
            }
        } catch (CPException ex) {
            throw ex;
        }
        return cpldList;
    }

    
    
    public ArrayList<cpldAliasSet> getCpldAliasSetsWithoutBindings(String parentFolderName)
    throws CPException {
        ArrayList<cpldAliasSet>  cpldList = new ArrayList<cpldAliasSet>();
        try {
            String innerCplCmd = "(folder: " + parentFolderName + ").aliassets";
            //If we're looking in the application folder, don't prepend the folder. Thus, parentfoldername = "".
            //So, then innerCplCmd = "\.aliassets"
            if (parentFolderName.equals(""))
            {
                innerCplCmd = "\\.aliassets";
            }
            String innerCmdStr = STR(innerCplCmd);
            String cplCmd = "send 'util'::'fetchBasicInfo'(" + innerCmdStr + ");";
            PropertyValue result = CplNativeInterface.executeValueExpression(this, cplCmd);
            // Only a set result is read; anything else gives an empty list, and items whose
            // property value is null are skipped.
            if (result.isSet()) {
                int numItems = result.getItemCount();
                for (int ii = 0; ii < numItems; ii++) {
                    // Only name, id and info are taken from each item, so the alias sets returned
                    // carry no bindings.
                    HashMap<String, PropertyValue> basicValues  = (HashMap<String, PropertyValue>) result.getItem(ii).getPropertyValue();
                    if (basicValues != null) {
                        PropertiesHolder currHolder = new PropertiesHolder(basicValues);
                        String name = currHolder.getPropertyDisplayValue("name");
                        String id = currHolder.getPropertyDisplayValue("id");
                        String info = currHolder.getPropertyDisplayValue("info");
                        cpldAliasSet newASet = new cpldAliasSet();
                        newASet.setName(name);
                        newASet.setId(id);
                        newASet.setInfo(info);
                        cpldList.add(newASet);
                    }
                }
            }
        } catch (CPException ex) {
            throw ex;
        }
        return cpldList;
    }
    
    
    public void renameAliasSet(String parentFolderName, String oldName, String newName)
    throws CPException {
        String cplCmd = FLDR(parentFolderName) + "rename aliasset " + CAT(oldName) + " to " + CAT(newName) + ";";
        runCPLCommand(cplCmd);
    }


    @Deprecated
    public String[] getModelsByAliasTableName(String parentFolderName, String aliasTableName) throws CPException {
        ArrayList<CpldModelLocation>  locArray = this.getModelLocationsByAliasTableName(parentFolderName, aliasTableName);
        ArrayList<String> retArray = new ArrayList<String>();
        Iterator<CpldModelLocation> locIter  = locArray.iterator();
        while (locIter.hasNext())
        {
            CpldModelLocation currLoc  = locIter.next();
            String currName = currLoc.getName();
            retArray.add(currName);
        }
        // Returns only the names of the model locations, dropping the rest of each location.
        return retArray.toArray(new String[0]);
    }

    public ArrayList<CpldModelLocation> getModelLocationsByAliasTableName(String parentFolderName, String aliasTableName) throws CPException {

        ArrayList<CpldModelLocation>  retVal = null;
        try {
            // The alias table name is trimmed before lookup, so surrounding spaces do not affect
            // the match.
            String cplCmd = FLDR(parentFolderName) + "send 'essutil'::'getModelsByAliasTableName'(" + STR(aliasTableName.trim()) + ");";
            PropertyValue result = CplNativeInterface.executeValueExpression(this, cplCmd);
            retVal = this.convertResultToCpldModelLocationArray(result);
        }catch (CPException ex) {
            throw ex;
        }
        return retVal;
     }

    public ArrayList<CpldModelLocation> getModelLocationsByAliasTableId(String aliasTableId) throws CPException {

        ArrayList<CpldModelLocation>  retVal = null;
        try {
            String cplCmd =  "send 'essutil'::'getModelsByAliasTableId'(" + aliasTableId + ");";
            PropertyValue result = CplNativeInterface.executeValueExpression(this, cplCmd);
            retVal = this.convertResultToCpldModelLocationArray(result);
        }catch (CPException ex) {
            throw ex;
        }
        return retVal;
     }


    


    public boolean destroyAliasSet(String parentFolderName, String aliasSetName)
    throws CPException {
        boolean bRet = true;
        ArrayList<CpldModelLocation> associatedModels = getModelLocationsByAliasTableName(parentFolderName, aliasSetName);
        // The alias set is destroyed only when no model refers to it; otherwise nothing is sent
        // and false is returned.
        if (associatedModels.size()==0)
        {
            StringBuilder cplBldr = new StringBuilder();
            cplBldr.append(FLDR(parentFolderName));
            // The dependency check runs in the same command just before the destroy, so a
            // dependency found on the server raises an exception and stops the destroy.
            cplBldr.append("call 'essutil'::'ThrowExceptionIfModelDependencyForObject'( aliasset:");
            cplBldr.append(CAT(aliasSetName));
            cplBldr.append(".id); ");
            cplBldr.append("destroy aliasset ");
            cplBldr.append(CAT(aliasSetName));
            cplBldr.append(";");
            String cplCmd = cplBldr.toString();
            runCPLCommand(cplCmd);
        }
        else
        {
            bRet = false;
        }
        return bRet;
    }

    public boolean destroyAliasSet(String _id)
    throws CPException {
        boolean bRet = true;

        // Same rule as the name-based overload, with the set addressed by its object identifier.
        ArrayList<CpldModelLocation> associatedModels = getModelLocationsByAliasTableId(_id);
        if (associatedModels.size()==0)
        {
            StringBuilder cplBldr = new StringBuilder();
            cplBldr.append("call 'essutil'::'ThrowExceptionIfModelDependencyForObject'(");
            cplBldr.append(_id);
            cplBldr.append("); ");
            cplBldr.append("destroy aliasset ");
            cplBldr.append(_id);
            cplBldr.append(".object;");
            String cplCmd = cplBldr.toString();
            runCPLCommand(cplCmd);
        }
        else
        {
            bRet = false;
        }
        return bRet;
    }

    public AliasSetEntity getAliasSet(String parentFolderName, String aliasSetName)
    throws CPException {
        AliasSetEntity dse = null;
        try {
            dse = LanguageInterface.fetchAliasSet(this.session, this.connection, parentFolderName, aliasSetName);
        } catch (CPException ex) {
            throw ex;
        }
        return dse;

    }

    /* Modeler version of AliasSet */
    public cpldAliasSet getAliasSetCPLD(String parentFolderName, String aliasSetName)
    throws CPException {
        cpldAliasSet asc = null;
        try {
            AliasSetEntity aliasSet = getAliasSet(parentFolderName, aliasSetName);
            // The wrapper is built even when the fetch returns null.
            asc = new cpldAliasSet(aliasSet);
        } catch (CPException ex) {
            throw ex;
        }
        return asc;
    }

   
    
}
