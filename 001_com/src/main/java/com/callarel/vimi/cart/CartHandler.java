/*
 * Saves a product as a cart directory under the "cart" storage directory and reads carts back.
 * createCart names the directory from the current time and writes the product's pages as image
 * files, by category. It then adds a JPEG cover, the product JSON as "product" and the cart
 * metadata as "cart", and deletes the directory if any step fails. loadCart rebuilds a Cart from
 * those three files; listCarts, loadCarts, convertCartToDraft and countCarts all rely on that
 * layout. Page writers report progress through ProgressCallback, and saveBitmap recycles every
 * bitmap it writes, so callers must not draw it again.
 */
package com.callarel.vimi.cart;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;

import com.callarel.vimi.components.bitmap.BitmapScaler;
import com.callarel.vimi.components.exception.VimiException;
import com.callarel.vimi.image.TitledBitmapLoader;
import com.callarel.vimi.model.AbsProduct;
import com.callarel.vimi.model.Cart;
import com.callarel.vimi.model.Quark;
import com.callarel.vimi.pbook.CoverRenderer;
import com.callarel.vimi.pbook.PhotoBook;
import com.callarel.vimi.pcard.PhotoCard;
import com.callarel.vimi.util.AppUtils;
import com.callarel.vimi.util.FileUtils;
import in.alvonix.image.BitmapLoader;
import in.alvonix.phone.CasePhotoBuilder;
import in.alvonix.phone.CasePhotoBuilder.PhoneCaseItem;
import in.alvonix.phone.PhoneShell;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CartHandler extends FileStorage {

	/**
	 * Names have the form cart-yyyyMMdd_HHmmss; if that directory already exists, _2, _3 and so on
	 * are tried in turn until one is free.
	 */
	private static String buildCartName() {
		Date now = new Date(System.currentTimeMillis());
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
		String dateText = format.format(now);

		// a second cart within the same second gets a number after the time
		String cartName = "cart-" + dateText;
		for (int i = 2; new File(getDir("cart"), cartName).exists(); i++) {
			cartName = "cart-" + dateText + "_" + i;
		}
		return cartName;
	}

	public static boolean createCart(final AbsProduct product, Bitmap cover,
			final ProgressCallback callBack) {

		boolean isCreateSuc = false;

		// The name is built outside the try block so the cleanup after it can delete the directory
		// even when an exception interrupted the work.
		String cartName = buildCartName();
		try {
			Cart cart = new Cart();
			cart.setCartName(cartName);
			cart.setCategory(product.getCategory());
			cart.setProductCount(1);
			File dir = getDir("cart");
			File cartDir = new File(dir, cart.getCartName());
			if (!cartDir.exists() || !cartDir.isDirectory()) {
				cartDir.mkdirs();
			}

			// Categories with no branch below leave this null, and the cart is still saved with
			// null photo names.
			ArrayList<String> photoNames = null;

			if (product.getCategory().equals("PhotoBook6")
					|| product.getCategory().equals("SimplePhotoBook6")) {

				photoNames = savePhotoBookPages(cartDir, (PhotoBook) product,callBack);
			} else if (product.getCategory().equals("PhotoCard")) {
				photoNames = savePhotoCardPages(cartDir,(PhotoCard) product, callBack);
			} else if (product.getCategory().equals("PhoneShell")) {
				// For phone shells the rendered case is the only page, and the case's own cover
				// bitmap replaces the cover passed in.
				final String photoName = AppUtils
						.createUniqueId();
				cover = renderPhoneCase(cartDir, photoName,(PhoneShell) product, callBack);
				photoNames = new ArrayList<String>();
				photoNames.add(photoName);
			}
			else if (product.getCategory().equals("DxPhoneShell")) {
				

				// This category writes no page files and reports one step of one so the progress
				// bar still completes.
				photoNames = new ArrayList<String>();
				if (callBack != null) {
					callBack.onProgress(1,1);
				}
			}

			cart.setPhotoNames(photoNames);

			// save cover file
			final String coverName = AppUtils
					.createUniqueId();
			File covFile = new File(cartDir, coverName);
			// The cover is compressed as JPEG at quality 90 before being recycled, so the caller's
			// bitmap is unusable after this call.
			final byte[] buf = BitmapScaler.compressBitmap(cover, 90, Bitmap.CompressFormat.JPEG);
			saveObject(covFile, buf);
			if (cover != null) {
				cover.recycle();
			}
			cart.setCoverName(coverName);

			// save cart file
			String cartJSON = Cart.toJSON(cart);

			// save product file
			String productJSON = AbsProduct.toJson(product);

			if (!TextUtils.isEmpty(cartJSON) && !TextUtils.isEmpty(productJSON)) {

				// The product file is written before the cart file, and the cart file is the one
				// countCarts checks.
				File pcartFile = new File(cartDir, "cart");
				File productFile = new File(cartDir, "product");

				saveObject(productFile, productJSON);
				saveObject(pcartFile, cartJSON);

				isCreateSuc = true;
			}

			// The draft is deleted only after a successful save, so a failed add leaves the user's
			// draft in place.
			if (isCreateSuc && !TextUtils.isEmpty(product.getDraftName())) {
				DraftHandler.deleteDraft(product.getDraftName());
			}
		} catch (Exception e) {
			Log.e("CartHandler", e.toString(), e);

		}

		// Any failure, whether from an exception or from empty JSON, removes the partly written
		// directory, so no half-built cart is left behind.
		if (!isCreateSuc) {
			deleteCart(cartName);
		}
		return isCreateSuc;
	}

	/**
	 * Each card is rendered with its title and saved as a JPEG under a fresh id. Progress indexes
	 * are zero-based here: for 3 cards the reports are (3,0), (3,1), (3,2). The first failed save
	 * throws, and createCart then deletes the whole cart.
	 */
	private static ArrayList<String> savePhotoCardPages(File cartDir, PhotoCard pcard,
			ProgressCallback callBack) throws VimiException {
		String photoName = "";

		Bitmap bitmap;
		ArrayList<String> photoNames = new ArrayList<String>();
		boolean isSaveSucc = false;
		for (int i = 0; i < pcard.cards.size(); i++) {

			final Quark quark = pcard.cards.get(i);

			photoName = AppUtils.createUniqueId();
			bitmap = TitledBitmapLoader.loadTitledBitmap(quark.getFilePath(),
					quark.getTitle());
			isSaveSucc = saveBitmapAsJpeg(cartDir, photoName, bitmap);

			if (isSaveSucc) {
				photoNames.add(photoName);
			} else {
				throw new VimiException("----------save card bitmap failed");
			}
			if (callBack != null) {
				callBack.onProgress(pcard.cards.size(), i);
			}
		}

		return photoNames;
	}

	/**
	 * Renders the phone case at its output size: each photo is drawn into its slot rect, then the
	 * outline mask trims the result. The image is saved as PNG, which keeps the transparency the
	 * mask creates. The returned case cover is a different bitmap from the saved one; the saved
	 * one is recycled by saveBitmap.
	 */
	private static Bitmap renderPhoneCase(File cartDir, String photoName, PhoneShell pcase,
			ProgressCallback callBack) throws VimiException 
	{
		// get empty bitmap with the same size as the case
		Bitmap result = Bitmap.
		createBitmap(pcase.getOutputWidth(),
				pcase.getOutputHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

		// draw each photos to the bitmap
		PhoneCaseItem[] items = pcase.getItems();
		Bitmap bitmap;
		Rect rect;
		Matrix matrix;
		Matrix preMatrix = new Matrix();
		if (items != null)
		{
			for (int i = 0; i < items.length; i++)
			{
				PhoneCaseItem item = items[i];
				if (item == null)
				{
					continue;
				}
				bitmap = BitmapLoader.
				loadBitmap(item.uri,
						1000);
				if (bitmap != null && !bitmap.isRecycled())
				{
					// Slot i of the case layout matches item i, so null items leave their slot
					// empty and keep the indexes aligned.
					rect = pcase.getRect(i);
					if (item.rects != null)
					{
						// center to original point
						float cx = bitmap.getWidth() / 2.0f;
						float cy = bitmap.getHeight() / 2.0f;
						// The matrix rotates and mirrors around the photo's centre, then moves it
						// back; for 90 or 270 degrees the width and height swap. Example: a
						// 400x300 photo becomes x -200..200, y -150..150, then after a 90-degree
						// turn x -150..150, y -200..200, and translating by (cy, cx) = (150, 200)
						// puts it at 0..300 by 0..400.
						matrix = new Matrix();
						matrix.setTranslate(-cx, -cy);
						// apply rotation
						matrix.postRotate(item.orientation);
						if (item.mirror) matrix.postScale(-1, 1);
						// move cx,cy back
						if (item.orientation % 180 == 0)
						{
							matrix.postTranslate(cx, cy);
						}
						else
						{
							matrix.postTranslate(cy, cx);
						}
						// save current canvas
						canvas.save();
						// clip to rect area
						canvas.clipRect(rect);
						// draw the bitmap to rect, based on crop rect
						preMatrix
						.setRectToRect(CasePhotoBuilder
								.rectFromRatios(
										bitmap, item.rects), new RectF(
												rect), Matrix.ScaleToFit.FILL);
						// preMatrix maps the crop area from the item's ratios onto the slot rect
						// with FILL; concatenating it after the rotation scales the rotated photo
						// into the slot. The clip, saved and restored around it, keeps overflow
						// out of other slots.
						matrix.postConcat(preMatrix);
						// draw the bitmap
						canvas.drawBitmap(bitmap, matrix, paint);
						// restore canvas
						canvas.restore();
					}
					else
					{
						// no crop rect
						Rect srcRect = CasePhotoBuilder
						.centerCropRect(bitmap, rect);
						canvas.drawBitmap(bitmap, srcRect, rect,
								paint);
					}
					// Each source photo is recycled right after drawing, so at most one loaded
					// photo is held at a time.
					bitmap.recycle();
				}
			}
		}
		// apply outline bitmap to mask the result canvas
		bitmap = pcase.getOutlineBitmap();
		if (bitmap != null)
		{
			// DST_IN keeps the destination pixels only where the outline has alpha. It is set
			// after the loop, so only the outline draw uses it, and the outline is stretched to
			// the full output size.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			Rect dest = new Rect(0, 0, pcase.getOutputWidth(),
					pcase.getOutputHeight());
			canvas.drawBitmap(bitmap, src, dest, paint);
			bitmap.recycle();
		}
		
		boolean isSaveSucc = saveBitmap(cartDir, photoName, result, Bitmap.CompressFormat.PNG);
		if (!isSaveSucc){
			throw new VimiException("----------save card bitmap failed");
		}
		if (callBack != null) {
			callBack.onProgress(1, 1);
		}
		
		return pcase.getCoverBitmap();
	}

	/**
	 * Writes images in page order: cover, a blank left title page, a right title page with the
	 * leaf title, then the content pages in left/right pairs. pageCount counts the three fixed
	 * images plus each content page. Example: 4 normal pages give pageCount 7 and progress reports
	 * of 1, 2, 3, 5, 7.
	 */
	private static ArrayList<String> savePhotoBookPages(File cartDir, PhotoBook pbook,
			ProgressCallback callBack) throws VimiException {
		final ArrayList<String> photoNames = new ArrayList<String>();
		//count of pages on all
		int pageCount = pbook.getPages().size() + 3;
		//page index
		int index = 1;
		// photo bitmap
		Bitmap cover = CoverRenderer.renderPhotoBook(pbook);
		// save cover file
		String photoName = AppUtils.createUniqueId();
		boolean isSaveSucc = saveBitmapAsJpeg(cartDir, photoName,
				cover);
		if (isSaveSucc) {
			photoNames.add(photoName);
		} else {
			throw new VimiException("-------------save cover bitmap fail");
		}
		if (callBack != null) {
			// The index advances only when a callback exists, since it is used for nothing else.
			callBack.onProgress(pageCount, index);
			index++;
		}
		// save 1st page
		Bitmap leftTitlePage = CoverRenderer.createTitleCard(
				pbook.getLeafColor(), "", Color.TRANSPARENT);
		photoName = AppUtils.createUniqueId();
		isSaveSucc = saveBitmapAsJpeg(cartDir, photoName, leftTitlePage);
		if (isSaveSucc) {
			photoNames.add(photoName);
		} else {
			throw new VimiException(
					"----------save left title page bitmap fail");
		}
		if (callBack != null) {
			callBack.onProgress(pageCount, index);
			index++;
		}
		
		// save 2nd page
		Bitmap rightTitlePage = CoverRenderer.createTitleCard(
				pbook.getLeafColor(),
				pbook.getLeafTitle(), Color.WHITE);
		photoName = AppUtils.createUniqueId();
		isSaveSucc = saveBitmapAsJpeg(cartDir, photoName,
				rightTitlePage);
		if (isSaveSucc) {
			photoNames.add(photoName);
		} else {
			throw new VimiException(
					"--------save right title page bitmap fail");
		}
		if (callBack != null) {
			callBack.onProgress(pageCount, index);
		}

		String leftPhotoName;
		String rightPhotoName;
		Bitmap leftBitmap;
		Bitmap rightBitmap;
		boolean isRightSaveSucc;
		for (int i = 0, size = pbook.getPages().size(); i < size; i++) {
			Quark quark = pbook.getPages().get(i);
			if (quark.isPanoramic()) {
				leftPhotoName = AppUtils.createUniqueId();
				rightPhotoName = AppUtils.createUniqueId();
				// a panoramic photo spans both pages
				Bitmap bitmap = BitmapLoader.loadBitmap(quark.getFilePath(),
						3600);
				// A panoramic page is loaded once, at twice the single-page size argument, and cut
				// into both halves through the left/right flag. It adds two images but moves the
				// progress index by only one.
				leftBitmap = CoverRenderer.createQuarkPage(bitmap,
						quark, true);
				rightBitmap = CoverRenderer.createQuarkPage(
						bitmap, quark, false);
				isSaveSucc = saveBitmapAsJpeg(cartDir, leftPhotoName, leftBitmap);
				isRightSaveSucc = saveBitmapAsJpeg(cartDir, rightPhotoName,
						rightBitmap);
				if (!isSaveSucc || !isRightSaveSucc) {
					throw new VimiException("save bitmap fail");
				}
				photoNames.add(leftPhotoName);
				photoNames.add(rightPhotoName);
				if (callBack != null) {
					index++;
					callBack.onProgress(pageCount, index);
				}
			} else {
				// A page with no file path is a text page, drawn from its title with
				// createTitleCard instead of from a photo.
				leftPhotoName = AppUtils.createUniqueId();
				if (TextUtils.isEmpty(quark.getFilePath())) {
					// text page
					leftBitmap = CoverRenderer.createTitleCard(
							Color.WHITE, quark.getTitle(),
							Color.BLACK);
					isSaveSucc = saveBitmapAsJpeg(cartDir, leftPhotoName, leftBitmap);
					
				} else {
					leftBitmap = BitmapLoader
							.loadBitmap(quark.getFilePath(),
									1800);
					leftBitmap = CoverRenderer.createQuarkPage(
							leftBitmap, quark, true);
					isSaveSucc = saveBitmapAsJpeg(cartDir, leftPhotoName, leftBitmap);
				}
				rightPhotoName = AppUtils.createUniqueId();
				// A non-panoramic page is always paired with the next page as its right side; the
				// i++ below skips that page so it is not written twice.
				quark = pbook.getPages().get(i + 1);
				if (TextUtils.isEmpty(quark.getFilePath())) {
					rightBitmap = CoverRenderer.createTitleCard(
							Color.WHITE, quark.getTitle(),
							Color.BLACK);
					isRightSaveSucc = saveBitmapAsJpeg(cartDir, rightPhotoName, rightBitmap);
				} else {
					rightBitmap = BitmapLoader
							.loadBitmap(quark.getFilePath(),
									1800);
					rightBitmap = CoverRenderer.createQuarkPage(
							rightBitmap, quark, false);
					isRightSaveSucc = saveBitmapAsJpeg(cartDir, rightPhotoName, rightBitmap);
				}
				if (!isSaveSucc || !isRightSaveSucc) {
					throw new VimiException("save bitmap fail");
				}
				photoNames.add(leftPhotoName);
				photoNames.add(rightPhotoName);

				i++;
				if (callBack != null) {
					index += 2;
					callBack.onProgress(pageCount, index);
				}
			}
		}
		return photoNames;
	}

	private static boolean saveBitmapAsJpeg(File dir, String photoName,
											Bitmap bitmap) {
		return saveBitmap(dir, photoName, bitmap, Bitmap.CompressFormat.JPEG);
	}
	
	/**
	 * Returns false for a null bitmap or an empty compressed buffer. Exceptions and
	 * OutOfMemoryError are logged and also give false. Only a successful write recycles the
	 * bitmap.
	 */
	private static boolean saveBitmap(File dir, String photoName,
			Bitmap bitmap,Bitmap.CompressFormat format) {
		boolean isSaveSucc = false;
		if (bitmap == null) {
			return false;
		}
		try {
			final byte[] buf = BitmapScaler.compressBitmap(bitmap,
					90, format);
			if(buf != null && buf.length>0){
				
				File file = new File(dir, photoName);
				saveObject(file, buf);
				bitmap.recycle();
				isSaveSucc = true;
			}
			
		} catch (Exception e) {
			Log.e("CartHandler", e.toString(), e);
		} catch (OutOfMemoryError oom) {
			Log.e("CartHandler", oom.toString(), oom);
		}
		return isSaveSucc;
	}

	/**
	 * Scans every subdirectory of the cart directory. Empty directories and those loadCart cannot
	 * read are deleted, so listing also removes broken carts.
	 */
	public static ArrayList<Cart> listCarts() {

		final ArrayList<Cart> list = new ArrayList<Cart>();

		final File dir = getDir("cart");
		final File[] carts = dir.listFiles();
		for (final File cartDir : carts) {
			if (cartDir.isDirectory()) {
				final String[] fs = cartDir.list();
				if (fs.length > 0) {
					Cart cart = loadCart(cartDir);

					if (cart != null) {
						list.add(cart);
					} else {
						// the file in the directory is invalid,delete the
						// directory
						FileUtils
								.deleteFile(cartDir);
					}
				} else {
					// empty directory,delete
					FileUtils.deleteFile(cartDir);
				}
			}
		}

		return list;
	}

	/**
	 * Unlike listCarts, this reads only the named carts, skips missing or unreadable ones silently
	 * and deletes nothing.
	 */
	public static ArrayList<Cart> loadCarts(ArrayList<String> cartNames) {

		final ArrayList<Cart> list = new ArrayList<Cart>();

		final File dir = getDir("cart");
		for (final String cartName : cartNames) {
			final File cartDir = new File(dir, cartName);
			if (cartDir.exists() && cartDir.isDirectory()) {
					Cart cart = loadCart(cartDir);
					if (cart != null) {
						list.add(cart);
					}
			}
		}

		return list;
	}

	/**
	 * Returns null unless both the "cart" and "product" files exist and hold non-empty text that
	 * Cart.fromJSON accepts. The product and the cover are attached only when each one loads; the
	 * cover file name comes from the cart metadata and is decoded from the byte array createCart
	 * wrote.
	 */
	private static Cart loadCart(File cartDir) {
		Cart cart = null;

		File pcartfile = new File(cartDir, "cart");
		File productfile = new File(cartDir, "product");

		if (pcartfile.exists() && pcartfile.isFile()
				&& productfile.exists() && productfile.isFile()) {
			Object cartObj = loadObject(pcartfile);
			Object obj = loadObject(productfile);
			if (cartObj != null && obj != null) {

				String cartJson = String.valueOf(cartObj);
				String productJson = String.valueOf(obj);

				if (!TextUtils.isEmpty(cartJson)
						&& !TextUtils.isEmpty(productJson)) {
					cart = Cart.fromJSON(cartJson);

					if (cart != null) {
						AbsProduct product = AbsProduct.
						fromJson(productJson, cart.getCategory());
						if (product != null) {
							cart.setmProduct(product);
						}

						// Load Cover
						File coverfile = new File(cartDir, cart.getCoverName());
						Object coverObj = loadObject(coverfile);
						if (coverObj != null) {
							byte[] buff = (byte[]) coverObj;
							Bitmap cover = BitmapFactory.decodeByteArray(buff,
									0, buff.length);
							cart.setmCover(cover);
						}
					}
				}
			}
		}

		return cart;
	}

	/**
	 * The cart directory is deleted whether or not a draft was saved. DxPhoneShell carts are never
	 * turned into drafts, and the method always returns true.
	 */
	public static boolean convertCartToDraft(String cartName) {

		if (!TextUtils.isEmpty(cartName)) {
			File cartDir = getCartDir(cartName);
			Cart cart = loadCart(cartDir);
			if(cart!=null && !cart.getCategory().equals("DxPhoneShell")){
				DraftHandler.saveDraft(cart.getmProduct(), cart.getmCover());
			}
			FileUtils.deleteFile(cartDir);
		}

		return true;
	}

	public static void deleteCart(String cartName) {

		if (!TextUtils.isEmpty(cartName)) {
			File cartDir = getCartDir(cartName);
			FileUtils.deleteFile(cartDir);
		}
	}

	/**
	 * Counts cart directories whose "cart" file is non-empty, without parsing it or removing
	 * anything, so this count can differ from the size of listCarts.
	 */
	public static int countCarts() {
		int count = 0;
		final File dir = getDir("cart");
		final File[] carts = dir.listFiles();

		if (carts != null) {
			File cartFile;
			for (final File cartDir : carts) {
				if (cartDir.isDirectory()) {
					final String[] fs = cartDir.list();
					if (fs.length > 0) {
						cartFile = new File(cartDir, "cart");
						if (cartFile.exists() && cartFile.isFile()
								&& cartFile.length() > 0) {

							count++;
						}
					}
				}
			}
		}
		return count;
	}

	/**
	 * Reads the cart metadata, changes only the product count and writes it back; any error,
	 * including an unreadable file, is logged and the file is left as it was.
	 */
	public static void updateProductCount(String cartName, int count) {
		try {
			File cartDir = getCartDir(cartName);
			File pcartfile = new File(cartDir, "cart");
			if (pcartfile.exists() && pcartfile.isFile()) {
				Object cartObj = loadObject(pcartfile);
				if (cartObj != null) {
					final Cart cart = Cart.fromJSON(String
							.valueOf(cartObj));
					cart.setProductCount(count);
					String cartJSON = Cart.toJSON(cart);
					saveObject(pcartfile, cartJSON);
				}
			}

		} catch (Exception e) {
			Log.e("CartHandler", e.toString(), e);
		}
	}
	/**
	 * The directory is created if it does not exist, so callers always get an existing directory,
	 * even for an unknown name.
	 */
	public static File getCartDir(String cartName){
		File dir = getDir("cart");
		File cartDir = new File(dir, cartName);
		if (!cartDir.exists() || !cartDir.isDirectory()) {
			cartDir.mkdirs();
		}
		
		return cartDir;
	}
	/**
	 * The total and index are passed exactly as each writer computes them: zero-based for photo
	 * cards, starting at 1 for photo books, and 1 of 1 for phone shells.
	 */
	public interface ProgressCallback {
		void onProgress(int total, int index);
	}
}
