/*
 * Splits a backslash-separated full name into a final name and its folder, placing names without a
 * leading backslash in the root folder. A name wrapped in single quotes is unquoted and passed
 * through StringUtil.cplDecodeCategorical.
 */
package com.brinera.cp.results.client;

import com.brinera.cp.cplutil.StringUtil;

public class QualifiedName
{
	public String name;
	public String folder;
	
	private static final char FOLDER_SEPARATOR = '\\';
	private static final String ROOT = "\\";
	public QualifiedName(String fullName, boolean isFolder)
	{
		// A null full name leaves both fields null.
		if(fullName != null)
		{
			if(!fullName.startsWith(ROOT))			//no folder part
			{
				name = fullName;
				folder = ROOT;
			}
			else	
			{
				int index = StringUtil.lastIndexOf(fullName, FOLDER_SEPARATOR);
				assert(index >= 0);
				name = fullName.substring(index+1);
				folder = fullName.substring(0, index);
				if(folder.length() == 0)
				{
					// Example: "\x" gives name "x" and folder "\"; as a folder, "\" alone gives
					// name "\" and a null folder.
					if(isFolder)
					{
						if(name.length() == 0)
						{
							name = ROOT;
							folder = null;
						}
						else
							folder = ROOT;
					}
					else
						folder = ROOT;					
				}
			}
			if(name.startsWith("'") && name.endsWith("'"))
			{
				name = name.substring(1, name.length()-1);
				name = StringUtil.cplDecodeCategorical(name);
			}
		}
	}
}
