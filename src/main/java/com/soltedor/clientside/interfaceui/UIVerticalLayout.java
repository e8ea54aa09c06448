/*
 * Wraps a libGDX VerticalGroup that stacks the added actors in a column, with optional position,
 * width, row spacing and padding.
 */
package com.soltedor.clientside.interfaceui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;

public class UIVerticalLayout {
  private VerticalGroup verticalGroup = new VerticalGroup();

  public UIVerticalLayout() {
  }

  public UIVerticalLayout(int widthPos, int heightPos, int width) {
    verticalGroup.setPosition(widthPos, heightPos);
    verticalGroup.setWidth(width);
  }

  // space between rows
  public void setSeparationSpace(float space) {
    verticalGroup.space(space);
  }

  public void addElement(Actor actor) {
    verticalGroup.addActor(actor);
  }

  // with special padding
  public void addElement(Actor actor, int top, int bottom, int left, int right) {
    // Padding belongs to the whole group, not to this actor: each call overwrites the group's four
    // edge paddings, so only the values from the latest call are in effect.
    verticalGroup.padTop(top);
    verticalGroup.padLeft(left);
    verticalGroup.addActor(actor);
    verticalGroup.padBottom(bottom);
    verticalGroup.padRight(right);
  }

  public VerticalGroup getVerticalGroup() {
    return verticalGroup;
  }
}
