/*
 * Runs a fixed set of usage-analysis queries against the folder "ajf" and prints the label of each
 * query, followed by the name of every class or hierarchy it returns, one tab-indented line each.
 * The constructor gets the analysis handle from the cpld driver once, and every query then goes
 * through it. allTests runs the class queries before the hierarchy queries. A CPException from any
 * query propagates and stops the queries after it.
 */
package com.brinera.cp.clients.admin.cpld.test;

import com.brinera.cp.api.CPException;
import com.brinera.cp.clients.admin.cpld.CpldAnalysis;
import com.brinera.cp.clients.admin.cpld.cpld;
import com.brinera.cp.results.client.ClassEntity;
import com.brinera.cp.results.client.HierarchyEntity;

import java.util.ArrayList;

/**
 *
 * USAGE ANALYSIS - TEST the apis
 * to find unused classes, recently created classes etc
 * 
 */
public class Explorer {

    cpld cpldInst;
    String ajf = "ajf";
    CpldAnalysis aHandle;

    /**
     * Stores the driver and fetches its analysis handle. If that call throws, the exception
     * reaches the caller and no Explorer is built.
     */
    public Explorer(cpld _driver) throws CPException {
        cpldInst = _driver;
        aHandle = cpldInst.getAnalysisHandle();
    }


    public void allTests() throws CPException {

        exploreClasses();
        exploreHierarchies();

    }

	void exploreClasses() throws CPException {
		ArrayList <ClassEntity> lst;
        // The day count passed to the created-within query, so a value of 1 asks for classes
        // created within one day.
        int nDays = 1;

        System.out.println("Usage Analysis:  fetchNumericClasses under folder:"+ajf);
        lst = aHandle.fetchNumericClasses(ajf);
        printClasses(lst);

        System.out.println("Usage Analysis:  fetchClassesCreatedWithinNDays under folder:"+ajf+" nDays:"+nDays);
        lst = aHandle.fetchClassesCreatedWithinNDays(nDays, ajf);
        printClasses(lst);
		
        System.out.println("Usage Analysis:  fetchClassesUsedInAtleastOneHierarchy under folder:"+ajf);
        lst = aHandle.fetchClassesUsedInAtleastOneHierarchy(ajf);
        printClasses(lst);
		
		System.out.println("Usage Analysis:  aHandle.fetchClassesNotUsedInAnyHigherElements under folder:"+ajf);
		lst = aHandle.fetchClassesNotUsedInAnyHigherElements(ajf);
		printClasses(lst);
		
		
	}

	void exploreHierarchies() throws CPException {
        ArrayList <HierarchyEntity> lst;
        // The same one-day count, used for the hierarchy created-within query.
        int nDays = 1;

        System.out.println("Usage Analysis:  fetchHierarchiesCreatedWithinNDays under folder:"+ajf+" nDays:"+nDays);
        lst = aHandle.fetchHierarchiesCreatedWithinNDays(nDays, ajf);
        printHierarchies(lst);

        System.out.println("Usage Analysis:  fetchDeployedHierarchies under folder:"+ajf);
        lst = aHandle.fetchDeployedHierarchies(ajf);
        printHierarchies(lst);
    }

    /**
     * Walks the list by index and prints each getName(). An empty list prints nothing after the
     * label, and a null list throws NullPointerException at size().
     */
    void printClasses(ArrayList <ClassEntity> lst) {
        for(int i=0; i<lst.size();i++) {
            System.out.println("\t" + lst.get(i).getName());
        }

    }
    void printHierarchies(ArrayList <HierarchyEntity> lst) {
        for(int i=0; i<lst.size();i++) {
            System.out.println("\t" + lst.get(i).getName());
        }
    }

}
