/*
 * Base for chart junctions. create reads the type attribute and builds a HistoryJunction or a
 * ConnectiveJunction, and throws ModelException for a missing or unknown type. @SneakyThrows lets
 * it throw without a throws clause. The label is the formatted labelString entry, or the inherited
 * label when that entry is absent.
 */
package jaltalio;

import lombok.SneakyThrows;

public abstract class Junction extends BaseChartObject {
    @SneakyThrows
    public static Junction create(ParsedElement pe) {
        Attribute junctionTypeAttr = pe.findAttribute("type");
        if (junctionTypeAttr == null) {
            throw new ModelException("'type' attribute missing for Junction on line " + pe.line);
        }
        String junctionType = junctionTypeAttr.getValue().toDisplayString();
        // The match is case-sensitive, unlike the type check in State.create.
        if ("HISTORY_JUNCTION".equals(junctionType)) {
            return new HistoryJunction(pe);
        } else if ("CONNECTIVE_JUNCTION".equals(junctionType)) {
            return new ConnectiveJunction(pe);
        } else {
            throw new ModelException("Found Junction unknown type attribute \"" + junctionType + "\"");
        }
    }

    public Junction(ParsedElement pe) {
        super(pe);
    }

    @Override
    public String getSectionName() {
        return "junction";
    }

    @Override
    public String getLabelKey() {
        return "labelString";
    }

    @Override
    public String getLabel() {
        Attribute nameProperty = getLabelProperty();
        // Falls back to the inherited label, such as "junction #id" from NamedObject, when
        // labelString is absent.
        return (nameProperty != null) ? formatText(nameProperty.getValue().toDisplayString()) : super.getLabel();
    }

    public Attribute getTypeProperty() {
        return configSet.find("type");
    }

    public Attribute getPositionProperty() {
        return configSet.find("position");
    }

    public Attribute getLabelProperty() {
        return configSet.find("labelString");
    }

    public Attribute getPositionAttribute() {
        return getPositionProperty();
    }
}
