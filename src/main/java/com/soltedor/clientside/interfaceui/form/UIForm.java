/*
 * Lays out a form as a one-column UITable of label-and-input rows and collects what the user
 * entered. Each add method wraps its input in a widget, records it, and appends its rows to the
 * table in call order. validate then walks the recorded widgets and copies their current values
 * into name-keyed maps, so the value getters are only filled after validate has run. Select boxes
 * and text buttons are indexed by name as soon as they are added.
 */
package com.soltedor.clientside.interfaceui.form;

import com.soltedor.clientside.interfaceui.UICheckBox;
import com.soltedor.clientside.interfaceui.UILabel;
import com.soltedor.clientside.interfaceui.UITable;
import com.soltedor.clientside.interfaceui.UITextButton;
import com.soltedor.shared.utils.Trace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UIForm {
    /**
     * Widgets in the order they were added. validate reads values only from these, so label rows
     * and text buttons are never collected.
     */
    private List<WidgetForm> listWidgetForm;
    private UITable uiTable;
    private int width;

    private final int heightLabel = 25;
    private final int heightInput = 25;
    private final int heightArea = 100;
    private final int heightCheckboxArea = 100;
    private final int heightCheckbox = 25;
    private final int heightSelectBox = 35;

    /**
     * Filled by validate with text field, text area and select box values keyed by widget name.
     * When two widgets share a name, the later one's value is kept.
     */
    private Map<String, String> textValue;
    /**
     * Filled by validate with one entry per checkbox, keyed by each ModelCheckBox name rather than
     * the group's name.
     */
    private Map<String, Boolean> checkBoxValue;
    private Map<String, WidgetTextField> widgetTextFieldMap;
    private Map<String, WidgetSelectBox> widgetSelectBoxMap;
    private Map<String, UITextButton> textButtonMap;

    public UIForm(int width) {
        this.width = width;
        this.uiTable = new UITable(1);
        listWidgetForm = new ArrayList<>();
        textValue = new HashMap<>();
        checkBoxValue = new HashMap<>();
        widgetTextFieldMap = new HashMap<>();
        widgetSelectBoxMap = new HashMap<>();
        textButtonMap = new HashMap<>();
    }


    /**
     * Adds a pair of plain labels and records nothing, so the value never reaches the validate
     * maps.
     */
    public void addLabelField(String name, String value) {
        UILabel uiLabelName = new UILabel(name);
        UILabel uiLabelValue = new UILabel(value);
        uiTable.addElement(uiLabelName.getLabel(), width, heightLabel);
        uiTable.addElement(uiLabelValue.getLabel(), width, heightInput);
    }

    public void addTextField(String name, String value, String label) {
        WidgetTextField widgetTextField = new WidgetTextField(name, value, label);
        listWidgetForm.add(widgetTextField);
        uiTable.addElement(widgetTextField.getLabel().getLabel(), width, heightLabel);
        uiTable.addElement(widgetTextField.getTextField().getTextField(), width, heightInput);
    }

    public void addTextField(String name, String value, String label, WidgetTextField.TypeCharacterAllow typeCharacterAllow) {
        WidgetTextField widgetTextField = new WidgetTextField(name, value, label, typeCharacterAllow);
        listWidgetForm.add(widgetTextField);

        uiTable.addElement(widgetTextField.getLabel().getLabel(), width, heightLabel);
        uiTable.addElement(widgetTextField.getTextField().getTextField(), width, heightInput);

    }


    public void addTextArea(String name, String value, String label) {
        WidgetTextArea widgetTextArea = new WidgetTextArea(name, value, label);
        listWidgetForm.add(widgetTextArea);
        uiTable.addElement(widgetTextArea.getLabel().getLabel(), width, heightLabel);
        uiTable.addElement(widgetTextArea.getTextArea().getTextArea(), width, heightArea);
    }

    /**
     * The label and select box use a fixed width of 250 instead of the form width. The widget is
     * indexed by name here, not in validate.
     */
    public void addSelectBox(String name, String value, Map<String, String> mapValue, String label) {
        WidgetSelectBox widgetSelectBox = new WidgetSelectBox(name, value, mapValue, label);
        listWidgetForm.add(widgetSelectBox);
        widgetSelectBoxMap.put(name, widgetSelectBox);
        uiTable.addElement(widgetSelectBox.getLabel().getLabel(), 250, heightLabel);
        uiTable.addElement(widgetSelectBox.getSelectBox().getSelectBox(), 250, heightSelectBox);
    }

    public void addCheckBox(String name, List<ModelCheckBox> mapValue, String label) {
        WidgetCheckBox widgetCheckBox = new WidgetCheckBox(name, mapValue, label);
        listWidgetForm.add(widgetCheckBox);

        uiTable.addElement(widgetCheckBox.getLabel().getLabel(), width, heightLabel);

        // Checkboxes go into a nested three-column table, each cell a third of the form width.
        // With width 300 each cell is 100 wide, and integer division drops any remainder.
        UITable uiTableCheckbox = new UITable(3);
        for (UICheckBox uiCheckBox : widgetCheckBox.getListCheckBox()) {
            uiTableCheckbox.addElement(uiCheckBox.getCheckBox(), width / 3, heightCheckbox);
        }

        // The nested table takes a single entry of fixed height 100 however many checkboxes it
        // holds.
        uiTable.addElement(uiTableCheckbox.getTable(), width, heightCheckboxArea);

    }

    public void addTextButton(String name){
        // The caption and style are fixed whatever the name. The name only keys the button in
        // textButtonMap, and the button is not added to the widget list.
        UITextButton button = new UITextButton("Select destination", "button2");
        textButtonMap.put(name, button);
        uiTable.addElement(button.getButton(), width, 45);
    }


    /**
     * Each call reads the live widget values again; entries already in the maps are overwritten
     * but never removed.
     */
    public void validate() {
        for (WidgetForm widgetForm : listWidgetForm) {
            if (widgetForm instanceof WidgetCheckBox) {
                WidgetCheckBox widgetCheckBox = (WidgetCheckBox) widgetForm;
                // getListModelCheckBox first copies each checkbox's checked state into its model,
                // so these are the on-screen values.
                for (ModelCheckBox modelCheckBox : widgetCheckBox.getListModelCheckBox()) {
                    checkBoxValue.put(modelCheckBox.getName(), modelCheckBox.isValue());
                }
            } else if (widgetForm instanceof WidgetTextField) {
                WidgetTextField widgetTextField = (WidgetTextField) widgetForm;
                textValue.put(widgetTextField.getName(), widgetTextField.getValue());
                // Text fields reach widgetTextFieldMap only here, so that map is empty before the
                // first validate.
                widgetTextFieldMap.put(widgetTextField.getName(), widgetTextField);
            } else if (widgetForm instanceof WidgetTextArea) {
                WidgetTextArea widgetTextArea = (WidgetTextArea) widgetForm;
                textValue.put(widgetTextArea.getName(), widgetTextArea.getValue());
            } else if (widgetForm instanceof WidgetSelectBox) {
                WidgetSelectBox widgetSelectBox = (WidgetSelectBox) widgetForm;
                textValue.put(widgetSelectBox.getName(), widgetSelectBox.getValue());
            } else {
                // Any other WidgetForm subclass only produces a trace message and contributes no
                // value.
                Trace.print("no");
            }
        }

    }

    /**
     * Empties only the table. The widget list and the value maps keep their contents, so a later
     * validate still reports the removed widgets.
     */
    public void clear() {
        uiTable.clear();
    }

    public UITable getUiTable() {
        return uiTable;
    }

    public Map<String, String> getTextValue() {
        return textValue;
    }

    public Map<String, Boolean> getBooleanValue() {
        return checkBoxValue;
    }

    public Map<String, WidgetTextField> getWidgetTextFieldMap() {
        return widgetTextFieldMap;
    }

    public Map<String, WidgetSelectBox> getWidgetSelectBoxMap() {
        return widgetSelectBoxMap;
    }

    public Map<String, UITextButton> getTextButtonMap() {
        return textButtonMap;
    }
}
