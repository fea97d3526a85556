// Stand-in for the image picker library, which no registry here serves: the callback an ImagePicker answers.
package com.multipicker.api.callbacks;

import com.multipicker.api.entity.ChosenImage;

import java.util.List;

public interface ImagePickerCallback {
    void onImagesChosen(List<ChosenImage> images);

    void onError(String message);
}
