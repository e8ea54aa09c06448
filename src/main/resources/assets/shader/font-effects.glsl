// Text with optional outline and glow, read from the glyph alpha. u_outline holds the alpha
// band (low, high) drawn in u_outlineColor; u_glow holds the band faded into u_glowColor.
#ifdef GL_ES
precision mediump float;
#endif

varying vec4 v_color;
varying vec2 v_texCoords;

uniform sampler2D u_texture;
uniform vec4 u_outlineColor;
uniform vec4 u_glowColor;
uniform vec2 u_outline;
uniform vec2 u_glow;
uniform int u_enableOutline;
uniform int u_enableGlow;

void main()
{
    vec4 tex = texture2D(u_texture, v_texCoords);
    vec4 color = tex * v_color;
    float alpha = tex.a;

    if (u_enableOutline == 1 && alpha >= u_outline.x && alpha <= u_outline.y) {
        color = vec4(u_outlineColor.rgb, u_outlineColor.a * v_color.a);
    }

    if (u_enableGlow == 1 && alpha < u_glow.y) {
        float g = smoothstep(u_glow.x, u_glow.y, alpha);
        color = mix(vec4(u_glowColor.rgb, u_glowColor.a * g * v_color.a), color, alpha);
    }

    gl_FragColor = color;
}
