/*
 * Helpers for '|'-separated strings in which a backslash escapes the next '|'. splitEscapedPipes
 * splits such a string. replaceSegmentWithLink uses findPipeOffset and findNextPipe to locate one
 * segment and replace it with the literal "[TargetLink]". extractNames keeps the part before '='
 * in each ';'-separated entry.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.List;

public class PipeStrings
{
	public static String[] extractNames(String attrVal)
	{
		String[] parts = attrVal.split(";");
		
		for (int i = 0; i < parts.length; i++)
		{
			// An entry without '=' makes indexOf return -1, and substring then throws.
			parts[i] = parts[i].substring(0, parts[i].indexOf('='));
		}
		
		return parts;
	}
	
	public static String[] splitEscapedPipes(String input)
	{
		// Null or empty input gives a single empty segment.
		if (input == null || input.length() == 0)
			return new String[] { "" };
		
		List parts = new ArrayList();
		boolean escaped = false;
		StringBuilder buffer = new StringBuilder();
		
		for (int i = 0; i < input.length(); i++)
		{
			char c = input.charAt(i);
			
			if (c == '|' && !escaped)
			{
				parts.add(buffer.toString());
				buffer = new StringBuilder();
			}
			else
			{
				// A backslash not followed by '|' is put back, so only "\|" loses its backslash:
				// "a\|b|c\d" gives ["a|b", "c\d"].
				if (escaped && c != '|')
				{
					buffer.append('\\');
				}
				
				if (c == '\\')
				{
					escaped = true;
				}
				else
				{
					escaped = false;
					buffer.append(c);
				}
			}
		}
		
		// A lone backslash at the very end is kept.
		if (escaped)
		{
			buffer.append('\\');
		}
		
		parts.add(buffer.toString());
		
		return (String[]) parts.toArray(new String[parts.size()]);
	}
	
	private static int findPipeOffset(String value, int index)
	{
		if (value == null) return -1;
		// Segment 0 starts at offset 0, and segment n starts just after the nth unescaped pipe.
		// The result is -1 if there are fewer pipes than that.
		if (index == 0) return 0;
		
		int count = 0;
		boolean escaped = false;
		
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			
			if (c == '|' && !escaped)
			{
				if (index == ++count) return i + 1;
			}
			else if (c == '\\')
			{
				escaped = true;
			}
			else escaped = false;
		}
		
		return -1;
	}
	
	private static int findNextPipe(String value, int start)
	{
		boolean escaped = false;
		
		for (int i = start; i < value.length(); i++)
		{
			char c = value.charAt(i);
			
			if (c == '|' && !escaped)
			{
				return i;
			}
			
			if (c == '\\')
			{
				escaped = true;
			}
			else
			{
				escaped = false;
			}
		}
		
		// With no further unescaped pipe, the segment runs to the end.
		return value.length();
	}
	
	public static String replaceSegmentWithLink(String value, int index, String link)
	{
		// For "a|b|c" and index 1, start is 2 and end is 3, giving "a|[TargetLink]|c". An index
		// past the last segment returns the value unchanged.
		int start = findPipeOffset(value, index);
		
		if (start < 0)
		{			
			return value;
		}
		
		int end = findNextPipe(value, start);		
		StringBuilder sb = new StringBuilder();
		sb.append(value.substring(0, start));
		sb.append("[TargetLink]");
		sb.append(value.substring(end));
		return sb.toString();
	}
}
