/*
 * Turns ModelChecker's codes into a ValidationResult of localized messages and validity flags.
 * validate collects the codes, then passes each one to addResult. addResult builds a
 * ValidationMessage from the severity, scope, priority and text tables and updates the flags.
 * Subclasses change the behaviour by setting fileChecker options in their constructor or by
 * overriding addResult to drop codes. The four tables all throw a RuntimeException for a code they
 * have no case for.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.util.List;

public class ValidationChecker {

    /**
     * Each validator owns its checker, so the check switches that a subclass sets affect only that
     * instance.
     */
    protected final ModelChecker fileChecker = new ModelChecker();
    
    public ValidationResult validate(FileSubsystemSpec request) {
        ValidationResult result = new ValidationResult();
        // Messages keep ModelChecker's order, so getFirstResult returns the first code found, not
        // the one with the highest priority.
        for (ValidationCode code : (List<ValidationCode>) fileChecker.check(request)) {
            this.addResult(code, result);
        }
        return result;
    }

    protected void addResult(ValidationCode code, ValidationResult results) {
        ValidationMessage result = this.toResult(code);
        results.messages.add(result);
        // The flags start true and can only drop. A single ERROR makes valid false, while a
        // WARNING such as FILE_NOT_WRITEABLE adds a message but leaves every flag true.
        results.valid = results.valid && result.getSeverity() != Severity.ERROR;
        // File codes affect only fileValid and subsystem codes only subsystemValid.
        if (this.isFileError(code)) {
            results.fileValid = results.fileValid && result.getSeverity() != Severity.ERROR;
        } else if (this.isSubsystemError(code)) {
            results.subsystemValid = results.subsystemValid && result.getSeverity() != Severity.ERROR;
        }
    }

    public ValidationMessage toResult(ValidationCode code) {
        Severity severity = this.severityOf(code);
        Scope category = this.categoryOf(code);
        int priority = this.priorityOf(code);
        String message = this.messageOf(code);
        return new ValidationMessage(severity, category, priority, message);
    }

    protected Severity severityOf(ValidationCode code) {
        switch (code) {
            case FILE_NOT_SPECIFIED:
            case FILE_DOES_NOT_EXIST:
            case FILE_NAME_INVALID:
            case SUBSYSTEM_NOT_FOUND:
            case SUBSYSTEM_MODEL_NOT_LOADED:
                return Severity.ERROR;
            case FILE_NOT_WRITEABLE:
                return Severity.WARNING;
            default:
                throw new RuntimeException("Unexpected result type");
        }
    }

    protected Scope categoryOf(ValidationCode code) {
        switch (code) {
            case FILE_NOT_SPECIFIED:
            case FILE_DOES_NOT_EXIST:
            case FILE_NAME_INVALID:
            case FILE_NOT_WRITEABLE:
                return Scope.FILE;
            case SUBSYSTEM_NOT_FOUND:
            case SUBSYSTEM_MODEL_NOT_LOADED:
                return Scope.SUBSYSTEM;
            default:
                throw new RuntimeException("Unexpected result type");
        }
    }

    /**
     * Higher values go to the more basic file problems: FILE_NOT_SPECIFIED 1000, then
     * FILE_DOES_NOT_EXIST 999, with the subsystem codes lowest.
     */
    protected int priorityOf(ValidationCode code) {
        switch (code) {
            case FILE_NOT_SPECIFIED:
                return 1000;
            case FILE_DOES_NOT_EXIST:
                return 999;
            case FILE_NAME_INVALID:
                return 100;
            case SUBSYSTEM_NOT_FOUND:
                return 50;
            case SUBSYSTEM_MODEL_NOT_LOADED:
                return 49; // different than SUBSYS not found
            case FILE_NOT_WRITEABLE:
                return 99;
            default:
                throw new RuntimeException("Unexpected result type");
        }
    }

    protected String messageOf(ValidationCode code) {
        switch (code) {
            case FILE_NOT_SPECIFIED:
                return LocalizedMessages.text(MessageKey.msg_err_file_not_specified);
            case FILE_DOES_NOT_EXIST:
                return LocalizedMessages.text(MessageKey.msg_err_file_does_not_exist);
            case FILE_NAME_INVALID:
                return LocalizedMessages.text(MessageKey.msg_err_file_name_invalid);
            case SUBSYSTEM_NOT_FOUND:
                return LocalizedMessages.text(MessageKey.msg_err_subsystem_not_found);
            // Both subsystem codes show the same not-found text and differ only in priority.
            case SUBSYSTEM_MODEL_NOT_LOADED:
                return LocalizedMessages.text(MessageKey.msg_err_subsystem_not_found);
            case FILE_NOT_WRITEABLE:
                return LocalizedMessages.text(MessageKey.msg_err_file_not_writeable);
            default:
                throw new RuntimeException("Unexpected result type");
        }
    }

    private boolean isFileError(ValidationCode code) {
        switch (code) {
            case FILE_NOT_SPECIFIED:
            case FILE_DOES_NOT_EXIST:
            case FILE_NAME_INVALID:
            case FILE_NOT_WRITEABLE:
                return true;
            default:
                return false;
        }
    }

    private boolean isSubsystemError(ValidationCode code) {
        switch (code) {
            case SUBSYSTEM_NOT_FOUND:
            case SUBSYSTEM_MODEL_NOT_LOADED:
                return true;
            default:
                return false;
        }
    }
}
