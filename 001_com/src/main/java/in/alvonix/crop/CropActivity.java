/*
 * Lets the user crop an image passed in by URI. The image is loaded off the main thread, then
 * shown in a CropImageView with a fixed aspect ratio, and can be rotated or mirrored once loaded.
 * Done returns the crop as fractions of the loaded bitmap, together with rotation, mirror flag and
 * matrix values. Load picks another image from GalleryActivity (request 100); any load still
 * running is cancelled, and a new one is started.
 */
package in.alvonix.crop;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.callarel.vimi.R;
import com.callarel.vimi.StatisticsActivity;

import in.alvonix.gallery.GalleryActivity;
import in.alvonix.image.BitmapLoader;

public class CropActivity extends StatisticsActivity implements View.OnClickListener {
    private static final String TAG = CropActivity.class.getSimpleName();

    private View doneButton, cancelButton, loadButton, rotateButton, mirrorButton;
    private String imageUri;
    private CropImageView cropImageView;

    private float aspectRatio;

    private int imageWidth, imageHeight;

    private ImageLoadTask loadTask;

    /**
     * Set only after a non-null bitmap has been applied; rotate and mirror are ignored until then.
     */
    private boolean imageReady = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_crop);

        doneButton = findViewById(R.id.photo_crop_done);
        cancelButton = findViewById(R.id.photo_crop_cancel);
        loadButton = findViewById(R.id.photo_crop_load);
        rotateButton = findViewById(R.id.photo_crop_rotate);
        mirrorButton = findViewById(R.id.photo_crop_mirror);
        cropImageView = (CropImageView) findViewById(R.id.photo_crop_main);
        doneButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        loadButton.setOnClickListener(this);
        rotateButton.setOnClickListener(this);
        mirrorButton.setOnClickListener(this);

        // The starting intent must carry extras, or this throws; a missing "ratio" reads as 0.
        Bundle args = getIntent().getExtras();
        imageUri = args.getString("image_uri");
        aspectRatio = args.getFloat("ratio");

        loadTask = new ImageLoadTask();
        loadTask.execute(imageUri);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
            case R.id.photo_crop_cancel:    // CANCEL
                finish();
                break;

            case R.id.photo_crop_done:  // DONE
                RectF rect = cropImageView.getActualCropRect();
                int degrees = cropImageView.getRotatedDegrees();
                boolean mirrored = cropImageView.isMirrored();
                Matrix matrix = cropImageView.getImageMatrix();

                // scale crop rect to unit rect relative to the loaded bitmap size
                float[] rectWrapped = new float[] {
                        rect.left / imageWidth,
                        rect.top / imageHeight,
                        rect.right / imageWidth,
                        rect.bottom / imageHeight
                };

                Intent result = new Intent();
                result.putExtra("image_uri", imageUri);       // image uri
                result.putExtra("crop_rect", rectWrapped);    // crop rect
                result.putExtra("crop_degree", degrees);      // rotated image degrees
                result.putExtra("crop_mirror", mirrored);     // if image is mirrored
                // Matrix cannot go into an Intent, so its nine values are copied out row by row.
                float[] matrixValues = new float[9];
                matrix.getValues(matrixValues);
                result.putExtra("crop_matrix", matrixValues);           // output matrix

                setResult(RESULT_OK, result);
                finish();
                break;

            case R.id.photo_crop_load:  // LOAD
                Intent open = new Intent(this, GalleryActivity.class);
                open.putExtra("screen_orientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                open.putExtra("choice_mode", ListView.CHOICE_MODE_SINGLE);
                startActivityForResult(open, 100);
                break;

            case R.id.photo_crop_mirror: // MIRROR
                if (imageReady) cropImageView.mirror();
                break;

            case R.id.photo_crop_rotate: // ROTATE
                if (imageReady) cropImageView.rotate(90);
                break;
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 100 matches the Load button's gallery request.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK && data != null) {
            imageUri = data.getData().toString();

            // A cancelled task calls onCancelled instead of onPostExecute, so an older image can
            // never replace the newly chosen one.
            if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
                loadTask.cancel(true);
            }

            loadTask = new ImageLoadTask();
            loadTask.execute(imageUri);
        }
    }

    private class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected void onPreExecute() {
            showProgress(getString(R.string.photo_crop_loading));
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            // 800 is passed to BitmapLoader as the available size; imageWidth and imageHeight
            // later take the loaded bitmap's actual size.
            final int available = 800;
            return BitmapLoader.loadBitmap(params[0], available);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            applyLoadedBitmap(result);
        }

        @Override
        protected void onCancelled() {
            hideProgress();
        }

        /**
         * A null bitmap only hides the progress indicator, so the previous size and the imageReady
         * state stay as they were.
         */
        protected void applyLoadedBitmap(Bitmap result) {
            hideProgress();

            if (result != null) {
                imageWidth = result.getWidth();
                imageHeight = result.getHeight();
                cropImageView.setImageBitmap(result);
                // Width 50 and height 50 times the ratio; for example, ratio 1.5 gives 50 by 75.
                cropImageView.setAspectRatio(50.0f, 50.0f * aspectRatio);  // height is aspectRatio times the width
                imageReady = true;
            }
        }
    }
}
