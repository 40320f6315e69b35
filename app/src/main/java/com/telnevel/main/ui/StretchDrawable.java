/*
 * Draws a bitmap into any bounds by cutting it into a grid of source cells and stretching only
 * chosen one-pixel rows and columns, while the other cells keep their pixel size. The
 * three-argument constructor picks a nine-cell grid, a three-column grid or a three-row grid
 * around a single pixel. The four-argument constructor builds a five-by-three grid around two
 * pixels on one row, so the segment between them keeps its width. draw dispatches on the mode.
 * Each cell helper refills the shared srcRect and dstRect, taking destination edges from position
 * helpers that read the bounds stored by draw.
 */
package com.telnevel.main.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;

/**
 * 拉伸图片绘画
 */
public class StretchDrawable extends Drawable {

    /**
     * Grid kind that draw dispatches on; a null mode means nothing is drawn.
     */
    private enum StretchMode {

        HORIZONAL(0),
        VERTICAL(1),
        NINEPATCH(2),
        TOPARROW(3)

        ;

        final int code;

        StretchMode(int code) {
            this.code = code;
        }
    };

    private Rect center ;

    private Rect arrowLeft;

    private Rect arrowRight ;

    private Bitmap bitmap ;

    /**
     * Leaves mode null, so draw returns without drawing.
     */
    StretchDrawable(){}

    /**
     * center is the one-pixel cell at x = left, y = right. Both positive gives nine cells. Only
     * left positive stretches that pixel column across the full height. Only right positive
     * stretches that pixel row across the full width. Any other combination, such as both zero,
     * leaves mode null and draw does nothing.
     */
    public StretchDrawable(Bitmap bitmap, int left, int right) {
        this.bitmap = bitmap ;
        this.center = new Rect(left,right,left + 1,right + 1);
        if(left > 0 && right >0){
            this.mode = StretchMode.NINEPATCH;
        }else if(left > 0 && right == 0){
            this.mode = StretchMode.HORIZONAL;
        }else if(left == 0 && right > 0){
            this.mode = StretchMode.VERTICAL;
        }
    }

    /**
     * Both arrow cells are one-pixel cells on row y = height, so they share top and bottom and the
     * helpers use either one. The grid expects leftStartPoint to be smaller than rightStartPoint.
     */
    public StretchDrawable(Bitmap bitmap, int leftStartPoint, int rightStartPoint,int height) {
        this.bitmap = bitmap ;
        this.arrowLeft = new Rect(leftStartPoint,height,leftStartPoint + 1,height + 1);
        this.arrowRight = new Rect(rightStartPoint,height,rightStartPoint + 1,height + 1);
        this.mode = StretchMode.TOPARROW;
    }

    /**
     * Reused for every cell rather than allocated per cell. Each helper sets all four sides before
     * drawing, so the cells can be drawn in any order.
     */
    private Rect srcRect ;
    private Rect dstRect ;

    private StretchMode mode;
    private Paint paint;
    /**
     * Set by draw and read by the position helpers, so those helpers only give meaningful results
     * during a draw.
     */
    private Rect bounds;

    /**
     * Right edge of the stretch row keeps its width, is anchored to the right of the bounds and
     * only grows vertically.
     */
    private void drawArrow14(Canvas canvas){
        srcRect.left = arrowRight.right;
        srcRect.top = arrowRight.top;
        srcRect.right = getIntrinsicWidth();
        srcRect.bottom = arrowRight.bottom;
        dstRect.left = arrowRightEndX();
        dstRect.top = arrowRight.top;
        dstRect.right = bounds.right;
        dstRect.bottom = arrowBottomY();
        canvas.drawBitmap(bitmap, srcRect, dstRect, getPaint());
    }

    /**
     * The arrowRight pixel of the stretch row grows both ways: across the right share of extra
     * width and down to arrowBottomY.
     */
    private void drawArrow13(Canvas canvas){
        srcRect.left = arrowRight.left;
        srcRect.top = arrowRight.top;
        srcRect.right = arrowRight.right;
        srcRect.bottom = arrowRight.bottom;
        dstRect.left = arrowRightX();
        dstRect.top = arrowRight.top;
        dstRect.right = arrowRightEndX();
        dstRect.bottom = arrowBottomY();
        canvas.drawBitmap(bitmap, srcRect, dstRect, getPaint());
    }

    /**
     * The segment between the two pixels keeps its original width, starts at leftArrowX and only
     * grows in height.
     */
    private void drawArrow12(Canvas canvas){
        srcRect.left = arrowLeft.right;
        srcRect.top = arrowLeft.top;
        srcRect.right = arrowRight.left;
        srcRect.bottom = arrowRight.bottom;
        dstRect.left = leftArrowX();
        dstRect.top = arrowLeft.top;
        dstRect.right = arrowRightX();
        dstRect.bottom = arrowBottomY();
        canvas.drawBitmap(bitmap, srcRect, dstRect, getPaint());
    }

    /**
     * The arrowLeft pixel grows from its own x to leftArrowX, taking the left half of the extra
     * width, and down to arrowBottomY.
     */
    private void drawArrow11(Canvas canvas){
        srcRect.left = arrowLeft.left;
        srcRect.top = arrowLeft.top;
        srcRect.right = arrowLeft.right;
        srcRect.bottom = arrowLeft.bottom;
        dstRect.left = arrowLeft.left;
        dstRect.top = arrowLeft.top;
        dstRect.right = leftArrowX();
        dstRect.bottom = arrowBottomY();
        canvas.drawBitmap(bitmap, srcRect, dstRect, getPaint());
    }

    /**
     * Left edge of the stretch row keeps its width and only grows vertically.
     */
    private void drawArrow10(Canvas canvas){

        srcRect.left = 0;
        srcRect.top = arrowLeft.top;
        srcRect.right = arrowLeft.left;
        srcRect.bottom = arrowLeft.bottom;

        dstRect.left = 0;
        dstRect.top = arrowLeft.top;
        dstRect.right = arrowLeft.left;
        dstRect.bottom = arrowBottomY();

        canvas.drawBitmap(bitmap, srcRect, dstRect, getPaint());
    }

    /**
     * Bottom-right corner copied unscaled and anchored to the bottom-right of the bounds.
     */
    private void drawArrow24(Canvas canvas){
        srcRect.left = arrowRight.right;
        srcRect.top = arrowRight.bottom;
        srcRect.right = getIntrinsicWidth();
        srcRect.bottom = getIntrinsicHeight();

        dstRect.left = arrowRightEndX();
        dstRect.top = arrowBottomY();
        dstRect.right = bounds.right;
        dstRect.bottom = bounds.bottom;

        canvas.drawBitmap(bitmap, srcRect, dstRect, getPaint());
    }

    /**
     * Below arrowRight, the one-pixel column widens across the right share of extra width while
     * its height stays the same.
     */
    private void drawArrow23(Canvas canvas){
        srcRect.left = arrowRight.left;
        srcRect.top = arrowRight.bottom;
        srcRect.right = arrowRight.right;
        srcRect.bottom = getIntrinsicHeight();

        dstRect.left = arrowRightX();
        dstRect.top = arrowBottomY();
        dstRect.right = arrowRightEndX();
        dstRect.bottom = bounds.bottom;

        canvas.drawBitmap(bitmap, srcRect, dstRect, getPaint());
    }

    /**
     * Bottom part of the middle segment, unscaled, placed between leftArrowX and arrowRightX.
     */
    private void drawArrow22(Canvas canvas){
        srcRect.left = arrowLeft.right;
        srcRect.top = arrowLeft.bottom;
        srcRect.right = arrowRight.left;
        srcRect.bottom = getIntrinsicHeight();

        dstRect.left = leftArrowX();
        dstRect.top = arrowBottomY();
        dstRect.right = arrowRightX();
        dstRect.bottom = bounds.bottom;

        canvas.drawBitmap(bitmap, srcRect, dstRect, getPaint());
    }

    /**
     * Below arrowLeft, the one-pixel column widens to leftArrowX while its height stays the same.
     */
    private void drawArrow21(Canvas canvas){
        srcRect.left = arrowLeft.left;
        srcRect.top = arrowLeft.bottom;
        srcRect.right = arrowLeft.right;
        srcRect.bottom = getIntrinsicHeight();

        dstRect.left = arrowLeft.left;

        dstRect.top = arrowBottomY();
        dstRect.right = leftArrowX();
        dstRect.bottom = bounds.bottom;

        canvas.drawBitmap(bitmap, srcRect, dstRect, getPaint());
    }

    /**
     * Bottom-left corner copied unscaled and moved down to start at arrowBottomY.
     */
    private void drawArrow20(Canvas canvas){
        srcRect.left = 0;
        srcRect.top = arrowLeft.bottom;
        srcRect.right = arrowLeft.left;
        srcRect.bottom = getIntrinsicHeight();

        dstRect.left = 0;
        dstRect.top = arrowBottomY();
        dstRect.right = arrowLeft.left;
        dstRect.bottom = bounds.bottom;

        canvas.drawBitmap(bitmap, srcRect, dstRect, getPaint());
    }

    /**
     * Top-left corner, above and left of arrowLeft, drawn at its original size and place.
     */
    private void drawArrow00(Canvas canvas){
        srcRect.left = 0;
        srcRect.top = 0;
        srcRect.right = arrowLeft.left;
        srcRect.bottom = arrowLeft.top;

        dstRect.left = 0;
        dstRect.top = 0;
        dstRect.right = arrowLeft.left;
        dstRect.bottom = arrowLeft.top;

        canvas.drawBitmap(bitmap, srcRect, dstRect, getPaint());
    }

    /**
     * Above arrowLeft, the one-pixel column widens to leftArrowX while its height stays the same.
     */
    private void drawArrow01(Canvas canvas){
        srcRect.left = arrowLeft.left;
        srcRect.top = 0;
        srcRect.right = arrowLeft.right;
        srcRect.bottom = arrowLeft.top;

        dstRect.left = arrowLeft.left;
        dstRect.top = 0;
        dstRect.right = leftArrowX();
        dstRect.bottom = arrowLeft.top;

        canvas.drawBitmap(bitmap, srcRect, dstRect, getPaint());
    }

    /**
     * Top part of the middle segment, unscaled, shifted to start at leftArrowX.
     */
    private void drawArrow02(Canvas canvas){
        srcRect.left = arrowLeft.right;
        srcRect.top = 0;
        srcRect.right = arrowRight.left;
        srcRect.bottom = arrowRight.top;

        dstRect.left = leftArrowX();
        dstRect.top = 0;
        dstRect.right = arrowRightX();
        dstRect.bottom = arrowLeft.top;

        canvas.drawBitmap(bitmap, srcRect, dstRect, getPaint());
    }

    /**
     * Above arrowRight, the one-pixel column widens to arrowRightEndX while its height stays the
     * same.
     */
    private void drawArrow03(Canvas canvas){
        srcRect.left = arrowRight.left;
        srcRect.top = 0;
        srcRect.right = arrowRight.right;
        srcRect.bottom = arrowRight.top;

        dstRect.left = arrowRightX();
        dstRect.top = 0;
        dstRect.right = arrowRightEndX();
        dstRect.bottom = arrowRight.top;

        canvas.drawBitmap(bitmap, srcRect, dstRect, getPaint());
    }

    /**
     * Top-right corner copied unscaled and anchored to the right edge of the bounds.
     */
    private void drawArrow04(Canvas canvas){
        srcRect.left = arrowRight.right;
        srcRect.top = 0;
        srcRect.right = getIntrinsicWidth();
        srcRect.bottom = arrowRight.top;

        dstRect.left = arrowRightEndX();
        dstRect.top = 0;
        dstRect.right = bounds.right;
        dstRect.bottom = arrowRight.top;

        canvas.drawBitmap(bitmap, srcRect, dstRect, getPaint());
    }

    /**
     * Columns split at the two arrow pixels and rows at their shared row. For example, with a
     * bitmap 100 wide, arrowLeft at x=40, arrowRight at x=60 and bounds.right 200, the columns
     * land at 0–40, 40–91, 91–110, 110–161 and 161–200. The 19-pixel middle segment keeps its
     * width, and each one-pixel column takes 51 pixels.
     */
    private void drawTopArrow(Canvas canvas){
        /**
         * 第一行
         */
        drawArrow00(canvas); //00
        drawArrow01(canvas); //01
        drawArrow02(canvas); //02
        drawArrow03(canvas); //03
        drawArrow04(canvas); //04
        /**
         * 第二行
         */
        drawArrow10(canvas); //10
        drawArrow11(canvas); //11
        drawArrow12(canvas); //12
        drawArrow13(canvas); //13
        drawArrow14(canvas); //14
        /**
         * 第三行
         */
        drawArrow20(canvas); //20
        drawArrow21(canvas); //21
        drawArrow22(canvas); //22
        drawArrow23(canvas); //23
        drawArrow24(canvas); //24
    }

    /**
     * Rows above center keep their height, but the full bitmap width is scaled to the bounds
     * width.
     */
    private void drawVerticalTop(Canvas canvas){
        srcRect.left = 0;
        srcRect.right = getIntrinsicWidth();
        srcRect.top = 0;
        srcRect.bottom = center.top;

        dstRect.left = 0;
        dstRect.right = bounds.right;
        dstRect.top = 0;
        dstRect.bottom = center.top;
        canvas.drawBitmap(bitmap, srcRect, dstRect, getPaint());
    }

    /**
     * The center row grows from center.top to centerBottomY.
     */
    private void drawVerticalCenter(Canvas canvas){
        srcRect.left = 0;
        srcRect.right = getIntrinsicWidth();
        srcRect.top = center.top;
        srcRect.bottom = center.bottom;

        dstRect.left = 0;
        dstRect.right = bounds.right;
        dstRect.top = center.top;
        dstRect.bottom = centerBottomY();
        canvas.drawBitmap(bitmap, srcRect, dstRect, getPaint());
    }

    /**
     * Rows below center keep their height and are anchored to the bottom of the bounds.
     */
    private void drawVerticalBottom(Canvas canvas){
        srcRect.left = 0;
        srcRect.right = getIntrinsicWidth();
        srcRect.top = center.bottom;
        srcRect.bottom = getIntrinsicHeight();

        dstRect.left = 0;
        dstRect.right = bounds.right;
        dstRect.top = bottomCellY();
        dstRect.bottom = bounds.bottom;

        canvas.drawBitmap(bitmap, srcRect, dstRect, getPaint());
    }

    /**
     * Only the center row grows in height; every row is scaled across the width.
     */
    private void drawVertical(Canvas canvas){
        drawVerticalTop(canvas);
        drawVerticalCenter(canvas);
        drawVerticalBottom(canvas);
    }

    /**
     * Columns left of center keep their width, and the full bitmap height is scaled to the bounds.
     */
    private void drawHorizontalLeft(Canvas canvas){
        srcRect.left = 0;
        srcRect.right = center.left;
        srcRect.top = 0;
        srcRect.bottom = getIntrinsicHeight();

        dstRect.left = 0;
        dstRect.right = center.left;
        dstRect.top = 0;
        dstRect.bottom = bounds.bottom;

        canvas.drawBitmap(bitmap, srcRect, dstRect, getPaint());
    }

    /**
     * The center column grows from center.left to centerRightX.
     */
    private void drawHorizontalCenter(Canvas canvas){
        srcRect.left = center.left;
        srcRect.right = center.right;
        srcRect.top = 0;
        srcRect.bottom = getIntrinsicHeight();
        dstRect.left = center.left;
        dstRect.right = centerRightX();
        dstRect.top = 0;
        dstRect.bottom = bounds.bottom;
        canvas.drawBitmap(bitmap,srcRect,dstRect,getPaint());
    }

    /**
     * Columns right of center keep their width and are anchored to the right edge.
     */
    private void drawHorizontalRight(Canvas canvas){
        srcRect.left = center.right;
        srcRect.right = getIntrinsicWidth();
        srcRect.top = 0;
        srcRect.bottom = getIntrinsicHeight();
        dstRect.left = rightCellX();
        dstRect.right = bounds.right;
        dstRect.top = 0;
        dstRect.bottom = bounds.bottom;
        canvas.drawBitmap(bitmap,srcRect,dstRect,getPaint());
    }

    private void drawHorizontal(Canvas canvas){

        drawHorizontalLeft(canvas);
        drawHorizontalCenter(canvas);
        drawHorizontalRight(canvas);
    }

    /**
     * Top-left corner copied unscaled.
     */
    private void drawPatch00(Canvas canvas){

        srcRect.left = 0;
        srcRect.right = center.left;
        srcRect.top = 0;
        srcRect.bottom = center.top;
        dstRect.left = 0;
        dstRect.right = center.left;
        dstRect.top = 0;
        dstRect.bottom = center.top;

        canvas.drawBitmap(bitmap, srcRect, dstRect, getPaint());
    }

    /**
     * Top edge: the center column widens while its height stays the same.
     */
    private void drawPatch01(Canvas canvas){
        srcRect.left = center.left;
        srcRect.right = center.right;
        srcRect.top = 0;
        srcRect.bottom = center.top;

        dstRect.left = center.left;
        dstRect.right = centerRightX();
        dstRect.top = 0;
        dstRect.bottom = center.top;

        canvas.drawBitmap(bitmap, srcRect, dstRect, getPaint());
    }

    /**
     * Top-right corner copied unscaled and anchored to the right edge.
     */
    private void drawPatch02(Canvas canvas){
        srcRect.left = center.right;
        srcRect.right = getIntrinsicWidth();
        srcRect.top = 0;
        srcRect.bottom = center.top;

        dstRect.left = rightCellX();
        dstRect.right = bounds.right;
        dstRect.top = 0;
        dstRect.bottom = center.top;

        canvas.drawBitmap(bitmap, srcRect, dstRect, getPaint());
    }

    /**
     * Left edge: the center row grows in height while its width stays the same.
     */
    private void drawPatch10(Canvas canvas){
        srcRect.left = 0;
        srcRect.right = center.left;
        srcRect.top = center.top;
        srcRect.bottom = center.bottom;

        dstRect.left = 0;
        dstRect.right = center.left;
        dstRect.top = center.top;
        dstRect.bottom = centerBottomY();

        canvas.drawBitmap(bitmap, srcRect, dstRect, getPaint());
    }

    /**
     * The center pixel stretches both ways to fill the middle of the bounds.
     */
    private void drawPatch11(Canvas canvas){
        srcRect.left = center.left;
        srcRect.right = center.right;
        srcRect.top = center.top;
        srcRect.bottom = center.bottom;
        dstRect.left = center.left;
        dstRect.right = centerRightX();
        dstRect.top = center.top;
        dstRect.bottom = centerBottomY();
        canvas.drawBitmap(bitmap, srcRect, dstRect, getPaint());
    }

    /**
     * Right edge: the center row grows in height and is anchored to the right.
     */
    private void drawPatch12(Canvas canvas){
        srcRect.left = center.right;
        srcRect.right = getIntrinsicWidth();
        srcRect.top = center.top;
        srcRect.bottom = center.bottom;
        dstRect.left = rightCellX();
        dstRect.right = bounds.right;
        dstRect.top = center.top;
        dstRect.bottom = centerBottomY();
        canvas.drawBitmap(bitmap, srcRect, dstRect, getPaint());
    }

    /**
     * Bottom-left corner copied unscaled and anchored to the bottom.
     */
    private void drawPatch20(Canvas canvas){
        srcRect.left = 0;
        srcRect.right = center.left;
        srcRect.top = center.bottom;
        srcRect.bottom = getIntrinsicHeight();
        dstRect.left = 0;
        dstRect.right = center.left;
        dstRect.top = bottomCellY();
        dstRect.bottom = bounds.bottom;
        canvas.drawBitmap(bitmap, srcRect, dstRect, getPaint());
    }

    /**
     * Bottom edge: the center column widens and is anchored to the bottom.
     */
    private void drawPatch21(Canvas canvas){
        srcRect.left = center.left;
        srcRect.right = center.right;
        srcRect.top = center.bottom;
        srcRect.bottom = getIntrinsicHeight();
        dstRect.left = center.left;
        dstRect.right = centerRightX();
        dstRect.top = bottomCellY();
        dstRect.bottom = bounds.bottom;
        canvas.drawBitmap(bitmap, srcRect, dstRect, getPaint());
    }

    /**
     * Bottom-right corner copied unscaled and anchored to the bottom-right.
     */
    private void drawPatch22(Canvas canvas){
        srcRect.left = center.right;
        srcRect.right = getIntrinsicWidth();
        srcRect.top = center.bottom;
        srcRect.bottom = getIntrinsicHeight();
        dstRect.left = rightCellX();
        dstRect.right = bounds.right;
        dstRect.top = bottomCellY();
        dstRect.bottom =bounds.bottom;
        canvas.drawBitmap(bitmap, srcRect, dstRect, getPaint());
    }

    /**
     * For example, with a 30×30 bitmap, center at (10,10) and bounds 100×60, the columns are 0–10,
     * 10–81 and 81–100, and the rows are 0–10, 10–41 and 41–60.
     */
    private void drawNinePatch(Canvas canvas){
        /**
         * 第一行
         */
        drawPatch00(canvas); //00
        drawPatch01(canvas); //01
        drawPatch02(canvas); //02
        /**
         * 第二行
         */
        drawPatch10(canvas); //10
        drawPatch11(canvas); //11
        drawPatch12(canvas); //12
        /**
         * 第三行
         */
        drawPatch20(canvas); //20
        drawPatch21(canvas); //21
        drawPatch22(canvas); //22
    }

    /**
     * Keeps exactly the bitmap's part right of center before bounds.right. With width 30,
     * center.right 11 and bounds.right 100, it gives 81. When the result is not positive, which
     * happens when bounds.right ≤ width − center.right, it falls back to bounds.right − 1.
     */
    private int rightX(){
        int postion = bounds.right-getIntrinsicWidth() + center.right ;
        return postion > 0 ? postion : bounds.right - 1;
    }

    /**
     * Same rule vertically. With height 30, center.bottom 11 and bounds.bottom 60, it gives 41.
     */
    private int centerBottomY(){
        int postion = bounds.bottom-getIntrinsicHeight() + center.bottom ;
        return postion > 0 ? postion : bounds.bottom - 1;
    }

    /**
     * centerRightX, rightCellX and bottomCellY return the same coordinate as their base helpers,
     * so a stretched cell's far edge equals the next cell's near edge and no gap or overlap
     * appears.
     */
    private int centerRightX(){
        return rightX();
    }

    private int rightCellX(){
        return rightX();
    }

    private int bottomCellY(){
        return centerBottomY();
    }

    /**
     * Adds half the extra width, using integer division, after arrowLeft. When the bitmap is wider
     * than the bounds, that half is negative and the column shrinks; a non-positive result falls
     * back to bounds.right − 1.
     */
    private int leftArrowX(){
        int postion = (bounds.right-getIntrinsicWidth())/2 + arrowLeft.right ;
        return postion > 0 ? postion : bounds.right - 1;
    }

    /**
     * Keeps the middle segment at its original width by adding the gap between the two pixels.
     */
    private int arrowRightX(){
        int postion = leftArrowX() + (arrowRight.left - arrowLeft.right);
        return postion > 0 ? postion : bounds.right - 1;
    }

    /**
     * Leaves the bitmap's remainder right of arrowRight before bounds.right, so the right column
     * takes the rest of the extra width, including any odd pixel. With 101 extra pixels, the left
     * column gets 50 of them and the right column 51.
     */
    private int arrowRightEndX(){
        int postion = bounds.right - (getIntrinsicWidth() - arrowRight.right);
        return postion > 0 ? postion : bounds.right - 1;
    }

    /**
     * All extra height goes into the arrow row.
     */
    private int arrowBottomY(){
        int position = bounds.bottom - getIntrinsicHeight() + arrowLeft.bottom;
        return position > 0 ? position : bounds.bottom - 1;
    }

    /**
     * Created on first use with anti-aliasing. setAlpha, setColorFilter and setDither also go
     * through here, so their settings reach every cell.
     */
    public Paint getPaint(){
        if (paint == null){
            paint = new Paint() ;
            paint.setAntiAlias(true);
        }
        return paint ;
    }

    @Override
    public void draw(Canvas canvas) {

        // Bounds must be stored before any helper runs. Nothing is drawn when the right or bottom
        // edge is 0 or when mode is null.
        bounds = this.getBounds();
        Log.i("canvasBounds" , bounds.toString());
        if (bounds.right == 0 || bounds.bottom == 0 || this.mode == null ){
            return;
        }
        // Allocated on the first draw and kept for later draws.
        if(this.srcRect == null){
            srcRect = new Rect() ;
        }
        if (this.dstRect == null){
            dstRect = new Rect() ;
        }
        switch (this.mode){
            case NINEPATCH : // NinePatch 技术
                drawNinePatch(canvas);
                break;
            case HORIZONAL : // ninepatch left-center-cell  拉伸
                drawHorizontal(canvas);
                break;
            case VERTICAL : // ninepatch top-center-bottom  拉伸
                drawVertical(canvas);
                break;
            case TOPARROW: // 顶部箭头拉伸原理
                drawTopArrow(canvas);
                break;
        }
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap.getHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return bitmap.getWidth();
    }

    /**
     * Reports the bitmap size as the minimum, so views that ask for a drawable's minimum size get
     * at least the full bitmap.
     */
    @Override
    public int getMinimumHeight() {
        return bitmap.getHeight();
    }

    @Override
    public int getMinimumWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getOpacity() {
        // The paint is checked for null here, so this call does not create it.
        return bitmap.hasAlpha() || (paint != null && paint.getAlpha() < 255)
                ? PixelFormat.TRANSLUCENT
                : PixelFormat.OPAQUE;
    }

    @Override
    public void setAlpha(int alpha) {
        getPaint().setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        getPaint().setColorFilter(cf);
    }

    @Override
    public void setDither(boolean dither) {
        getPaint().setDither(dither);
    }
}
