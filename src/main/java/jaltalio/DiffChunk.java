/*
 * Holds one span of a diffed string as a start offset and a length, with a status letter that
 * stays the char zero until setStatus runs; the diff classes here set 'U', 'C', 'R' or 'I'.
 */
package jaltalio;

public class DiffChunk {

    private final int start;
    private final int length;
    private char status;

    public DiffChunk(int i, int j) {
        this.start = i;
        this.length = j;
    }

    public int getLength() {
        return this.length;
    }

    public int getStart() {
        return this.start;
    }

    public char getStatus() {
        return this.status;
    }

    public void setStatus(char cuSub) {
        this.status = cuSub;
    }

    public String toString() {
        return "start: " + start + " length: " + length + " status: " + String.valueOf(status);
    }

}
