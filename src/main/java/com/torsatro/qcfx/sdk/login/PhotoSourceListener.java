/*
 * Handles the choice in the customer service photo-source dialog. Item 0 opens the camera and item
 * 1 opens the gallery picker. Any other index does nothing. Both need fragment.checkStorageMounted
 * to be true, and they start for result with request codes 1 and 2, which the fragment's result
 * handling must tell apart.
 */
package com.torsatro.qcfx.sdk.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.torsatro.qcfx.sdk.ui.login.CustomerServiceFragment;

import java.io.File;

public class PhotoSourceListener implements DialogInterface.OnClickListener {
    public final CustomerServiceFragment fragment;

    public PhotoSourceListener(CustomerServiceFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                // take a photo with the camera
                if (fragment.checkStorageMounted()) {
                    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                    // The name is kept on the fragment so the captured image can be found after
                    // the camera returns; it is the current millisecond time plus ".png".
                    fragment.captureFileName = System.currentTimeMillis() + ".png";
                    File fileDir = new File(CustomerServiceFragment.DCIM_DIR);
                    // Creates the DCIM directory if missing so the target file's parent exists.
                    if (!fileDir.exists())
                        fileDir.mkdirs();
                    // The file Uri is passed as EXTRA_OUTPUT, so the camera writes the image to
                    // that path instead of returning only a thumbnail.
                    Uri capturedUri = Uri.fromFile(new File(CustomerServiceFragment.DCIM_DIR, fragment.captureFileName));
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, capturedUri);
                    fragment.startActivityForResult(intent, 1);
                }

                break;
            case 1:
                // pick an image from the gallery
                if (fragment.checkStorageMounted()) {
                    Intent i = new Intent();
                    i.setType("image/*");
                    i.setAction("android.intent.action.PICK");
                    i.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    fragment.startActivityForResult(i, 2);
                }

                break;
        }
    }
}
