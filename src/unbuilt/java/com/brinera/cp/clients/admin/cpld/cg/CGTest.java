/*
 * Exercises the custom-group driver end to end against a server. It logs in through cpld and takes
 * its CGDriver handle with command printing turned on. It then clears, creates, updates, destroys
 * and saves groups, and finally lists private and public groups with their members. The boolean
 * results are not checked, so failures show only as a thrown CPException; a failed connect exits
 * with status 2.
 */
package com.brinera.cp.clients.admin.cpld.cg;

import com.brinera.cp.api.CPException;
import com.brinera.cp.clients.admin.cpld.cpld;

import java.util.ArrayList;

public class CGTest {

    private static String DEFAULT_SERVER_URL = "localhost";
    private static String serverURL;
    private static String user = "admin";
    private static String password = "password";
    static String model = "testCGModel";
    /**
     * A null hierId is joined into each command string unquoted, so the text null is sent as the
     * hierarchy argument.
     */
    static String hierId = null;

    public static void main(String[] args) throws Exception {
        System.out.println("tester:Cpld Custom Groups Driver test");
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
        // gDebug is static, so this turns on command printing for every CGDriver instance.
        cgh.setDebug(true);
        testCG(cgh);
    }

    static void testCG(CGDriver cgDriver) throws CPException {
        cgDriver.destroyCGAllForCurrentUser(model, hierId);
        String gname = "my-group-1";
        boolean isPublic = true;
        String mdxQryBuf = "SELECT dim1.children";
        ArrayList<CGMember> mlist = new ArrayList<CGMember>();
        CGMember mbr = new CGMember();
        mbr.setName("mbr-1");
        mlist.add(mbr);
        mbr = new CGMember();
        mbr.setName("mbr-2");
        mlist.add(mbr);

        cgDriver.createCG(model, hierId, gname, isPublic, mdxQryBuf, mlist);

        gname = "my-group-2";
        isPublic = false;
        mdxQryBuf = null;
        // The driver turns the null query into an empty quoted string and the null list into an
        // empty member array {}.
        cgDriver.createCG(model, hierId, gname, isPublic, mdxQryBuf, null);

        cgDriver.updateCG(model, hierId, gname, isPublic, mdxQryBuf, null);
        cgDriver.destroyCG(model, hierId, gname);

        cgDriver.saveCG(model, hierId, gname, isPublic, mdxQryBuf, null);

        ArrayList<CustomGroup> cglist = cgDriver.getCGList(model, hierId);
        System.out.println("\n<<<---Custom Groups List--->>>");

        // getCGList returns null when the reply holds no table result, and it reads only the first
        // table.
        for (CustomGroup cg : cglist) {
            cg.print();
            // A null userId is sent as the literal null, the same command the three-argument
            // overload builds.
            ArrayList<CGMember> cgmlist = cgDriver.getCGMembers(model, hierId, cg.getGroupName(), null);
            for (CGMember m : cgmlist) {
                m.print();
            }
        }

        ArrayList<CustomGroup> cgplist = cgDriver.getCGPublicList(model, hierId);
        System.out.println("\n<<<---Custom Groups PUBLIC List--->>>");
        for (CustomGroup cg : cgplist) {
            cg.print();
            // Public groups can belong to other users, so the owner id read from the row is
            // passed.
            ArrayList<CGMember> cgmlist = cgDriver.getCGMembers(model, hierId, cg.getGroupName(), cg.getUserId());
            for (CGMember m : cgmlist) {
                m.print();
            }
        }
    }
}
