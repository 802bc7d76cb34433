package com.garravik.product.simmerge;

import java.util.Comparator;

/**
 * Compares two product variant objects for the purpose of ordering with respect to equivalence sets of features.
 * <p>
 * Variants are ordered by their levels.
 */
final class ProductVariantComparator implements Comparator {
    /**
	 * Performs the actual comparison logic between product variants by comparing their levels.
	 * 
	 * @param variant1 First object to compare
	 * @param variant2 Second object to compare
	 * @return a negative integer, zero, or a positive integer as the first argument is less than, equal to, or greater than the second according to the comparison definition
	 */
    public int compareVariants(ProductVariant variant1, ProductVariant variant2) {
        // The comparison is by level only. A null argument or a non-variant argument throws.
        return Integer.valueOf(variant1.level).compareTo(variant2.level);
    }

    /* (non-Javadoc)
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
    @Override
    public int compare(Object o1, Object o2) {
        return compareVariants((ProductVariant) o1, (ProductVariant) o2);
    }
}
