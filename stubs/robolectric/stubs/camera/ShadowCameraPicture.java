// Stand-in for the camera device under Robolectric, whose camera hands every capture an empty picture:
// takePicture hands the JPEG callback the bytes of the file that the system property camera.picture names,
// and the empty array when it is unset. robolectric.properties registers it.
package stubs.camera;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

@Implements(Camera.class)
public class ShadowCameraPicture extends ShadowCamera {
    @RealObject
    private Camera camera;

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        String path = System.getProperty("camera.picture");
        byte[] picture;
        try {
            picture = path == null ? new byte[0] : Files.readAllBytes(Paths.get(path));
        } catch (IOException e) {
            throw new RuntimeException("takePicture failed", e);
        }
        if (shutter != null) {
            shutter.onShutter();
        }
        if (jpeg != null) {
            jpeg.onPictureTaken(picture, camera);
        }
    }
}
