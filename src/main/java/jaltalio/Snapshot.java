/*
 * Holds a snapshot's name, date, active flag, description and tags. Its lastModified time is
 * stamped at construction and moves only when the description really changes or a caller sets it.
 */
package jaltalio;

import com.garravik.product.simmerge.SimMergeUtils;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class Snapshot
{
	private String name;
	private Date date;
	private Date lastModified;
	private boolean active;
	private String description;
	private Set tags;
	
	public Snapshot(String name, Date date, boolean active, String description, Set tags)
	{
		this.name = name;
		this.date = date;
		this.active = active;
		this.description = description;
		this.tags = tags;
		lastModified = new Date(System.currentTimeMillis());
	}
	
	/**
	 * Starts inactive, with an empty tag set and no name, date or description.
	 */
	public Snapshot()
	{
		this(null, null, false, null, new HashSet());
		lastModified = new Date(System.currentTimeMillis());
	}
	
	public String getName()
	{
		return this.name;
	}

	public Date getDate()
	{
		return date;
	}

	public boolean isActive()
	{
		return this.active;
	}

	public String getDescription()
	{
		return this.description;
	}

	/**
	 * Creates the set lazily when tags is null, for example after setTags(null). It returns the
	 * stored set itself, so callers' changes alter this snapshot.
	 */
	public Set getTags()
	{
		if(this.tags == null)
		{
			this.tags = new HashSet();
		}
		
		return this.tags;
	}

	public void setName(String name)
	{
		this.name = name;
	}
	
	public void setDate(Date date)
	{
		this.date = date;
	}
	
	public void setActive(boolean active)
	{
		this.active = active;
	}
	
	public void setDescription(String description)
	{
		// Equal values, including null against null, leave lastModified untouched; the other
		// setters never touch it.
		if(!SimMergeUtils.equalsNullSafe(this.description, description))
		{
			lastModified = new Date(System.currentTimeMillis());
		}
		
		this.description = description;
	}
	
	public void setTags(Set tags)
	{
		this.tags = tags;
	}
	
	public Date getLastModified()
	{
		return lastModified;
	}
	
	public void setLastModified(Date lastModified)
	{
		this.lastModified = lastModified;
	}
}
