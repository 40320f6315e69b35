/*
 * A CompoundButton that draws an on/off switch to the right of its text: a track drawable with a
 * thumb drawable sliding inside it, and the on or off label drawn centred on the thumb. onMeasure
 * sizes the switch from the wider label and builds the label layouts, onLayout pins the switch
 * rectangle and resets the thumb to the end matching the checked state, and onDraw paints track,
 * thumb and label from those stored bounds. Touches that start on the thumb and pass the touch
 * slop become a drag that moves thumbPosition. Releasing commits a state chosen by fling velocity
 * or by which half the thumb is in. The thumbPadding Rect is shared scratch space, refilled from
 * one drawable's padding just before each use.
 */
package com.telnevel.main.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.CompoundButton;

import res.R;

public class Switch extends CompoundButton {
	//touchMode
	private static final int TOUCH_MODE_IDLE = 0;
	private static final int TOUCH_MODE_DOWN = 1;
	private static final int TOUCH_MODE_DRAGGING = 2;

	private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };
	/**
	 * Obtained once and fed every touch event, so stopDrag can read the release velocity of the
	 * whole gesture.
	 */
	private VelocityTracker velocityTracker = VelocityTracker.obtain();
	private int minFlingVelocity;
	/**
	 * Thumb offset in pixels from the inner left edge of the track: 0 is off,
	 * getThumbScrollRange() is on.
	 */
	private float thumbPosition;
	/**
	 * Reference point of the gesture; during a drag touchX is the last x at which the thumb
	 * actually moved.
	 */
	private float touchX,touchY;
	private int touchMode;

	/**
	 * Scratch rectangle overwritten by getPadding calls on either drawable, so its values only
	 * hold until the next such call.
	 */
	private final Rect thumbPadding = new Rect();
	private Drawable thumbDrawable;
	private int thumbTextPadding;
	private int switchMinWidth;
	private int switchPadding;

	private Drawable trackDrawable;
	private TextPaint textPaint;

	private int switchWidth;
	private int switchHeight;

	private int thumbWidth;
	private int switchLeft;
	private int switchTop;
	private int switchRight;
	private int switchBottom;
	private ColorStateList textColors;
	private CharSequence textOn;
	private CharSequence textOff;
	private Layout onLayout;
	private Layout offLayout;

	private int touchSlop;
	public Switch(Context context, AttributeSet attrs) 
	{
		// Styled attributes default to the theme's switchStyle, so XML only has to override what
		// differs.
		super(context, attrs,R.attr.switchStyle);
		textPaint= new TextPaint(Paint.ANTI_ALIAS_FLAG);
		// The paint needs the screen density to render the label at the right physical size.
		textPaint.density = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Switch, R.attr.switchStyle, 0);
		thumbDrawable = a.getDrawable(R.styleable.Switch_thumb);
		trackDrawable = a.getDrawable(R.styleable.Switch_track);
		textOn = a.getText(R.styleable.Switch_textOn);
		textOff = a.getText(R.styleable.Switch_textOff);
		thumbTextPadding=a.getDimensionPixelSize(R.styleable.Switch_thumbTextPadding, 0);
		switchMinWidth=a.getDimensionPixelSize(R.styleable.Switch_switchMinWidth, 0);
		switchPadding=a.getDimensionPixelSize(R.styleable.Switch_switchPadding, 0);
		final int appearance = a.getResourceId(R.styleable.Switch_switchTextAppearance, 0);
		if (appearance != 0)
			applyTextAppearance(context, appearance);
		a.recycle();
		final ViewConfiguration config = ViewConfiguration.get(context);
		touchSlop = config.getScaledTouchSlop();
		minFlingVelocity = config.getScaledMinimumFlingVelocity();
		refreshDrawableState();
		// Re-applying the inherited checked state runs this class's setChecked, which places
		// thumbPosition at the matching end.
		setChecked(isChecked());
		setClickable(true);
	}

	/**
	 * Builds a one-line layout exactly as wide as the label needs, rounded up; onMeasure uses its
	 * width to size the thumb.
	 */
	private Layout makeLayout(CharSequence text) 
	{
		return new StaticLayout(text, textPaint,(int) Math.ceil(Layout.getDesiredWidth(text, textPaint)),Layout.Alignment.ALIGN_NORMAL, 1.f, 0, true);
	}

	/**
	 * Family codes 1 to 3 pick the matching system family; any other value, including -1 when the
	 * appearance sets none, leaves tf null and the style decides alone.
	 */
	private void setTypefaceFromStyle(int family, int style) 
	{
		Typeface tf = null;
		switch (family) {
		case 1:
			tf = Typeface.SANS_SERIF;
			break;
		case 2:
			tf = Typeface.SERIF;
			break;
		case 3:
			tf = Typeface.MONOSPACE;
			break;
		}
		setTypefaceStyle(tf, style);
	}

	/**
	 * Sends a copy of the event to the superclass as ACTION_CANCEL, which clears the pressed state
	 * so the ended drag is not also handled as a click that toggles the button.
	 */
	private void cancelTouch(MotionEvent event) 
	{
		MotionEvent cancel = MotionEvent.obtain(event);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();
	}

	/**
	 * Hit box around the thumb, widened by touchSlop on the left, top and bottom. Because right is
	 * built from the shifted left plus slop, the right edge lands on the thumb's own right side
	 * including its padding. Example: switchLeft 100, thumbPosition 39.6 rounds to 40, slop 8,
	 * thumbWidth 40, padding 4 and 4 gives left 132 and right 188. Comparisons are strict.
	 */
	private boolean isTouchOnThumb(float x, float y) 
	{
		thumbDrawable.getPadding(thumbPadding);
		final int top = switchTop;
		final int slop = touchSlop;
		final int left = switchLeft + (int) (thumbPosition + 0.5f) - slop;
		final int right = left + thumbWidth + thumbPadding.left + thumbPadding.right + slop;
		final int bottom = switchBottom + slop;
		return x > left && x < right && y > top - slop && y < bottom;
	}

	/**
	 * Threshold is half the scroll range using integer division: with a range of 60, a thumb at 30
	 * or more counts as on.
	 */
	private boolean getTargetCheckedState() 
	{
		return thumbPosition >= getThumbScrollRange() / 2;
	}

	/**
	 * Travel available to the thumb: switch width minus thumb width minus the track's horizontal
	 * padding. Example: 120 - 50 - 5 - 5 = 60. Returns 0 without a track.
	 */
	private int getThumbScrollRange() 
	{
		if (trackDrawable == null) 
		{
			return 0;
		}
		trackDrawable.getPadding(thumbPadding);
		return switchWidth - thumbWidth - thumbPadding.left - thumbPadding.right;
	}

	private void stopDrag(MotionEvent ev) 
	{
		touchMode = TOUCH_MODE_IDLE;
		// Only a release on an enabled view commits a new state; ACTION_CANCEL or a disabled view
		// puts the thumb back.
		final boolean commitChange = ev.getAction() == MotionEvent.ACTION_UP && isEnabled();
		cancelTouch(ev);
		if (commitChange) 
		{
			boolean newState;
			// Velocity in pixels per second, the same unit as the scaled minimum fling velocity.
			velocityTracker.computeCurrentVelocity(1000);
			float xvel = velocityTracker.getXVelocity();
			if (Math.abs(xvel) > minFlingVelocity) 
			{
				// A fast enough fling decides by direction, rightward meaning on, even when the
				// thumb is still in the other half.
				newState = xvel > 0f;
			} 
			else
			{
				newState = getTargetCheckedState();
			}
			applyChecked(newState);
		} else
		{
			// Re-applying the current state snaps the thumb back to the end for that state.
			applyChecked(isChecked());
		}
	}

	private void applyChecked(boolean checked) 
	{
		setChecked(checked);
	}

	/**
	 * Reads a TextAppearance style into the label paint. A missing text colour falls back to the
	 * TextView's own colours, and a size of 0 means unset and leaves the paint alone.
	 */
	public void applyTextAppearance(Context context, int resid) 
	{
		TypedArray a = context.obtainStyledAttributes(resid,R.styleable.TextAppearance);
		ColorStateList textColor = a.getColorStateList(R.styleable.TextAppearance_android_textColor);
		if (textColor != null)
		{
			textColors = textColor;
		} 
		else 
		{
			textColors = getTextColors();
		}
		int textSize = a.getDimensionPixelSize(R.styleable.TextAppearance_android_textSize, 0);
		if (textSize != 0) 
		{
			// Relayout only on an actual size change, because the label size drives the measured
			// switch width.
			if (textSize != textPaint.getTextSize()) 
			{
				textPaint.setTextSize(textSize);
				requestLayout();
			}
		}
		// Absent typeface or style attributes read as -1, which setTypefaceFromStyle and
		// setTypefaceStyle treat as no family and no style.
		int typefaceIndex, styleIndex;
		typefaceIndex = a.getInt(R.styleable.TextAppearance_android_typeface, -1);
		styleIndex = a.getInt(R.styleable.TextAppearance_android_textStyle, -1);
		setTypefaceFromStyle(typefaceIndex, styleIndex);
		a.recycle();
	}

	public void setTypefaceStyle(Typeface tf, int style) 
	{
		// A positive style either derives a typeface from the default or restyles the given one.
		// Bits the resulting typeface cannot provide are faked on the paint.
		if (style > 0) 
		{
			if (tf == null) 
			{
				tf = Typeface.defaultFromStyle(style);
			} else 
			{
				tf = Typeface.create(tf, style);
			}

			setSwitchTypeface(tf);
			// now compute what (if any) algorithmic styling is needed
			int typefaceStyle = tf != null ? tf.getStyle() : 0;
			// Bits requested but not supplied by the typeface. Example: style BOLD_ITALIC (3) on a
			// typeface that only provides bold (1) leaves 2, so only the italic skew is faked.
			int need = style & ~typefaceStyle;
			textPaint.setFakeBoldText((need & Typeface.BOLD) != 0);
			textPaint.setTextSkewX((need & Typeface.ITALIC) != 0 ? -0.25f : 0);
		} else 
		{
			// With no style, fake bold and skew from an earlier call are cleared so they do not
			// linger.
			textPaint.setFakeBoldText(false);
			textPaint.setTextSkewX(0);
			setSwitchTypeface(tf);
		}
	}

	/**
	 * Pushes the view's state, such as checked or pressed, into both drawables so their
	 * state-dependent images follow, then redraws.
	 */
	@Override
	protected void drawableStateChanged() 
	{
		super.drawableStateChanged();
		int[] myDrawableState = getDrawableState();
		if (thumbDrawable != null) 
		{
			thumbDrawable.setState(myDrawableState);
		}
		if (trackDrawable != null) 
		{
			trackDrawable.setState(myDrawableState);
		}
		invalidate();
	}

	/**
	 * Reserves the switch width on the right so TextView lays its text out beside the switch; the
	 * extra gap is added only when there is text to separate.
	 */
	@Override
	public int getCompoundPaddingRight() 
	{
		int padding = super.getCompoundPaddingRight() + switchWidth;
		if (!TextUtils.isEmpty(getText())) 
		{
			padding += switchPadding;
		}
		return padding;
	}

	public CharSequence getTextOff() 
	{
		return textOff;
	}

	public CharSequence getTextOn()
	{
		return textOn;
	}

	@Override
	protected int[] onCreateDrawableState(int extraSpace) 
	{
		// One extra slot makes room for the checked state merged below.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (isChecked())
		{
			mergeDrawableStates(drawableState, CHECKED_STATE_SET);
		}
		return drawableState;
	}

	@Override
	protected void onDraw(Canvas canvas) 
	{
		super.onDraw(canvas);
		int switchLeft = this.switchLeft;
		int switchTop = this.switchTop;
		int switchRight = this.switchRight;
		int switchBottom = this.switchBottom;
		trackDrawable.setBounds(switchLeft, switchTop, switchRight, switchBottom);
		trackDrawable.draw(canvas);
		canvas.save();
		// thumbPadding first holds the track padding, which defines the inner area the thumb
		// travels in.
		trackDrawable.getPadding(thumbPadding);
		int switchInnerLeft = switchLeft + thumbPadding.left;
		int switchInnerTop = switchTop + thumbPadding.top;
		int switchInnerRight = switchRight - thumbPadding.right;
		int switchInnerBottom = switchBottom - thumbPadding.bottom;
		// Clipping to the inner horizontal span keeps the thumb, drawn wider by its own padding,
		// from spilling past the track's padded edges.
		canvas.clipRect(switchInnerLeft, switchTop, switchInnerRight,switchBottom);
		thumbDrawable.getPadding(thumbPadding);
		final int thumbPos = (int) (thumbPosition + 0.5f);
		// Thumb bounds are pushed out by the thumb's padding so its visible body starts at
		// switchInnerLeft plus the thumb offset.
		int thumbLeft = switchInnerLeft - thumbPadding.left + thumbPos;
		int thumbRight = switchInnerLeft + thumbPos	+ thumbWidth + thumbPadding.right;
		thumbDrawable.setBounds(thumbLeft, switchTop, thumbRight, switchBottom);
		thumbDrawable.draw(canvas);
		if (textColors != null) 
		{
			textPaint.setColor(textColors.getColorForState(getDrawableState(),textColors.getDefaultColor()));
		}
		textPaint.drawableState = getDrawableState();
		// The label follows the half the thumb is in, so it flips mid-drag as the thumb passes the
		// midpoint.
		Layout switchText = getTargetCheckedState() ? onLayout : offLayout;
		// Centres the label on the thumb horizontally and on the inner track vertically; restore()
		// then undoes both the clip and this translation.
		canvas.translate((thumbLeft + thumbRight) / 2 - switchText.getWidth()	/ 2, (switchInnerTop + switchInnerBottom) / 2	- switchText.getHeight() / 2);
		switchText.draw(canvas);
		canvas.restore();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,int bottom) 
	{
		super.onLayout(changed, left, top, right, bottom);
		// The scroll range depends on the freshly measured width, so the thumb is re-placed at its
		// end on every layout.
		thumbPosition = isChecked() ? getThumbScrollRange() : 0;
		// The switch hugs the right edge inside the right padding; its vertical place follows the
		// vertical gravity, with unknown values treated as TOP.
		int switchRight = getWidth() - getPaddingRight();
		int switchLeft = switchRight - switchWidth;
		int switchTop = 0;
		int switchBottom = 0;
		switch (getGravity() & Gravity.VERTICAL_GRAVITY_MASK) 
		{
		default:
		case Gravity.TOP:
			switchTop = getPaddingTop();
			switchBottom = switchTop + switchHeight;
			break;
		case Gravity.CENTER_VERTICAL:
			// Centres on the padded content area. Example: padding 10 top and 10 bottom, height
			// 100, switchHeight 40 gives top 30, bottom 70.
			switchTop = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2- switchHeight / 2;
			switchBottom = switchTop + switchHeight;
			break;
		case Gravity.BOTTOM:
			switchBottom = getHeight() - getPaddingBottom();
			switchTop = switchBottom - switchHeight;
			break;
		}
		this.switchLeft = switchLeft;
		this.switchTop = switchTop;
		this.switchBottom = switchBottom;
		this.switchRight = switchRight;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		// Label layouts are built lazily and rebuilt after setTextOn or setTextOff clears them.
		if (onLayout == null) 
		{
			onLayout = makeLayout(textOn);
		}
		if (offLayout == null) 
		{
			offLayout = makeLayout(textOff);
		}
		trackDrawable.getPadding(thumbPadding);
		final int maxTextWidth = Math.max(onLayout.getWidth(),offLayout.getWidth());
		// Room for two of the wider label plus thumbTextPadding on both sides of each, plus the
		// track padding. Example: label 30, thumbTextPadding 5, padding 4 and 4 gives 60 + 20 + 8
		// = 88, so the thumb is 40 wide and travels 88 - 40 - 8 = 40.
		final int switchWidth = Math.max(
				switchMinWidth,
				maxTextWidth * 2 + thumbTextPadding * 4 + thumbPadding.left+ thumbPadding.right);
		final int switchHeight = trackDrawable.getIntrinsicHeight();
		thumbWidth=maxTextWidth+thumbTextPadding * 2;
		if (widthMode == MeasureSpec.AT_MOST) 
		{
			widthSize = Math.min(widthSize, switchWidth);
		}
		if (heightMode == MeasureSpec.AT_MOST) 
		{
			heightSize = Math.min(heightSize, switchHeight);
		}
		// These fields must be set before super.onMeasure, which calls getCompoundPaddingRight and
		// reads switchWidth.
		this.switchWidth = switchWidth;
		this.switchHeight = switchHeight;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int measuredHeight = getMeasuredHeight();
		// Text shorter than the track would cut the switch off, so the height is raised to the
		// track's intrinsic height.
		if (measuredHeight < switchHeight) 
		{
			setMeasuredDimension(getMeasuredWidth(), switchHeight);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) 
	{
		velocityTracker.addMovement(ev);
		final int action = ev.getActionMasked();
		switch (action)
		{
		case MotionEvent.ACTION_DOWN: 
		{
			float x = ev.getX();
			float y = ev.getY();
			// A down outside the thumb leaves the mode IDLE; either way the event falls through to
			// the superclass, so taps still toggle.
			if (isEnabled() && isTouchOnThumb(x, y)) 
			{
				touchMode = TOUCH_MODE_DOWN;
				touchX = x;
				touchY = y;
				break;
			}
			break;
		}

		case MotionEvent.ACTION_MOVE: 
		{
			switch (touchMode)
			{
			case TOUCH_MODE_IDLE:
				break;
			case TOUCH_MODE_DOWN: 
			{
				float x = ev.getX();
				float y = ev.getY();
				boolean xDiff = Math.abs(x - touchX) > touchSlop;
				boolean yDiff = Math.abs(y - touchY) > touchSlop;
				// Movement past slop on either axis starts a drag. The parent is then asked not to
				// intercept, so a scrolling container cannot take over, and the event is consumed
				// instead of reaching the superclass.
				if (xDiff || yDiff) 
				{
					touchMode = TOUCH_MODE_DRAGGING;
					getParent().requestDisallowInterceptTouchEvent(true);
					touchX = x;
					touchY = y;
					return true;
				}
				break;
			}
			case TOUCH_MODE_DRAGGING: 
			{
				float x = ev.getX();
				float dx = x - touchX;
				// The new offset is clamped to 0 through the scroll range. touchX advances only
				// when the thumb moves, so while pinned at an end, further motion is measured from
				// the last point where it moved.
				float newPos = Math.max(0,Math.min(thumbPosition + dx, getThumbScrollRange()));
				if (newPos != thumbPosition) 
				{
					thumbPosition = newPos;
					touchX = x;
					invalidate();
				}
				return true;
			}
			}
			break;
		}

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: 
		{
			// A drag is finished by stopDrag and consumed. Otherwise the tracker is reset and the
			// superclass handles the event as an ordinary tap or cancel.
			if (touchMode == TOUCH_MODE_DRAGGING) 
			{
				stopDrag(ev);
				return true;
			}
			touchMode = TOUCH_MODE_IDLE;
			velocityTracker.clear();
			break;
		}
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void setChecked(boolean checked) 
	{
		super.setChecked(checked);
		// Any change of state, by code or by tap, snaps the thumb to the matching end.
		thumbPosition = checked ? getThumbScrollRange() : 0;
		invalidate();
	}

	public void setSwitchTypeface(Typeface tf) 
	{
		// Relayout only on a real change, since the typeface affects label widths and so the
		// switch size.
		if (textPaint.getTypeface() != tf) 
		{
			textPaint.setTypeface(tf);
			requestLayout();
			invalidate();
		}
	}

	public void setTextOff(CharSequence textOff)
	{
		this.textOff=textOff;
		// Dropping the cached layout makes the next onMeasure rebuild it from the new text.
		offLayout = null;
		requestLayout();
	}

	public void setTextOn(CharSequence textOn) 
	{
		this.textOn=textOn;
		onLayout = null;
		requestLayout();
	}

	@Override
	protected boolean verifyDrawable(Drawable who) 
	{
		// Lets the view recognise its thumb and track as drawables it hosts, alongside those known
		// to the superclass.
		return super.verifyDrawable(who) || (who == thumbDrawable)|| (who == trackDrawable);
	}
}
