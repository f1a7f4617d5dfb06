/*
 * Shadows Fresco's ImagePipelineExperiments so that native code is always reported as disabled.
 */
package host;

import com.facebook.imagepipeline.core.ImagePipelineExperiments;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host setting (named in robolectric.properties): the JVM that runs the app here cannot load
 * Fresco's Android native libraries, so Fresco uses its Java code paths (Java-heap buffers,
 * platform decoding) as it does when native code is turned off.
 */
@Implements(ImagePipelineExperiments.class)
public class NoNativeFresco {
    /**
     * As a shadow, this replaces the method on every instance for the whole run, whatever the
     * pipeline configuration asked for.
     */
    @Implementation
    public boolean isNativeCodeDisabled() {
        return true;
    }
}
