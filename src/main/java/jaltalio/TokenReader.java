/*
 * Splits a character stream into tokens using one code point of lookahead, tracking line, column
 * and offset. The constructor reads the first character and skips leading whitespace and '#'
 * comments. Each nextToken also skips what follows it, so hasMore turns false right after the last
 * token. Tokens are single braces, bracketed arrays, quoted strings (adjacent ones merged), or
 * words ending at whitespace or a delimiter.
 */
package jaltalio;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;

import lombok.SneakyThrows;

public class TokenReader
{	
	private final BufferedReader reader;
	/**
	 * The lookahead code point; it becomes -1 once the stream is exhausted.
	 */
	private int current = 0;
	private boolean open = true;
	private int line = 1;
	private int column = 0;
	/**
	 * Starts at -1, so the first advance gives the first character offset 0 and column 1.
	 */
	private int offset = -1;
	private int tokenLine = -1;
	private int tokenColumn = -1;
	private int tokenOffset = -1;
	
	public static String withLocation(TokenReader reader, String message)
	{
		return formatLocation(reader.getTokenLine(), reader.getTokenColumn(), message);
	}
	
	public static String formatLocation(int line, int column, String message)
	{
		StringBuilder b = new StringBuilder();
		
		b.append("[Line ");
		b.append(line);
		b.append(':');
		b.append(column);
		b.append("] ");
		b.append(message);
		
		return b.toString();
	}

	public TokenReader(BufferedReader reader)
	{
		this.reader = reader;
		this.advance();
		this.skipWhitespace();
	}
	
	public Token2 nextToken() throws IOException, LocatedParseException
	{
		if (!open)
		{
			throw new EOFException("No tokens remaining in stream");
		}
		
		// The start position is recorded before reading, so errors and the getters refer to the
		// token's first character.
		tokenLine = line;
		tokenColumn = column;
		tokenOffset = offset;
		
		Token2 token;
		
		if (isDelimiter(current))
		{
			switch (current)
			{
				case '{':
				case '}':
					token = new CharacterToken(current);
					advance();
				break;
				case '[':
					token = readArray();
				break;
				case '"':
				{
					StringBuilder builder = new StringBuilder("\"");
					
					// Strings separated only by whitespace or comments go into one builder: "ab"
					// "cd" becomes the single token "abcd" inside one pair of quotes.
					while (current == '"')
					{
						readString(builder);
						skipWhitespace();
					}
					
					builder.append("\"");
					
					token = new BracketToken(TextHelper.toText(builder.toString()));
				}
				break;
				case ']':
					throw new LocatedParseException(tokenLine, tokenColumn, "Encountered array terminator (']') without an open array");
				default:
					throw new UnsupportedOperationException("Unsupported delimiter codepoint: " + current);
			}
		}
		else
		{
			StringBuilder builder = new StringBuilder();
			
			// The open check is needed because at end of stream current is -1, which is neither
			// whitespace nor a delimiter.
			while (open && !isWhitespace(current) && !isDelimiter(current))
			{
				builder.appendCodePoint(current);
				advance();
			}
			
			token = new WordToken(TextHelper.toText(builder.toString()));
		}
		
		skipWhitespace();		
		return token;
	}

	private void skipWhitespace()
	{
		while (open)
		{
			if (isWhitespace(current))
			{
				while (open && isWhitespace(current))
				{
					advance();
				}
			}
			else if (current == '#')
			{
				// A comment runs up to the next newline, which the outer loop then skips as
				// whitespace.
				while (open && !isNewline(current))
				{
					advance();
				}
			}
			else
			{
				break;
			}
		}
	}
	
	@SneakyThrows
	private void readString(StringBuilder builder)
	{
		boolean escaped = false;
		
		// The first advance steps past the opening quote. An escaped quote does not end the
		// string, and backslashes stay in the builder, so escapes are kept raw.
		for (advance(); escaped || current != '"'; advance())
		{
			if (!open)
			{
				throw new IncompleteTokenException(tokenLine, tokenColumn, "String token is incomplete", builder.toString());
			}
			
			if (escaped)
			{
				escaped = false;
				builder.appendCodePoint(current);
			}
			else
			{
				if (current == '\\') escaped = true;
				builder.appendCodePoint(current);
			}
		}
		
		// Steps past the closing quote.
		advance();
	}
	
	@SneakyThrows
	private Token2 readArray()
	{
		ArrayValue value = new ArrayValue();
		
		if (current != '[') throw new IllegalArgumentException("readArray called when not in array");
		advance();
		while (isWhitespace(current)) advance();
		
		// Items are separated by whitespace, and ']' ends both the current item and the array.
		while (current != ']')
		{
			StringBuilder item = new StringBuilder();
			
			while (current != ']' && !isWhitespace(current))
			{
				// The partly built array is passed along so the error can show what was read.
				if (!open) throw new IncompleteTokenException(tokenLine, tokenColumn, "Array token is incomplete", value.toPartialString());
				item.appendCodePoint(current);
				advance();
			}
			
			value.add(TextHelper.toText(item.toString()));
			
			while (isWhitespace(current))
			{
				advance();
			}
		}
		
		advance();
		
		return value;
	}
	
	private static boolean isNewline(int codePoint)
	{
		return codePoint == '\n' || codePoint == '\r';
	}
	
	private static boolean isWhitespace(int codePoint)
	{
		return codePoint == ' ' || codePoint == '\t' || isNewline(codePoint);
	}
	
	private static boolean isDelimiter(int codePoint)
	{
		return codePoint == '{' || codePoint == '}' || codePoint == '"' || codePoint == '[' || codePoint == ']';
	}
	
	@SneakyThrows
	private void advance()
	{
		// The line count rises only when moving past a '\n', so the newline itself counts as part
		// of its line; a lone '\r' starts no new line.
		if (current == '\n')
		{
			line++;
			column = 0;
		}
		
		current = reader.read();
		
		if (current >= 0)
		{
			offset++;
			column++;
		}
		else
		{
			// At end of stream line, column and offset all become -1.
			line = column = offset = -1;
			open = false;
		}
	}
	
	public boolean hasMore()
	{
		return open;
	}
		
	public int getLine()
	{
		// This is the reader's current position, not the start of the last token.
		return line;
	}

	public int getTokenLine()
	{
		return tokenLine;
	}
	
	public int getTokenColumn()
	{
		return tokenColumn;
	}
	
	public int getTokenOffset()
	{
		return tokenOffset;
	}
}
