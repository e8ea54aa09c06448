/*
 * Animates a floating damage number: the constructor builds a coloured label above the character
 * and picks a random drift direction, and each ellapseTime call moves it further along that line
 * until isFinished reports the 1.5-second lifetime has passed. The caller drives the clock and
 * draws the label at start plus offset.
 */
package com.soltedor.clientside.spriteanim;

import com.soltedor.clientside.interfaceui.UILabel;

import java.util.Random;

/**
 * Class that animate skill damages
 */
public class DamageAnimation 
{
	private UILabel label;
	
	private float lifetime;
	private float ellapsedTime;
	private double hSpeed;
	private double vSpeed;
	private float normalSpeed = 80;
	
	private double startX;
	private double startY;
	private double offsetX;
	private double offsetY;
	
	private String color;
	
	public DamageAnimation(CharacterAnim c, int damages)
	{
		lifetime = 1.5f;
		ellapsedTime = 0;
		
		// Positive damage shows a red minus, negative a green plus, zero grey with no sign; -12
		// becomes "[GREEN]+12".
		String sign = damages == 0 ? "" : (damages > 0 ? "-" : "+");
		
		this.color = damages == 0 ? "GRAY" : damages > 0 ? "RED" : "GREEN";
		
		label = new UILabel("[" + this.color + "]" + sign + String.valueOf(Math.abs(damages)), true, UILabel.Size.DAMAGE);
		
		Random rand = new Random();
		
		// The angle lies within 45 degrees of vertical, so vSpeed stays positive, at least about
		// 57 of the 80 units per second.
		double randomAngle = Math.toRadians(rand.nextFloat()*90-45);
		hSpeed = normalSpeed * Math.sin(randomAngle);
		vSpeed = normalSpeed * Math.cos(randomAngle);
		
		startX = c.getX()+c.getWidth()/2;
		startY = c.getY()+c.getHeight()+10+30;
		offsetX = 0;
		offsetY = 0;
	}
	
	public void ellapseTime(float deltatime)
	{
		ellapsedTime = ellapsedTime + deltatime;
		offsetX = ellapsedTime * hSpeed;
		offsetY = ellapsedTime * vSpeed;
	}
	
	public boolean isFinished()
	{
		return ellapsedTime >= lifetime;
	}

	public UILabel getLabel() {
		return label;
	}

	public double getStartX() {
		return startX;
	}

	public double getStartY() {
		return startY;
	}

	public double getOffsetX() {
		return offsetX;
	}

	public double getOffsetY() {
		return offsetY;
	}
}
