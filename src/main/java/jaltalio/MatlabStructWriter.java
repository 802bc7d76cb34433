/*
 * Emits a MATLAB function file that builds a nested struct through plain assignment statements,
 * one for each opened struct or written field. The writer keeps the struct being filled in current
 * and its ancestors on a stack of StructIndex entries. An array counter lives on the entry one
 * level above the struct being indexed. Callers must pair every openStruct with closeStruct and
 * every startIndex2 with endIndex2, and finish with close.
 */
package jaltalio;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.LinkedList;

import lombok.SneakyThrows;

public class MatlabStructWriter {
	private final String rootName;
	private StructIndex current = null;
	private final LinkedList stack = new LinkedList();
	private final Writer writer;

	/**
	 * The file name is validated before the file is opened. Any failure while writing the header,
	 * including an invalid function name, surfaces as an IOException carrying the original cause.
	 * SneakyThrows lets these checked exceptions escape without a throws clause.
	 */
	@SneakyThrows
	public MatlabStructWriter(File file, String topStruct) {
			if (!isValidFileName(file)) {
				throw new MatlabNameException("M-file's filename is not allowed by MATLAB: "+file.getPath());
			}
			rootName = topStruct;
			writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(
					file),"UTF-8"));

			String functionName = file.getName();

			try {
				// Only a lowercase .m suffix is stripped, so a name such as Report.M passes the
				// file check but keeps its suffix here.
				if (functionName.endsWith(".m") && functionName.length() > 2) {					
					functionName = functionName.substring(0, functionName.length()-2);
				}

				writeHeader(functionName);
			} catch (Throwable thrown) {
				throw new IOException("Failed to write m-function header",thrown);
			}
			
	}

	/**
	 * The new path is the current path, then (n) when the parent level's counter is active, then
	 * .key. For example, with current a.list and the a level's counter at 2, openStruct("Name")
	 * writes a.list(2).Name=[]; and pushes a.list onto the stack.
	 */
	public void openStruct(String key) {
		StringBuilder structPath = new StringBuilder();
		if (current != null) {
			structPath.append(getCurrent().getName());
		}
		if (!stack.isEmpty() && isIndexed()) {
			structPath.append("(").append(getIndex()).append(")");
		}
		if (current != null) {
			structPath.append(".");
			
			stack.add(current);
		}
		structPath.append(key);
		String nextStruct = structPath.toString();
		current = new StructIndex(nextStruct);
		write(nextStruct);
		write("=[];\n");

		
	}

	private StructIndex getCurrent() {
		return current;
	}

	public void writeValue(String value) {
		write(getCurrent().getName()+"='"+escape(value)+"';\n");
	}
	
	public void writeStringField(String field, String value) {
		write(getCurrent().getName()+"."+field+"='"+escape(value)+"';\n");
	}
	

	/**
	 * Closing with an empty stack clears current, so the next openStruct starts a new root with no
	 * prefix.
	 */
	public void closeStruct() {
		if (stack.isEmpty()) {
			current = null;
		} else {
			current = (StructIndex)stack.removeLast();
		}
		
	}
	
	private boolean isIndexed() {
		if (stack.isEmpty()) {
			return false;
		} else {
			return ((StructIndex)stack.getLast()).isActive();
		}
	}
	
	/**
	 * Arms the counter of the stack's top entry, which is the parent of current, so structs opened
	 * beneath current are named current(1).key until increment moves them on.
	 */
	public void startIndex2() {
		if (stack.isEmpty()) {
			throw new IllegalStateException("startIndex: root field cannot be indexed");
		} else if (isIndexed()) {
			throw new IllegalStateException("startIndex: call endIndex() before calling startIndex a second time at this level");
		}
		
		((StructIndex)stack.getLast()).start();
	}

	private int getIndex() {
		if (stack.isEmpty()) {
			throw new IllegalStateException("getIndex: root field cannot be indexed");
		} else if (isIndexed()) {
			return ((StructIndex)stack.getLast()).getIndex();
		} else {
			throw new IllegalStateException("getIndex: call startIndex() before trying to getIndex");
		}
	}

	public void increment() {
		if (stack.isEmpty()) {
			throw new IllegalStateException("increment: root field cannot be indexed");
		} else if (isIndexed()) {
			((StructIndex)stack.getLast()).increment();
		} else {
			throw new IllegalStateException("increment: call startIndex() before trying to increment");
		}
	}

	public void endIndex2() {
		if (stack.isEmpty()) {
			throw new IllegalStateException("endIndex: root field cannot be indexed");
		} else if (isIndexed()) {
			((StructIndex)stack.getLast()).reset();
		} else {
			throw new IllegalStateException("endIndex: call startIndex() before trying to endIndex");
		}
	}

	@SneakyThrows
	void write(String data) {
		writer.write(data);
	}

	@SneakyThrows
	private void writeHeader(String functionName) {
		if (!new MatlabNameValidator().isValid(functionName)) {
			throw new MatlabNameException("Function name is not allowed in MATLAB: "+functionName);
		}
		writer.write("function ["+rootName+"] = "+functionName+"()\n");
		writer.write(rootName+"=[];");
	}

	@SneakyThrows
	void close() {
			try {
				writer.write("end\n");
			} finally {
				writer.close();
			}
		
	}

	private static boolean isValidFileName(File file) {
		String name = file.getName();
		String[] comp = name.split("\\.");
		if (comp.length != 2) {
			return false;
		}
		return new MatlabNameValidator().isValid(comp[0]) && comp[1].equalsIgnoreCase("m");
	}

	/**
	 * Doubles single quotes as MATLAB char literals require, so it's becomes it''s. Newlines are
	 * flattened to spaces so each statement stays on one line.
	 */
	private static String escape(String value) {
		return value.replace("'", "''").replace("\n", " ");
	}

}
