package jaltalio;

/**
 * Row filter of the attribute table: accepts the attribute rows (MergeNode) to show.
 */
interface AttributeFilter2 extends FilterAcceptor {
}
