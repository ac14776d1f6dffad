package com.brinera.cp.datasources.export.essbase;

import com.brinera.cp.transport.util.EssBlowfish;

/**
 * Text written into OLAP cubes.
 */
public class StringUtils {
	private static final String UMC_VERSION = "2.0";

	/**
	 * The user model comment (UMC) of a cube deployed from a model: the CP
	 * server that holds the model, the login of the model's data source and
	 * the model's name, as clients.util.UMCParser reads it back:
	 * <pre>
	 * &lt;bpm version="2.0"&gt;&lt;server&gt;&lt;hostName/&gt;&lt;tcpPort/&gt;&lt;httpPort/&gt;&lt;/server&gt;
	 * &lt;datasource&gt;&lt;username/&gt;&lt;password/&gt;&lt;/datasource&gt;&lt;model&gt;&lt;name/&gt;&lt;/model&gt;&lt;/bpm&gt;
	 * </pre>
	 * The password is written encrypted (EssBlowfish, as the model's OLAP
	 * comments hold it); the model name is the data set id followed by the
	 * model's name.
	 * 
	 * @param isEncrypted whether password is encrypted already
	 * @param dataSetId the display string of the model's data set id, or null
	 *            for a name of the model alone
	 */
	public static String buildUmcMemberComment(String host, String transportPort, String httpPort, String user, String password,
			boolean isEncrypted, String dataSetId, String model) {
		// A password already encrypted, or a null one, is written as it is; null gives an empty
		// password element.
		String encrypted = (isEncrypted || password == null) ? password : new EssBlowfish().essEncrypt(password);
		StringBuilder umc = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		umc.append("<bpm version=\"").append(UMC_VERSION).append("\">");
		umc.append("<server>");
		element(umc, "hostName", host);
		element(umc, "tcpPort", transportPort);
		element(umc, "httpPort", httpPort);
		umc.append("</server>");
		umc.append("<datasource>");
		element(umc, "username", user);
		element(umc, "password", encrypted);
		umc.append("</datasource>");
		umc.append("<model>");
		// A null data set id adds nothing, so "DS1" and "Sales" give "DS1Sales" and null and
		// "Sales" give "Sales". A null model is appended as the text "null".
		element(umc, "name", (dataSetId == null ? "" : dataSetId) + model);
		umc.append("</model>");
		umc.append("</bpm>");
		return umc.toString();
	}

	/** An element holding text; no text gives an empty element. */
	private static void element(StringBuilder xml, String tag, String text) {
		xml.append('<').append(tag).append('>');
		if (text != null) {
			for (int i = 0; i < text.length(); i++) {
				char c = text.charAt(i);
				// Only &, < and > are escaped. Quotes need no escaping in element content.
				switch (c) {
				case '&': xml.append("&amp;"); break;
				case '<': xml.append("&lt;"); break;
				case '>': xml.append("&gt;"); break;
				default: xml.append(c);
				}
			}
		}
		xml.append("</").append(tag).append('>');
	}
}
