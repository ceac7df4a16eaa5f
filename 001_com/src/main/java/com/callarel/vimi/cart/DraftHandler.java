/*
 * Saves products as drafts, each in a subdirectory of the "draft" storage directory that holds a
 * "data" file of product JSON and a "cover" file of JPEG bytes. saveDraft reuses the product's
 * draft name when it has one and overwrites that draft's files. listDrafts reads each directory
 * back, takes the category from the directory name to parse the JSON, and stores the name on the
 * product. CartHandler.createCart later uses that name to delete the draft once the product is in
 * the cart.
 */
package com.callarel.vimi.cart;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.callarel.vimi.components.bitmap.BitmapScaler;
import com.callarel.vimi.model.AbsProduct;
import com.callarel.vimi.model.Draft;
import com.callarel.vimi.util.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DraftHandler extends FileStorage {
	/**
	 * Gives category-yyyyMMdd_HHmmss. The time part has no hyphen, so listDrafts can split the
	 * name on "-" and get the category back as its first part.
	 */
	private static String buildDraftName(final AbsProduct product) {
		final String prefixName = product.getCategory();
		
		final Date now = new Date(System.currentTimeMillis());
		final SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
		final String dateText = format.format(now);

		return prefixName + "-" + dateText;
	}

	public static void saveDraft(AbsProduct product, Bitmap cover) {
		if (product != null) {
			String draftName;
			if (TextUtils.isEmpty(product.getDraftName())) {
				draftName = buildDraftName(product);
			} else {
				draftName = product.getDraftName();
			}

			File dir = getDir("draft");
			File draftDir = new File(dir, draftName);
			if (!draftDir.exists() || !draftDir.isDirectory()) {
				draftDir.mkdirs();
			}
			String str = AbsProduct.toJson(product);

			if (!TextUtils.isEmpty(str)) {

				File datafile = new File(draftDir, "data");
				File covfile = new File(draftDir, "cover");

				// The old files are removed before writing, so saving under an existing draft name
				// replaces that draft. Nothing is written if the product JSON is empty, although
				// the directory has already been made.
				FileUtils.deleteFile(datafile.getAbsolutePath());
				FileUtils.deleteFile(covfile.getAbsolutePath());
				saveObject(datafile, str);

				final byte[] buf = BitmapScaler.compressBitmap(cover, 90, Bitmap.CompressFormat.JPEG);
				saveObject(covfile, buf);
			}
		}

	}

	public static boolean deleteDraft(String draftName) {
		if (!TextUtils.isEmpty(draftName)) {
			File dir = getDir("draft");
			File draftDir = new File(dir, draftName);
			FileUtils.deleteFile(draftDir);
		}

		return true;
	}

	public static ArrayList<Draft> listDrafts() {

		final ArrayList<Draft> list = new ArrayList<Draft>();

		final File dir = getDir("draft");
		final File[] drafts = dir.listFiles();
		for (final File draftDir : drafts) {
			if (draftDir.isDirectory()) {
				File datafile = new File(draftDir, "data");
				File covfile = new File(draftDir, "cover");
				if (datafile.exists() && datafile.isFile()) {
					Object dataObj = loadObject(datafile);
					if ((dataObj != null)) {
						String draftName = draftDir.getName();
						String[] arr = draftName.split("-");

						// Only names that split into exactly two parts are listed, so a category
						// containing a hyphen would make the draft invisible here.
						if (arr.length == 2) {
							Draft draft = new Draft();
							draft.mDraftName = draftName;
							Object coverObj = loadObject(covfile);
							if (coverObj != null) {
								byte[] buff = (byte[]) coverObj;
								draft.mCover = BitmapFactory.
								decodeByteArray(buff, 0, buff.length);
							}

							AbsProduct product = AbsProduct.
							fromJson(String.valueOf(dataObj), arr[0]);
							if (product != null) {
								draft.mProduct = product;
								draft.mProduct.setDraftName(draftName);
								list.add(draft);
							}
							
						}

					}
				}
			}
		}

		return list;
	}

	/**
	 * Counts every entry in the draft directory, including ones listDrafts skips.
	 */
	public static int countDrafts() {
		 File dir = getDir("draft");
		return dir.list().length;

	}
}
