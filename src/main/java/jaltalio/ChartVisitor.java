/*
 * Visitor contract over chart elements that also returns collected numeric values.
 */
package jaltalio;

import java.util.Map;

public interface ChartVisitor extends ParamHolder {
    void visit(StateflowChart machine, StateflowElement2 element, Map paramHolders);
    Number[] getValues();
    }
