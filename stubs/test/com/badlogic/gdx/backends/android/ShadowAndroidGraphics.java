/*
 * STAND-IN for the GPU, which is a device: a Robolectric shadow of libGDX's AndroidGraphics.
 * EGL's natives do not exist on a JVM, so the GLES 2.0 check answers yes and the Android activity
 * can be created. No surface ever comes, so the GL thread waits and the libGDX loop does not run.
 */
package com.badlogic.gdx.backends.android;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = AndroidGraphics.class, isInAndroidSdk = false)
public class ShadowAndroidGraphics {

    @Implementation
    protected boolean checkGL20() {
        return true;
    }
}
