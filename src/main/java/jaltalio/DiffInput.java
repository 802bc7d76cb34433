/*
 * Immutable holder for one side of a diff: a file, an ItemRef model and a save file, all set once
 * in the constructor and only read back.
 */
package jaltalio;

import java.io.File;

public class DiffInput
{
	private final File file;
	private final ItemRef model;
	private final File saveFile;
	
	public DiffInput(File file, ItemRef model, File saveFile)
	{
		this.file = file;
		this.model = model;
		this.saveFile = saveFile;
	}
	
	public File getFile()
	{
		return file;
	}
	
	public ItemRef getModel()
	{
		return model;
	}
	
	public File getSaveFile()
	{
		return saveFile;
	}
}
