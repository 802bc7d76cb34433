/*
 * Validator whose model checker skips the writability check entirely.
 */
package jaltalio;

class NoWriteCheckChecker extends ValidationChecker {

    public NoWriteCheckChecker() {
        super();
        this.fileChecker.setWriteCheckEnabled(false);
    }
}
