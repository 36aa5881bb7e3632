/*
 * Lets the caller pick an attachment (a camera photo, a gallery image or a place from the place
 * picker) and returns it as this activity's result. onCreate reads the "param" extra (0 camera, 1
 * gallery, 2 place). On first creation only, it launches the matching source when the permission
 * checks return true, and onRequestPermissionsResult repeats the same launches when a grant
 * arrives. onActivityResult turns request codes 2, 3 and 4 into the static attachmentImage or
 * pendingLocation, stores it in the retained fragment and calls returnResult. Every non-OK result,
 * denied permission or empty pick ends with RESULT_CANCELED. The static fields outlive the
 * activity, so the picked data stays reachable after finish().
 */
package com.mitanix.dimelosdk.main;

import app.chat.Location2;

import app.retained.RetainedStateFragment;

import app.media.BitmapData;
import app.media.ImageFormat;

import app.interop.ImageRotator;
import app.interop.ImageFileHelper;
import app.interop.Logger2;

import app.chat2.PermissionType;
import app.chat2.PermissionHelper;

import app.maps.MapPermissions;

import androidx.core.content.FileProvider;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.libraries.places.compat.Place;
import com.google.android.libraries.places.compat.ui.PlacePicker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class StartAndValidateAttachmentProvider extends AppCompatActivity
{
    /**
     * Last picked image; the bitmap is recycled before a new gallery or camera pick replaces it,
     * and on back press.
     */
    public static BitmapData attachmentImage;
    /**
     * Holds -1 when the intent has no extras; no switch case matches that, so nothing is launched.
     */
    public int requestType;
    /**
     * Set only by a gallery pick; it becomes the result intent's data and is written to the saved
     * state under "bitmap_uri_key".
     */
    public String imageUri;
    /**
     * Last place built from the picker result; onBackPressed resets it to null.
     */
    public static Location2 pendingLocation;

    /**
     * Sends RESULT_OK with imageUri as data, re-encodes the current image at JPEG quality 100,
     * clears the retained fragment's value and finishes. It is called only from onActivityResult
     * after that value was set.
     */
    public final void returnResult()
    {
        Intent intent = new Intent();
        if (imageUri != null)
            intent.setData(Uri.parse(imageUri));
        if (attachmentImage != null && attachmentImage.isUsable() && !attachmentImage.bitmap.isRecycled())
        {
            // If compression or decoding runs out of memory, steps already done keep their effect,
            // unfinished ones are skipped, and RESULT_OK is still sent.
            try
            {
                // re-encode as JPEG; a GIF keeps its original bytes
                BitmapData image = attachmentImage;
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                image.bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                byte[] compressed = stream.toByteArray();
                if (image.format != ImageFormat.gif)
                    image.data = stream.toByteArray();
                // The bitmap is swapped for the JPEG-decoded copy for every format, GIF included;
                // only data differs by format.
                image.bitmap = BitmapFactory.decodeByteArray(compressed, 0, compressed.length);
            }
            catch (OutOfMemoryError e)
            { Logger2.warn("Failed to compress image (OutOfMemoryError), it will be sent without compression"); }
        }
        setResult(Activity.RESULT_OK, intent);


        // Expects the fragment added in onCreate; findFragmentByTag returning null here would
        // throw NullPointerException on the next line.
        RetainedStateFragment f = (RetainedStateFragment)getSupportFragmentManager().findFragmentByTag("mitanix_start_and_validate_attachment_retained_fragment");
        f.value = null;

        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle b = getIntent().getExtras();
        requestType = b != null ? b.getInt("param") : -1;

        FragmentManager fm = getSupportFragmentManager();
        // Container id 0 adds the fragment without a view, so it only carries a value across
        // activity recreation.
        RetainedStateFragment f = (RetainedStateFragment)fm.findFragmentByTag("mitanix_start_and_validate_attachment_retained_fragment");
        if (f == null)
        {
            f = new RetainedStateFragment();
            androidx.fragment.app.FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(0, f, "mitanix_start_and_validate_attachment_retained_fragment");
            transaction.commitAllowingStateLoss();
        }

        // After a recreation the camera or picker is already running and its result arrives in
        // onActivityResult, so nothing is launched again.
        if (savedInstanceState == null)
        {
            /*invoke picker/camera through permision*/
            switch (requestType)
            {
                // Both checks must return true; the camera result comes back with request code 2.
                case 0:
                    Boolean performCamera = MapPermissions.hasCameraPermissions(this);
                    if (performCamera && PermissionHelper.requestActivityPermission(this, PermissionType.CAMERA))
                        launchCamera();
                    break;
                case 1:
                    // Gallery pick result comes back with request code 3.
                    if (PermissionHelper.requestActivityPermission(this, PermissionType.WRITE_EXTERNAL_STORAGE))
                        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 3);
                    break;
                case 2:
                    // Place picker result comes back with request code 4.
                    if (MapPermissions.canUseMaps(this) && PermissionHelper.requestActivityPermission(this, PermissionType.LOCATION))
                        launchPlacePicker();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        if (imageUri != null)
            outState.putString("bitmap_uri_key", imageUri);
    }

    /**
     * Launches the camera only when some app handles ACTION_IMAGE_CAPTURE and ImageFileHelper
     * creates a target file. Otherwise it returns without setting a result. The camera writes into
     * that file, and onActivityResult later loads it from ImageFileHelper.currentPhotoPath.
     */
    public final void launchCamera()
    {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null)
        {
            // Create the File where the photo should go
            File photoFile = null;
            try
            { photoFile = ImageFileHelper.createImageFile(this); }
            catch (IOException ex)
            { ex.printStackTrace(); }

            if (photoFile != null)
            {
                // The authority must match a FileProvider declared in the manifest as
                // "<package>.mitanix.fileprovider", or getUriForFile throws
                // IllegalArgumentException.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".mitanix.fileprovider", photoFile));
                startActivityForResult(takePictureIntent, 2);
            }
        }
    }

    /**
     * If Play services are missing or need repair, the exception is only printed and no picker is
     * started.
     */
    public final void launchPlacePicker()
    {
        try
        {
            Intent intent = new PlacePicker.IntentBuilder().build(StartAndValidateAttachmentProvider.this);
            startActivityForResult(intent, 4);
        }
        catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e)
        { e.printStackTrace(); }
    }

    /**
     * Request code 2 is the camera, 3 the gallery and 4 the place picker; any result other than
     * RESULT_OK cancels and finishes.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK)
        {
            if (requestCode == 3 || requestCode == 2) // recuperation d'une image depuis la gallery ou camera
            {
                // recycle last image if present
                if ((attachmentImage != null) && attachmentImage.isUsable() && !attachmentImage.bitmap.isRecycled())
                    attachmentImage.bitmap.recycle();
                attachmentImage = null;

                if (requestCode == 3) // gallerie
                {
                    try
                    {
                        final Uri imageUri = data.getData();

                        // With inJustDecodeBounds the decoder only fills in the image size without
                        // allocating pixels. calculateInSampleSize then adjusts opts, and those
                        // opts govern the real decode below.
                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        opts.inJustDecodeBounds = true;
                        InputStream in = getContentResolver().openInputStream(imageUri);
                        BitmapFactory.decodeStream(in, null, opts);

                        ImageRotator.calculateInSampleSize(opts);

                        byte[] byteArray = null;
                        // The stream is read again into memory in 1024-byte chunks so the original
                        // bytes travel with the bitmap. An IOException leaves byteArray null,
                        // which makes attachmentImage null and the result cancelled.
                        try
                        {
                            InputStream inputStream = getContentResolver().openInputStream(imageUri); //InputStream oepned from the Uri related to...
                            ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

                            int bufferSize = 1024;
                            byte[] buffer = new byte[bufferSize];

                            int len = 0;
                            while ((len = inputStream.read(buffer)) != -1)
                            {
                                byteBuffer.write(buffer, 0, len);
                            }
                            byteArray = byteBuffer.toByteArray();
                        }
                        catch (IOException e)
                        { }

                        attachmentImage = byteArray != null ? new BitmapData(BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length, opts), byteArray) : null;
                        this.imageUri = data.getDataString();
                    }
                    catch (IOException e)
                    { e.printStackTrace(); }
                }
                else
                {
                    // A null photo path still yields a non-null BitmapData with a null bitmap, so
                    // the camera path always reaches returnResult; cleanUp runs after the photo is
                    // loaded.
                    attachmentImage = new BitmapData(ImageFileHelper.currentPhotoPath != null ? ImageRotator.loadRotatedBitmap(ImageFileHelper.currentPhotoPath) : null, null);
                    ImageFileHelper.cleanUp(this);
                }

                // Null here only on the gallery path, when reading failed or openInputStream
                // threw.
                if (attachmentImage == null)
                {
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                }
                else
                {
                    RetainedStateFragment f = (RetainedStateFragment)getSupportFragmentManager().findFragmentByTag("mitanix_start_and_validate_attachment_retained_fragment");
                    // returnResult clears this value again before finishing.
                    f.value = attachmentImage;
                    returnResult();
                }
            }
            else if (requestCode == 4)
            {
                Place place = PlacePicker.getPlace(data, this);
                LatLngBounds bounds = PlacePicker.getLatLngBounds(data);
                // A missing place or missing bounds both lead to a cancelled result.
                if (place != null && bounds != null)
                {
                    Location2 location = new Location2();
                    location.address = String.valueOf(place.getAddress());
                    location.latitude = place.getLatLng().latitude;
                    location.longitude = place.getLatLng().longitude;

                    LatLng northEast = bounds.northeast;
                    LatLng southWest = bounds.southwest;

                    double lat1 = southWest.latitude, lat2 = northEast.latitude, lng1 = southWest.longitude, lng2 = northEast
                            .longitude;

                    // bounds crossing the antimeridian: unwrap the east longitude
                    double eastLongitude = lng1 <= lng2 ? lng2 : lng2 + 360;
                    // The centre is the midpoint of the box. For example, southwest longitude 170
                    // and northeast -170 give east 190, so the centre longitude is 180.
                    LatLng center = new LatLng((lat1 + lat2) / 2, (eastLongitude + lng1) / 2);

                    float[] distance = new float[1];
                    // Distance from the south edge to the north edge along the centre meridian, in
                    // metres. For example, latitudes 10 and 11 give about 111,000.
                    Location.distanceBetween(lat1, center.longitude, lat2, center.longitude, distance);
                    location.distance = distance[0];

                    pendingLocation = location;
                    RetainedStateFragment f = (RetainedStateFragment)getSupportFragmentManager().findFragmentByTag("mitanix_start_and_validate_attachment_retained_fragment");
                    f.value = pendingLocation;
                    returnResult();
                }
                else
                {
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                }
            }
        }
        else
        {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // The request code is used as a PermissionType ordinal, so permission requests must use
        // ordinals; any other code throws ArrayIndexOutOfBoundsException.
        PermissionType type = PermissionType.values()[requestCode];
        // Only the first grant is checked; an empty grant array counts as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        {
            switch (type)
            {
                case LOCATION:
                    launchPlacePicker();
                    break;
                case CAMERA:
                    launchCamera();
                    break;
                case WRITE_EXTERNAL_STORAGE:
                    startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 3);
                    break;
                default:
                    break;
            }
        }
        else
        {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public final void onBackPressed()
    {
        // Drops the shared image, location and fragment value so that a cancelled run leaves
        // nothing stale. super then finishes without a setResult call, which yields
        // RESULT_CANCELED.
        if ((attachmentImage != null) && attachmentImage.isUsable() && !attachmentImage.bitmap.isRecycled())
            attachmentImage.bitmap.recycle();

        pendingLocation = null;

        RetainedStateFragment f = (RetainedStateFragment)getSupportFragmentManager().findFragmentByTag("mitanix_start_and_validate_attachment_retained_fragment");
        f.value = null;

        super.onBackPressed();
    }
}
