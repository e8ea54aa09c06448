/*
 * A Label that draws with its own ShaderProgram. On each draw it passes outline and glow colors,
 * two fixed threshold pairs and on/off flags as uniforms, then puts the previous shader back on
 * the batch so later actors draw as before. UILabel forwards its shader, outline and glow setters
 * here.
 */
package com.soltedor.clientside.interfaceui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class UILabelWithShader extends Label {
    ShaderProgram shader = null;

    Color               outlineColor    = Color.valueOf("FFFFFF");
    boolean             enableOutline   = false;

    Color               glowColor       = Color.valueOf("FFFFFF");
    boolean             enableGlow      = false;

    private static final Vector2 OUTLINE = new Vector2(0.3125f, 0.6875f);
    /**
     * Fixed uniform ranges. The GLOW range ends exactly where the OUTLINE range starts, at 0.3125.
     */
    private static final Vector2 GLOW = new Vector2(0.01f, OUTLINE.x);

    public UILabelWithShader(CharSequence text, Skin skin, ShaderProgram shader) {
        super(text, skin);
        this.shader = shader;
        // Color.valueOf gives each field its own object, so making both defaults fully transparent
        // affects only this label. Colors set later through the setters are stored as given, alpha
        // included.
        outlineColor.a = 0.0f;
        glowColor.a = 0.0f;
    }

    public void setShader(ShaderProgram shader) {
        this.shader = shader;
    }

    public void setOutlineColor(Color color) {
        this.outlineColor = color;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Save Original Values
        ShaderProgram previous = batch.getShader();

        // The shader is set before the uniforms because, while a batch is drawing, setShader
        // flushes the batch and binds the new program, and the setUniform calls act on the bound
        // program. With a null shader, no uniforms are sent.
        batch.setShader(shader);

        if (shader != null) {
            shader.setUniformf("u_outlineColor", outlineColor);
            shader.setUniformf("u_glowColor", glowColor);
            shader.setUniformf("u_outline", OUTLINE);
            shader.setUniformf("u_glow", GLOW);
            shader.setUniformi("u_enableGlow", enableGlow ? 1 : 0);
            shader.setUniformi("u_enableOutline", enableOutline ? 1 : 0);
        }

        super.draw(batch, parentAlpha);

        // Restore
        batch.setShader(previous);
    }

    public void enableOutline(boolean enabled) {
        this.enableOutline = enabled;
    }

    public void setGlowColor(Color color) {
        this.glowColor = color;
    }

    public void enableGlow(boolean enabled) {
        this.enableGlow = enabled;
    }
}
