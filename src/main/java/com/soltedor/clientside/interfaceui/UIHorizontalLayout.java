/*
 * An empty class that declares no fields, constructors or methods.
 */
package com.soltedor.clientside.interfaceui;

public class UIHorizontalLayout {
}
