/*
 * Reads a text-format (MDL) model file into a Chart. The constructor opens the file, scans its
 * start for an encoding entry to choose a charset, and creates the target chart. getChart then
 * rewinds the same stream, splits it into key/value pairs and nested brace blocks, builds the tree
 * through a stack of ElementContext objects, and runs the inherited processing step. readText
 * rewinds again and returns the token after the first "Version" word. The stream stays open across
 * these calls and is released by close.
 */
package jaltalio;

import com.garravik.module.util.FileUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.LinkedList;

import lombok.SneakyThrows;

import org.apache.log4j.Logger;

public class ModelFileParser extends AbstractTableProcessor implements ModelSource
{
    /**
     * Package-visible so ModelRootNode can log through the parser's logger.
     */
    static final Logger logger;
    /**
     * A single stream serves every reading method; each method moves the channel back to 0 first,
     * because earlier reads leave the position elsewhere.
     */
    private final FileInputStream fileStream;
    /**
     * Chosen once in the constructor and used for every reader built on the stream.
     */
    private final Charset charset;
    
    static {
        logger = Logger.getLogger(ModelFileParser.class);
    }
    
    @SneakyThrows
    public ModelFileParser(final File file, final ProgressMonitor progressMonitor) {
        super(progressMonitor);
        // The canonical path is used only in log and error messages.
        final String name = FileUtils.canonicalPathOf(file);
        boolean opened = false;
        this.fileStream = new FileInputStream(file);
        try {
            // Encoding detection reports against 5% of the caller's progress monitor.
            final ProgressMonitor sub = progressMonitor.subMonitor(0.05);
            try {
                // The buffered wrapper may read past the encoding entry; this does no harm because
                // getChart and readText reset the channel position before reading.
                this.charset = detectEncoding(new BufferedInputStream(this.fileStream), name);
            }
            finally {
                sub.finish();
            }
            this.target = new Chart(this.charset);
            // Set only after both the charset and the target exist; any exception before this
            // leaves it false, and the finally block then closes the stream.
            opened = true;
        }
        finally {
            // the stream is only kept open when the parser was fully set up
            if (!opened) {
                try {
                    this.fileStream.close();
                }
                catch (IOException e) {
                    ModelFileParser.logger.warn("Unable to close parse input stream", e);
                }
            }
        }
    }
    
    @SneakyThrows
    private static Charset detectEncoding(final InputStream inputStream, final String name) {
        final byte[] encodingMarker = { 83, 97, 118, 101, 100, 67, 104, 97, 114, 97, 99, 116, 101, 114, 69, 110, 99, 111, 100, 105, 110, 103, 32, 32 };
        final byte[] systemMarker = { 32, 83, 121, 115, 116, 101, 109, 32, 123 };
        // Each position counts the consecutive marker bytes matched so far; a mismatching byte
        // resets it to 0.
        int encodingMarkerPos = 0;
        int systemMarkerPos = 0;
        int currentByte = 0;
        Charset charset = null;
        ModelFileParser.logger.info("Detecting encoding for file: \"" + name + "\" ...");
        try {
            // scan for the encoding entry; stop once the system block has started
            while (currentByte != -1) {
                // A result of -1 at end of stream still passes through the checks once and then
                // ends the loop.
                currentByte = inputStream.read();
                if (encodingMarker[encodingMarkerPos++] != currentByte) {
                    encodingMarkerPos = 0;
                }
                if (systemMarker[systemMarkerPos++] != currentByte) {
                    systemMarkerPos = 0;
                }
                if (encodingMarkerPos == encodingMarker.length) {
                    // Only the next 50 bytes are read. The name must lie between the first two
                    // double quotes inside that window.
                    final byte[] array = new byte[50];
                    // One read call may return fewer than 50 bytes, leaving the remaining slots at
                    // 0. For example, if the window starts with a space, then a name in quotes,
                    // then a newline, the text between the two quotes is taken as the name.
                    inputStream.read(array);
                    final String s = new String(array);
                    final int index = s.indexOf('"');
                    final String substring = s.substring(index + 1, s.indexOf('"', index + 1));
                    ModelFileParser.logger.info("SavedCharacterEncoding: \"" + substring + "\"");
                    charset = CharsetResolver.resolve(substring);
                    if (charset == null) {
                        final String string = "Encoding \"" + substring + "\" is not supported for model: " + name + ".  Please report this error to Northwind Tools.";
                        ModelFileParser.logger.error(string);
                        throw new LinkException(string);
                    }
                    break;
                }
                else {
                    // Once the second marker is complete, the byte after it decides: '\n' or '\r'
                    // ends the scan, and any other byte simply continues it.
                    if (systemMarkerPos != systemMarker.length) {
                        continue;
                    }
                    systemMarkerPos = 0;
                    currentByte = inputStream.read();
                    if (currentByte == '\n' || currentByte == '\r') {
                        break;
                    }
                    continue;
                }
            }
            // Reached when the scan hit the stop condition or end of stream without finding an
            // encoding entry.
            if (charset == null) {
                ModelFileParser.logger.info("Model encoding unspecified; platform encoding=" + System.getProperty("file.encoding"));
                charset = CharsetResolver.getDefaultCharset();
                if (charset == null) {
                    throw new LinkException("The model file " + name + " does not specify a character encoding.  Please report this error to Northwind Tools.");
                }
            }
            ModelFileParser.logger.info("Using encoding: \"" + charset.name() + "\"");
            return charset;
        }
        catch (IOException e) {
            final String message = "Cannot determine encoding for model: " + name;
            ModelFileParser.logger.error(message);
            throw new LinkException(message, e);
        }
    }
    
    @SneakyThrows
    @Override
    public Chart getChart() {
        final ProgressMonitor sub = this.context.subMonitor(0.9);
        final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(this.fileStream, this.charset));
        final LinkedList<ElementContext> list = new LinkedList<ElementContext>();
        try {
            // Progress is measured in bytes: the total is the file size, and updates below use the
            // channel position.
            sub.setTotal(this.fileStream.getChannel().size());
        }
        catch (IOException e) {
            throw new ModelException("Cannot get file size", e);
        }
        try {
            // Needed because the constructor's encoding scan already moved the stream.
            this.fileStream.getChannel().position(0L);
        }
        catch (IOException e) {
            throw new ModelException("Cannot reset file position", e);
        }
        ElementContext last = new ModelRootNode(this);
        list.add(last);
        try {
            final TokenReader tokenReader = new TokenReader(bufferedReader);
            final AttributeParser attributeParser = new AttributeParser();
            int count = 0;
            try {
                while (tokenReader.hasMore()) {
                    Token2 nextToken = tokenReader.nextToken();
                    int keyLine = tokenReader.getTokenLine();
                    int keyOffset = tokenReader.getTokenOffset();
                    // The popped context is reset as it leaves the stack; if the stack is then
                    // empty, the root itself was popped, which means there were more '}' than '{'.
                    if (nextToken.matchesChar('}')) {
                        list.removeLast();
                        last.reset();
                        if (list.isEmpty()) {
                            throw new ModelException(TokenReader.withLocation(tokenReader, "Too many close braces"));
                        }
                        last = list.getLast();
                    }
                    else {
                        // The check requires exactly WordToken, so a subclass also fails; the
                        // mismatch is only logged, and parsing continues.
                        if (!WordToken.class.equals(nextToken.getClass())) {
                            ModelFileParser.logger.error(TokenReader.withLocation(tokenReader, "Bad token type for key '" + nextToken.getText() + "'"));
                        }
                        if (tokenReader.getLine() != keyLine) {
                            ModelFileParser.logger.warn(TokenReader.withLocation(tokenReader, "Newline between key token '" + nextToken.getText() + "' and value token"));
                        }
                        Token2 nextToken2 = tokenReader.nextToken();
                        int valueLine = tokenReader.getTokenLine();
                        int valueOffset = tokenReader.getTokenOffset();
                        // While the reader is still on the key's line after reading the value
                        // token, each pass drops the current key, promotes the value token to key
                        // and reads a new value, logging an error for each shift.
                        while (tokenReader.getLine() == keyLine) {
                            ModelFileParser.logger.error(TokenReader.withLocation(tokenReader, "Extra token '" + nextToken.getText() + "' before key-value tokens"));
                            nextToken = nextToken2;
                            keyLine = valueLine;
                            keyOffset = valueOffset;
                            nextToken2 = tokenReader.nextToken();
                            valueLine = tokenReader.getTokenLine();
                            valueOffset = tokenReader.getTokenOffset();
                        }
                        if (nextToken2.matchesChar('{')) {
                            last = new StateflowTreeNode(last, nextToken, keyLine, keyOffset);
                            list.add(last);
                        }
                        else {
                            // The attribute gets the key's offset along with the reader's current
                            // line and column.
                            last.addAttribute(attributeParser.parseAttribute(last, nextToken, nextToken2, keyOffset, tokenReader.getTokenLine(), tokenReader.getTokenColumn()));
                        }
                        // Because of the post-increment, the position-based progress is refreshed
                        // once every 102 pairs.
                        if (count++ > 100) {
                            sub.setProgress(this.fileStream.getChannel().position());
                            count = 0;
                        }
                        sub.increment();
                    }
                }
            }
            catch (LocatedParseException e) {
                throw new ModelException(e);
            }
        }
        catch (IOException e) {
            throw new ModelException(e.getMessage(), e);
        }
        sub.finish();
        // More than one context left means some blocks were never closed; this is logged, and the
        // loop below still resets every open context from the innermost outward.
        if (list.size() != 1) {
            ModelFileParser.logger.error("Not enough close braces found - model file may be cut off");
        }
        while (!list.isEmpty()) {
            list.removeLast().reset();
        }
        // The chart must have a root once all contexts are reset; otherwise parsing is treated as
        // failed.
        if (this.target.getRoot() == null) {
            throw new ModelException("Model Tree not formed", new NullPointerException());
        }
        // Inherited processing uses the remaining 10% of the monitor.
        this.process(this.context.subMonitor(0.1));
        ModelFileParser.logger.info("Done");
        return this.target;
    }
    
    @Override
    public String readText() throws ModelException {
        final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(this.fileStream, this.charset));
        try {
            this.fileStream.getChannel().position(0L);
        }
        catch (IOException e) {
            throw new ModelException("Cannot reset file position", e);
        }
        try {
            final TokenReader tokenReader = new TokenReader(bufferedReader);
            try {
                while (tokenReader.hasMore()) {
                    final Token2 nextToken = tokenReader.nextToken();
                    if (nextToken instanceof WordToken && "Version".equals(((WordToken)nextToken).getValue())) {
                        return tokenReader.nextToken().getText();
                    }
                }
            }
            catch (LocatedParseException e) {
                throw new ModelException(e);
            }
        }
        catch (IOException e) {
            throw new ModelException("Unable to parse model file version", e);
        }
        return null;
    }
    
    @Override
    public void close() {
        // Releases the stream that the constructor left open for getChart and readText.
        if (this.fileStream != null) {
            try {
                this.fileStream.close();
            }
            catch (IOException ex) {
                ModelFileParser.logger.warn("Unable to close file input stream", ex);
            }
        }
    }
    
    @Override
    public ModelFormat2 getFormat() {
        return ModelFormat2.MDL;
    }
    
    @Override
    public boolean isValid() {
        return false;
    }
}
