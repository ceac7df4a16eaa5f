/*
 * Runs cart creation for one product on a background thread while a modal progress dialog shows on
 * screen. onPreExecute opens the dialog and makes a ProgressCallback that moves its circle bar.
 * doInBackground builds a cover for photo books and photo cards, then passes the product, cover
 * and callback to CartHandler.createCart. onPostExecute, or onCancelled, closes the dialog, and
 * onPostExecute then passes the boolean result to the listener. The dialog, bar and title are
 * fields set in onPreExecute and read by the later steps.
 */
package com.callarel.vimi.cart;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.callarel.vimi.R;
import com.callarel.vimi.cart.CartHandler.ProgressCallback;
import com.callarel.vimi.components.bitmap.BitmapScaler;
import com.callarel.vimi.components.widget.CircleProgressBar;
import com.callarel.vimi.model.AbsProduct;
import com.callarel.vimi.model.ProductHolder;
import com.callarel.vimi.pcard.PhotoCard;
import in.alvonix.image.BitmapLoader;

public class AddToCartTask extends AsyncTask<Void, Void, Boolean> {
	public interface OnAddToCartListener {
		void onResult(boolean isSucc);
	}

	private AbsProduct product;
	private OnAddToCartListener listener;
	/**
	 * Cover handed to createCart: for photo books and photo cards addToCart overwrites it, and for
	 * other categories the constructor's bitmap (or null) is used as given.
	 */
	private Bitmap cover;

	private Context context;

	private ProgressCallback progressCallback;

	private AlertDialog dialog;
	private View dialogView;
	private CircleProgressBar progressBar;

	/**
	 * Chosen from the category in showProgressDialog; it stays 0 for any category not listed
	 * there, and is used both as the dialog title and as the back-key toast text.
	 */
	private int titleResId;

	public AddToCartTask(Context context, AbsProduct product, OnAddToCartListener listener) {
		this.context = context;
		this.product = product;
		this.listener = listener;
	}

	public AddToCartTask(Context context, AbsProduct product, Bitmap cover,
						 OnAddToCartListener listener) {
		this.context = context;
		this.product = product;
		this.listener = listener;
		this.cover = cover;
	}

	private void showProgressDialog() {
		dialogView = LayoutInflater.from(context).inflate(R.layout.dlg_circle_progress_bar, null);
		progressBar = (CircleProgressBar) dialogView.findViewById(R.id.dlg_circle_progress);
		dialog = new AlertDialog.Builder(context).create();
		dialog.setCanceledOnTouchOutside(false);
		// Returning true for every key consumes it, so the back key never dismisses the dialog and
		// only shows the toast; together with setCanceledOnTouchOutside(false) only this task can
		// close it.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					Toast.makeText(context, titleResId, Toast.LENGTH_SHORT).show();
					
				}
				return true;
			}
		});
		if (product.getCategory().equals("PhotoBook6")
				|| product.getCategory().equals("SimplePhotoBook6")) {
			titleResId = R.string.cart_photobook_add_ing;
		} else if (product.getCategory().equals("PhotoCard")) {
			titleResId = R.string.cart_photocard_add_ing;
		} else if (product.getCategory().equals("PhoneShell")
				|| product.getCategory().equals("DxPhoneShell")) {
			titleResId = R.string.cart_photocell_add_ing;
		}

		dialog.setTitle(titleResId);
		dialog.setView(dialogView);
		dialog.show();
	}

	@Override
	protected void onPreExecute() {
		showProgressDialog();
		// Each report sets both the maximum and the position, so a call with total 12 and index 3
		// shows 3 of 12 whatever earlier calls set.
		progressCallback = new ProgressCallback() {

			@Override
			public void onProgress(final int total, final int index) {
				progressBar.setMaxProgress(total);
				progressBar.setProgress(index);
			}
		};
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return addToCart(params);
	}

	/**
	 * Both covers aim at 240: the photo book's "cover" image is scaled to 240x240, while a photo
	 * card's first card file is loaded with a width argument of 240. Any exception is logged and
	 * gives false, so the listener always gets a result.
	 */
	protected Boolean addToCart(Void... params) {
		try {
			final int cover_width = 240;
			final int cover_height = 240;
			if (product.getCategory().equals("PhotoBook6")
					|| product.getCategory().equals("SimplePhotoBook6")) {
				cover = BitmapScaler.scaleBitmap(
						ProductHolder.getInstance().getPhotoBookImage("cover"),
						cover_width, cover_height, false);
			} else if (product.getCategory().equals("PhotoCard")) {
				PhotoCard pcard = (PhotoCard) product;
				cover = BitmapLoader.loadBitmap(pcard.cards.get(0).getFilePath(),cover_width);
			}
			return CartHandler.createCart(product, cover, progressCallback);
		} catch (Exception e) {
			Log.d("AddToCartTask", e.toString(), e);
		}
		return false;
	}

	@Override
	protected void onPostExecute(Boolean isSucc) {
		deliverResult(isSucc);
	}

	/**
	 * The dialog is closed before the listener runs, so the listener may open new UI without the
	 * dialog on top.
	 */
	protected void deliverResult(Boolean isSucc) {
		if (dialog != null) {
			dialog.cancel();
		}

		if (listener != null) {
			listener.onResult(isSucc);
		}
	}

	@Override
	protected void onCancelled() {
		if (dialog != null) {
			dialog.cancel();
		}
		super.onCancelled();
	}
}
