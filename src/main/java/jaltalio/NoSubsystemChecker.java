/*
 * Validator that turns off the subsystem check and drops FILE_DOES_NOT_EXIST, so a missing file
 * alone adds no message and does not make the result invalid.
 */
package jaltalio;

class NoSubsystemChecker extends ValidationChecker {

    public NoSubsystemChecker() {
        super();
        this.fileChecker.setSubsystemCheckEnabled(false);
    }

    @Override
    protected void addResult(ValidationCode code, ValidationResult results) {
        switch (code) {
            case FILE_DOES_NOT_EXIST:
                break;
            default:
                super.addResult(code, results);
        }
    }
}
