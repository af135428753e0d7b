// Stand-in for the map core's GL utility: frees a texture.
package com.amap.api.mapcore.util;

import javax.microedition.khronos.opengles.GL10;

public final class x {
    private x() {
    }

    public static void a(GL10 gl, int textureId) {
        gl.glDeleteTextures(1, new int[]{textureId}, 0);
    }
}
