package com.jd.jdsports.ui.mystyles;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.jd.ifa.R;
import com.jd.jdsports.util.log.Logger;

import java.io.InputStream;

/**
 * Second step of adding a style photo: the photo comes from the camera or the gallery, is zoomed
 * and moved in the crop view, and confirmed (MyStylesCropFragment$2) or reset
 * (MyStylesCropFragment$3). The source button (MyStylesCropFragment$1) takes or picks another one.
 */
public class MyStylesCropFragment extends Fragment {

    private static final String USE_GALLERY = "useGallery";
    private static final int REQUEST_GALLERY = 2;
    private static final int REQUEST_CAMERA = 3;

    boolean useGallery;
    CropImageView cropView;
    Bitmap sourceImage;

    public static MyStylesCropFragment newInstance(boolean useGallery) {
        MyStylesCropFragment fragment = new MyStylesCropFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean(USE_GALLERY, useGallery);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        useGallery = getArguments() != null && getArguments().getBoolean(USE_GALLERY);
        View view = inflater.inflate(R.layout.fragment_my_styles_crop, container, false);
        cropView = view.findViewById(R.id.my_styles_crop_image);
        View sourceButton = view.findViewById(R.id.my_styles_crop_source_button);
        sourceButton.setOnClickListener(new MyStylesCropFragment$1(this));
        view.findViewById(R.id.my_styles_crop_confirm_button).setOnClickListener(new MyStylesCropFragment$2(this));
        view.findViewById(R.id.my_styles_crop_reset_button).setOnClickListener(new MyStylesCropFragment$3(this));
        if (savedInstanceState == null && sourceImage == null) {
            sourceButton.performClick();
        }
        return view;
    }

    void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_GALLERY);
    }

    void openCamera() {
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }

    void resetCrop() {
        cropView.resetZoom();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        }
    }

    /** The camera hands back a small bitmap under "data"; the gallery hands back the photo's uri. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        Bitmap image = null;
        if (requestCode == REQUEST_CAMERA && data.getExtras() != null) {
            image = (Bitmap) data.getExtras().get("data");
        } else if (requestCode == REQUEST_GALLERY && data.getData() != null) {
            try (InputStream in = requireContext().getContentResolver().openInputStream(data.getData())) {
                image = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Logger.reportException(e);
            }
        }
        if (image != null) {
            showImage(image);
        }
    }

    private void showImage(Bitmap image) {
        sourceImage = image;
        cropView.setImageBitmap(image);
        resetCrop();
    }

    /** Cuts the confirmed part (fractions of the photo's size) out of the photo and shows it. */
    class GenerateCroppedImageTask extends AsyncTask<Void, Void, Bitmap> {
        private final Bitmap image;
        private final RectF bounds;

        GenerateCroppedImageTask(Bitmap image, RectF bounds) {
            this.image = image;
            this.bounds = bounds;
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            if (image == null) {
                return null;
            }
            int left = Math.round(bounds.left * image.getWidth());
            int top = Math.round(bounds.top * image.getHeight());
            int width = Math.max(1, Math.round(bounds.width() * image.getWidth()));
            int height = Math.max(1, Math.round(bounds.height() * image.getHeight()));
            return Bitmap.createBitmap(image, left, top, Math.min(width, image.getWidth() - left), Math.min(height, image.getHeight() - top));
        }

        @Override
        protected void onPostExecute(Bitmap cropped) {
            if (cropped != null && isAdded()) {
                showImage(cropped);
            }
        }
    }
}
