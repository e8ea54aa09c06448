/*
 * Wraps a UISelect built from a map and translates the selected item back through that same map.
 */
package com.soltedor.clientside.interfaceui.form;

import com.soltedor.clientside.interfaceui.UILabel;
import com.soltedor.clientside.interfaceui.UISelect;

import java.util.Map;

public class WidgetSelectBox extends WidgetForm {
    String name;
    UILabel uiLabel;
    String value;
    Map<String, String> mapValue;
    private UISelect selectBox;

    public WidgetSelectBox(String name, String value, Map<String, String> mapValue, String label) {
        this.name = name;
        this.mapValue = mapValue;
        this.uiLabel = new UILabel(label);

        selectBox = new UISelect(mapValue);

        // The value argument only sets the initial selection; the value field itself stays unset
        // until getValue runs.
        selectBox.getSelectBox().setSelected(value);
    }

    public void setMapValue(Map<String, String> mapValue) {
        this.mapValue = mapValue;
        selectBox.setMapItems(this.mapValue);
    }

    /**
     * Only writes into the map. Unlike setMapValue, it does not call setMapItems.
     */
    public void addMapValue(String name, String value) {
        mapValue.put(name, value);
    }

    public UISelect getSelectBox() {
        return selectBox;
    }

    public String getName() {
        return name;
    }

    /**
     * Looks up the selected item as a key of mapValue and returns null when it is not a key.
     */
    public String getValue() {
        value = mapValue.get(selectBox.getSelectBox().getSelected());
        return value;
    }

    public String getSelectedKey() {
        return selectBox.getSelectBox().getSelected().toString();
    }

    public UILabel getLabel() {
        return uiLabel;
    }
}
