/*
 * Pairs a label with a UITextArea seeded with the initial value. getValue reads the current text
 * and caches it in the value field.
 */
package com.soltedor.clientside.interfaceui.form;

import com.soltedor.clientside.interfaceui.UILabel;
import com.soltedor.clientside.interfaceui.UITextArea;

public class WidgetTextArea extends WidgetForm{
    String name;
    String value;
    private UILabel uiLabel;
    private UITextArea uiTextArea;

    public WidgetTextArea(String name, String value, String label) {
        this.name = name;
        // value holds the initial text until the first getValue call replaces it.
        this.value = value;

        uiTextArea = new UITextArea(value);
        uiLabel = new UILabel(label);
    }

    public UITextArea getTextArea() {
        return uiTextArea;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        value = uiTextArea.getText();
        return value;
    }

    public UILabel getLabel() {
        return uiLabel;
    }
}
