/*
 * Turns a ConnectionData and its Connection into XML fragments, one per template property.
 * initialize must run first: it rejects missing data or a missing connection, stores both, builds
 * an XMLSyntaxWrapper for the connection's runtime class and hands the connection template to the
 * superclass. Each make method reads one value and passes it to the wrapper when present.
 * Otherwise relevanceCheck returns an empty string or throws an ExportException, depending on the
 * property's relevance. The password is URL-encoded as UTF-8 and then encrypted with NetworkAES
 * before it is wrapped.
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

public final class ConnectionDataPropertyExporter extends PropertyExporter<ConnectionData> {
	/**
	 * Set by initialize, and most make methods dereference connection, so calling them before
	 * initialize ends in a NullPointerException.
	 */
	private ConnectionData object;
	private Connection connection;
	private NetworkAES networkAES = new NetworkAES();
	private XMLSyntaxWrapper wrapper;

	@Override
	public void initialize(ConnectionData object) {
		// Both the wrapper and the template lookup below depend on a non-null connection, so the
		// check runs before any field is assigned.
		if ((object == null) || ((object != null) && (object.getConnection() == null))){
			throw new ExportException("CPLUtil.ExportObject.ObjectNotInitialized", ConnectionData.class);
		}
		this.object = object;
		this.connection = object.getConnection();
		wrapper = new XMLSyntaxWrapper(connection.getClass());
		final TemplateLoader templates = TemplateLoader.getInstance();
		Template template = templates.getTemplate(DatumKind.CONNECTION);
		super.setTemplate(template);

	}


    @Override
	public String makeId(final Property property) {
        
		// The id is converted to text so the wrapper receives a String whatever type getId
		// returns.
		final String id = connection.getId() != null ? connection.getId().toString() : null;
		if (id != null) {
			return wrapper.wrapId(id, property);
		} else {
			// The connection's own class is passed as the allowed class, so a missing id throws
			// for CONTRADICTORY properties as well as MANDATORY ones.
			return relevanceCheck(property, connection.getClass());
		}
	}
    
	@Override
    public String makeName(final Property property) {

        final String name = connection.getName();
        if (name != null) {
            return wrapper.wrapName(name, property);
        } else {
            return relevanceCheck(property);
        }
    }
    
	@Override
    public String makeInfo(final Property property) {

        final String info = connection.getInfo();
        if (info != null) {
            return wrapper.wrapInfo(info, property);
        } else {
            return relevanceCheck(property);
        }
    }

    @Override
    public String makePath(final Property property){
    
        final Folder folder = connection.getFolder();
        if (folder != null){
            return wrapper.wrapPath(folder, property);
        } else {
            return relevanceCheck(property);
        }
    
    }
    
    @Override
    public String makeSchema(final Property property) {

        // Join rules arrive as already serialized XML strings and are concatenated unchanged.
        final ArrayList<String> objects = object.getJoinRules();
        final String schema = composeSchemaXML(objects);

        if (("").equals(schema)) {
            return relevanceCheck(property);
        } else {
        	final StringBuilder result = new StringBuilder(210);
        	result.append(schema);
            return result.toString();
        }
    }
    
    @Override
    public String makeStaticProperties(final Property property) {

        // The connection itself serves as the property holder for its static properties.
        final PropertyHolder properties = connection;
        if (properties != null) {
            return wrapper.wrapStaticProperties(properties, property, true);
        } else {
            return relevanceCheck(property);
        }
    }
    
    @Override
    public String makeUrl(final Property property) {

        final String url = connection.getUri();
        if (url != null) {
            return wrapper.wrapUrl(url, property);
        } else {
            return relevanceCheck(property);
        }
    }
    
    @Override
    public String makeUserName(final Property property) {

        final LoginInfo loginInfo = connection.getLoginInfo();
        if (loginInfo != null) {
            final String userName = loginInfo.getUserName();
            if (userName != null) {
                return wrapper.wrapUserName(userName, property);
            } else {
                return relevanceCheck(property);
            }
        } else {
            return relevanceCheck(property);
        }
    }
    
    @Override
    public String makeEncryptedPasword(final Property property) {

        String encryptedPassword;
        // In effect, the password is exported only when login info exists and its password is
        // non-null; any other case goes to relevanceCheck.
        if ((connection.getLoginInfo() != null) && (connection.getLoginInfo() == null || connection.getLoginInfo().getPassword() != null)) {

            try {
                // URL-encoding happens before encryption, so a password "a b&c" is encrypted as
                // "a+b%26c".
                encryptedPassword = URLEncoder.encode(connection.getLoginInfo().getPassword(), "UTF-8");
            } catch (final UnsupportedEncodingException e) {
                throw new ExportException("CPLUtil.ExportObject.IncorrectPasswordEncoding");
            }

            encryptedPassword = networkAES.netEncrypt(encryptedPassword);
            return wrapper.wrapEncryptedPasword(encryptedPassword, property);
        } else {
            return relevanceCheck(property);

        }
    }
    
    @Override
    public String makeIncrementalCreation(final Property property) {
        // The flag is not read from the data; this element always carries "true".
        final String incrementalCreation = Boolean.TRUE.toString();
        return wrapper.wrapIncrementalCreation(incrementalCreation, property);
    }
    
    @Override
    public String makeSourceInfo(final Property property) {

        // Source info reuses the connection URI, the same value makeUrl exports.
        final String sourceInfo = connection.getUri();
        if (sourceInfo != null) {
            return wrapper.wrapSourceInfo(sourceInfo, property);
        } else {
            return relevanceCheck(property);
        }
    }
    
    @Override
    public String makeSources(final Property property) {

        final ArrayList<String> sources = object.getSources();
        // An empty list yields no sources element, leaving the outcome to the property's
        // relevance.
        if (sources.isEmpty()) {
            return relevanceCheck(property); 
        } else {
            final StringBuilder result = new StringBuilder();
            // Sources are appended back to back with no separators, between fixed opening and
            // closing tags.
            result.append("<sources>\n\t");
            for (final String source : sources) {
                result.append(source);
            }
            result.append("</sources>\n\t");
            return result.toString();
        }
    }
    
    /**
     * Rules "<a/>" and "<b/>" give "<schema>\n\t<rules><a/><b/>\n\t</rules>\n\t</schema>". The
     * wrapper tags are written even when the list is empty.
     */
    private String composeSchemaXML(final ArrayList<String> serializedJoinRules) {
    	final StringBuilder result = new StringBuilder(210);
        result.append("<schema>\n\t<rules>");
        for (final String rule : serializedJoinRules) {
            result.append(rule);
        }
        result.append("\n\t</rules>\n\t</schema>");
        return result.toString();
    }

    /**
     * MANDATORY always throws. CONTRADICTORY throws only when the connection's class is identical
     * to one of allowedClasses, since a subclass does not match; otherwise the result is "". A
     * null property counts as NOT_MANDATORY, and "???" stands in for its name in messages.
     */
    private String relevanceCheck(final Property property, final Class<? extends SecureDatum>... allowedClasses){
        final String propertyName = (property!=null) ? property.getTagName() : "???";
        final Class<? extends SecureDatum> objectClass = connection.getClass();
        final String objectName =  (objectClass!=null) ? objectClass.getName() : "???";
        final Relevance relevance = property != null ? property.getRelevance() : Relevance.NOT_MANDATORY;
        switch (relevance) {
            case MANDATORY:
                throw new ExportException("CPLUtil.ExportObject.PropertyHasNullValue", propertyName, objectName);
            case CONTRADICTORY:
                for (int i = 0; i < allowedClasses.length; i++) {
                	if (objectClass == allowedClasses[i]){
                		throw new ExportException("CPLUtil.ExportObject.PropertyHasNullValue", propertyName, objectName);
                	}
                }
                return "";
            default:
                return "";
        }
    }

}
