package org.valbelor.myindotravel.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * Turns the HTML fragments that the services send into plain text
 * 
 */
public class StringCleaner {

	private static final Pattern TAG = Pattern.compile("<[^>]*>");
	private static final Pattern NUMERIC_ENTITY = Pattern.compile("&#(\\d+);");

	/**
	 * Drops the tags and decodes the common entities; line breaks stay
	 * 
	 * @param text HTML fragment, may be null
	 * @return plain text, null for null
	 */
	public static String CleanString(String text) {
		if (text == null)
			return null;
		String s = TAG.matcher(text).replaceAll("");
		s = s.replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
				.replace("&quot;", "\"").replace("&apos;", "'");
		Matcher m = NUMERIC_ENTITY.matcher(s);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			m.appendReplacement(sb, Matcher.quoteReplacement(
					String.valueOf((char) Integer.parseInt(m.group(1)))));
		}
		m.appendTail(sb);
		// Last, so that an escaped entity such as &amp;lt; stays as text
		return sb.toString().replace("&amp;", "&");
	}
}
