/*
 * Pairs a label with a UITextField and, when a TypeCharacterAllow mode is given, installs a libGDX
 * character filter for it. The three-argument constructor sets up the field without a filter. The
 * four-argument one chains to it and only then sets the filter, so the initial value is placed
 * before any filter exists. getValue reads the current text and caches it.
 */
package com.soltedor.clientside.interfaceui.form;

import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.soltedor.clientside.interfaceui.UILabel;
import com.soltedor.clientside.interfaceui.UITextField;

public class WidgetTextField extends WidgetForm{
    String name;
    String value;
    TypeCharacterAllow typeCharacterAllow;
    private UILabel uiLabel;
    private UITextField uiTextField;



    public enum TypeCharacterAllow{
        all, alldecimaldigit, positivedigit, alldigit
    }

    public WidgetTextField(String name, String value, String label){
        this.name = name;
        this.value = value;

        uiTextField = new UITextField(value);
        uiLabel = new UILabel(label);
        typeCharacterAllow = TypeCharacterAllow.all;

    }
    public WidgetTextField(String name, String value, String label, TypeCharacterAllow typeCharacterAllow) {
        this(name, value, label);
        this.typeCharacterAllow = typeCharacterAllow;
        switch (this.typeCharacterAllow) {
            case all:

                break;
            // Each typed character is checked on its own, so digits, minus and dot are accepted in
            // any order or count; typing 1-.2 gets through.
            case alldecimaldigit:
                uiTextField.getTextField().setTextFieldFilter(new TextField.TextFieldFilter() {
                    @Override
                    public boolean acceptChar(TextField textField, char c) {
                        if ((c == '-') || (Character.isDigit(c)) || (c == '.')) {
                            return true;
                        }

                        return false;
                    }
                });
                break;
            // Uses the libGDX built-in digits-only filter, which admits neither a minus sign nor a
            // dot.
            case positivedigit:
                uiTextField.getTextField().setTextFieldFilter(new TextField.TextFieldFilter.DigitsOnlyFilter());
                break;
            // Same as alldecimaldigit but without the dot, so only digits and minus can be typed.
            case alldigit:
                uiTextField.getTextField().setTextFieldFilter(new TextField.TextFieldFilter() {
                    @Override
                    public boolean acceptChar(TextField textField, char c) {
                        if ((c == '-') || (Character.isDigit(c))) {
                            return true;
                        }

                        return false;
                    }
                });
                break;
        }
    }

    public UITextField getTextField(){
        return uiTextField;
    }

    public String getName(){
        return name;
    }

    public String getValue(){
        value = uiTextField.getText();
        return value;
    }

    public UILabel getLabel(){
        return uiLabel;
    }
}
