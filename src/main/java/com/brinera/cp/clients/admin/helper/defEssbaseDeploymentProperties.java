/*
 * Default Essbase deployment settings: server localhost, port 1423, and empty user, password, app,
 * db and desc, appended in that order.
 */
package com.brinera.cp.clients.admin.helper;

public class defEssbaseDeploymentProperties extends defProperties
{
   public defEssbaseDeploymentProperties()
   {
      addProperty(cpldStatic.ESS_DEPLOY_SERVER, "localhost");
      // Port goes through the int overload and so is stored with setIntValue; every other default
      // here uses the string overload.
      addProperty(cpldStatic.ESS_DEPLOY_PORT, 1423);
      addProperty(cpldStatic.ESS_DEPLOY_USER, "");
      addProperty(cpldStatic.ESS_DEPLOY_PASSWORD, "");
      addProperty(cpldStatic.ESS_DEPLOY_APP, "");
      addProperty(cpldStatic.ESS_DEPLOY_DB, "");
      addProperty(cpldStatic.ESS_DEPLOY_DESC, "");
   }
}
