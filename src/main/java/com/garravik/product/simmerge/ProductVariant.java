package com.garravik.product.simmerge;

import java.util.Comparator;

/**
 * Represents a product variant.
 * <p>
 * There is a hierarchy of product variants, which is that any variant also includes the features available in the variants preceding it in the list defined by this class:
 * <ol>
 * <li><b><tt>BASIC</tt></b>
 * <li><b><tt>PROFESSIONAL</tt></b>
 * <li><b><tt>TEAM</tt></b>
 * </ol>
 */
public enum ProductVariant {
    /**
	 * The basic version.
	 */
    BASIC(0, "Basic"),
    /**
	 * The professional version.
	 */
    PROFESSIONAL(1, "Professional"),
    /**
	 * The team version.
	 */
    TEAM(2, "Team");
    /**
	 * The comparator used to compare and order product variants.
	 */
    static final Comparator ORDERING = new ProductVariantComparator();

    /**
	 * A label describing this product variant.
	 */
    private final String label;

    /**
	 * The ordering level of this variant
	 */
    final int level;

    /**
	 * Constructs a new ProductVariant object.
	 */
    ProductVariant(int level, String label) {
        // The level alone decides ordering through ORDERING; declaration order plays no part, so
        // levels must rise in the order BASIC, PROFESSIONAL, TEAM.
        this.level = level;
        this.label = label;
    }

    /**
	 * Gets a human-readable label describing this product variant.
	 * 
	 * @return the variant label
	 */
    public String getLabel() {
        return label;
    }

    /**
	 * Returns whether this variant is at or above a provided variant.
	 * 
	 * @param variant <code>ProductVariant</code> to test against for containment
	 * @return return <code>true</code> if  this variant is at or above the provided variant, <code>false</code> otherwise
	 */
    public final boolean atLeast(ProductVariant variant) {
        // This is true for an equal variant as well, so TEAM.atLeast(TEAM) is true.
        return ORDERING.compare(this, variant) >= 0;
    }

    /**
	 * Returns whether this variant is below the provided variant.
	 * 
	 * @param variant <code>ProductVariant</code> to test against for containment
	 * @return return <code>true</code> if  this variant is below the provided variant, <code>false</code> otherwise
	 */
    public final boolean lessThan(ProductVariant variant) {
        // This is strict, so a variant is never less than itself.
        return ORDERING.compare(this, variant) < 0;
    }
}
