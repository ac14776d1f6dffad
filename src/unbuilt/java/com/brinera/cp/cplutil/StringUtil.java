package com.brinera.cp.cplutil;

import com.brinera.cp.objects.values.SetValue;
import com.brinera.cp.objects.values.StringValue;
import com.brinera.cp.util.Localization;
import com.brinera.cp.util.PropertyManager;
import com.brinera.cp.vm.VmSystemProcedure;
import com.brinera.cp.vm.VmTask;
import com.brinera.cp.vm.VmTaskEnvironment;

import java.util.ArrayList;

public class StringUtil {
	
	private static final char SINGLE_QUOTE_CHAR = '\'';
	private static final String QUOTE_QUOTE = "''";

	private static final String FOLDER_SEPARATOR = "\\";
	private static final String XFOLDER_SEPARATOR = ".";

	/**
	 * Doubles every single quote so the text can sit inside a quoted path segment. For example,
	 * it's becomes it''s. Null is passed through, and text without quotes is returned unchanged.
	 */
	public static String cplEncodeCategorical(String string) {
		if (string == null)
			return null;
		
		// Find the first quote, if not present, just return original string
		int n = string.indexOf(SINGLE_QUOTE_CHAR);
		if (n < 0)
			return string;
		
		// Repetitively consume the string, adding an extra quote whenever
		// a single quote is found.
		StringBuffer buf = new StringBuffer();
		int start = 0;
		for ( ; n >= 0; n = string.indexOf(SINGLE_QUOTE_CHAR, start)) {
			// Copies everything up to and including the quote found. The next line then adds the
			// second quote.
			buf.append(string.substring(start, n + 1));
			buf.append(SINGLE_QUOTE_CHAR);
			start = n + 1;
		}
		
		// Attach whatever's left at the end
		if (start < string.length())
			buf.append(string.substring(start));
		
		return buf.toString();
	}
	
	/**
	 * Reverses the quote doubling, so it''s becomes it's. Null and text with no doubled quote are
	 * returned unchanged.
	 */
	public static String cplDecodeCategorical(String string) {
		if (string == null)
			return null;
		
		// Find the first quote, if not present, just return original string
		int n = string.indexOf(QUOTE_QUOTE);
		if (n < 0)
			return string;
		
		// Repetitively consume the string, skipping one of the dup quotes.
		StringBuffer buf = new StringBuffer();
		int start = 0;
		for ( ; n >= 0; n = string.indexOf(QUOTE_QUOTE, start)) {
			buf.append(string.substring(start, n));
			buf.append(SINGLE_QUOTE_CHAR);
			// Resumes the search past both quotes, so the remaining single one cannot pair with a
			// following quote.
			start = n + QUOTE_QUOTE.length();
		}
		
		// Attach whatever's left at the end
		if (start < string.length())
			buf.append(string.substring(start));
		
		return buf.toString();
	}

	public static String createPath(ArrayList<String> path, boolean isFolder) {
		// A non-folder path of exactly two elements is a top-level item. It is returned quoted
		// without the root separator. Every other path takes the full form.
		if (isFolder || (!isFolder && path.size() != 2))
			return createPath(path);
		
		// We need to check to make sure if it is a categorical item
		String name = path.get(path.size() - 2);
		name = cplEncodeCategorical(name);
		return SINGLE_QUOTE_CHAR + name + SINGLE_QUOTE_CHAR;
	}

	/**
	 * Path elements are ordered leaf first and root last. For example, ["b","a","\\"] gives
	 * \'a'\'b'.
	 */
	public static String createPath(ArrayList<String> path) {
		int n = path.size();
		assert(n >= 1);

		// A two-element path with a null second element yields the quoted first element as it
		// stands, without encoding it.
		if (n == 2 && path.get(1) == null)
			return SINGLE_QUOTE_CHAR + path.get(0) + SINGLE_QUOTE_CHAR;
		
		// Cube must start with a backslash
		String root = path.get(n - 1);
		// When the last element is not the backslash root, the result is an empty string rather
		// than an exception.
		if (!FOLDER_SEPARATOR.equals(root))
			return ""; // Invalid path
		
		// If there's only one, then we're the cube
		if (n == 1)
			return root;

		// Otherwise, add in the member name.
		String name = path.get(n - 2);
		name = cplEncodeCategorical(name);
		StringBuilder buf = new StringBuilder(root + SINGLE_QUOTE_CHAR + name + SINGLE_QUOTE_CHAR);
		// Walks from the root toward the leaf, so output reads root to leaf even though the list
		// is stored leaf first.
		for (int i = n - 3; i >= 0; i--) {
			buf.append(FOLDER_SEPARATOR);
			name = path.get(i);
			name = cplEncodeCategorical(name);
			buf.append(SINGLE_QUOTE_CHAR + name + SINGLE_QUOTE_CHAR);
		}
		return buf.toString();
	}

	public static String createXPath(ArrayList<String> path, boolean isFolder) {
		if (isFolder || (!isFolder && path.size() != 2))
			return createXPath(path);
		
		// We need to check to make sure if it is a categorical item
		String name = path.get(path.size() - 2);
		// Unlike createPath, names are placed in square brackets here without quote encoding.
		return "[/]" + XFOLDER_SEPARATOR + "[" + name + "]";
	}

	public static String createXPath(String name, ArrayList<String> rootPath) {
		String root = createXPath(rootPath, false);
		return root + XFOLDER_SEPARATOR + "[" + name + "]";
	}
	
	/**
	 * Uses the same leaf-first ordering. For example, ["b","a","\\"] gives [a].[b]. The root check
	 * is only an assertion, so a wrong root passes when assertions are off.
	 */
	public static String createXPath(ArrayList<String> path) {
		int n = path.size();
		assert(n >= 1);
		
		// Cube must start with a backslash
		String root = path.get(n - 1);
		assert(root.equals(FOLDER_SEPARATOR)) : root;
		
		// If there's only one, then we're the cube
		if (n == 1)
			return "[/]";

		// Otherwise, add in the member name.
		String name = path.get(n - 2);
		StringBuilder buf = new StringBuilder("[" + name + "]");
		for (int i = n - 3; i >= 0; i--) {
			buf.append(XFOLDER_SEPARATOR);
			name = path.get(i);
			buf.append("[" + name + "]");
		}
		return buf.toString();
	}

	/**
	 * Returns the index within this string of the first occurrence of the 
	 * specified character outside single-quoted sections, starting the
	 * search at the specified index, or -1 if there is none.
	 */
	public static int indexOf(String s, char ch, int fromIndex) {
		int n = s.length();
		boolean inQuote = true;
		for (int i = fromIndex; i < n; i++) {
			char c = s.charAt(i);
			// Each quote flips the flag. A doubled quote flips it twice and leaves the state
			// unchanged.
			if (c == SINGLE_QUOTE_CHAR)
				inQuote = !inQuote;
			if (c == ch && inQuote)
				return i;
		}
		return -1;
	}

	/**
	 * Returns the index within this string of the last occurrence of the 
	 * specified character outside single-quoted sections, searching
	 * backwards from the end, or -1 if there is none.
	 */
	public static int lastIndexOf(String s, char ch) {
		int n = s.length();
		boolean inQuote = true;
		for (int i = n - 1; i >= 0; i--) {
			char c = s.charAt(i);
			if (c == SINGLE_QUOTE_CHAR)
				inQuote = !inQuote;
			if (c == ch && inQuote)
				return i;
		}
		return -1;
	}

	public static class GetLocalizedString implements VmSystemProcedure {
		@Override
		public Object invoke(VmTask task) {
			StringValue msgKey = (StringValue) task.getTaskEnvironment().getVariableValue("messageKey");
			SetValue msgParams = (SetValue) task.getTaskEnvironment().getVariableValue("parameters");
			
			// When there are no parameters, an empty array is passed so the lookup still receives
			// an argument list.
			Object[] array = new Object[0];
			if (msgParams != null)
				array = msgParams.getValue().toArray();
			
			// When the key is missing, an empty string is returned instead of a lookup result.
			StringValue res = new StringValue("");
			if (msgKey != null)
				res = new StringValue(Localization.getClientLocalizedMessage(StringUtil.class, msgKey.getValue(), array));

			return res;
		}
	}
	
	public static class GetEssStudioProperty implements VmSystemProcedure {
		public Object invoke(VmTask task) {
			VmTaskEnvironment tenv = task.getTaskEnvironment();
			// The propKey variable must hold a StringValue. A missing value fails here.
			String propKey = ((StringValue)tenv.getVariableValue("propKey")).getValue();
			String propVal = PropertyManager.getProperty(propKey);
			return new StringValue(propVal);
		}
	}

}
