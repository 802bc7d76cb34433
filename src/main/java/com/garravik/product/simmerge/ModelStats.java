package com.garravik.product.simmerge;

/**
 * Holds per-model element counts for a statistics report, with a back reference to the owning
 * Statistics.
 */
class ModelStats {

    /**
	 * Parent object
	 */
    final Statistics owner;

    /**
	 * Model name
	 */
    String modelName;

    /**
	 * Model size
	 */
    long size;

    /**
	 * Number of blocks in the model
	 */
    long blocks;

    /**
	 * Number of lines in the model
	 */
    long lines;

    /**
	 * Number of annotations in the model
	 */
    long annotations;

    /**
	 * Number of SF objects in the model
	 */
    long sfObjects;

    /**
	 * Number of transitions in the model
	 */
    long transitions;

    /**
	 * Constructor
	 */
    public ModelStats(Statistics owner) {
        // Counters start at zero and are incremented as elements are counted; size and modelName
        // stay unset until assigned.
        super();
        this.owner = owner;
        this.annotations = 0;
        this.lines = 0;
        this.blocks = 0;
        this.transitions = 0;
        this.sfObjects = 0;
    }

    /**
	 * Converts the object to a string
	 */
    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();
        // The total is the sum of the five element counters; size is in bytes and is not part of
        // it. For example, 10 blocks, 12 lines and 3 annotations give 25.
        long total = (this.blocks + this.lines + this.annotations + this.sfObjects + this.transitions);
        buf.append("Model: " + this.modelName + "\n");
        buf.append("Size:  " + this.size + " bytes" + "\n");
        buf.append("  blocks\t" + this.blocks + "\n" + "  lines\t\t" + this.lines + "\n" + "  annotations\t" + this.annotations + "\n" + "  SF objects\t" + this.sfObjects + "\n" + "  transitions\t" + this.transitions + "\n");
        buf.append("  total\t\t" + total + "\n");
        return buf.toString();
    }
}
