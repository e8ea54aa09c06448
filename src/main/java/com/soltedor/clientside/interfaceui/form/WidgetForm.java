/*
 * Empty common base; UIForm tells the kinds apart with instanceof checks.
 */
package com.soltedor.clientside.interfaceui.form;

public abstract class WidgetForm {
    public WidgetForm() {

    }
}
