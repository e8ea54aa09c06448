// Water tiles: a small moving ripple. Each tile's sub-texture is rippled up and down by at
// most one texel; u_widthFactor (1 / width of the sub-texture in U) sets the wave length to
// the tile, u_textureHeight turns the texel offset into V, and u_time moves the wave.
#ifdef GL_ES
precision mediump float;
#endif

varying vec4 v_color;
varying vec2 v_texCoords;

uniform sampler2D u_texture;
uniform float u_time;
uniform float u_widthFactor;
uniform float u_textureHeight;

void main()
{
    float phase = v_texCoords.x * u_widthFactor * 6.2831853 + u_time * 2.0;
    float offset = sin(phase) / max(u_textureHeight, 1.0);
    vec4 color = texture2D(u_texture, vec2(v_texCoords.x, v_texCoords.y + offset));
    float shimmer = 0.95 + 0.05 * sin(phase * 2.0);
    gl_FragColor = vec4(color.rgb * shimmer, color.a) * v_color;
}
