package com.brinera.cp.clients.admin.cpld;

import com.brinera.cp.api.CPException;
import com.brinera.cp.cplutil.client.CpEnv;
import com.brinera.cp.results.client.ClassEntity;
import com.brinera.cp.results.client.HierarchyEntity;
import com.brinera.cp.results.client.LanguageInterface;

import java.util.ArrayList;

/**
 * Usage analysis of the catalog (numeric, recently created, used and unused classes, recently
 * created and deployed hierarchies), each scoped to a folder. Built from the session and
 * connection of the cpld that hands it out, so request it after svrConnect.
 */
public class CpldAnalysis extends CpEnv {

    /**
     * The session and connection are read from the cpld once, here, and every fetch below reuses
     * them, so a cpld that has not yet run svrConnect hands over whatever it holds at this point.
     */
    CpldAnalysis(cpld _cpld) {
        super(_cpld.getSession(), _cpld.getConnection());
    }

    /**
     * Each fetch is a single server call whose list is returned as it comes back.
     */
    public ArrayList<ClassEntity> fetchNumericClasses(String folder) throws CPException {
        return LanguageInterface.fetchNumericClasses(session, connection, folder);
    }

    /**
     * nDays and folder go to the server unchanged; no range check on nDays is made on this side.
     */
    public ArrayList<ClassEntity> fetchClassesCreatedWithinNDays(int nDays, String folder) throws CPException {
        return LanguageInterface.fetchClassesCreatedWithinNDays(session, connection, nDays, folder);
    }

    public ArrayList<ClassEntity> fetchClassesUsedInAtleastOneHierarchy(String folder) throws CPException {
        return LanguageInterface.fetchClassesUsedInAtleastOneHierarchy(session, connection, folder);
    }

    public ArrayList<ClassEntity> fetchClassesNotUsedInAnyHigherElements(String folder) throws CPException {
        return LanguageInterface.fetchClassesNotUsedInAnyHigherElements(session, connection, folder);
    }

    public ArrayList<HierarchyEntity> fetchHierarchiesCreatedWithinNDays(int nDays, String folder) throws CPException {
        return LanguageInterface.fetchHierarchiesCreatedWithinNDays(session, connection, nDays, folder);
    }

    public ArrayList<HierarchyEntity> fetchDeployedHierarchies(String folder) throws CPException {
        return LanguageInterface.fetchDeployedHierarchies(session, connection, folder);
    }
}
