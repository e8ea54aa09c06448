/*
 * Builds one UICheckBox per ModelCheckBox and links each model to its checkbox, so the models can
 * be refreshed from the screen on demand.
 */
package com.soltedor.clientside.interfaceui.form;

import com.soltedor.clientside.interfaceui.UICheckBox;
import com.soltedor.clientside.interfaceui.UILabel;

import java.util.ArrayList;
import java.util.List;

public class WidgetCheckBox extends WidgetForm {

    String name;
    List<ModelCheckBox> listValue;
    UILabel uiLabel;

    List<UICheckBox> listCheckbox;

    public WidgetCheckBox(String name, List<ModelCheckBox> listValue, String label) {
        this.name = name;
        this.listValue = listValue;
        this.listCheckbox = new ArrayList<>();
        this.uiLabel = new UILabel(label);

        // Each model gets its checkbox attached, and a model that is already true starts checked.
        // The list is the caller's own object, held by reference.
        for (ModelCheckBox modelCheckBox : this.listValue) {
            UICheckBox uiCheckBox = new UICheckBox(modelCheckBox.getLabel(), "checkbox1");
            modelCheckBox.setUiCheckBox(uiCheckBox);
            if (modelCheckBox.isValue()) {
                uiCheckBox.setChecked(true);
            }
            this.listCheckbox.add(uiCheckBox);
        }
    }

    public String getName() {
        return name;
    }

    /**
     * Overwrites every model's value with its checkbox's current checked state before returning,
     * so reading the list also changes the models.
     */
    public List<ModelCheckBox> getListModelCheckBox() {
        for (ModelCheckBox modelCheckBox : listValue) {
            modelCheckBox.setValue(modelCheckBox.getUiCheckBox().getCheckBox().isChecked());
        }
        return listValue;
    }

    public UILabel getLabel() {
        return uiLabel;
    }

    public List<UICheckBox> getListCheckBox() {
        return listCheckbox;
    }
}
