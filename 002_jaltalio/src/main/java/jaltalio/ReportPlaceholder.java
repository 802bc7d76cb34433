package jaltalio;

class ReportPlaceholder {
}
