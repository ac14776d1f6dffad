/*
 * Lineage center for the DATASOURCE kind. The public constructor runs one CPL command for a
 * binding and stores the returned PropertyValue. getForwardLinks wraps that holder's forwardLinks
 * map in LinDataSourceFWLinks, and statistics are read through LineageCenter from the same holder.
 */
package com.brinera.cp.clients.admin.cpld.lineage;

import com.brinera.cp.api.CPException;
import com.brinera.cp.clients.admin.cpld.lineage.LineageTypes.LineageKind;
import com.brinera.cp.cplutil.client.CpEnv;
import com.brinera.cp.cplutil.client.CplNativeInterface;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.client.PropertiesHolder;

import java.util.ArrayList;
import java.util.HashMap;

/*
* Without any backward components.
* */

public class LineageDataSourceCenter extends LineageCenter
{
    /**
     * Wraps a result already obtained and issues no command.
     */
    LineageDataSourceCenter(PropertyValue _holder)
    {
        super(_holder);
    }

    /**
     * bindingId is passed with the single %s placeholder of the template; a CPException is not
     * caught here and reaches the caller.
     */
    public LineageDataSourceCenter(CpEnv env, String bindingId) throws CPException
    {
        /* send to the holder */
        String cplCommand =
                "send 'lin'::'GetLineageDataSourceCenter' (%s.object);";

        holder =
                CplNativeInterface.executeValueExpression(env,
                                                          cplCommand,
                                                          bindingId);
    }


    @Override
    public LinDataSourceFWLinks getForwardLinks()
    {
        // The forwardLinks value must be a HashMap of PropertyValue, or the cast throws
        // ClassCastException.
        HashMap<String, PropertyValue> values =
                (HashMap<String, PropertyValue>)holder.getPropertyValue(FWLINKS_TAG);
        // Each call creates a new LinDataSourceFWLinks over a new PropertiesHolder.
        return new LinDataSourceFWLinks(new PropertiesHolder(values));
    }

    @Override
    public LineageLink getBackwardLinks()
    {
        // not implemented
        return null;
    }

    @Override
    public LineageKind getLineageKind()
    {
        return LineageKind.DATASOURCE;
    }

    public ArrayList<String> getSourceComponents()
    {
        return null;
    }

}
