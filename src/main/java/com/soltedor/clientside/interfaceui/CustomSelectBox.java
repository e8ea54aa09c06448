/*
 * A scene2d SelectBox that, once the skin style is applied, widens the left padding of the closed
 * box background and of the list selection highlight to 20, and pads the highlight 5 above and
 * below. Drawing is left unchanged to the parent class.
 */
package com.soltedor.clientside.interfaceui;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class CustomSelectBox<T> extends SelectBox<T> {

    public CustomSelectBox(Skin skin) {
        super(skin);

        // These setters change the drawables held by the style object from the skin, so other
        // widgets built from the same skin style get the same padding.
        getStyle().background.setLeftWidth(20);
        getStyle().listStyle.selection.setLeftWidth(20);

        getStyle().listStyle.selection.setTopHeight(5);
        getStyle().listStyle.selection.setBottomHeight(5);
    }

    public CustomSelectBox(Skin skin, String styleName) {
        super(skin, styleName);

        getStyle().background.setLeftWidth(20);
        getStyle().listStyle.selection.setLeftWidth(20);

        getStyle().listStyle.selection.setTopHeight(5);
        getStyle().listStyle.selection.setBottomHeight(5);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }
}
