/*
 * Shown after an order is paid. It reports whether the order's photos are uploaded and lets the
 * user share the order, view its details or restart the upload. If OrderStorage no longer holds
 * the order, the page shows the finished state at once. Otherwise it binds UploadService, asks
 * whether the order is waiting to upload, and then follows the progress broadcasts on
 * "upload_status". The retry button sends an "upload_order" broadcast and also starts listening.
 * onCleanup unbinds the service and unregisters the receiver.
 */
package com.callarel.vimi;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.callarel.vimi.api.model.OrderObj;
import com.callarel.vimi.cart.OrderStorage;
import com.callarel.vimi.components.widget.CircleProgressBar;
import com.callarel.vimi.service.IUploadService;
import com.callarel.vimi.service.UploadService;
import com.callarel.vimi.util.AppUtils;
import com.callarel.vimi.util.DelayedRunnables;
import com.umeng.analytics.MobclickAgent;

import in.alvonix.international.VimiAppImpl;

public class PaySuccessActivity extends StatisticsActivity {

	/**
	 * Taken from the "order_obj" extra; its orderId picks which upload broadcasts this page reacts
	 * to.
	 */
	private OrderObj order;

	private ImageView homeButton, completeIcon;

	private TextView titleText, contentText, subContentText, reuploadButton;

	private CircleProgressBar progressBar;

	private View shareButton, orderDetailButton;

	@Override
	public void parseIntent(Intent intent) {
		order = intent.getExtras().getParcelable("order_obj");
	}

	@Override
	public void onPrepare() {
	}

	@Override
	public void initViews() {
		setContentView(R.layout.page_pay_success);

		homeButton = (ImageView) findViewById(R.id.page_pay_success_home);
		titleText = (TextView) findViewById(R.id.page_pay_success_title);
		progressBar = (CircleProgressBar) findViewById(R.id.page_pay_success_circle_progress);
		completeIcon = (ImageView) findViewById(R.id.page_pay_success_complete);
		reuploadButton = (TextView) findViewById(R.id.page_pay_success_reupload);
		contentText = (TextView) findViewById(R.id.page_pay_success_content);
		subContentText = (TextView) findViewById(R.id.page_pay_success_sub_content);
		shareButton = findViewById(R.id.page_pay_success_share_order);
		orderDetailButton = findViewById(R.id.page_pay_success_order_detail);
		View root = findViewById(android.R.id.content);
		root.post(DelayedRunnables.expandTouchArea(homeButton, 0));

		VimiAppImpl.getUserStatistic().updateAllFromNetwork();
	}

	@Override
	public void bindListeners() {
		homeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 点击返回
				MobclickAgent.onEvent(getApplicationContext(), "page_pay_success_back_click");
				onBackPressed();
			}
		});

		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 点击分享
				MobclickAgent.onEvent(getApplicationContext(), "page_pay_success_share_click");
				AppUtils.shareOrder(PaySuccessActivity.this,
						order.getFirstProductCategory(), OrderStorage.loadCoverBitmap(order.orderId),
						String.valueOf(order.orderId),
						getString(R.string.share_guide));
			}
		});

		orderDetailButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 点击查看订单
				MobclickAgent.onEvent(getApplicationContext(), "page_pay_success_detail_click");
				Intent intent = new Intent(PaySuccessActivity.this,
						OrderDetailActivity.class);
				intent.putExtra("order_obj", order);
				startActivity(intent);
			}
		});

		// Resets the progress ring to 0 of 100 before asking for a new upload, so the user sees a
		// waiting state until the first status arrives.
		reuploadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 点击重传照片
				MobclickAgent.onEvent(getApplicationContext(), "page_pay_success_reupload_click");

				progressBar.setVisibility(View.VISIBLE);
				completeIcon.setVisibility(View.GONE);
				reuploadButton.setVisibility(View.GONE);
				contentText.setVisibility(View.VISIBLE);
				subContentText.setVisibility(View.GONE);
				contentText.setText(R.string.pay_photo_wait_for_upload);
				progressBar.setMaxProgress(100);
				progressBar.setProgress(0);
				
				Intent intent = new Intent();
				intent.setAction("in.alvonix.international.intent.upload_order");
				// setPackage limits delivery of the broadcast to receivers inside this app's own
				// package.
				intent.setPackage(getPackageName());
				intent.putExtra("orderId", order.orderId);
				sendBroadcast(intent);
				
				// Registers only once, because this button can be pressed again after another
				// failure.
				if (!receiverRegistered) {
					registerReceiver(statusReceiver, new IntentFilter("in.alvonix.international.vimi.upload_status"));
					receiverRegistered = true;
				}
			}
		});

		// An order absent from OrderStorage is treated as fully uploaded, so no service is bound
		// and the receiver is never registered.
		if (OrderStorage.isOrderAbsent(order.orderId)) {
			// 照片已上传成功
			titleText.setText(R.string.pay_upload_success_title);
			progressBar.setVisibility(View.GONE);
			completeIcon.setVisibility(View.VISIBLE);
			reuploadButton.setVisibility(View.GONE);
			contentText.setVisibility(View.VISIBLE);
			subContentText.setVisibility(View.VISIBLE);
			shareButton.setVisibility(View.VISIBLE);
			orderDetailButton.setVisibility(View.VISIBLE);
			contentText.setText(R.string.pay_photo_upload_success);
			subContentText.setText("");
		} else {
			// 等待上传照片
			titleText.setText(R.string.pay_success_title);
			shareButton.setVisibility(View.GONE);
			orderDetailButton.setVisibility(View.GONE);
			
			// 连接后台服务
			Intent intent = new Intent(this, UploadService.class);
			// BIND_AUTO_CREATE starts UploadService if it is not running; the answer arrives later
			// in onServiceConnected.
			serviceBound = bindService(intent, uploadConnection, Context.BIND_AUTO_CREATE);
		}

	}

	@Override
	public void onLoadData() {
	}

	@Override
	public void onRefresh() {
	}

	/**
	 * Each release depends on its flag, so pages that never bound the service or never registered
	 * the receiver skip that release.
	 */
	@Override
	public void onCleanup() {
		if (serviceBound) {
			unbindService(uploadConnection);
			serviceBound = false;
		}
		if (receiverRegistered) {
			unregisterReceiver(statusReceiver);
		}
	}

	@Override
	public void onBackPressed() {
		// SINGLE_TOP together with CLEAR_TOP reuses an existing home page at the top of the stack
		// instead of creating a new one, and removes this page.
		Intent intent = new Intent(this, HomeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	private boolean receiverRegistered = false;
	private boolean serviceBound = false;
	private ServiceConnection uploadConnection = new ServiceConnection() {  
        public void onServiceConnected(ComponentName className, IBinder service) {
            try {
            	IUploadService binder = IUploadService.Stub.asInterface(service);
            	// If the call throws, the page shows none of the upload states; the binding made in
            	// bindListeners stays flagged, so onCleanup still releases it.
            	showUploadState(binder.orderWaitUpload(order.orderId));
            	serviceBound = true;
            } catch (Exception e) {
            	Log.e(ServiceConnection.class.getSimpleName(), e.toString(), e);
            }
        }  
        public void onServiceDisconnected(ComponentName className) {
        	serviceBound = false;
        }  
    };  
    
    /**
     * Ignores broadcasts for other orders. A success broadcast without a status object is dropped,
     * while a failure broadcast shows the retry state whatever its status.
     */
    private BroadcastReceiver statusReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
        	if (intent != null) {
        		int orderId = intent.getIntExtra("orderId", 0);
        		// A missing "orderId" reads as 0 and a missing "success" reads as true, so a
        		// broadcast with only a status still counts as progress.
        		boolean success = intent.getBooleanExtra("success", true);
        		UploadService.UploadStatus status = (UploadService.UploadStatus) intent.getSerializableExtra("status");
                if (orderId == order.orderId) {
                	if (success) {
                		if (status == null) {
                			return;
                		}
                		progressBar.setVisibility(View.VISIBLE);
                		completeIcon.setVisibility(View.GONE);
                		reuploadButton.setVisibility(View.GONE);
                		contentText.setVisibility(View.VISIBLE);
                		subContentText.setVisibility(View.GONE);
                		// For example a total of 12 with 5 uploaded draws the ring at 5 of 12;
                		// when uploaded reaches 12 the check below switches to the finished state.
                		progressBar.setMaxProgress(status.total);
                		progressBar.setProgress(status.uploaded);
                		contentText.setText(R.string.pay_photo_upload_ing);
                		
                		// Finished state: the ring gives way to the complete icon and the share
                		// and detail buttons appear.
                		if (status.total == status.uploaded) {
                			titleText.setText(R.string.pay_upload_success_title);
                			progressBar.setVisibility(View.GONE);
                			completeIcon.setVisibility(View.VISIBLE);
                			reuploadButton.setVisibility(View.GONE);
                			contentText.setVisibility(View.VISIBLE);
                			subContentText.setVisibility(View.VISIBLE);
                			shareButton.setVisibility(View.VISIBLE);
                			orderDetailButton.setVisibility(View.VISIBLE);
                			contentText.setText(R.string.pay_photo_upload_success);
                			subContentText.setText("");
                		}
                	} else {
                		progressBar.setVisibility(View.GONE);
                		completeIcon.setVisibility(View.GONE);
                		reuploadButton.setVisibility(View.VISIBLE);
                		contentText.setVisibility(View.VISIBLE);
                		subContentText.setVisibility(View.GONE);
                		contentText.setText(R.string.pay_photo_upload_fail);
                	}
                }
        	}
		}
	};
	
	/**
	 * A true result means the service still has this order queued, so the page waits and registers
	 * for progress. A false result shows the failure text with the retry button.
	 */
	private void showUploadState(boolean wait) {
		if (wait) {
			progressBar.setVisibility(View.VISIBLE);
    		completeIcon.setVisibility(View.GONE);
    		reuploadButton.setVisibility(View.GONE);
    		contentText.setVisibility(View.VISIBLE);
    		subContentText.setVisibility(View.GONE);
    		contentText.setText(R.string.pay_photo_wait_for_upload);
    		progressBar.setMaxProgress(100);
    		progressBar.setProgress(0);
    		
			// Sets receiverRegistered so that onCleanup unregisters the receiver and the retry
			// button does not register it a second time.
			registerReceiver(statusReceiver, new IntentFilter("in.alvonix.international.vimi.upload_status"));
			receiverRegistered = true;
		} else {
			progressBar.setVisibility(View.GONE);
    		completeIcon.setVisibility(View.GONE);
    		reuploadButton.setVisibility(View.VISIBLE);
    		contentText.setVisibility(View.VISIBLE);
    		subContentText.setVisibility(View.GONE);
    		contentText.setText(R.string.pay_photo_upload_fail);
		}
	}
}
