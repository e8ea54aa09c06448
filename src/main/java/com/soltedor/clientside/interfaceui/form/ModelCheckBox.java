package com.soltedor.clientside.interfaceui.form;

import com.soltedor.clientside.interfaceui.UICheckBox;

/**
 * One checkbox of a WidgetCheckBox: the key its state is stored under in the form's values, the
 * caption shown beside it, its state, and the UICheckBox built for it once the widget exists.
 */
public class ModelCheckBox {

    private String name;
    private String label;
    private boolean value;
    private UICheckBox uiCheckBox;

    public ModelCheckBox(String name, String label, boolean value) {
        this.name = name;
        this.label = label;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public boolean isValue() {
        return value;
    }

    public void setValue(boolean value) {
        this.value = value;
    }

    /**
     * @return the checkbox built for this model, or null before its WidgetCheckBox is built.
     */
    public UICheckBox getUiCheckBox() {
        return uiCheckBox;
    }

    public void setUiCheckBox(UICheckBox uiCheckBox) {
        this.uiCheckBox = uiCheckBox;
    }
}
