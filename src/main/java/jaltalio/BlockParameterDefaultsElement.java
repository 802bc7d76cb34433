/*
 * One block entry inside BlockParameterDefaults. It is built from a BlockNode2's attribute list,
 * index and children, and attached to the given parent; any later addChild call throws.
 */
package jaltalio;

import org.apache.log4j.Logger;

public class BlockParameterDefaultsElement extends BlockBase {

	private static final Logger LOGGER = Logger.getLogger(BlockParameterDefaultsElement.class);

	public BlockParameterDefaultsElement(final BlockNode2 blk, final BlockParameterDefaults parent) {
		super(blk.getConfigSet(), blk.getIndex());
		setParent(parent);
		addChildren(blk.getChildren(), LOGGER);
	}

	@Override
	public void addChild(final ConfigElement child) {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getLabel() {
		return getBlockTypeName();
	}

	/**
	 * Needs a BlockType attribute. Without one, find returns null and this call throws
	 * NullPointerException, and getLabel relies on it.
	 */
	public String getBlockTypeName() {
		return getBlockType().getValue().toDisplayString();
	}

	@Override
	public String getKindName() {
		return "BlockParameterDefaults.Block";
	}

	public Attribute getBlockType() {
		return this.configSet.find("BlockType");
	}

	@Override
	public String getSectionName() {
		return "Block";
	}

}
