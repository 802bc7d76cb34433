package jaltalio;

/**
 * Empty package-private class with no fields or methods.
 */
class EmptyMatchHolder {
}
