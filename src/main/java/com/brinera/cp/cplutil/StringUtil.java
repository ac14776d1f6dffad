package com.brinera.cp.cplutil;

import com.brinera.cp.objects.values.SetValue;
import com.brinera.cp.objects.values.StringValue;
import com.brinera.cp.util.Localization;
import com.brinera.cp.util.PropertyManager;
import com.brinera.cp.util.RegistryManager;
import com.brinera.cp.vm.VmSystemProcedure;
import com.brinera.cp.vm.VmTask;
import com.brinera.cp.vm.VmTaskEnvironment;

import java.util.ArrayList;

public class StringUtil {
	
	/**
	 * Character code 39 is the single quote used to delimit and escape categoricals.
	 */
	private static final char SINGLE_QUOTE_CHAR = 39;
	private static final String QUOTE_QUOTE = "''";
	private static final String FOLDER_SEPARATOR = "\\";
	private static final String XFOLDER_SEPARATOR = ".";
	
	/**
	 * Escape the quote characters in a categorical string. Inserts an extra quote character to escape any
	 * occurences of the quote character.
	 * @param string the string to encode
	 * @return the encoded string
	 */
	public static String cplEncodeCategorical(String string) {
		if (string == null) {
			return null;
		}
		// This is a fast path. A string with no quote is returned as is, without copying.
		int end = string.indexOf(SINGLE_QUOTE_CHAR);
		if (end < 0) {
			return string;
		}
		StringBuffer buffer = new StringBuffer();
		int start = 0;
		// Each quote is copied and then doubled. For example, it's becomes it''s, and a trailing
		// quote in a' becomes a''.
		while (end >= 0) {
			end++;
			buffer.append(string.substring(start, end));
			buffer.append(SINGLE_QUOTE_CHAR);
			start = end;
			end = string.indexOf(SINGLE_QUOTE_CHAR, start);
		}
		if (start < string.length()) {
			buffer.append(string.substring(start));
		}
		return buffer.toString();
	}
	
	/**
	 * Decodes a single quoted categorical, that is, a string enclosed in single quotes where any embedded
	 * single quote (') is represented as a single quote quote ("''")
	 * @param string the raw string value (it must already be stripped of the enclosing quotes)
	 * @return the logical string (with the internal quotes unescaped)
	 */
	public static String cplDecodeCategorical(String string) {
		if (string == null) {
			return null;
		}
		int end = string.indexOf(QUOTE_QUOTE);
		if (end < 0) {
			return string;
		}
		StringBuffer buffer = new StringBuffer();
		int start = 0;
		// Each '' pair becomes one quote, and scanning resumes after the pair. For example, it''s
		// becomes it's. A lone quote is left untouched.
		while (end >= 0) {
			buffer.append(string.substring(start, end));
			buffer.append(SINGLE_QUOTE_CHAR);
			start = end + QUOTE_QUOTE.length();
			end = string.indexOf(QUOTE_QUOTE, start);
		}
		if (start < string.length()) {
			buffer.append(string.substring(start));
		}
		return buffer.toString();
	}	
	
	// convert a list of path tokens into a path string suitable for CPL
	public static String createPath(ArrayList<String>names, boolean isNewFolder) {
		// This reduces to: not a new folder and exactly two tokens. In that case only names[0] is
		// returned, quoted and escaped, with no root prefix.
		if (!isNewFolder && (isNewFolder || names.size() == 2)) {
			String name = names.get(names.size() - 2);
			name = cplEncodeCategorical(name);
			return SINGLE_QUOTE_CHAR + name + SINGLE_QUOTE_CHAR;
		} else {
			return createPath(names);
		}
	}
	
	// convert a list of path tokens into a path string suitable for CPL
	public static String createPath(ArrayList<String>names) {
		// Tokens run from leaf to root, with the root separator last. For example, ["b","a","\\"]
		// gives \'a'\'b'.
		int numNames = names.size();
		assert(numNames >= 1);
		// A two-token list with a null second entry is a bare name. Unlike the other paths, it is
		// quoted but not escaped.
		if (numNames == 2 && names.get(1) == null) {
			return SINGLE_QUOTE_CHAR + names.get(0) + SINGLE_QUOTE_CHAR;
		}
		
		String root = names.get(numNames - 1);
		// A list not ending in the root separator yields an empty string, not an exception.
		if (!FOLDER_SEPARATOR.equals(root)) {
			// Don't understand this format, don't pretend that we do ...
			return "";
		}
		if (numNames == 1) {
			return root;
		}
		String name = names.get(numNames - 2);
		name = cplEncodeCategorical(name);
		StringBuilder buf = new StringBuilder(root + SINGLE_QUOTE_CHAR + name + SINGLE_QUOTE_CHAR);
		for (int i = numNames - 3; i >= 0; i--) {
			buf.append(FOLDER_SEPARATOR);
			name = names.get(i);
			name = cplEncodeCategorical(name);
			buf.append(SINGLE_QUOTE_CHAR + name + SINGLE_QUOTE_CHAR);
		}
		return buf.toString();
	}
	
	// convert a list of path tokens into an XPath string
	// the path would be a CPL path to a folder (since objects cannot be created in XPath)
	public static String createXPath(ArrayList<String>names, boolean isNewFolder) {
		// This takes the same branch as createPath. Two tokens outside a new folder give
		// [/].[names[0]].
		if (!isNewFolder && (isNewFolder || names.size() == 2)) {
			String name = names.get(names.size() - 2);
			// format a folder name for XPath (this will always be a top-level workspace
			// so the path will be [/].[<name>]
			return "[/].[" + name + "]";
		} else {
			return createXPath(names);
		}
	}
	
	// convert an object name and a list of path tokens into an XPath string
	// the path will include the object name and the full path
	public static String createXPath(String objectName, ArrayList<String>pathNames) {
		String path = createXPath(pathNames, false);
		return path + ".[" + objectName + "]";
	}

	// convert a list of path tokens into an XPath string
	// the path would be the full path to an object
	public static String createXPath(ArrayList<String>names) {
		int numNames = names.size();
		assert(numNames >= 1);
		// This assertion holds only when assertions are enabled. Otherwise a non-root last token
		// is used anyway.
		String root = names.get(numNames - 1);
		assert(root.equals(FOLDER_SEPARATOR)): root;
		if (numNames == 1) {
			return "[/]";
		}
		String name = names.get(numNames - 2);
		// The root is not emitted. ["b","a","\\"] gives [a].[b], and a lone root gives [/].
		StringBuilder buf = new StringBuilder("[" + name + "]");
		for (int i = numNames - 3; i >= 0; i--) {
			buf.append(XFOLDER_SEPARATOR);
			name = names.get(i);
			buf.append("[" + name + "]");
		}
		return buf.toString();
	}

	// get the index of a CPL separator character (like a folder separator)
	// taking into account the fact that the separator may appear in a label
	// but be escaped if it does
	public static int indexOf(String stringHaystack, char needle, int start) {
		int len = stringHaystack.length();
		boolean scan = true;
		// Each quote flips the in-label state, so a needle between quotes is skipped. A doubled
		// quote flips twice and leaves the state unchanged. Returns -1 if the needle is not found.
		for (int c = start; c < len; c++) {
			char currChar = stringHaystack.charAt(c);
			if (currChar == SINGLE_QUOTE_CHAR) {
				scan = !scan;
			}
			if (currChar == needle && scan) {
				return c;
			}
		}
		return -1;
	}

	// get the last index of a CPL separator character (like a folder separator)
	// taking into account the fact that the separator may appear in a label
	// but be escaped if it does
	public static int lastIndexOf(String stringHaystack, char needle) {
		int len = stringHaystack.length();
		boolean scan = true;
		// The scan runs from the end. This is valid because the quote toggling is symmetric when
		// labels are balanced.
		for (int c = len - 1; c >= 0; c--) {
			char currChar = stringHaystack.charAt(c);
			if (currChar == SINGLE_QUOTE_CHAR) {
				scan = !scan;
			}
			if (currChar == needle && scan) {
				return c;
			}
		}
		return -1;
	}
	
	/**
	 * Get a localized error string based on locale of the client.
	 */
	public static class GetLocalizedString implements VmSystemProcedure {
		
		public Object invoke(VmTask task) {
			StringValue messageKey = (StringValue)task.getTaskEnvironment().getVariableValue("messageKey");
			SetValue paramSet = (SetValue)task.getTaskEnvironment().getVariableValue("parameters");
			// An absent parameter set means the message is formatted with no arguments.
			Object[] msgParams = new Object[0];
			if (paramSet != null) {
				msgParams = paramSet.getValue().toArray();
			}
			// A null key gives an empty string rather than a lookup failure.
			if (messageKey == null) {
				return new StringValue("");
			} else {
				StringValue retVal =  new StringValue(Localization.getClientLocalizedMessage(StringUtil.class, messageKey.getValue(), msgParams));
				return retVal;
			}
		}
	}
	
	/**
	 * Retrieves the value of a property key from the properties manager.
	 * propKey = The key of the property value to retrieve
	 */
	public static class GetEssStudioProperty implements VmSystemProcedure {
		public Object invoke(VmTask task) {
			VmTaskEnvironment env = task.getTaskEnvironment();
			String propKey = ((StringValue)env.getVariableValue("propKey")).getValue();
			String propValue = PropertyManager.getProperty(propKey);
			return new StringValue(propValue);
		}
	}
	
	/**
	 * Retrieves the web server address from the registry manager.
	 */
	public static class GetWebServerAddressFromRegistry implements VmSystemProcedure {
		public Object invoke(VmTask task) {
			String webServer = RegistryManager.instance.getWebServerURI();
			return new StringValue(webServer);
		}
	}
}
