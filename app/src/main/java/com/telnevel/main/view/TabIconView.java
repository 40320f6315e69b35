/*
 * An ImageView that cross-fades two bitmaps stretched over its full size, weighted by an alpha set
 * directly or through a progress value. Nothing extra is drawn until setBitmaps has created the
 * paint.
 */
package com.telnevel.main.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.util.AppUtils;

public class TabIconView extends ImageView
{
	/**
	 * Opacity of the "to" bitmap; the "from" bitmap gets 255 minus this.
	 */
	private int alpha=0;
	private Bitmap fromBitmap,toBitmap;
	private Paint paint;
	private Rect toBounds;
	private Rect fromBounds;
	public TabIconView( Context context, AttributeSet attrs )
	{
		super( context, attrs );
	}
	public final void setProgress( float progress )
	{
		// Progress 0 shows only the "to" bitmap, 1 only the "from" bitmap. Example: 0.25 gives
		// alpha 191.
		setBlendAlpha( ( int )( ( 1- progress ) * 255 ) );
	}
	public final void setBlendAlpha( int alpha )
	{
		this.alpha = alpha;
		invalidate();
	}

	public final void setBitmaps( Bitmap from, Bitmap to )
	{
		this.fromBitmap = from;
		this.toBitmap = to;
		if(from!=null)
		{
			// The view takes the "from" bitmap's height, capped at 30dp, and a width that keeps
			// its aspect ratio. Example: a 120x60 bitmap at density 1 becomes 60x30.
			int height=AppUtils.dpToPxInt(getContext(), 30);
			if(from.getHeight()<height)
				height=from.getHeight();
			int width= from.getWidth()*height/from.getHeight();
			fromBounds = new Rect( 0, 0,width, height );
			ViewGroup.LayoutParams lp=this.getLayoutParams();
			if(lp==null)
				lp=new LinearLayout.LayoutParams(width, height);
			else
			{
				lp.width=width;
				lp.height=height;
			}
			this.setLayoutParams(lp);
		}
		if(to!=null)
			toBounds = new Rect( 0, 0,to.getWidth(), to.getHeight() );
		paint = new Paint( Paint.ANTI_ALIAS_FLAG );
	}

	@Override
	protected void onDraw( Canvas canvas )
	{
		super.onDraw( canvas );

		if ( paint == null )
		{
			return;
		}
		if ( fromBounds != null && fromBitmap != null )
		{
			fromBounds.right = getWidth();
			fromBounds.bottom = getHeight();
			paint.setAlpha( 255- alpha );
			canvas.drawBitmap( fromBitmap, null, fromBounds, paint );
		}

		if ( toBitmap != null )
		{
			toBounds.right = getWidth();
			toBounds.bottom = getHeight();
			paint.setAlpha(alpha);
			canvas.drawBitmap( toBitmap, null, toBounds, paint );
		}
	}
}
