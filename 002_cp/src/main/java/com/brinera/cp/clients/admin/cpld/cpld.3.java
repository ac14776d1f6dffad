package com.brinera.cp.clients.admin.cpld;
import com.brinera.cp.api.CPException;
import com.brinera.cp.api.CPLDUnsupportedException;
import com.brinera.cp.clients.admin.helper.CpldUtil;
import com.brinera.cp.cplutil.client.CpEnv;
import com.brinera.cp.cplutil.client.CplNativeInterface;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.client.CategoryEntity;
import com.brinera.cp.results.client.ClassEntity;
import com.brinera.cp.results.client.HierarchyEntity;
import com.brinera.cp.results.client.HierarchyEntityReference;
import com.brinera.cp.results.client.LanguageInterface;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class cpld extends CpEnv
{

    public enum ClassType
    {
        ALL, CLASS, MEASURE
    }

    public cpldClass getClassCPLD(String parentClassName, String className)
            throws CPException
    {
        cpldClass cc = null;
        try {
            ClassEntity ce = getClass(parentClassName, className);

            cc = new cpldClass(ce);
            return cc;
        } catch (CPException e) {
            throw e;
        }

    }

    public cpldSmartList getSmartListCPLD(String folderName, String smartListName) throws CPException
    {
        cpldClass cc = this.getClassCPLD(folderName, smartListName);
        cpldSmartList sl = new cpldSmartList(cc);
        return sl;
    }

    public ClassEntity getClassById(String classId)
            throws CPException
    {
        ClassEntity ce = null;
        try {
            ce = LanguageInterface.fetchClassById(session,connection,classId);

            return ce;
        } catch (CPException e) {
            throw e;
        }

    }

    public cpldClass getClassByIdCPLD(String classId) throws CPException
    {
        cpldClass cc = null;
        try
        {
            ClassEntity ce = getClassById(classId);
            // Returns null when no class is found for the id; getSmartListByIdCPLD then wraps that
            // null in a cpldSmartList.
            if (ce != null) {
                cc = new cpldClass(ce);
            }
            return cc;
        } catch (CPException e)
        {
            throw e;
        }
    }

    public cpldSmartList getSmartListByIdCPLD(String smartListId) throws CPException
    {
        cpldClass cc = getClassByIdCPLD(smartListId);
        cpldSmartList csl = new cpldSmartList(cc);
        return csl;
    }


    public ArrayList<String> getClassNames(String parentFolderName)
            throws CPException
    {
        ArrayList<String> lList = new ArrayList<String>();
        ArrayList<ClassEntity> cel = getClasses(parentFolderName);

        for (int i = 0; i < cel.size(); i++)
        {
            ClassEntity ce = cel.get(i);
            HashMap<String, PropertyValue> staticProps = ce.getStaticProperties();
            // A class counts as a smart list only if its static properties contain "isSmartList";
            // the property's value is not checked.
            if (staticProps == null || !staticProps.containsKey("isSmartList"))
                lList.add(ce.getName());
        }
        return lList;
    }

    public ArrayList<String> getSmartListNames(String parentFolderName)
            throws CPException
    {
        ArrayList<String> lList = new ArrayList<String>();
        ArrayList<ClassEntity> cel = getSmartListsAsClassEntities(parentFolderName);

        for (int i = 0; i < cel.size(); i++)
        {
            ClassEntity ce = cel.get(i);
            HashMap<String, PropertyValue> staticProps = ce.getStaticProperties();
            // With null static properties a class is treated as a smart list here, while the class
            // filters also accept it, so such a class can appear in both lists.
            if (staticProps == null || staticProps.containsKey("isSmartList"))
                lList.add(ce.getName());
        }
        return lList;
    }

    public ArrayList<String> getClassNames(String parentFolderName, ClassType pType)
            throws CPException
    {
        ArrayList<String> lList = new ArrayList<String>();
        ArrayList<ClassEntity> cel = getClasses(parentFolderName);

        for (int i = 0; i < cel.size(); i++)
        {
            ClassEntity ce = cel.get(i);
            HashMap<String, PropertyValue> staticProps = ce.getStaticProperties();
            if (staticProps == null || !staticProps.containsKey("isSmartList"))
            {
                // CLASS keeps classes whose unit is not "number"; MEASURE keeps only those whose
                // unit is "number"; ALL keeps both. getUnit must not return null for the first two
                // types.
                switch (pType)
                {
                    case CLASS:
                        // --- only regular classes
                        if (ce.getUnit().compareTo("number") == 0)
                        {
                            continue;
                        }
                        break;
                    case MEASURE:
                        // -- only measure classes
                        if (ce.getUnit().compareTo("number") != 0)
                        {
                            continue;
                        }
                        break;
                    default:
                        break;
                }
                lList.add(ce.getName());
            }
        }
        return lList;
    }

    public ArrayList<ClassEntity> getClasses(String parentFolderName)
            throws CPException
    {
        ArrayList<ClassEntity> cel = new ArrayList<ClassEntity>();

        try
        {
            ArrayList<ClassEntity> l = LanguageInterface.fetchClasses(session,connection,parentFolderName);
            for (int i = 0; l != null && i < l.size(); i++)
            {
                ClassEntity ce = l.get(i);
                // System classes are dropped before the smart list test, both here and in
                // getSmartListsAsClassEntities.
                if (isSystemClass(ce)) continue;
                HashMap<String, PropertyValue> staticProps = ce.getStaticProperties();
                if (staticProps == null || !staticProps.containsKey("isSmartList"))
                {
                    cel.add(ce);
                }
            }
            return cel;
        } catch (CPException e)
        {
            throw e;
        }

    }

    ArrayList<ClassEntity> getSmartListsAsClassEntities(String parentFolderName)
            throws CPException
    {
        ArrayList<ClassEntity> cel = new ArrayList<ClassEntity>();

        try
        {
            ArrayList<ClassEntity> l = LanguageInterface.fetchClasses(session,connection,parentFolderName);
            for (int i = 0; l != null && i < l.size(); i++)
            {
                ClassEntity ce = l.get(i);
                if (isSystemClass(ce)) continue;
                HashMap<String, PropertyValue> staticProps = ce.getStaticProperties();
                if (staticProps == null || staticProps.containsKey("isSmartList"))
                {
                    cel.add(ce);
                }
            }
            return cel;
        } catch (CPException e)
        {
            throw e;
        }

    }

    public ArrayList<cpldClass> getCpldClasses(String parentFolderName)
            throws CPException
    {
        ArrayList<cpldClass> cpldList = new ArrayList<cpldClass>();
        try
        {
            ArrayList<ClassEntity> lst = getClasses(parentFolderName);
            for (int i = 0; lst != null && i < lst.size(); i++)
            {
                cpldClass obj = new cpldClass(lst.get(i));

                // getClasses has already filtered by the "isSmartList" property; this second check
                // uses cpldClass's own test.
                if (!obj.isSmartList())
                    cpldList.add(obj);
            }
            return cpldList;
        } catch (CPException e)
        {
            throw e;
        }

    }

    public ArrayList<cpldSmartList> getCpldSmartLists(String parentFolderName)
            throws CPException
    {
        ArrayList<cpldSmartList> cpldList = new ArrayList<cpldSmartList>();
        try
        {
            ArrayList<ClassEntity> lst = getSmartListsAsClassEntities(parentFolderName);
            for (int i = 0; lst != null && i < lst.size(); i++)
            {
                cpldClass obj = new cpldClass(lst.get(i));
                if (obj.isSmartList())
                    cpldList.add(new cpldSmartList(obj));
            }
            return cpldList;
        } catch (CPException e)
        {
            throw e;
        }
    }

    public void saveHierarchy(cpldHierarchy pHier)
            throws CPException
    {
        // check if this hierarchy exists, then modify else create
        if (hierarchyExist(pHier))
        {
            modifyHierarchy(pHier);
        } else
        {
            createHierarchy(pHier);
        }
    }

    public ArrayList<CpldHierarchySample> previewHierarchyandDelete(cpldHierarchy pHier, int _size)
            throws CPException
    {
        return previewHierarchyandDelete(pHier,_size,true);
    }

    public ArrayList<CpldHierarchySample> previewHierarchyandDelete(cpldHierarchy pHier, int _size, boolean isCaptionPreview)
            throws CPException
    {
        // To preview, we create a temp hierarchy in a system folder, sample it and delete the folder again.
        String origFldr = pHier.getFolder();
        String sysHrchyFldr = generateSystemFolderName();
        ArrayList<CpldHierarchySample> sample = null;
        try
        {
            // The temporary hierarchy is built in a freshly named folder under 'system', so a
            // preview never collides with or overwrites a real hierarchy of the same name in the
            // caller's folder.
            createFolder("\\'system'", sysHrchyFldr, "dummy folder");
            // createHierarchy reads the folder from pHier, so the folder has to be switched before
            // that call and restored afterwards in the finally block.
            pHier.setFolder("\\'system'\\"+sysHrchyFldr);
            createHierarchy(pHier);
            HierarchyEntity h = getHierarchy(pHier.getFolder(), CpldUtil.handleSplChars(pHier.getName()));
            sample = getHierarchySampleList(h.getId(), _size,isCaptionPreview);
        } finally
        {
            deleteFolder("\\'system'\\"+sysHrchyFldr, true);
            pHier.setFolder(origFldr);
        }
        return sample;
    }

    boolean hierarchyExist(cpldHierarchy pH) throws CPException
    {
        try
        {
            HierarchyEntity h = getHierarchy(pH.getFolder(), CpldUtil.handleSplChars(pH.getName()));
            // A lookup can return a hierarchy whose name differs from the requested one, since the
            // lookup uses the escaped name; only an exact match of the unescaped name counts as
            // existing.
            if (h.getName().compareTo(pH.getName()) != 0)
            {
                return false;
            } else
            {
                return true;
            }
        } catch (CPException e)
        {
            return false;
        }
    }

    public void createHierarchy(cpldHierarchy pHier)
            throws CPException
    {
        // Measure hierarchies are created by a different CPL statement.

        if (pHier.isMeasureHierarchy()) {
            createMeasuresHierarchy(pHier);
            return;
        }

        String cplTimeCalBuf = "";
        if (pHier.isTimeCalDefn())
        {
            // The time spec is assigned to a CPL variable first so the 'cal' generator call and
            // the 'Time Spec' static property later in the same command can refer to $timeSpec;
            // this ordering must be kept.
            cplTimeCalBuf = "$timeSpec = "+ pHier.getTimeCalDefn().getCplStatement() + ";";
        }
        StringBuilder cpl = new StringBuilder(1000);
        cpl.append(cplTimeCalBuf);
        cpl.append(FLDR(pHier.getFolder()));
        cpl.append("create hierarchy ");
        cpl.append(CAT(CpldUtil.handleSplChars(pHier.getName())));
        cpl.append(" ");
        if (pHier.isTimeCalDefn())
        {
            cpl.append(" = 'cal'::'Generate Time Hierarchy MemberSets'(");
            cpl.append(CAT(CpldUtil.handleSplChars(pHier.getName())));
            cpl.append(".'Time Spec') ");
        }
        cpl.append(" with ");
        // With no children the schema is still written, as an empty pair of braces, so the
        // statement stays well formed.
        if (pHier.getTreeRoot().hasChildren())
        {
            cpl.append(" schema {");
            // walk the tree top down and generate the expression
            String treeGeneratingString = pHier.getTreeRoot().walkTreeAndGenerateCreationString(this,pHier);
            cpl.append(treeGeneratingString);
            // walk through the column bindings and set them accordingly
            for (int ii = 0; pHier.getColExpressionBindingList() != null && ii < pHier.getColExpressionBindingList().size(); ii++)
            {
                cpl.append(", ");
                CpldBinding bind = (CpldBinding) pHier.getColExpressionBindingList().get(ii);
                // A null binding map is passed on create; on modify the hierarchy's existing
                // binding tag map is passed so the existing bindings can be matched.
                cpl.append(constructBindingBuffer(bind,null));
            }
            cpl.append(" } ");
        }
        else
        {
            // when there are no children
            cpl.append(" schema { }");
        }
        if (pHier.getInfo() != null)
        {
            cpl.append(" info " + STR(pHier.getInfo()));
        }
        // Time calendar hierarchies get the fixed 'Time Spec' static property and the member
        // properties; their own static properties are not written in that case.
        if (pHier.isTimeCalDefn())
        {
            cpl.append(" static property ('Time Spec' as $timeSpec) ");
            cpl.append(" property ('Member Alias' as string, 'Member Storage' as integer, 'Member Comment' as string) ");
        } else
        {
            // if it is not time cal, the hierarchy's own static properties are written
            if (pHier.getProperties().size() > 0)
            {
                cpl.append(cplStaticProperty(pHier.getProperties()));
            }
        }
        // The statement is terminated before the utility call is appended, so both run as one
        // command in order: the hierarchy first, then its class bindings.
        cpl.append(";");

        // Time calendar hierarchies skip the class binding update; every other hierarchy has it
        // run right after creation.
        if (!pHier.isTimeCalDefn())
        {
            // call the utility function that updates all the class bindings for that current hierarchy
            cpl.append("call util::updateHierarchySchemaWithSystemGeneratedClassBindings(");
            cpl.append(CAT(CpldUtil.handleSplChars(pHier.getName())));
            cpl.append(");");
        }
        runCPLCommand(cpl.toString());
    }

    public void modifyHierarchy(cpldHierarchy pHier)
            throws CPException
    {
        // Measure hierarchies are created by a different CPL statement.

        if (pHier.isMeasureHierarchy()) {
            createMeasuresHierarchy(pHier);
            return;
        }

        String cplTimeCalBuf = "";
        if (pHier.isTimeCalDefn())
        {
            cplTimeCalBuf = "$timeSpec = "+ pHier.getTimeCalDefn().getCplStatement() + ";";
        }
        StringBuilder cpl = new StringBuilder(1000);
        cpl.append(cplTimeCalBuf);
        cpl.append(FLDR(pHier.getFolder()));
        cpl.append("modify hierarchy ");
        cpl.append(CAT(CpldUtil.handleSplChars(pHier.getName())));
        cpl.append(" ");
        if (pHier.isTimeCalDefn())
        {
            cpl.append(" = 'cal'::'Generate Time Hierarchy MemberSets'(");
            cpl.append(CAT(CpldUtil.handleSplChars(pHier.getName())));
            cpl.append(".'Time Spec') ");
        }

        // the schema is written even when there are no children
        cpl.append(" with schema {");
        // walk the tree top down and generate the expression
        String treeGeneratingString = pHier.getTreeRoot().walkTreeAndGenerateModificationString(this,pHier);
        cpl.append(treeGeneratingString);
        // walk through the column bindings and set them accordingly,
        // using the existing binding tag map
        HashMap<String, String> bindingMap = pHier.getBindingTagMap();
        // An empty map replaces a missing one so constructBindingBuffer always receives a non-null
        // map on modify.
        if (bindingMap == null)
        {
            bindingMap = new HashMap<String, String>();
        }
        for (int ii = 0; pHier.getColExpressionBindingList() != null && ii < pHier.getColExpressionBindingList().size(); ii++)
        {
            cpl.append(", ");
            CpldBinding bind = (CpldBinding) pHier.getColExpressionBindingList().get(ii);
            cpl.append(constructBindingBuffer(bind,bindingMap));
        }
        cpl.append(" } ");

        if (pHier.getInfo() != null)
        {
            cpl.append(" info " + STR(pHier.getInfo()));
        }
        if (pHier.isTimeCalDefn())
        {
            cpl.append(" static property ('Time Spec' as $timeSpec) ");
            cpl.append(" property ('Member Alias' as string, 'Member Storage' as integer, 'Member Comment' as string) ");
        } else
        {
            // if it is not time cal, the hierarchy's own static properties are written
            if (pHier.getProperties().size() > 0)
            {
                cpl.append(cplStaticProperty(pHier.getProperties()));
            }
        }
        cpl.append(";");
        if (!pHier.isTimeCalDefn())
        {
            // call the utility function that updates all the class bindings for that current hierarchy
            cpl.append("call util::updateHierarchySchemaWithSystemGeneratedClassBindings(");
            cpl.append(CAT(CpldUtil.handleSplChars(pHier.getName())));
            cpl.append(");");
        }
        runCPLCommand(cpl.toString());
    }

    public void destroyHierarchy(String parentFolderName, String hierarchyName)
            throws CPException
    {
        String cplCmd = FLDR(parentFolderName) + "destroy hierarchy " + CAT(hierarchyName) + ";";
        runCPLCommand(cplCmd);
    }

    public void destroyHierarchy(String _id)
            throws CPException
    {
        StringBuilder cplBldr = new StringBuilder();
        // The dependency check is run first in the same command so the destroy call is not reached
        // when a model still depends on the object.
        cplBldr.append("call 'essutil'::'ThrowExceptionIfModelDependencyForObject'(");
        // The id is inserted into the CPL text as is, with no quoting.
        cplBldr.append(_id);
        cplBldr.append("); ");
        cplBldr.append("call 'util'::'destroyHierarchyFullCPLD'( ");
        cplBldr.append(_id);
        cplBldr.append(".object );");
        String cplCmd = cplBldr.toString();
        runCPLCommand(cplCmd);
    }

    /***
     * Calls the CPL utility util::fixAffectedHierarchies for the given id.
     */
    public void fixAffectedHierarchies(String _id)
            throws CPException
    {
        String cplCmd = "call 'util'::'fixAffectedHierarchies'( "+ _id+ " );";
        runCPLCommand(cplCmd);
    }

    public List<String> getClassHierarchies(String _id)
            throws CPException
    {
        String cplCmd = "send 'util'::'getClassHierarchies'( "+ _id+ " );";
        // The result list is backed by the returned array and has a fixed size; adding or removing
        // elements throws.
        return Arrays.asList(CplNativeInterface.executeIdArrayExpression(this,cplCmd));
    }

    public HierarchyEntity getHierarchy(String parentFolderName, String hierarchyName)
            throws CPException
    {
        HierarchyEntity he = null;
        try
        {
            he = LanguageInterface.fetchHierarchy(session,connection,parentFolderName,hierarchyName);

            return he;
        } catch (CPException e)
        {
            throw e;
        }

    }

    public cpldHierarchy getHierarchyCPLD(String parentFolderName, String hierarchyName)
            throws CPException
    {
        cpldHierarchy hc = null;
        try
        {
            // The name is escaped for the lookup the same way hierarchyExist and
            // previewHierarchyandDelete do it.
            HierarchyEntity he = getHierarchy(parentFolderName, CpldUtil.handleSplChars(hierarchyName));
            // Returns null when no hierarchy entity is found rather than throwing.
            if (he != null)
            {
                // Measure hierarchies come back with their bindings flipped by walking the tree. A
                // Bpma hierarchy is flipped only when it is itself a Bpma measure; every other
                // measure hierarchy is always flipped. The same rule is repeated in
                // getHierarchyByIdCPLD and getCpldHierarchies and must stay in step across all
                // three.
                hc = cpldHierarchy.getNewInstance(he,this);
                if (hc.isMeasureHierarchy())
                {
                    // Bpma hierarchies are only flipped when they are Bpma measures
                    boolean doFlip = false;
                    if (hc instanceof cpldBpmaHierarchy)
                    {
                        cpldBpmaHierarchy bpmaHc = (cpldBpmaHierarchy) hc;
                        if (bpmaHc.getIsBpmaMeasure())
                        {
                            doFlip = true;
                        }
                    } else
                    {
                        // For all other hierarchies, we need to flip the binding parameters.
                        doFlip = true;
                    }
                    if (doFlip)
                    {
                        CpldHierarchyTreeRoot treeRoot = hc.getTreeRoot();
                        // walk the tree and switch the bindings.
                        treeRoot.walkTreeAndFlipForMeasures(this,hc);
                    }
                }

            }
            return hc;
        } catch (CPException e)
        {
            throw e;
        }

    }

    public HierarchyEntity getHierarchyById(String hierarchyId) throws CPException
    {
        HierarchyEntity he = null;
        try
        {
            he = LanguageInterface.fetchHierarchyById(session,connection,hierarchyId);

            return he;
        } catch (CPException e)
        {
            throw e;
        }

    }

    public cpldHierarchy getHierarchyByIdCPLD(String hierarchyId) throws CPException
    {
        cpldHierarchy hc = null;
        try
        {
            HierarchyEntity he = getHierarchyById(hierarchyId);
            if (he != null)
            {
                hc = cpldHierarchy.getNewInstance(he,this);
                if (hc.isMeasureHierarchy())
                {
                    // Bpma hierarchies are only flipped when they are Bpma measures
                    boolean doFlip = false;
                    if (hc instanceof cpldBpmaHierarchy)
                    {
                        cpldBpmaHierarchy bpmaHc = (cpldBpmaHierarchy) hc;
                        if (bpmaHc.getIsBpmaMeasure())
                        {
                            doFlip = true;
                        }
                    } else
                    {
                        // For all other hierarchies, we need to flip the binding parameters.
                        doFlip = true;
                    }
                    if (doFlip)
                    {
                        CpldHierarchyTreeRoot treeRoot = hc.getTreeRoot();
                        // walk the tree and switch the bindings.
                        treeRoot.walkTreeAndFlipForMeasures(this,hc);
                    }
                }

            }
            return hc;
        } catch (CPException e)
        {
            throw e;
        }

    }

    public ArrayList<String> getHierarchyNames(String parentFolderName)
            throws CPException
    {
        ArrayList<String> lList = new ArrayList<String>();
        ArrayList<HierarchyEntity> hel = getHierarchies(parentFolderName);

        for (int i = 0; i < hel.size(); i++)
        {
            HierarchyEntity he = hel.get(i);
            // Names starting with "SQL " are left out of the name list only; getHierarchies still
            // returns them unless isSystemHierarchy filters them.
            if (!he.getName().startsWith("SQL "))
                lList.add(he.getName());
        }
        return lList;
    }

    public ArrayList<HierarchyEntity> getHierarchies(String parentFolderName)
            throws CPException
    {
        ArrayList<HierarchyEntity> hel = new ArrayList<HierarchyEntity>();
        try
        {
            ArrayList<HierarchyEntity> lst = LanguageInterface.fetchHierarchies(session,connection,parentFolderName);
            for (int i = 0; lst != null && i < lst.size(); i++)
            {
                HierarchyEntity obj = lst.get(i);
                if (!isSystemHierarchy(obj.getName()))
                    hel.add(obj);
            }
            return hel;
        } catch (CPException e)
        {
            throw e;
        }

    }

    public ArrayList<cpldHierarchy> getCpldHierarchies(String parentFolderName)
            throws CPException
    {
        ArrayList<cpldHierarchy> cpldList = new ArrayList<cpldHierarchy>();
        try
        {
            ArrayList<HierarchyEntity> lst = getHierarchies(parentFolderName);
            for (int i = 0; lst != null && i < lst.size(); i++)
            {
                // skip hierarchies that are not supported and move on
                cpldHierarchy obj = null;
                try
                {
                    // A hierarchy that cannot be represented is skipped, so the returned list may
                    // be shorter than getHierarchies for the same folder.
                    obj = cpldHierarchy.getNewInstance(lst.get(i),this);
                } catch (CPLDUnsupportedException ex)
                {
                    // ignore this unsupported hierarchy
                    continue;
                }

                if (obj.isMeasureHierarchy())
                {
                    // Bpma hierarchies are only flipped when they are Bpma measures
                    boolean doFlip = false;
                    if (obj instanceof cpldBpmaHierarchy)
                    {
                        cpldBpmaHierarchy bpmaHc = (cpldBpmaHierarchy) obj;
                        if (bpmaHc.getIsBpmaMeasure())
                        {
                            doFlip = true;
                        }
                    } else
                    {
                        // For all other hierarchies, we need to flip the binding parameters.
                        doFlip = true;
                    }
                    if (doFlip)
                    {
                        CpldHierarchyTreeRoot treeRoot = obj.getTreeRoot();
                        // walk the tree and switch the bindings.
                        treeRoot.walkTreeAndFlipForMeasures(this,obj);
                    }
                }

                cpldList.add(obj);
            }
            return cpldList;
        } catch (CPException e)
        {
            throw e;
        }
    }

    public void saveCategory(cpldCategory pCat)
            throws CPException
    {
        // check if this catagory exists, then modify else create
        if (categoryExist(pCat))
        {
            modifyCategory(pCat);
        } else
        {
            createCategory(pCat);
        }
    }

    boolean categoryExist(cpldCategory pCat) throws CPException
    {
        try
        {
            // Unlike hierarchyExist, the category name is looked up without escaping, and any
            // lookup error counts as not existing.
            CategoryEntity c = getCategory(pCat.getFolder(), pCat.getName());
            if (c.getName().compareTo(pCat.getName()) != 0)
            {
                return false;
            } else
            {
                return true;
            }
        } catch (CPException e)
        {
            return false;
        }
    }

    public void createCategory(cpldCategory pCat)
            throws CPException
    {
        StringBuilder cpl = new StringBuilder(100);
        cpl.append(FLDR(pCat.getFolder()));
        cpl.append("create category ");
        cpl.append(CAT(pCat.getName()));
        cpl.append(" ");
        for (int i = 0; i < pCat.getHierarchies().size(); i++)
        {
            // The first hierarchy opens the "as {" list and later ones are comma separated; the
            // brace is closed only if at least one hierarchy was written. Example: ids A and B
            // give " as {A.object, B.object } ".
            if (i == 0)
            {
                cpl.append(" as {");
                cpl.append(((HierarchyEntityReference) pCat.getHierarchies().get(i)).getId());
                cpl.append(".object");
            } else
            {
                cpl.append(", ");
                cpl.append(((HierarchyEntityReference) pCat.getHierarchies().get(i)).getId());
                cpl.append(".object");
            }
        }
        if (pCat.getHierarchies().size() > 0)
        {
            cpl.append(" } ");
        }
        // "with" is written only when info or static properties follow, so an empty category
        // yields a bare "create category" statement.
        if (pCat.getInfo() != null || pCat.getProperties().size() > 0)
        {
            cpl.append(" with ");
        }
        if (pCat.getInfo() != null)
        {
            cpl.append(" info ");
            cpl.append(STR(pCat.getInfo()));
        }
        if (pCat.getProperties().size() > 0)
        {
            cpl.append(cplStaticProperty(pCat.getProperties()));
        }
        cpl.append(";");
        runCPLCommand(cpl.toString());
    }

    public void modifyCategory(cpldCategory pCat)
            throws CPException
    {
        StringBuilder cpl = new StringBuilder(100);
        cpl.append(FLDR(pCat.getFolder()));
        cpl.append("modify category ");
        cpl.append(CAT(pCat.getName()));
        cpl.append(" ");
        for (int i = 0; i < pCat.getHierarchies().size(); i++)
        {
            if (i == 0)
            {
                cpl.append(" as {");
                cpl.append(((HierarchyEntityReference) pCat.getHierarchies().get(i)).getId());
                cpl.append(".object");
            } else
            {
                cpl.append(", ");
                cpl.append(((HierarchyEntityReference) pCat.getHierarchies().get(i)).getId());
                cpl.append(".object");
            }
        }
        if (pCat.getHierarchies().size() > 0)
        {
            cpl.append(" } ");
        }
        if (pCat.getInfo() != null || pCat.getProperties().size() > 0)
        {
            cpl.append(" with ");
        }
        if (pCat.getInfo() != null)
        {
            cpl.append(" info ");
            cpl.append(STR(pCat.getInfo()));
        }
        if (pCat.getProperties().size() > 0)
        {
            cpl.append(cplStaticProperty(pCat.getProperties()));
        }
        cpl.append(";");
        runCPLCommand(cpl.toString());
    }

    public void destroyCategory(String parentFolderName, String categoryName)
            throws CPException
    {
        String cplCmd = FLDR(parentFolderName) + "destroy category " + CAT(categoryName) + ";";
        runCPLCommand(cplCmd);
    }
}
