/*
 * Manual test that logs in through `cpld` with fixed local credentials and exits with status 2 if
 * login fails. It then enables command echo and exercises `CGDriver` against one model with a null
 * hierarchy. `testCG` first removes the current user's groups. It then creates a public group with
 * two members and a query, and runs create, update, destroy and save on a private group with no
 * members or query. Finally it prints the user's groups and the public groups, each with its
 * members.
 */
package com.brinera.cp.clients.admin.cpld.cg;

import com.brinera.cp.api.CPException;
import com.brinera.cp.clients.admin.cpld.cpld;

import java.util.ArrayList;

public class CGTest {

    private static String DEFAULT_SERVER_URL = "localhost";
    private static String serverURL;
    
    private static String user         = "admin";
    private static String password     = "password";
    
    static String model = "ajCGModel";
    /**
     * Left null, so every command carries the unquoted text null in the hierarchy position.
     */
    static String hierId = null;
    
    public static void main(String[] args)
    throws Exception
    {
        System.out.println("jdoe:Cpld Custom Groups Driver test");
        
        /*
         * Login : access point - cpld
         */
        cpld cpldInst = new cpld();
        try {
            serverURL = DEFAULT_SERVER_URL;
            cpldInst.svrConnect(serverURL, user, password);
            System.out.println("svrConnect() - SUCCESS!!!");
        } catch (CPException e) {
            System.err.println("svrConnect() - " + e);
            System.exit(2);
        }
        
        CGDriver cgh = cpldInst.getCGHandle();
        // Turned on before any test call, so every generated command is printed.
        CGDriver.setDebug(true);
        testCG(cgh);
    }
    
    static void
    testCG(CGDriver cgDriver)
    throws CPException
    {
        // Runs first so the create calls below start with no groups for this user.
        cgDriver.destroyCGAllForCurrentUser(model, hierId);
        
        String gname = "my-group-1";
        boolean isPublic = true;
        String mdxQryBuf = "SELECT dim1.children";
        
        ArrayList<CGMember> mlist = new ArrayList<CGMember>();
        CGMember mbr = new CGMember();
        mbr.setName("mbr-1");
        mlist.add(mbr);
        
        // A new instance per member, so the list holds two distinct objects; their unset formulas
        // are sent as empty strings.
        mbr = new CGMember();
        mbr.setName("mbr-2");
        mlist.add(mbr);
        cgDriver.createCG(model, hierId, gname, isPublic, mdxQryBuf, mlist);
        
        
        gname = "my-group-2";
        isPublic = false;
        mdxQryBuf = null;
        // A null member list and null query give an empty member array and an empty quoted query
        // string.
        cgDriver.createCG(model, hierId, gname, isPublic, mdxQryBuf, null);
        cgDriver.updateCG(model, hierId, gname, isPublic, mdxQryBuf, null);
        cgDriver.destroyCG(model, hierId, gname);
        cgDriver.saveCG(model, hierId, gname, isPublic, mdxQryBuf, null);
        
        ArrayList<CustomGroup> cglist = cgDriver.getCGList(model, hierId);
        System.out.println("\n<<<---Custom Groups List--->>>");
        
        for (CustomGroup cg : cglist) {
            cg.print();
            
            // Passes null as the user, which yields the same command as the three-argument
            // `getCGMembers`.
            ArrayList<CGMember> cgmlist = cgDriver.getCGMembers(model, hierId, cg.getGroupName(), null);
            for (CGMember m : cgmlist) {
                m.print();
            }
        }
        
        ArrayList<CustomGroup> cgplist = cgDriver.getCGPublicList(model, hierId);
        System.out.println("\n<<<---Custom Groups PUBLIC List--->>>");
        
        for (CustomGroup cg : cgplist) {
            cg.print();
            
            // For public groups the owner's id from the list row is passed, so members are looked
            // up under that group's owner.
            ArrayList<CGMember> cgmlist = cgDriver.getCGMembers(model, hierId, cg.getGroupName(), cg.getUserId());
            for (CGMember m : cgmlist) {
                m.print();
            }
        }
    }
}
