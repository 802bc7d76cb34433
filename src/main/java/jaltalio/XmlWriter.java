/*
 * Streams XML to a Writer through a state machine: 0 before anything, 1 inside an open start tag,
 * 2 after an attribute, 3 after an element closed, 4 after text, and 5 after the document ended.
 * The first start tag writes the XML declaration. A start tag stays unclosed so attributes can
 * follow, and '>' is written only when a child or text arrives. Closing the outermost element ends
 * the document and closes the underlying writer.
 */
package jaltalio;

import com.garravik.module.util.ObjectStack;

import java.io.IOException;
import java.io.Writer;
import java.util.HashSet;

import lombok.SneakyThrows;

public class XmlWriter
{
	private int state = 0;
	
	private final Writer writer;
	private ObjectStack tagStack = new ObjectStack();
	/**
	 * Holds the attribute names of the current start tag, to reject repeats; it is cleared on each
	 * new start tag.
	 */
	private HashSet attributeNames = new HashSet();
	
	private final boolean indent;
	
	public XmlWriter(Writer writer, boolean indent)
	{
		this.writer = writer;
		this.indent = indent;
	}
	
	public void startTag2(String elementName) throws IOException
	{
		switch (state)
		{
			case 0:
				// The declaration always ends in a newline, whether or not indent is on.
				writeHeader();
			break;
			case 1:   //going from attribute to child element
			case 2:
				writer.write(">");
				writeNewline();
			break;
			case 3:
			case 4:
			break;
			case 5: 
				throw new IllegalStateException("startTag() after end of document");
			default:
				throw new IllegalStateException("Invalid State: State = " + state);
		}
		
		//remove all attributes from the previous entries already written
		attributeNames.clear();
		// The indent counts the tags already open, before this one is pushed, so a child of the
		// root gets one tab.
		writeIndent();
		writer.write("<"+elementName);
		tagStack.push(elementName);
		state = 1;
	}
	
	public void endTag2() throws IOException
	{
		if (tagStack.isEmpty())
		{
			throw new IllegalStateException("endTag() without a matching startTag()");
		}
		
		switch (state)
		{
			case 3:			//end of an last child element ->  end of a previous child element
			case 4:			// end of text -> element
				String elementName = (String) tagStack.pop();				
				// The indent is taken after the pop, matching the depth its start tag used.
				writeIndent();
				writer.write("</"+elementName+">");
				writeNewline();
			break;
			case 5: 
				throw new IllegalStateException("endTag() after end of document");
			case 1:
			case 2:
				tagStack.pop();
				// No '>' has been written yet, so an element with no children or text closes as
				// "/>".
				writer.write("/>");
				writeNewline();
			break;
			default:
				throw new IllegalStateException("Invalid State: State = " + state);
		}
		
		state = 3;
		// Closing the root moves to state 5 and closes the writer, so any later call throws.
		if (tagStack.isEmpty())
		{			
			finish();
		}		
	}

	@SneakyThrows
	public void openElement(String elementName)
	{
		startTag2(elementName);
	}

	@SneakyThrows
	public void closeElement()
	{
		endTag2();
	}

	@SneakyThrows
	public void writeText(String text)
	{
		addText(text);
	}

	/**
	 * Writes one element holding only the value as text; a null value gives an empty element.
	 * Like the three members above, it throws the writer's IOException undeclared.
	 */
	@SneakyThrows
	public void writeValueElement(String elementName, String value)
	{
		startTag2(elementName);
		if (value != null)
			addText(value);
		endTag2();
	}

	private void writeNewline() throws IOException 
	{
		if (indent)
			writer.write("\n");
	}

	public void addAttribute2(String attrName, String value) throws IOException
	{
		switch (state)
		{
			case 0:
				throw new IllegalStateException("addAttribute() before start of document");
			case 1:
			case 2:
				// Attributes are accepted only while the start tag is open; in state 3 the default
				// branch throws.
				writeAttribute(attrName, value);
				state = 2;
			break;
			case 4:
				throw new IllegalStateException("addAttribute() after CDATA");
			case 5: 
				throw new IllegalStateException("addAttribute() after end of document");
			default:
				throw new IllegalStateException("Invalid State: State = " + state);
		}
	}
	
	public void addText(String text) throws IOException
	{
		switch (state)
		{	
			case 0:
				throw new IllegalStateException("addText before start of document");
			case 1:
			case 2:
				// Text first closes the pending start tag; with indent on, the newline written
				// here becomes part of the element's content.
				writer.write(">");
				writeNewline();
			break;
			case 5:
				throw new IllegalStateException("addText after end of document");
			case 3:
			case 4:
			break;
			default:
				throw new IllegalStateException("Invalid State: State = " + state);
		}

		writer.write(escapeText(text));
		// Repeated calls append more escaped text directly after the earlier text.
		state = 4;
	}

	private void writeIndent() throws IOException 
	{
		if (!indent)
			return;
		
		int size = tagStack.size();
		
		for (int i = 0; i < size; i++)
		{
			writer.write("\t");
		}
	}

	private String formatAttribute(String attribute, String value)
	{
		// Quotes are escaped too, so a '"' in a value cannot end the attribute early.
		String valueNew = escapeText(value);
		return " " + attribute + "=\"" + valueNew + "\"";
	}
	
	private void writeAttribute(String attribute, String value) throws IOException
	{
		if (attribute == null)
		{
			throw new IllegalArgumentException("attribute name cannot be null");
		}
		else if (value == null)
		{
			throw new IllegalArgumentException("attribute value cannot be null");
		}
		else if (attribute.equals(""))
		{
			throw new IllegalArgumentException("attribute name cannot be the empty string");
		}
		else if (attributeNames.contains(attribute))
		{
			throw new IllegalArgumentException("attribute names cannot be repeated within a tag");
		}
		
		// Each name is recorded before writing, so the same name on the same tag fails the check
		// above.
		attributeNames.add(attribute);
		writer.write(formatAttribute(attribute, value));
	}

	private void writeHeader() throws IOException
	{
		writer.write("<?" + "xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
	}

	private void finish() throws IOException
	{
		state = 5;
		
		if (!tagStack.isEmpty())
		{
			throw new IllegalStateException("XML is not well formed, there are still" + 
					tagStack.size() + " unclosed tags still on the stack");
		}
		
		// The underlying writer is closed here, so nothing more reaches it through this object.
		writer.close();
	}
	
	public static String escapeText(String text)
	{
		StringBuffer buffer = new StringBuffer();
		
		// Works on UTF-16 chars one at a time, so each half of a surrogate pair falls in
		// 0xD800–0xDFFF and becomes '?'.
		for (int i = 0; i < text.length(); i++)
		{
			char ch = text.charAt(i);
			
			switch (ch)
			{
				case '&':
					buffer.append("&amp;");
				break;
				case '<':
					buffer.append("&lt;");
				break;
				case '>':
					buffer.append("&gt;");
				break;
				case '"':
					buffer.append("&quot;");
				break;
				case '\'':
					buffer.append("&apos;");
				break;
				default:
					// Characters the check rejects, such as 0x01, are replaced with '?'.
					if (!isValidXmlChar(ch))
					{
						buffer.append('?');
					}
					else
					{
						buffer.append(ch);
					}
			}
		}
		
		return buffer.toString();
	}
	
	public static boolean isValidXmlChar(int codePoint)
	{	
		if (codePoint < 0x20)
		{
			// Below 0x20 only tab, newline and carriage return pass.
			if (codePoint == 0x09 || codePoint == 0x0A || codePoint == 0x0D)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		else if (codePoint <= 0xD7FF)
		{
			// Controls 0x7F–0x9F are rejected, except 0x85.
			if (codePoint >= 0x007F && codePoint <= 0x009F && codePoint != 0x0085)
			{
				return false;
			}
			else
			{
				return true;
			}
		}
		else if (codePoint <= 0xDFFF)
		{
			// Code points 0xD800–0xDFFF are surrogates and never pass.
			return false;
		}
		else if (codePoint > 0x10FFFF)
		{
			return false;
		}
		else if ((codePoint & 0xFFFE) == 0xFFFE)
		{
			// Any code point whose low 16 bits are FFFE or FFFF is rejected, in any plane, for
			// example 0x1FFFF.
			return false;
		}
		else if ((codePoint & 0xFFFFF0) == 0xFDD0)
		{
			// The mask clears only the low four bits, so just 0xFDD0–0xFDDF match and are
			// rejected.
			return false;
		}
		else
		{
			return true;
		}
	}
}
