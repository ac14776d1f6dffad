/*
 * Parses an XML configuration string once, in the constructor, and keeps the server, model,
 * datasource and version values it finds; the getters only return those stored strings. Each value
 * comes from an absolute XPath under the /bpm root. Any exception during parsing is printed and
 * swallowed, so the fields not yet assigned stay null. getUrl needs both hostName and tcpipPort to
 * be non-null.
 */
package com.brinera.cp.clients.util;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/*
 * Parse a string(contains user model configuration)
 * to get URL, ModelName, userName and password.
 */

public class UMCParser {
	
	private String hostName = null;
	private String tcpipPort = null;
	private String httpPort = null;
	private String modelName = null;
	private String userName = null;
	private String password = null;
        private String version = null;


	public UMCParser(String umc) {
		try {
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory
					.newInstance();
			// reject DOCTYPE declarations to prevent external entity resolution
			docBuilderFactory.setFeature(
					"http://apache.org/xml/features/disallow-doctype-decl", true);
			// Entity references are left unexpanded, so entity content is never substituted into
			// the values read below.
			docBuilderFactory.setExpandEntityReferences(false);

			DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
			
			InputSource inputSource = new InputSource(new ByteArrayInputStream(
					umc.getBytes()));

			Document doc = docBuilder
					.parse(inputSource);

			Element root = doc.getDocumentElement();

			XPath xpath = XPathFactory.newInstance().newXPath();

			// With XPathConstants.STRING, a path that matches no node gives an empty string rather
			// than null, so null here only means parsing stopped before this assignment.
			this.hostName = (String) xpath.evaluate(
					"/bpm/server/hostName", root, XPathConstants.STRING);
			this.tcpipPort = (String) xpath.evaluate(
					"/bpm/server/tcpPort", root, XPathConstants.STRING);
			this.httpPort = (String) xpath.evaluate(
					"/bpm/server/httpPort", root, XPathConstants.STRING);
			this.modelName = (String) xpath.evaluate(
					"/bpm/model/name", root, XPathConstants.STRING);
			this.userName = (String) xpath.evaluate(
					"/bpm/datasource/username", root, XPathConstants.STRING);
			this.password = (String) xpath.evaluate(
					"/bpm/datasource/password", root, XPathConstants.STRING);
                        // Reads the version attribute of the root element, for example "2.0" from
                        // <bpm version="2.0">.
                        this.version = (String) xpath.evaluate(
                                        "/bpm/@version", root, XPathConstants.STRING);

		} catch (Exception e) {
			// Fields assigned before the failure keep their values.
			e.printStackTrace();
		}

	}

	public String getUrl() {
		// Both parts are trimmed before joining, so " joeuser " and "5300 " give "joeuser:5300".
		return hostName.trim() + ":" + tcpipPort.trim();
	}

	public String getModelName() {
		return this.modelName;
	}

	public String getUserName() {
		return this.userName;
	}

	public String getPassword() {
		return this.password;
	}
	
	public boolean isBPM() {
		// A missing hostName element yields "", which trims to empty and gives false, just as a
		// null hostName does.
		if ((this.hostName != null) && (!this.hostName.trim().equals(""))) {
			return true;
		}
		
		return false;
	}

	public String getHostName() {
		return this.hostName;
	}

	public String getHttpPort() {
		return this.httpPort;
	}

	public String getTcpipPort() {
		return this.tcpipPort;
	}
        
        public String getVersion() {
            return this.version;
        }

	public static void main(String[] argv) {
		// The sample yields the URL "joeuser:5300" and isBPM true.
		String umc = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><bpm version=\"2.0\"><server><hostName>joeuser</hostName><tcpPort>5300</tcpPort><httpPort>3010</httpPort></server><datasource><username>tbc</username><password>password</password></datasource><model><name>case1Mod</name></model></bpm>";
		
		UMCParser p = new UMCParser(umc);
		System.out.println("Host name : " + p.getHostName());
		System.out.println("tcpip port : " + p.getTcpipPort());
		System.out.println("http port : " + p.getHttpPort());
		System.out.println("URL : " + p.getUrl());		
		System.out.println("Model Name : " + p.getModelName());
		System.out.println("User name : " + p.getUserName());
		System.out.println("Password : " + p.getPassword());
		System.out.println("Is BPM : " + p.isBPM());
	}

}
