/*
 * Represents a user-defined audit tag whose identity is a UUID while its name, comment and colour
 * type stay editable. Equality and hashing use only the UUID, but compareTo compares names, so two
 * distinct tags with the same name sort as equal yet stay unequal in sets.
 */
package jaltalio;

import java.util.UUID;

public class AuditTag implements Comparable
{
	private final UUID uuid;
	private String name;
	private String comment;
	private TagColor type;

	public AuditTag(String name, String comment, TagColor type)
	{
		this(UUID.randomUUID(), name, comment, type);
	}

	/**
	 * A null UUID gets a fresh random one, so every tag has a non-null identity.
	 */
	public AuditTag(UUID uuid, String name, String comment, TagColor type)
	{
		super();
		this.name = name;
		this.comment = comment;
		this.type = type;

		// null check
		if (uuid != null)
			this.uuid = uuid;
		else
			this.uuid = UUID.randomUUID();
	}

	/**
	 * Keeps the source's UUID, so the copy equals the source even after its name changes.
	 */
	public AuditTag(AuditTag tag)
	{
		this(tag.uuid, tag.name, tag.comment, tag.type);
	}

	public UUID getUuid()
	{
		return uuid;
	}

	public String getName()
	{
		return name;
	}

	public String getComment()
	{
		return comment;
	}

	public TagColor getType()
	{
		return type;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setComment(String comment)
	{
		this.comment = comment;
	}

	public void setType(TagColor type)
	{
		this.type = type;
	}

	public int compareByName(AuditTag tag)
	{
		return name.compareTo(tag.getName());
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		builder.append('[');
		builder.append(name).append(',');
		builder.append(comment).append(',');
		builder.append(type.name());
		builder.append(']');
		return builder.toString();
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode()
	{
		return uuid.hashCode();
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		AuditTag other = (AuditTag)obj;
		if (!uuid.equals(other.uuid))
			return false;
		return true;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	@Override
	public int compareTo(Object tag)
	{
		return compareByName((AuditTag)tag);
	}
}
