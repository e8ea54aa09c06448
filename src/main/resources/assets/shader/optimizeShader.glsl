// One program for several modes, chosen by u_mode:
//   0 default: texture times vertex colour
//   1 special font: outline and glow bands of the glyph alpha (u_outline, u_glow)
//   2 character colouring: the texture's r, g, b weight u_color1, u_color2, u_color3
//   3 water animation: U scrolls with u_time inside the sub-texture that starts at u_Umin and
//     spans 1 / u_widthFactor
// u_opacity scales the result in the colouring mode.
#ifdef GL_ES
precision mediump float;
#endif

varying vec4 v_color;
varying vec2 v_texCoords;

uniform sampler2D u_texture;
uniform int u_mode;

uniform vec4 u_outlineColor;
uniform vec4 u_glowColor;
uniform int u_enableOutline;
uniform int u_enableGlow;
uniform vec2 u_outline;
uniform vec2 u_glow;

uniform vec4 u_color1;
uniform vec4 u_color2;
uniform vec4 u_color3;
uniform vec4 u_opacity;

uniform float u_time;
uniform float u_Umin;
uniform float u_widthFactor;

void main()
{
    vec4 tex = texture2D(u_texture, v_texCoords);
    vec4 color = tex * v_color;

    if (u_mode == 1) {
        float alpha = tex.a;
        if (u_enableOutline == 1 && alpha >= u_outline.x && alpha <= u_outline.y) {
            color = vec4(u_outlineColor.rgb, u_outlineColor.a * v_color.a);
        }
        if (u_enableGlow == 1 && alpha < u_glow.y) {
            float g = smoothstep(u_glow.x, u_glow.y, alpha);
            color = mix(vec4(u_glowColor.rgb, u_glowColor.a * g * v_color.a), color, alpha);
        }
    } else if (u_mode == 2) {
        vec3 tinted = u_color1.rgb * tex.r + u_color2.rgb * tex.g + u_color3.rgb * tex.b;
        color = vec4(tinted * u_opacity.rgb, tex.a * u_opacity.a) * v_color;
    } else if (u_mode == 3) {
        float width = 1.0 / max(u_widthFactor, 0.0001);
        float u = u_Umin + mod(v_texCoords.x - u_Umin + u_time * 0.05 * width, width);
        color = texture2D(u_texture, vec2(u, v_texCoords.y)) * v_color;
    }

    gl_FragColor = color;
}
