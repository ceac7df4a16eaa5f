/*
 * ImageView that draws a crop frame over its picture and darkens everything outside it. The frame
 * lives in cropView, a View that is never attached and serves only as a rectangle set through
 * layout(). layoutCropBox centers that rectangle, translateLayout moves it against a drag offset,
 * and onDraw outlines it and shades the area around it. onLayout sets outOfBounds once the view
 * grows past the frame size given to setDimensions.
 */
package com.callarel.vimi.components.widget;

import in.alvonix.util.DensityUtils;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.View;
import android.widget.ImageView;

class BackgroundView extends ImageView{
    	public BackgroundView(Context context){

    		super(context);
    		// Field initializers run after super(context) and before this loop, so the before and
    		// after arrays already exist and only their Point slots are filled here.
    		for (int n = 0; n < 2; n++){
    			getAfter()[n] = new Point();
    			getBefore()[n] = new Point();	
    			
    		}
		};
		private int offset;
		private int tx;
		private int ty;
		PhotoShotView parentView;
		int frameWidth;		
		int frameHeight;
    	/**
    	 * getContext() is already valid in these initializers, because the ImageView constructor
    	 * has run by then.
    	 */
    	View cropView = new View(getContext());
		private Point[] before = new Point[2];
		private Point[] after = new Point[2];
		private int cropWidth = DensityUtils.dpToPixelsInt(80);
		private int cropHeight = DensityUtils.dpToPixelsInt(80);	
		Bitmap picture;
		
		void setOffset(int off){
			offset = off;
		}
		
    	void setCropWidth(int w){
    		cropWidth = w;
    	}
    	
    	void setCropHeight(int h){
    		cropHeight = h;
    	}
    	
    	void setPicture(Bitmap bmp){
			picture = bmp;
		}
    	
    	void setDimensions(int w, int h, PhotoShotView PsView){
    		frameWidth = w;
    		frameHeight = h;
    		parentView = PsView; 
    	}
		
		int abs(int i){
			if (i<0) i = -i;
			return i;
		}
		
		void copyPoints(Point targetPoint, Point sourcePoint){
			new Point(targetPoint);
			new Point(sourcePoint);
		}
		
		/**
		 * Public flag set by onLayout. Nothing in this class ever sets it back to false.
		 */
		public boolean outOfBounds = false;		
		
		int defaultWidth = DensityUtils.dpToPixelsInt(80);
		int defaultHeight = DensityUtils.dpToPixelsInt(80);

		
		@Override
    	protected void onDraw(Canvas c){
    		super.onDraw(c);
    		Paint paint = new Paint();
    		paint.setColor(Color.BLACK);
    		paint.setStrokeWidth(DensityUtils.dpToPixelsInt(1));
    		// Draws the four edges of the crop rectangle as 1-dip black lines, using cropView's
    		// bounds in this view's coordinates.
    		c.drawLine(cropView.getLeft(), cropView.getTop(), cropView.getRight(), cropView.getTop(), paint);
    		c.drawLine(cropView.getLeft(), cropView.getBottom(), cropView.getRight(), cropView.getBottom(), paint);
    		c.drawLine(cropView.getLeft(), cropView.getTop(), cropView.getLeft(), cropView.getBottom(), paint);
    		c.drawLine(cropView.getRight(), cropView.getTop(), cropView.getRight(), cropView.getBottom(), paint);
    		
    		paint = new Paint();
    		paint.setColor(Color.BLACK);
    		// An alpha of 150 out of 255 gives a semi-opaque black. The four rectangles cover the
    		// full-height columns to the left and right of the box, plus the strips above and
    		// below it, without overlapping.
    		paint.setAlpha(150);
    		c.drawRect(0, 0, cropView.getLeft(), getHeight(), paint);
    		c.drawRect(cropView.getRight(), 0, this.getWidth(), getHeight(), paint);
    		c.drawRect(cropView.getLeft(), 0, cropView.getRight(), cropView.getTop(), paint);
    		c.drawRect(cropView.getLeft(), cropView.getBottom(), cropView.getRight(), getHeight(), paint);
    	}
    	
    	/**
    	 * The tx and ty parameters hide the fields of the same name. The crop box moves by minus
    	 * the offset, so dragging the image by (tx, ty) shifts the box the opposite way before
    	 * this view is laid out at its new bounds.
    	 */
    	public void translateLayout(int l, int t, int r, int b, int tx, int ty){    		
    		cropView.layout(cropView.getLeft() - tx, cropView.getTop() - ty, cropView.getRight() - tx, cropView.getBottom() - ty);
    		super.layout(l,t,r,b);
    	}
    	
    	public void layoutCropBox(){
    		int left = getLeft();int right = getRight();int top = getTop();int bottom = getBottom();
    		// Centers the box using this view's own width and height, not its parent position. For
    		// example, 400x600 with an 80x80 box gives (160, 260, 240, 340).
    		cropView.layout(((right - left)/2 - cropWidth/2 ), ((bottom - top)/2 - cropHeight/2) , ((right - left)/2 + cropWidth/2), ((bottom - top)/2 + cropHeight/2));
    		
    	}
 
    	@Override
    	protected void onLayout(boolean changed, int l, int t, int r , int b){

    		// Layout is passed on, and the bounds compared with the frame, only when the size or
    		// position actually changed.
    		if (changed){
    			super.onLayout(changed, l ,t , r, b);

        	 	if ((getHeight() > frameHeight) || (getWidth() > frameWidth)) outOfBounds = true;

    		};	

    	}

		public Point[] getBefore() {
			return before;
		}

		public void setBefore(Point[] before) {
			this.before = before;
		}

		public int getTx() {
			return tx;
		}

		public void setTx(int tx) {
			this.tx = tx;
		}

		public int getTy() {
			return ty;
		}

		public void setTy(int ty) {
			this.ty = ty;
		}

		public Point[] getAfter() {
			return after;
		}

		public void setAfter(Point[] after) {
			this.after = after;
		}
    }
