/*
 * Checks the CPL that the old essbase model writes for its settings, capturing what updProperties
 * sends through the shared test driver. It also checks that an update leaves no property marked
 * modified.
 */
package com.brinera.cp.clients.admin.cpld.essmodel.old;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.brinera.cp.clients.admin.cpld.StandInCase;
import com.brinera.cp.clients.admin.cpld.essmodel.old.cpldStaticOld.EssbasePropertyType;

import org.junit.Test;

/**
 * The deprecated essbase model's settings: the CPL that its modified properties send.
 */
public class CpldEssbaseBaseTest extends StandInCase {

    /** Each modified property sends its own command, and one that has no settings sends none. */
    @Test
    public void updatesEachModifiedPropertyWithItsOwnCommand() throws Exception {
        // The empty saveProperties keeps saving out of the test, so only the commands that
        // updProperties sends are checked.
        final CpldEssbaseBase node = new CpldEssbaseBase() {
            public void saveProperties() {
            }
        };
        node.addProperty("count", 5);
        CpldEssbasePropertyValue xform = new CpldEssbasePropertyValue(EssbasePropertyType.NAME_XFORM);
        xform.setNameTransformation(new CpldEssbaseNameTransformation());
        node.addProperty_NameTransformation("xform", xform);
        // This property is given no value, so the expected list has no commands for it.
        node.plist.add(new CpldEssbaseProperty("aliases", EssbasePropertyType.ALIAS_SET));
        for (CpldEssbaseProperty p : node.plist)
            p.setModified();
        // Each valued property sends three commands: put its value in $pv, bind $inst to the
        // prefix with its semicolon dropped, then store $pv under its name. Two valued properties
        // give six commands.
        assertEquals(asList("$pv=5", "$inst=$m", "$inst.'settings'.'count'=$pv",
                "$pv = " + xform.getNameTransform().getNewImpl().toCplString(), "$inst=$m", "$inst.'settings'.'xform'=$pv"),
                sent(() -> node.updProperties(driver, "$m;")));
        for (CpldEssbaseProperty p : node.plist)
            assertFalse(p.getName(), p.isModified());
    }

    @Test
    public void smartListWritesItsNameAsAString() {
        CpldEssMemberSmartList list = new CpldEssMemberSmartList("@1", "a \"b\";", null);
        // The store id is written bare and the name quoted with its inner quotes doubled. The null
        // context becomes the literal null.
        assertEquals("$inst=$m;$inst.'settings'.'sl'.'storeId'=@1;$inst.'settings'.'sl'.'name'=\"a \"\"b\"\";\";$inst.'settings'.'sl'.'ctx'=null;",
                list.toSettings(new CpldEssbaseProperty("sl", EssbasePropertyType.ESSMEMBERSMARTLIST), "$m;"));
    }
}
