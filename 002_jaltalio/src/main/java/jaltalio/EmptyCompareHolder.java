package jaltalio;

class EmptyCompareHolder {
}
