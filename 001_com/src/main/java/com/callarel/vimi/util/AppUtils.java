/*
 * Static helpers that the app's screens call, either with a Context passed in or with the
 * application instance from VimiAppImpl. The two share flows first build localized texts and an
 * image. They then show a list dialog whose items depend on isGlobalBuild, and each click reads
 * that value again so the clicked position is mapped with the same item order. A choice either
 * hands the bitmap and texts to InputActivity as Intent extras, or shares directly through
 * ShareSDK and reports a completed share to the AddShareHistory API. The other helpers convert dp
 * to pixels, make random ids and MD5 hex strings, queue APK downloads with DownloadManager, delete
 * directory trees and rewrite old stored files in object-stream form.
 */
package com.callarel.vimi.util;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.callarel.vimi.ClientServiceActivity;
import com.callarel.vimi.InputActivity;
import com.callarel.vimi.R;
import com.callarel.vimi.api.ApiCallback;
import com.callarel.vimi.api.ApiClient;
import com.callarel.vimi.api.ApiConfig;
import com.callarel.vimi.api.RequestParams;
import com.callarel.vimi.api.model.CouponObj;
import com.callarel.vimi.components.download.DownloadInfoStore;
import com.umeng.analytics.MobclickAgent;

import in.alvonix.international.AppPrefs;
import in.alvonix.international.VimiAppImpl;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

public class AppUtils {

	/**
	 * Multiplies by the display density and adds 0.5 before the int cast, so positive results
	 * round to the nearest pixel. For example, 3dp at density 1.5 gives 4.5 + 0.5 = 5.0, which
	 * becomes 5, where a plain cast of 4.5 would give 4.
	 */
	public static int dipToPx(float dip) {
		float scale = VimiAppImpl.getInstance().getResources().getDisplayMetrics().density;
		return (int) (dip * scale + 0.5f);
	}

	/**
	 * Hashes ten random characters followed by the current millisecond time. Two ids made in the
	 * same millisecond still differ unless the random part repeats. The result is a 32-character
	 * hex string, or null when md5 cannot get an MD5 digest.
	 */
	public static String createUniqueId() {
		return md5(randomString(10) + System.currentTimeMillis());
	}

	/**
	 * Any failure to parse the URL or start an ACTION_VIEW activity, such as no installed app
	 * handling the URI, becomes a short toast instead of an exception.
	 */
	public static void openLink(Context ctx, String url) {
		try {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			ctx.startActivity(intent);
		} catch (Exception e) {
			String tip = ctx.getString(R.string.webview_open_link_failure);
			Toast.makeText(ctx, tip, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Multiplies through PriceMath and then rounds through PriceMath with 2 as the scale argument,
	 * so callers get the line total in one call.
	 */
	public static double computeRoundedPrice(double unitPrice, int quantity) {
		return PriceMath.round(PriceMath.multiply(unitPrice, quantity), 2);
	}

	/**
	 * When more than one activity answers the ACTION_SENDTO intent, the user gets a chooser with
	 * its own title. Otherwise the intent is started directly. Failures show the same toast as
	 * openLink.
	 */
	public static void sendEmail(Context ctx, String url) {
		try {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
			// With zero matching activities the code also takes the direct branch; startActivity
			// then throws, and the catch shows the toast.
			List<ResolveInfo> activities = ctx.getPackageManager().queryIntentActivities(intent, 0);
			if (activities.size() > 1) {
				ctx.startActivity(Intent.createChooser(intent, ctx.getString(R.string.send_mail_chooser_title)));
			} else {
				ctx.startActivity(intent);
			}
		} catch (Exception e) {
			String tip = ctx.getString(R.string.webview_open_link_failure);
			Toast.makeText(ctx, tip, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Reads the digest as an unsigned BigInteger (signum 1), so a digest whose first byte has its
	 * high bit set is not treated as negative. It then left-pads with zeros because toString(16)
	 * drops leading zero digits. For example, a digest starting with byte 0x0F gives 31 hex
	 * characters before the padding loop adds one '0'. Returns null only if the MD5 algorithm is
	 * unavailable.
	 */
	public static String md5(String string) {
		String digest;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// getBytes() uses the platform default charset, so for non-ASCII input the hash
			// depends on how that charset encodes the text.
			byte[] thedigest = md.digest(string.getBytes());
			BigInteger bigInt = new BigInteger(1, thedigest);
			digest = bigInt.toString(16);
			while (digest.length() < 32)
				digest = "0" + digest;
		} catch (NoSuchAlgorithmException ex) {
			digest = null;
		}
		return digest;
	}

	/**
	 * Picks each character uniformly from the 36 lowercase letters and digits, using a new Random
	 * per call. A numChars of zero or less skips the loop and returns an empty string.
	 */
	public static String randomString(int numChars) {
		String chars = "abcdefghijklmnopqrstuvwxyz0123456789";

		Random random = new Random();
		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < numChars; i++) {
			int number = random.nextInt(chars.length());
			char ch = chars.charAt(number);
			sb.append(ch);
		}
		return sb.toString();
	}

	/**
	 * The text serves as both the clip label and its content. Any exception from the clipboard
	 * service is logged under tag Util and swallowed, so callers get no sign of failure.
	 */
	public static void copyToClipboard(String str) {
		try {
			ClipboardManager clip = (ClipboardManager) VimiAppImpl.getInstance().getSystemService(
					Context.CLIPBOARD_SERVICE);
			ClipData cd = ClipData.newPlainText(str, str);

			clip.setPrimaryClip(cd);
		} catch (Exception e) {
			Log.e("Util", e.toString(), e);
		}
	}

	/**
	 * Builds three texts for the coupon: a general text sent to InputActivity, a QZone comment
	 * that is also stored as the history content after WeChat shares, and a short WeChat
	 * description. It then shows the target chooser; all work after that happens in the click
	 * listener.
	 */
	public static void shareCoupon(final Context context, final CouponObj coupon) {

		String couponCode = coupon.code;
		String amount = coupon.couponType.strategy;

		// The shared link puts the coupon code as the coupon query parameter under the API base
		// URL. Every WeChat and QZone choice uses this same link.
		String url = String.format("%s/misc/share_coupons.html?coupon=%s", ApiConfig.getBaseUrl(), couponCode);
		String content;
		final String qcomment;
		final String wechatdescription;

		// The wording depends on whether the coupon type's strategy string parses as an int. A
		// null or non-integer value makes parseInt throw and leaves p at -1. For example, strategy
		// "20" takes the numeric branch, while "0.8" takes the discount texts. A strategy of "-1"
		// also ends up in the discount branch, because it cannot be told apart from a parse
		// failure.
		int p = -1;
		try {
			p = Integer.parseInt(amount);
		} catch (Exception e) {
			p = -1;
		}

		if (p != -1) {
			// Among numeric strategies, EXPRESS_COUPON types use texts that take only the code
			// (and link), not the strategy value. The cash texts get the raw strategy string as
			// their first argument.
			if ("EXPRESS_COUPON".equals(coupon.couponType.superType)) {
				content = context.getString(R.string.share_coupon_express_content, couponCode, url);
				qcomment = context.getString(R.string.share_coupon_express_qzonecomment, couponCode, url);
				wechatdescription = context.getString(R.string.share_coupon_express_weixin, couponCode);
			} else {
				content = context.getString(R.string.share_coupon_cash_content, amount, couponCode, url);
				qcomment = context.getString(R.string.share_coupon_cash_qzonecomment, amount, couponCode, url);
				wechatdescription = context.getString(R.string.share_coupon_cash_weixin, amount, couponCode);
			}
		} else {
			content = context.getString(R.string.share_coupon_discount_content, couponCode, url);
			qcomment = context.getString(R.string.share_coupon_discount_qzonecomment, couponCode, url);
			wechatdescription = context.getString(R.string.share_coupon_discount_weixin, couponCode);
		}

		// The coupon image is decoded once, before the dialog opens, and reused by every choice.
		// Intent extras carry it as a Parcelable, and the WeChat choices pass it as imageData.
		final Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_coupon);
		final String text = content;
		final String wechatTitle = context.getString(R.string.share_coupon_title_weixin);

		// The switch below treats which as a list position. It assumes the global array lists
		// Facebook, Twitter and cancel, and the other array lists WeChat, WeChat Moments, Weibo,
		// QZone and cancel. Reordering either array changes which branch a tap reaches.
		int arrayId = R.array.share_to;
		if (isGlobalBuild())
			arrayId = R.array.international_share_to;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setAdapter(new ArrayAdapter<String>(context, R.layout.view_shareto, context.getResources()
				.getStringArray(arrayId)), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				// Facebook and Twitter go through InputActivity. It receives the platform name,
				// image, general text, share type and coupon code as extras, and does the sharing
				// itself.
				if (isGlobalBuild()) {
					switch (which) {
					case 0:
						MobclickAgent.onEvent(context, "util_share_facebook");
						Intent intent0 = new Intent();
						intent0.setClass(context, InputActivity.class);
						intent0.putExtra("name", Facebook.NAME);
						intent0.putExtra("bitmap", bitmap);
						intent0.putExtra("text", text);
						intent0.putExtra("shareType", "share_coupon");
						intent0.putExtra("share_id", coupon.code);
						context.startActivity(intent0);
						break;
					case 1:
						MobclickAgent.onEvent(context, "util_share_twitter");
						Intent intent1 = new Intent();
						intent1.setClass(context, InputActivity.class);
						intent1.putExtra("name", Twitter.NAME);
						intent1.putExtra("bitmap", bitmap);
						intent1.putExtra("text", text);
						intent1.putExtra("shareType", "share_coupon");
						intent1.putExtra("share_id", coupon.code);
						context.startActivity(intent1);
						break;
					case 2:
						dialog.dismiss();
						break;
					}
				} else {
					switch (which) {
					case 0:
						MobclickAgent.onEvent(context, "util_share_wechat");
						// WeChat is shared directly with no input screen, as a web-page card that
						// carries the coupon link, the decoded image, the WeChat title and the
						// description.
						Platform plat1 = ShareSDK.getPlatform(context, Wechat.NAME);
						Wechat.ShareParams sp1 = new Wechat.ShareParams();
						sp1.title = wechatTitle;
						sp1.text = wechatdescription;
						sp1.shareType = Wechat.SHARE_WEBPAGE;
						sp1.url = url;
						sp1.imageData = bitmap;
						// The listener only gives feedback. An error shows a toast and a cancel
						// does nothing. A completion shows a toast and then reports the share to
						// AddShareHistory with the QZone comment as content, ignoring the outcome
						// of that request.
						plat1.setPlatformActionListener(new PlatformActionListener() {
							@Override
							public void onError(Platform arg0, int arg1, Throwable arg2) {
								Toast toast = Toast.makeText(context, R.string.share_error, Toast.LENGTH_SHORT);
								toast.show();
							}

							@Override
							public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
								Toast toast = Toast.makeText(context, R.string.share_success, Toast.LENGTH_SHORT);
								toast.show();
								RequestParams param = new RequestParams();
								param.put("user_id", AppPrefs.getUserId());
								param.put("share_type", "share_coupon");
								param.put("share_site", "weixin");
								param.put("share_id", coupon.code);
								param.put("content", qcomment);
								ApiClient.getInstance().request(ApiConfig.API.AddShareHistory, param, new ApiCallback() {
									@Override
									public void onSucceed(JSONObject content) {
									}

									@Override
									public void onFailed(int statusCode) {
									}
								});
							}

							@Override
							public void onCancel(Platform arg0, int arg1) {
							}
						});
						// The listener is set before share is called, so callbacks raised by this
						// call reach it.
						plat1.share(sp1);
						break;
					case 1:
						MobclickAgent.onEvent(context, "util_share_wechatmoment");
						// Works the same as the WeChat case, but uses the Moments platform and
						// reports weixin-moment as the share site.
						Platform plat2 = ShareSDK.getPlatform(context, WechatMoments.NAME);
						WechatMoments.ShareParams sp2 = new WechatMoments.ShareParams();
						sp2.title = wechatTitle;
						sp2.text = wechatdescription;
						sp2.shareType = WechatMoments.SHARE_WEBPAGE;
						sp2.url = url;
						sp2.imageData = bitmap;
						plat2.setPlatformActionListener(new PlatformActionListener() {
							@Override
							public void onError(Platform arg0, int arg1, Throwable arg2) {
								Toast toast = Toast.makeText(context, R.string.share_error, Toast.LENGTH_SHORT);
								toast.show();
							}

							@Override
							public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
								Toast toast = Toast.makeText(context, R.string.share_success, Toast.LENGTH_SHORT);
								toast.show();
								RequestParams param = new RequestParams();
								param.put("user_id", AppPrefs.getUserId());
								param.put("share_type", "share_coupon");
								param.put("share_site", "weixin-moment");
								param.put("share_id", coupon.code);
								param.put("content", qcomment);
								ApiClient.getInstance().request(ApiConfig.API.AddShareHistory, param, new ApiCallback() {
									@Override
									public void onSucceed(JSONObject content) {
									}

									@Override
									public void onFailed(int statusCode) {
									}
								});
							}

							@Override
							public void onCancel(Platform arg0, int arg1) {
							}
						});
						plat2.share(sp2);
						break;
					case 2:
						MobclickAgent.onEvent(context, "util_share_weibo");
						// Weibo goes through InputActivity with the general text, like Facebook
						// and Twitter.
						Intent intent = new Intent();
						intent.setClass(context, InputActivity.class);
						intent.putExtra("name", SinaWeibo.NAME);
						intent.putExtra("bitmap", bitmap);
						intent.putExtra("text", text);
						intent.putExtra("shareType", "share_coupon");
						intent.putExtra("share_id", coupon.code);
						context.startActivity(intent);
						break;
					case 3:
						// QZone gets the QZone comment as its text, plus its own title,
						// description, the coupon link and a fixed image address. InputActivity
						// has everything it needs to post a link there.
						MobclickAgent.onEvent(context, "util_share_qzone");
						String qzonetitle = context.getString(R.string.share_coupon_qzonetitle);
						String qzonedescription = context.getString(R.string.share_coupon_qzonedescription);
						Intent intent2 = new Intent();
						intent2.setClass(context, InputActivity.class);
						intent2.putExtra("name", QZone.NAME);
						intent2.putExtra("bitmap", bitmap);
						intent2.putExtra("text", qcomment);
						intent2.putExtra("title", qzonetitle);
						intent2.putExtra("description", qzonedescription);
						intent2.putExtra("url", url);
						intent2.putExtra("imageurl", "http://app.example/static/qq_zone_share/Coupon.jpg");
						intent2.putExtra("shareType", "share_coupon");
						intent2.putExtra("share_id", coupon.code);
						context.startActivity(intent2);
						break;
					// The last item only closes the dialog without sharing or logging an event.
					case 4:
						dialog.dismiss();
						break;
					}
				}
			}
		});
		builder.create().show();

	}

	/**
	 * Chooses texts and a composed image by product id. The two photo-book ids share one branch
	 * and the two phone-shell ids share another; PhotoCard gets the avatar layout. Any other id
	 * shares the original bitmap with empty text, an empty QZone comment and an empty QZone image
	 * address. The title argument becomes the dialog title.
	 */
	public static void shareOrder(final Context context, String productId, final Bitmap originalBitmap,
			final String orderId, String title) {

		String content = "";
		final String qcomment;
		String qImage = "";
		final Bitmap image;
		// Photo books and phone shells both go through composeCoverWithFrame, each with its own
		// frame drawable and an opaque background colour passed as an ARGB int.
		if ("PhotoBook6".equals(productId) || "SimplePhotoBook6".equals(productId)) {
			content = context.getString(R.string.share_order_book_content);
			qcomment = context.getString(R.string.share_order_book_qzonecomment);
			qImage = "http://app.example/static/qq_zone_share/PhotoBook.jpg";
			image = composeCoverWithFrame(originalBitmap, context.getResources().getDrawable(R.drawable.share_book),
					0xFF333333);
		} else if ("PhoneShell".equals(productId) || "DxPhoneShell".equals(productId)) {
			content = context.getString(R.string.share_order_case_content);
			qcomment = context.getString(R.string.share_order_case_qzonecomment);
			qImage = "http://app.example/static/qq_zone_share/PhoneShell.jpg";
			image = composeCoverWithFrame(originalBitmap,
					context.getResources().getDrawable(R.drawable.share_phonecase), 0xFFede6e2);
		} else if ("PhotoCard".equals(productId)) {
			content = context.getString(R.string.share_order_card_content);
			qcomment = context.getString(R.string.share_order_card_qzonecomment);
			qImage = "http://app.example/static/qq_zone_share/PhotoCard.jpg";
			image = composeCardImage(originalBitmap, context.getResources().getDrawable(R.drawable.share_card));
		} else {
			// For unknown products, content and qcomment stay empty. WeChat shares then go out
			// with empty text, and history records an empty content.
			image = originalBitmap;
			qcomment = "";
		}
		final String text = content;
		final String qurl = qImage;

		int arrayId = R.array.shareorder_to;
		if (isGlobalBuild())
			arrayId = R.array.international_shareorder_to;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title).setAdapter(
				new ArrayAdapter<String>(context, R.layout.view_shareto, context.getResources().getStringArray(arrayId)),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The index mapping is the same as in shareCoupon. Order shares send the
						// order id as share_id and share_order as the type in every branch.
						if (isGlobalBuild()) {
							switch (which) {
							case 0:
								MobclickAgent.onEvent(context, "util_share_facebook");
								Intent intent0 = new Intent();
								intent0.setClass(context, InputActivity.class);
								intent0.putExtra("name", Facebook.NAME);
								intent0.putExtra("bitmap", image);
								intent0.putExtra("text", text);
								intent0.putExtra("shareType", "share_order");
								intent0.putExtra("share_id", orderId);
								context.startActivity(intent0);
								break;
							case 1:
								MobclickAgent.onEvent(context, "util_share_twitter");
								Intent intent1 = new Intent();
								intent1.setClass(context, InputActivity.class);
								intent1.putExtra("name", Twitter.NAME);
								intent1.putExtra("bitmap", image);
								intent1.putExtra("text", text);
								intent1.putExtra("shareType", "share_order");
								intent1.putExtra("share_id", orderId);
								context.startActivity(intent1);
								break;
							case 2:
								dialog.dismiss();
								break;
							}
						} else {
							switch (which) {
							case 0:
								MobclickAgent.onEvent(context, "util_share_wechat");
								Platform plat1 = ShareSDK.getPlatform(context, Wechat.NAME);
								Wechat.ShareParams sp1 = new Wechat.ShareParams();
								sp1.title = context.getString(R.string.share_order_title_weixin);
								sp1.text = qcomment;
								// Unlike coupon shares, WeChat order shares send the composed
								// image itself as an image share, with the QZone comment as text
								// and no link.
								sp1.shareType = Wechat.SHARE_IMAGE;
								sp1.imageData = image;
								plat1.setPlatformActionListener(new PlatformActionListener() {
									@Override
									public void onError(Platform arg0, int arg1, Throwable arg2) {
										Toast toast = Toast.makeText(context, R.string.share_error, Toast.LENGTH_SHORT);
										toast.show();
									}

									@Override
									public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
										Toast toast = Toast.makeText(context, R.string.share_success,
												Toast.LENGTH_SHORT);
										toast.show();
										RequestParams param = new RequestParams();
										param.put("user_id", AppPrefs.getUserId());
										param.put("share_type", "share_order");
										param.put("share_site", "weixin");
										param.put("share_id", orderId);
										param.put("content", qcomment);
										ApiClient.getInstance().request(ApiConfig.API.AddShareHistory, param, new ApiCallback() {
											@Override
											public void onSucceed(JSONObject content) {
											}

											@Override
											public void onFailed(int statusCode) {
											}
										});
									}

									@Override
									public void onCancel(Platform arg0, int arg1) {
									}
								});
								plat1.share(sp1);
								break;
							case 1:
								MobclickAgent.onEvent(context, "util_share_wechatmoment");
								Platform plat2 = ShareSDK.getPlatform(context, WechatMoments.NAME);
								WechatMoments.ShareParams sp2 = new WechatMoments.ShareParams();
								sp2.title = context.getString(R.string.share_order_title_weixin);
								sp2.text = qcomment;
								sp2.shareType = WechatMoments.SHARE_IMAGE;
								sp2.imageData = image;
								plat2.setPlatformActionListener(new PlatformActionListener() {
									@Override
									public void onError(Platform arg0, int arg1, Throwable arg2) {
										Toast toast = Toast.makeText(context, R.string.share_error, Toast.LENGTH_SHORT);
										toast.show();
									}

									@Override
									public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
										Toast toast = Toast.makeText(context, R.string.share_success,
												Toast.LENGTH_SHORT);
										toast.show();
										RequestParams param = new RequestParams();
										param.put("user_id", AppPrefs.getUserId());
										param.put("share_type", "share_order");
										param.put("share_site", "weixin-moment");
										param.put("share_id", orderId);
										param.put("content", qcomment);
										ApiClient.getInstance().request(ApiConfig.API.AddShareHistory, param, new ApiCallback() {
											@Override
											public void onSucceed(JSONObject content) {
											}

											@Override
											public void onFailed(int statusCode) {
											}
										});
									}

									@Override
									public void onCancel(Platform arg0, int arg1) {
									}
								});
								plat2.share(sp2);
								break;
							case 2:
								MobclickAgent.onEvent(context, "util_share_weibo");
								Intent intent = new Intent();
								intent.setClass(context, InputActivity.class);
								intent.putExtra("name", SinaWeibo.NAME);
								intent.putExtra("bitmap", image);
								intent.putExtra("text", text);
								intent.putExtra("shareType", "share_order");
								intent.putExtra("share_id", orderId);
								context.startActivity(intent);
								break;
							case 3:
								MobclickAgent.onEvent(context, "util_share_qzone");
								// The QZone title is formatted with the user name stored in
								// AppPrefs. The link below is a fixed site address rather than an
								// order page, and the image address is the per-product one chosen
								// above.
								String qzonetitle = context.getString(R.string.share_order_qzonetitle,
										AppPrefs.getUserName());
								String qzonedescription = context.getString(R.string.share_order_qzonedescription);
								Intent intent2 = new Intent();
								intent2.setClass(context, InputActivity.class);
								intent2.putExtra("name", QZone.NAME);
								intent2.putExtra("bitmap", image);
								intent2.putExtra("text", qcomment);
								intent2.putExtra("title", qzonetitle);
								intent2.putExtra("description", qzonedescription);
								intent2.putExtra("url", "http://app.example");
								intent2.putExtra("imageurl", qurl);
								intent2.putExtra("shareType", "share_order");
								intent2.putExtra("share_id", orderId);
								context.startActivity(intent2);
								break;
							case 4:
								dialog.dismiss();
								break;
							}
						}
					}
				});
		builder.create().show();
	}

	/**
	 * Renders on a fixed 320×542 ARGB_4444 bitmap. It fills the background colour, then scales the
	 * whole cover into a 240-pixel-wide box at (40,40), keeping the cover's aspect ratio. Finally
	 * it stretches the frame drawable over the full canvas, so the frame lies on top of the cover
	 * edges.
	 */
	private static Bitmap composeCoverWithFrame(Bitmap cover, Drawable frame, int background) {
		Bitmap bmp;
		Canvas canvas;

		bmp = Bitmap.createBitmap(320, 542, Bitmap.Config.ARGB_4444);
		canvas = new Canvas(bmp);

		canvas.drawColor(background);

		Rect r1 = new Rect(0, 0, cover.getWidth(), cover.getHeight());
		// The box height follows the aspect ratio. For example, a 600×900 cover gives 240 × 900 /
		// 600 = 360, so the box spans y 40 to 400. A cover more than about 2.09 times as tall as
		// it is wide runs past y 542 and is clipped by the bitmap.
		Rect r2 = new Rect(40, 40, 280, Math.round(240.0f * r1.height() / r1.width()) + 40);

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		if (cover != null) {
			canvas.drawBitmap(cover, r1, r2, paint);

		}

		if (frame != null) {
			frame.setBounds(0, 0, 320, 542);
			frame.draw(canvas);
		}

		return bmp;
	}

	/**
	 * Draws the background stretched over 320×542 first, so the avatar lands on top of it. The
	 * whole avatar is then scaled into the fixed 133×133 square from (118,70) to (251,203). A
	 * non-square avatar is squashed to fit rather than cropped.
	 */
	private static Bitmap composeCardImage(Bitmap avatar, Drawable background) {
		Bitmap bmp;
		Canvas canvas;

		bmp = Bitmap.createBitmap(320, 542, Bitmap.Config.ARGB_4444);
		canvas = new Canvas(bmp);

		if (background != null) {
			background.setBounds(0, 0, 320, 542);
			background.draw(canvas);
		}

		Rect r1 = new Rect(0, 0, avatar.getWidth(), avatar.getHeight());
		Rect r2 = new Rect(118, 70, 251, 203);

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		if (avatar != null) {
			canvas.drawBitmap(avatar, r1, r2, paint);
		}

		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();

		return bmp;
	}

	/**
	 * Views tmp.apk in the external storage root with the package-archive MIME type, which routes
	 * it to the package installer. NEW_TASK lets a non-activity context start it.
	 */
	public static void installApk(Context context, String url) {
		final String apkMimeType = "application/vnd.android.package-archive";
		File f = Environment.getExternalStorageDirectory();
		Uri uri = Uri.parse(url);
		Intent install = new Intent(Intent.ACTION_VIEW, uri);
		install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		install.setDataAndType(Uri.fromFile(new File(f, "tmp.apk")), apkMimeType);
		context.startActivity(install);
	}
	
	/**
	 * Queues the download with DownloadManager into external storage, named after the last path
	 * segment of the URL. It records the download id, as a string, with the full target path in
	 * DownloadInfoStore. A null or empty URL returns at once.
	 */
	public static void downloadApk(Context context, String url){
		if( TextUtils.isEmpty(url) == true )
			return;
		
		try{
			Uri uri = Uri.parse(url);
			String fileName ="tmp.apk";
			// For example, ".../files/app.apk" yields app.apk. A URL ending in "/dir/" yields dir,
			// because split drops trailing empty strings. A query string stays part of the name,
			// and a URL without any slash keeps tmp.apk.
			String [] t = url.split("/");
			if( t.length > 1 ){
				fileName = t[t.length-1];
			}
			
			DownloadManager downloadManager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);  
	        DownloadManager.Request request = new DownloadManager.Request(uri); 
	        request.setTitle(context.getString(R.string.download_downloading));
	        // When external storage is not writable, nothing is queued and the method returns
	        // without notice. Any existing file at the target path is deleted before the request
	        // is built.
	        if(VimiAppImpl.isExternalStorageWritable()){
	        	String filePath = Environment.getExternalStorageDirectory().getAbsolutePath(); 
	        	FileUtils.deleteFile(filePath+File.separator+fileName);
	        	Uri fileUri = Uri.parse("file://"+filePath+File.separator+fileName);
		        request.setDestinationUri(fileUri);  
		        long id = downloadManager.enqueue(request);
		        DownloadInfoStore.getInstance().saveDownload(String.valueOf(id), filePath+File.separator+fileName);
	        }
		}catch(Exception e){
			// fall back to the install intent
			installApk(context,url);
		}
	}

	/**
	 * Reads the manifest meta-data string "local" on every call and compares it, trimmed, with
	 * "global". A NameNotFoundException is logged and treated as a non-global build.
	 */
	public static boolean isGlobalBuild() {
		boolean global = false;
		try {
			ApplicationInfo appInfo = VimiAppImpl
					.getInstance()
					.getPackageManager()
					.getApplicationInfo(VimiAppImpl.getInstance().getPackageName(), PackageManager.GET_META_DATA);
			global = appInfo.metaData.getString("local").trim().equals("global");
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("Util", e.toString(), e);
		}
		return global;
	}
	
	/**
	 * NEW_TASK lets callers pass an application or service context rather than an activity.
	 */
	public static void openClientService(Context context) {
		Intent intent = new Intent(context, ClientServiceActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	/**
	 * Deletes depth-first: it removes files and recurses into subdirectories before deleting the
	 * directory itself, since a non-empty directory cannot be deleted. The result reports only
	 * whether the top directory was removed, ignoring failures inside it. A missing path or a
	 * plain file gives false.
	 */
	public static boolean deleteDirectory(File path) {
        if( path.exists() && path.isDirectory()) {
          File[] files = path.listFiles();
          if (files != null) {
            for(File file : files) {
                if(file.isDirectory()) 
              	  deleteDirectory(file);
                 else 
              	  file.delete();
             } 
          }
           return( path.delete() );
      }else{
          return false;
     }       
   }

	/**
	 * Brings the data of a version before 7 to the current layout: every file under cart/, draft/
	 * and order/ that is not yet in FileStorage's object-stream form is rewritten in it, the
	 * cart/product/data/item_data files as a String and all others (covers, photos) as a byte[].
	 */
	public static void upgradeDataDir(File extFilesDir) {
		String[] dirs = { "cart", "draft", "order" };
		for (String dir : dirs) {
			upgradeFiles(new File(extFilesDir, dir));
		}
	}

	private static void upgradeFiles(File path) {
		File[] files = path.listFiles();
		// A missing or unreadable directory makes listFiles return null, so an absent cart, draft
		// or order folder is skipped.
		if (files == null)
			return;
		// Converted files are recognised and skipped on later passes, so calling the upgrade again
		// leaves them as they are. A raw file that happens to begin with the same two bytes is
		// also left unchanged.
		for (File file : files) {
			if (file.isDirectory()) {
				upgradeFiles(file);
				continue;
			}
			try {
				// The buffer size comes from file.length() and readFully fills it completely. An
				// empty file gives zero bytes, fails the magic check and is rewritten as an empty
				// byte[] or empty String.
				byte[] bytes = new byte[(int) file.length()];
				DataInputStream in = new DataInputStream(new FileInputStream(file));
				in.readFully(bytes);
				in.close();
				// an object stream starts with the magic number 0xACED
				if (bytes.length >= 2 && bytes[0] == (byte) 0xAC && bytes[1] == (byte) 0xED)
					continue;
				String name = file.getName();
				Object obj = bytes;
				// Only files named exactly cart, product or data, or whose names start with
				// item_data, are decoded as UTF-8 text and stored as a String. For example,
				// item_data_3 becomes a String, while a photo file is stored as its byte[].
				if (name.equals("cart") || name.equals("product") || name.equals("data")
						|| name.startsWith("item_data"))
					obj = new String(bytes, "UTF-8");
				// Overwrites the same file rather than appending. An IOException on one file is
				// logged, and the loop moves on to the next.
				ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file, false));
				out.writeObject(obj);
				out.close();
			} catch (IOException e) {
				Log.e("Util", e.toString(), e);
			}
		}
	}
}
