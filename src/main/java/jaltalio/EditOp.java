/*
 * Carries the move code chosen by EditDistance.pickMinimum for one table cell: 0 until set, then 1
 * up, 2 left or 3 up-left, which toString names.
 */
package jaltalio;

public class EditOp {
        int op;
        final EditDistance owner;

        public EditOp (EditDistance owner) {
            this.owner = owner;
            op = 0;
        }

        public String toString() {

            if (op == 1) { return "UP"; }
            else if (op ==  2) { return "LEFT"; }
            else if (op == 3) { return "UPLEFT"; }
            else { return "NONE"; }
        }
    public void setOp(int op) {
        this.op = op;
    }
    }
