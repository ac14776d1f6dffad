/*
 * Turns a ConnectionData and the Connection it holds into XML fragments, one per template
 * property, for export. initialize must run first: it rejects missing data, stores the object and
 * its connection, builds an XMLSyntaxWrapper for the connection's runtime class, and hands the
 * connection template to the base class. Most make methods read one value from the connection and
 * pass it through the wrapper when present. When the value is absent they defer to relevanceCheck,
 * which either throws ExportException or returns an empty string. The password is URL-encoded as
 * UTF-8 and then encrypted with NetworkAES before it is wrapped.
 */
package com.brinera.cp.cplutil.scripts.export_import.connection_data;

import com.brinera.cp.cplutil.scripts.export_import.exceptions.ExportException;
import com.brinera.cp.cplutil.scripts.export_import.exporter.PropertyExporter;
import com.brinera.cp.cplutil.scripts.export_import.exporter.XMLSyntaxWrapper;
import com.brinera.cp.cplutil.scripts.export_import.templates.Property;
import com.brinera.cp.cplutil.scripts.export_import.templates.Relevance;
import com.brinera.cp.cplutil.scripts.export_import.templates.Template;
import com.brinera.cp.cplutil.scripts.export_import.templates.TemplateLoader;
import com.brinera.cp.objects.Connection;
import com.brinera.cp.objects.Folder;
import com.brinera.cp.objects.LoginInfo;
import com.brinera.cp.objects.SecureDatum;
import com.brinera.cp.objects.enums.DatumKind;
import com.brinera.cp.objects.interfaces.PropertyHolder;
import com.brinera.cp.transport.util.NetworkAES;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public final class ConnectionDataPropertyExporter extends
		PropertyExporter<ConnectionData> {

	private ConnectionData object;

	private Connection connection;

	private XMLSyntaxWrapper wrapper;

	/**
	 * One encryptor per exporter instance; only makeEncryptedPasword uses it.
	 */
	private NetworkAES networkAES = new NetworkAES();

	@Override
	public void initialize(ConnectionData object) {
		// Fails on a null ConnectionData or on one with no connection, since every make method
		// dereferences connection.
		if (object == null || object != null && object.getConnection() == null) {
			throw new ExportException("CPLUtil.ExportObject.ObjectNotInitialized", ConnectionData.class);
		}
		this.object = object;
		this.connection = object.getConnection();
		// The wrapper is keyed to the connection's concrete class, so the same exporter renders
		// tags for whatever Connection subtype is passed.
		wrapper = new XMLSyntaxWrapper(connection.getClass());
		TemplateLoader templateLoader = TemplateLoader.getInstance();
		Template template = templateLoader.getTemplate(DatumKind.CONNECTION);
		super.setTemplate(template);
	}

	@Override
	public String makeId(Property property) {
		String id = connection.getId().toString();
		if (id != null) {
			return wrapper.wrapId(id, property);
		} else {
			// Passes the connection's own class as the excluded class, so a CONTRADICTORY id
			// property throws here instead of being silently skipped.
			return relevanceCheck(property, connection.getClass());
		}
	}

	@Override
	public String makeName(Property property) {
		String name = connection.getName();
		if (name != null) {
			return wrapper.wrapName(name, property);
		} else {
			return relevanceCheck(property);
		}
	}

	@Override
	public String makeInfo(Property property) {
		String info = connection.getInfo();
		if (info != null) {
			return wrapper.wrapInfo(info, property);
		} else {
			return relevanceCheck(property);
		}
	}

	@Override
	public String makePath(Property property) {
		Folder folder = connection.getFolder();
		if (folder != null) {
			return wrapper.wrapPath(folder, property);
		} else {
			return relevanceCheck(property);
		}
	}

	@Override
	public String makeSchema(Property property) {
		ArrayList<String> joinRules = object.getJoinRules();
		// Join rules arrive already serialized; they are only concatenated between the schema and
		// rules tags.
		String schemaXML = composeSchemaXML(joinRules);
		if ("".equals(schemaXML)) {
			return relevanceCheck(property);
		}
		StringBuilder sb = new StringBuilder(210);
		sb.append(schemaXML);
		return sb.toString();
	}

	@Override
	public String makeStaticProperties(Property property) {
		PropertyHolder staticProperties = connection;
		if (staticProperties != null) {
			return wrapper.wrapStaticProperties(staticProperties, property, true);
		} else {
			return relevanceCheck(property);
		}
	}

	@Override
	public String makeUrl(Property property) {
		// URL and source info are both filled from getUri, so the two properties carry the same
		// value.
		String sourceInfo = connection.getUri();
		if (sourceInfo != null) {
			return wrapper.wrapUrl(sourceInfo, property);
		} else {
			return relevanceCheck(property);
		}
	}

	@Override
	public String makeUserName(Property property) {
		LoginInfo loginInfo = connection.getLoginInfo();
		if (loginInfo == null) {
			return relevanceCheck(property);
		}
		String userName = loginInfo.getUserName();
		if (userName != null) {
			return wrapper.wrapUserName(userName, property);
		} else {
			return relevanceCheck(property);
		}
	}

	@Override
	public String makeEncryptedPasword(Property property) {
		// No login info, or login info without a password, is treated as a missing value.
		if (connection.getLoginInfo() == null || connection.getLoginInfo() != null && connection.getLoginInfo().getPassword() == null) {
			return relevanceCheck(property);
		}
		String encodedPassword;
		try {
			// URL-encoding happens before encryption, so the encrypted text decodes to URL-encoded
			// text. UTF-8 is required on every Java platform, so the catch only satisfies the
			// checked exception.
			encodedPassword = URLEncoder.encode(connection.getLoginInfo().getPassword(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new ExportException("CPLUtil.ExportObject.IncorrectPasswordEncoding");
		}
		String encryptedPassword = networkAES.netEncrypt(encodedPassword);
		return wrapper.wrapEncryptedPasword(encryptedPassword, property);
	}

	@Override
	public String makeIncrementalCreation(Property property) {
		// Always emits "true", whatever the connection holds.
		return wrapper.wrapIncrementalCreation(Boolean.TRUE.toString(), property);
	}

	@Override
	public String makeSourceInfo(Property property) {
		String sourceInfo = connection.getUri();
		if (sourceInfo != null) {
			return wrapper.wrapSourceInfo(sourceInfo, property);
		} else {
			return relevanceCheck(property);
		}
	}

	@Override
	public String makeSources(Property property) {
		ArrayList<String> sources = object.getSources();
		// Each source string is appended as-is. For example, ["<a/>","<b/>"] yields
		// "<sources>\n\t<a/><b/></sources>\n\t".
		if (sources.isEmpty()) {
			return relevanceCheck(property);
		}
		StringBuilder sb = new StringBuilder();
		sb.append("<sources>\n\t");
		for (String source : sources) {
			sb.append(source);
		}
		sb.append("</sources>\n\t");
		return sb.toString();
	}

	private String composeSchemaXML(ArrayList<String> serializedJoinRules) {
		StringBuilder schemaXML = new StringBuilder(210);
		// For example, rules ["<r1/>"] yield "<schema>\n\t<rules><r1/>\n\t</rules>\n\t</schema>".
		schemaXML.append("<schema>\n\t<rules>");
		for (String rule : serializedJoinRules) {
			schemaXML.append(rule);
		}
		schemaXML.append("\n\t</rules>\n\t</schema>");
		return schemaXML.toString();
	}

	/**
	 * Decides what a missing value means. A null property counts as NOT_MANDATORY and is named
	 * "???". MANDATORY always throws. CONTRADICTORY throws only when the connection's class is one
	 * of excludeClasses. Every other case returns "" so the tag is left out.
	 */
	private final String relevanceCheck(Property property, Class<? extends SecureDatum>... excludeClasses) {
		String propertyName = property != null ? property.getTagName() : "???";
		Class<? extends SecureDatum> connectionClass = connection.getClass();
		String tagClassName = connectionClass != null ? connectionClass.getName() : "???";
		Relevance kind = property != null ? property.getRelevance() : Relevance.NOT_MANDATORY;
		switch (kind){
			case MANDATORY:
				throw new ExportException("CPLUtil.ExportObject.PropertyHasNullValue", propertyName, tagClassName);
			case CONTRADICTORY: {
				 for (int i = 0; i < excludeClasses.length;){
					 // Class objects are compared by identity, so only an exact class match
					 // triggers the error; subclasses pass.
					 if (connectionClass == excludeClasses[i++]){
						 throw new ExportException("CPLUtil.ExportObject.PropertyHasNullValue", propertyName, tagClassName);
					 }
				 }
				// Connection class is not among the excluded ones; go ahead.
			}
			// A CONTRADICTORY property with no matching class falls through to here.
			default:
				break;
		}
		return "";
	}

}
