// Colours a grey sprite frame: each channel of the mask (r, g, b) marks the pixels tinted by
// u_color1, u_color2 and u_color3; unmasked pixels keep their grey. u_opacity carries the
// overall tint and alpha.
#ifdef GL_ES
precision mediump float;
#endif

varying vec4 v_color;
varying vec2 v_texCoords;

uniform sampler2D u_texture;
uniform sampler2D u_mask;
uniform vec4 u_opacity;
uniform vec4 u_color1;
uniform vec4 u_color2;
uniform vec4 u_color3;

void main()
{
    vec4 gray = texture2D(u_texture, v_texCoords);
    vec4 mask = texture2D(u_mask, v_texCoords);

    float masked = clamp(mask.r + mask.g + mask.b, 0.0, 1.0);
    vec3 tint = vec3(1.0 - masked)
              + u_color1.rgb * mask.r
              + u_color2.rgb * mask.g
              + u_color3.rgb * mask.b;

    gl_FragColor = vec4(gray.rgb * tint * u_opacity.rgb, gray.a * u_opacity.a) * v_color;
}
