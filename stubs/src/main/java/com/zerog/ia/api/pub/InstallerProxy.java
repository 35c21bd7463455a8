/*
 * Stand-in for the InstallAnywhere API (the host that loads the custom code).
 * Only the members the custom code calls: the installer variables live in a
 * map, substitute replaces each $NAME$ by its value ("" when unset) and $/$
 * by the file separator.
 */
package com.zerog.ia.api.pub;

import java.io.File;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InstallerProxy
{
	private static final Pattern VARIABLE = Pattern.compile("\\$([^$]*)\\$");
	protected Map<String, String> variables;

	public InstallerProxy(Map<String, String> variables)
	{
		this.variables = variables;
	}

	public void setVariable(String name, Object value)
	{
		variables.put(name.replace("$", ""), String.valueOf(value));
	}

	public String getValue(String name)
	{
		String value = variables.get(name);
		return value == null ? "" : value;
	}

	public String substitute(String text)
	{
		Matcher m = VARIABLE.matcher(text);
		StringBuffer sb = new StringBuffer();
		while (m.find())
		{
			String value = m.group(1).equals("/") ? File.separator : getValue(m.group(1));
			m.appendReplacement(sb, Matcher.quoteReplacement(value));
		}
		m.appendTail(sb);
		return sb.toString();
	}
}
