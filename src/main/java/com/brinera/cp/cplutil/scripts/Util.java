/*
 * Rewrites the linkage data stored on an Essbase cube after checking that the cube is tied to the
 * expected dataset and model. The procedure reads its arguments from task variables and signs on
 * to the server through EssbaseSigner. It then reads the cube's UMC data and parses the stored
 * model name. If the stored name matches the arguments, it writes new UMC data built from the
 * connection's login and the given host and ports. Any failure becomes a message in the returned
 * status, and the session is signed off in the finally block.
 */
package com.brinera.cp.cplutil.scripts;

import com.essbase.api.base.EssException;
import com.essbase.api.datasource.IEssCube;
import com.essbase.api.datasource.IEssOlapApplication;
import com.essbase.api.datasource.IEssOlapServer;
import com.essbase.api.session.IEssbase;
import com.brinera.cp.clients.util.UMCParser;
import com.brinera.cp.cplutil.CplReturnStatus;
import com.brinera.cp.datasources.export.essbase.EssbaseSigner;
import com.brinera.cp.datasources.export.essbase.StringUtils;
import com.brinera.cp.objects.Connection;
import com.brinera.cp.objects.DataSet;
import com.brinera.cp.objects.Id;
import com.brinera.cp.objects.values.BooleanValue;
import com.brinera.cp.objects.values.IntegerValue;
import com.brinera.cp.objects.values.StringValue;
import com.brinera.cp.server.UncheckedException;
import com.brinera.cp.vm.VmSystemProcedure;
import com.brinera.cp.vm.VmTask;
import com.brinera.cp.vm.VmTaskEnvironment;

public class Util {
	static public class UpdateCubeLinkage implements VmSystemProcedure {
		public Object invoke(VmTask task) {
			VmTaskEnvironment env = task.getTaskEnvironment();
			Connection connection = (Connection) env.getVariableValue("connection");
			String application = ((StringValue) env.getVariableValue("application")).getValue();
			String database = ((StringValue) env.getVariableValue("database")).getValue();
			DataSet dataset = (DataSet) env.getVariableValue("dataset");
			String model = ((StringValue) env.getVariableValue("model")).getValue();
			String host = ((StringValue) env.getVariableValue("host")).getValue();
			Integer transportPort = ((IntegerValue) env.getVariableValue("transportPort")).getValue();
			Integer httpPort = ((IntegerValue) env.getVariableValue("httpPort")).getValue();
			// This flag is used only in the finally block, to decide whether the application is
			// stopped after the update.
			Boolean stopEssbaseServer = ((BooleanValue) env.getVariableValue("stopEssbaseServer")).getValue();
			CplReturnStatus result = new CplReturnStatus();
			IEssbase jEss = null;
			IEssOlapServer jServer = null;
			IEssOlapApplication app = null;
			try {
				// The API home is created for the fixed version string "11.1.2", and the server
				// session is opened from the connection's credentials.
				jEss = IEssbase.Home.create("11.1.2");
				jServer = EssbaseSigner.sign(jEss, connection);
				app = jServer.getApplication(application);
				IEssCube db = app.getCube(database);
				String umcInfo = db.getUMCData();
				// The same CubeNotStudioDeployed key is raised here when the cube has no UMC data
				// and again below when the parser finds no model name.
				if (umcInfo == null) {
					throw new UncheckedException("CPLUtil.Util.CubeNotStudioDeployed", new Object[] {application, database, host});
				}
				UMCParser umcParser = new UMCParser(umcInfo);
				String currModelName = umcParser.getModelName();
                if (currModelName == null)
                {
                    throw new UncheckedException("CPLUtil.Util.CubeNotStudioDeployed", new Object[]{application, database, host});
                }
                boolean oldStyle = false;
                String compDataSetId = null;
                String compModelName = null;
                // The search starts at index 1, so an "@" in the first position is never taken as
                // the separator. For "a#b#c#d@Sales", pos is 7, the dataset part is "a#b#c#d@"
                // including its "@", and the model part is "Sales".
                int pos = currModelName.indexOf("@", 1);
                if (pos == -1)
                {
                    oldStyle = true;
                    compModelName = currModelName;
                }
                if (!oldStyle)
                {
                    compDataSetId = currModelName.substring(0, pos + 1);
                    compModelName = currModelName.substring(pos + 1);

                    // The dataset part must split on "#" into exactly four pieces. Otherwise the
                    // whole stored name is treated as an old-style plain model name.
                    String[] parts = compDataSetId.split("#");
                    if (parts.length != 4)
                    {
                        oldStyle = true;
                        compModelName = currModelName;
                    }
                }
                // An old-style name must equal the model argument. A new-style name needs its
                // dataset part to equal the dataset id's display string exactly, trailing "@"
                // included, and its model part to equal the model argument.
                boolean matchingModelName = true;
                if (oldStyle)
                {
                    if (!compModelName.equals(model))
                    {
                        matchingModelName = false;
                    }
                }
                else
                {
                    Id dsId = dataset.getId();
                    String dsIdStr = dsId.toDisplayString();
                    if (!compDataSetId.equals(dsIdStr))
                    {
                        matchingModelName = false;
                    }
                    else if(!compModelName.equals(model))
                    {
                        matchingModelName = false;
                    }
                }
                // This is computed again at this scope because the earlier value lives only inside
                // the else block. It feeds both the mismatch message and the new UMC data.
                Id dsId = dataset.getId();
                String dsIdStr = dsId.toDisplayString();

                // The mismatch message shows the stored value next to the expected value. For
                // new-style names, both sides are written as the dataset id joined to the model.
                if (!matchingModelName)
                {
                    if (oldStyle)
                    {
                        throw new UncheckedException("CPLUtil.Util.ModelLocMismatch", new Object[]{compModelName, model});
                    }
                    else
                    {
                        String compStr = compDataSetId + compModelName;
                        String argStr = dsIdStr + model;
                        throw new UncheckedException("CPLUtil.Util.ModelLocMismatch", new Object[]{compStr, argStr});
                    }

                }
				String user = connection.getLoginInfo().getUserName();
				String password = connection.getLoginInfo().getPassword();
				String transportStr = transportPort.toString();
				String httpStr = httpPort.toString();
				// The new data replaces the cube's existing UMC data. Its linkage comes from the
				// dataset id and the model argument, so a link that was old style is written back
				// in the dataset-and-model form.
				String xmlUmcInfo = StringUtils.buildUmcMemberComment(host, transportStr, httpStr, user, password, false, dsIdStr, model);
				db.setUMCData(xmlUmcInfo);
			} catch (Throwable e) {
				result.addSysMessageKey(e.getLocalizedMessage());
			} finally {
				try {
					if (jEss != null) {
						// The application is stopped only when it was actually obtained and
						// stopping was requested. An EssException from stop or signOff is
						// swallowed and does not change the returned status.
						if (stopEssbaseServer && app != null) {
							app.stop();
						}
						jEss.signOff();
					}
				} catch (EssException e) {}
			}
			return result.getReturnStatus();
		}
		
	}

}
