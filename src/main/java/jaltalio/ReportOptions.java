/*
 * Immutable value holder: every field is final, set once by the constructor and read back through
 * a getter, so one report run sees a fixed set of choices. ReportOptionsPanel.getReportOptions
 * fills it from the dialog's controls.
 */
package jaltalio;

/**
 * The settings of one report run, taken from the report dialog or, on the command line, from
 * the preferences. The format is "HTML", "XML" or "m".
 */
public class ReportOptions {
    /**
     * ReportOptionsPanel passes only "XML" or "HTML" here.
     */
    private final String format;
    private final boolean htmlScreenshots;
    private final boolean colorHiliteModels;
    private final boolean syncBeforeGeneration;
    private final boolean includeCompanyName;
    /**
     * The panel passes the trimmed text even when includeCompanyName is false, so read it only
     * when that flag is set; the same holds for companyLogo.
     */
    private final String companyName;
    private final boolean includeCompanyLogo;
    private final String companyLogo;
    private final boolean cutLongValues;
    /**
     * Kept as the text typed; the panel counts its input valid only when this parses to an integer
     * above zero, e.g. "40" but not "0" or "4.5".
     */
    private final String cutLongValuesThreshold;
    /**
     * When the panel builds the options, this is false for XML, and then every includeAudit flag
     * and groupDiffsByTags are false too.
     */
    private final boolean includeAuditData;
    /**
     * Unlike the audit flags, the panel passes this and includeAppliedFilters straight from their
     * check boxes, whatever the format.
     */
    private final boolean highlightAttributeDiff;
    private final boolean includeAppliedFilters;
    /**
     * The five audit sub-flags follow the order of the panel's auditChecks array: reviewed, tags,
     * comments, user, timestamp.
     */
    private final boolean includeAuditReviewed;
    private final boolean includeAuditTags;
    private final boolean includeAuditComments;
    private final boolean includeAuditUser;
    private final boolean includeAuditTimestamp;
    private final boolean groupDiffsByTags;
    private final Language reportLanguage;

    /**
     * Twenty positional parameters, most of them booleans side by side, so swapping two compiles
     * without complaint; callers must keep exactly this order.
     */
    public ReportOptions(String format, boolean htmlScreenshots, boolean colorHiliteModels,
            boolean syncBeforeGeneration, boolean includeCompanyName, String companyName,
            boolean includeCompanyLogo, String companyLogo, boolean cutLongValues,
            String cutLongValuesThreshold, boolean includeAuditData, boolean highlightAttributeDiff,
            boolean includeAppliedFilters, boolean includeAuditReviewed, boolean includeAuditTags,
            boolean includeAuditComments, boolean includeAuditUser, boolean includeAuditTimestamp,
            boolean groupDiffsByTags, Language reportLanguage) {
        this.format = format;
        this.htmlScreenshots = htmlScreenshots;
        this.colorHiliteModels = colorHiliteModels;
        this.syncBeforeGeneration = syncBeforeGeneration;
        this.includeCompanyName = includeCompanyName;
        this.companyName = companyName;
        this.includeCompanyLogo = includeCompanyLogo;
        this.companyLogo = companyLogo;
        this.cutLongValues = cutLongValues;
        this.cutLongValuesThreshold = cutLongValuesThreshold;
        this.includeAuditData = includeAuditData;
        this.highlightAttributeDiff = highlightAttributeDiff;
        this.includeAppliedFilters = includeAppliedFilters;
        this.includeAuditReviewed = includeAuditReviewed;
        this.includeAuditTags = includeAuditTags;
        this.includeAuditComments = includeAuditComments;
        this.includeAuditUser = includeAuditUser;
        this.includeAuditTimestamp = includeAuditTimestamp;
        this.groupDiffsByTags = groupDiffsByTags;
        this.reportLanguage = reportLanguage;
    }

    public String getFormat() {
        return format;
    }

    /**
     * Also read through isUpdateModels, which returns the same field.
     */
    public boolean isHtmlScreenshots() {
        return htmlScreenshots;
    }

    /**
     * The models are opened and highlighted in MATLAB only when screenshots are taken of them.
     */
    public boolean isUpdateModels() {
        return htmlScreenshots;
    }

    public boolean isColorHiliteModels() {
        return colorHiliteModels;
    }

    public boolean isSyncBeforeGeneration() {
        return syncBeforeGeneration;
    }

    public boolean isIncludeCompanyName() {
        return includeCompanyName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public boolean isIncludeCompanyLogo() {
        return includeCompanyLogo;
    }

    public String getCompanyLogo() {
        return companyLogo;
    }

    public boolean isCutLongValues() {
        return cutLongValues;
    }

    public String getCutLongValuesThreshold() {
        return cutLongValuesThreshold;
    }

    public boolean isIncludeAuditData() {
        return includeAuditData;
    }

    public boolean isHighlightAttributeDiff() {
        return highlightAttributeDiff;
    }

    public boolean isIncludeAppliedFilters() {
        return includeAppliedFilters;
    }

    public boolean isIncludeAuditReviewed() {
        return includeAuditReviewed;
    }

    public boolean isIncludeAuditTags() {
        return includeAuditTags;
    }

    public boolean isIncludeAuditComments() {
        return includeAuditComments;
    }

    public boolean isIncludeAuditUser() {
        return includeAuditUser;
    }

    public boolean isIncludeAuditTimestamp() {
        return includeAuditTimestamp;
    }

    public boolean isGroupDiffsByTags() {
        return groupDiffsByTags;
    }

    public Language getReportLanguage() {
        return reportLanguage;
    }
}
