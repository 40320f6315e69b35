/*
 * Turns a JavaScript options object into Android property animations on one view and plays them
 * together. animate reads timing, easing and repeat settings, then adds animators for alpha,
 * rotation, a combined 2D/3D transform matrix, text and background colour, and layout size to a
 * shared list that one AnimatorSet runs with a common duration and delay. The transform fields and
 * baseMatrix persist between calls, so each matrix animation starts where the previous one ended.
 * The relative-prefix flags are reset on every call. pause, resume, end, cancel and isRunning act
 * on the set created by the most recent animate call.
 */
package com.telnevel.main.ui;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.util.Property;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.daimajia.easing.BaseEasingMethod;
import com.daimajia.easing.Glider;
import com.daimajia.easing.Skill;
import com.transitionseverywhere.utils.IntProperty;
import com.transitionseverywhere.utils.ViewUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import app.util.JsBridgeHelper;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeObject;
import app.util.AppUtils;
import app.util.ColorUtils;

public class Animator extends PageComponent {
    /**
     * Replaced with a fresh set on every animate call, so the control methods below always address
     * the latest one.
     */
    private AnimatorSet animatorSet = new AnimatorSet();
    /**
     * Child animators collected during one animate call and handed to playTogether; cleared at the
     * start of each call.
     */
    private List<android.animation.Animator> animators = new ArrayList<android.animation.Animator>();
    /**
     * Transform that the next matrix animation starts from: captured from the view on first use,
     * then set to each animation's end matrix.
     */
    private Matrix baseMatrix;
    /**
     * Set when the set starts and cleared when it ends; while it is true, animate drops new
     * requests instead of queueing them.
     */
    private boolean animating;

    /**
     * Converts degrees to radians for the skew values; for example 90 gives about 1.5708.
     */
    private float toRadians(float angle) {
        return (float) (angle * Math.PI) / 180f;
    }

    /**
     * Reads a length in pixels. It first reads a number of dp and converts it to pixels. When that
     * gives 0 (an absent key, for example), it reads the key again as a string, strips any += or
     * -= prefix (recording it as a relative flag) and parses the rest with ColorUtils.parseValue.
     */
    private float readDimension(Map animationValue, String key) {
        int dimensionResPx = AppUtils.dpToPxInt(context, JsBridgeHelper.getIntOr(animationValue, key, 0));
        if (dimensionResPx == 0) {
            String value = JsBridgeHelper.getStringOr(animationValue, key, "0").trim();
            String stripedValue = stripRelativePrefix(key, value);
            float px = ColorUtils.parseValue(context, stripedValue);
            return px;
        }
        return dimensionResPx;
    }

    /**
     * Maps an easing name to a Skill, ignoring case. Plain EaseIn, EaseOut and EaseInOut give the
     * sine curves. Null or any unknown name falls through to Linear, so animate always gets a
     * method.
     */
    private Skill toEasingSkill(String easing) {
        if ("EaseIn".equalsIgnoreCase(easing)) {
            return Skill.SineEaseIn;
        } else if ("EaseOut".equalsIgnoreCase(easing)) {
            return Skill.SineEaseOut;
        } else if ("EaseInOut".equalsIgnoreCase(easing)) {
            return Skill.SineEaseInOut;
        } else if ("BackEaseIn".equalsIgnoreCase(easing)) {
            return Skill.BackEaseIn;
        } else if ("BackEaseOut".equalsIgnoreCase(easing)) {
            return Skill.BackEaseOut;
        } else if ("BackEaseInOut".equalsIgnoreCase(easing)) {
            return Skill.BackEaseInOut;
        } else if ("BounceEaseIn".equalsIgnoreCase(easing)) {
            return Skill.BounceEaseIn;
        } else if ("BounceEaseOut".equalsIgnoreCase(easing)) {
            return Skill.BounceEaseOut;
        } else if ("BounceEaseInOut".equalsIgnoreCase(easing)) {
            return Skill.BounceEaseInOut;
        } else if ("CircularEaseIn".equalsIgnoreCase(easing)) {
            return Skill.CircEaseIn;
        } else if ("CircularEaseOut".equalsIgnoreCase(easing)) {
            return Skill.CircEaseOut;
        } else if ("CircularEaseInOut".equalsIgnoreCase(easing)) {
            return Skill.CircEaseInOut;
        } else if ("CubicEaseIn".equalsIgnoreCase(easing)) {
            return Skill.CubicEaseIn;
        } else if ("CubicEaseOut".equalsIgnoreCase(easing)) {
            return Skill.CubicEaseOut;
        } else if ("CubicEaseInOut".equalsIgnoreCase(easing)) {
            return Skill.CubicEaseInOut;
        } else if ("ElasticEaseIn".equalsIgnoreCase(easing)) {
            return Skill.ElasticEaseIn;
        } else if ("ElasticEaseOut".equalsIgnoreCase(easing)) {
            return Skill.ElasticEaseOut;
        } else if ("ElasticEaseInOut".equalsIgnoreCase(easing)) {
            return Skill.ElasticEaseIn;
        } else if ("ExponentialEaseIn".equalsIgnoreCase(easing)) {
            return Skill.ExpoEaseIn;
        } else if ("ExponentialEaseOut".equalsIgnoreCase(easing)) {
            return Skill.ExpoEaseOut;
        } else if ("ExponentialEaseInOut".equalsIgnoreCase(easing)) {
            return Skill.ExpoEaseInOut;
        } else if ("QuadraticEaseIn".equalsIgnoreCase(easing)) {
            return Skill.QuadEaseIn;
        } else if ("QuadraticEaseOut".equalsIgnoreCase(easing)) {
            return Skill.QuadEaseOut;
        } else if ("QuadraticEaseInOut".equalsIgnoreCase(easing)) {
            return Skill.QuadEaseInOut;
        } else if ("QuarticEaseIn".equalsIgnoreCase(easing)) {
            return Skill.QuintEaseIn;
        } else if ("QuarticEaseOut".equalsIgnoreCase(easing)) {
            return Skill.QuintEaseOut;
        } else if ("QuarticEaseInOut".equalsIgnoreCase(easing)) {
            return Skill.QuintEaseInOut;
        } else if ("QuinticEaseIn".equalsIgnoreCase(easing)) {
            return Skill.QuintEaseIn;
        } else if ("QuinticEaseOut".equalsIgnoreCase(easing)) {
            return Skill.QuintEaseOut;
        } else if ("QuinticEaseInOut".equalsIgnoreCase(easing)) {
            return Skill.QuintEaseInOut;
        } else if ("SineEaseIn".equalsIgnoreCase(easing)) {
            return Skill.SineEaseIn;
        } else if ("SineEaseOut".equalsIgnoreCase(easing)) {
            return Skill.SineEaseOut;
        } else if ("SineEaseInOut".equalsIgnoreCase(easing)) {
            return Skill.SineEaseInOut;
        } else {
            return Skill.Linear;
        }
    }

    /**
     * Per-call settings filled by applyAnimationConfig. Duration is in milliseconds. Repeat is
     * already converted for setRepeatCount, or left at -2 meaning unset.
     */
    private int duration;
    private int delay;
    private int repeat;
    private String easing;

    // looked up by name through reflection in setRelativeFlag
    private int translateXRelative = 0;
    private int translateYRelative = 0;
    private int rotateRelative = 0;
    private int rotateXRelative = 0;
    private int rotateYRelative = 0;
    private int skewXRelative = 0;
    private int skewYRelative = 0;

    /**
     * Removes a leading += or -= and records it for key as +1 or -1 through setRelativeFlag; other
     * values pass through untouched. For example, key rotate with "+= 45" returns "45" and sets
     * rotateRelative to 1.
     */
    private String stripRelativePrefix(String key, String value) {
        String stripedValue;
        if (value.startsWith("+=")) {
            setRelativeFlag(key, 1);
            stripedValue = value.replaceFirst("\\+=", "").trim();
        } else if (value.startsWith("-=")) {
            setRelativeFlag(key, -1);
            stripedValue = value.replaceFirst("-=", "").trim();
        } else {
            stripedValue = value;
        }
        return stripedValue;
    }

    /**
     * Adds an object animator that drives property from fromValue to toValue through evaluator,
     * and adds nothing when the two are equal. Matrix equality compares entries, so an unchanged
     * transform is skipped. setRepeatCount is called only for -1 (repeat forever) or more.
     */
    private void addEvaluatorAnimation(View view, Property property, TypeEvaluator evaluator, Object fromValue, Object toValue) {
        Object[] values = new Object[2];
        if (fromValue.equals(toValue)) {
            return;
        }
        values[0] = fromValue;
        values[1] = toValue;
        ValueAnimator matrixAnimator = ObjectAnimator.ofObject(view, property, evaluator, values);
        if (repeat >= -1) {
            matrixAnimator.setRepeatCount(repeat);
        }
        animators.add(matrixAnimator);
    }

    /**
     * Float animator on a named view property such as alpha, with no easing applied here; no
     * animator is added when start and end match.
     */
    private void addFloatAnimation(View view, String property, float fromValue, float toValue) {
        if (fromValue == toValue) {
            return;
        }
        ValueAnimator animator = ObjectAnimator.ofFloat(view, property, new float[]{fromValue, toValue});
        if (repeat >= -1) {
            animator.setRepeatCount(repeat);
        }
        animators.add(animator);
    }

    /**
     * Resets per-call state before a new animation is built: a new AnimatorSet, an empty animator
     * list and cleared relative flags. A += or -= prefix therefore affects only the call that
     * carries it.
     */
    private void applyAnimationConfig(NativeObject animationValue) {
        animatorSet = new AnimatorSet();
        animators.clear();
        translateXRelative = 0;
        translateYRelative = 0;
        rotateRelative = 0;
        rotateXRelative = 0;
        rotateYRelative = 0;
        skewXRelative = 0;
        skewYRelative = 0;
        duration = JsBridgeHelper.getIntOr(animationValue, "duration", 1000);
        delay = JsBridgeHelper.getIntOr(animationValue, "delay", 0);
        // -2 marks repeat as absent; the add methods only call setRepeatCount for values of -1 or
        // more.
        repeat = JsBridgeHelper.getIntOr(animationValue, "repeat", -2);
        // The decrement treats repeat as the total number of plays, while setRepeatCount counts
        // plays after the first, so 3 becomes 2. Values of 0 and -1 stay as they are.
        if (repeat > 0) {
            repeat -= 1;
        }
        easing = JsBridgeHelper.getStringOr(animationValue, "easing", null);
    }

    /**
     * Interpolates two matrices entry by entry with the easing method. It reuses its arrays and a
     * single result Matrix, so every frame returns the same instance holding new values.
     */
    @TargetApi(14)
    public static class MatrixEvaluator implements TypeEvaluator {
        float[] startValues = new float[9];
        float[] endValues = new float[9];
        Matrix resultMatrix = new Matrix();
        BaseEasingMethod easingMethod;

        public MatrixEvaluator(BaseEasingMethod easingMethod) {
            this.easingMethod = easingMethod;
        }

        /**
         * Reads both matrices into the arrays, writes each eased entry over endValues and loads
         * them into resultMatrix. endValues is refilled from endValue on every call, so the
         * overwrite does not carry into the next frame.
         */
        public Matrix interpolateMatrix(float progress, Matrix startValue, Matrix endValue) {
            startValue.getValues(startValues);
            endValue.getValues(endValues);
            for (int i = 0; i < 9; i++) {
                endValues[i] = easingMethod.evaluate(progress, startValues[i], endValues[i]);
            }
            resultMatrix.setValues(endValues);
            return resultMatrix;
        }

        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            return interpolateMatrix(fraction, (Matrix)startValue, (Matrix)endValue);
        }
    }

    /**
     * Interpolates width and height between two LayoutParams with the easing method. It writes
     * into one LayoutParams made for the view at construction and returns that same instance each
     * frame. Eased values are truncated to int.
     */
    public static class LayoutParamsEvaluator implements TypeEvaluator {
        ViewGroup.LayoutParams layoutParams;
        BaseEasingMethod easingMethod;

        public LayoutParamsEvaluator(View view, BaseEasingMethod easingMethod) {
            this.layoutParams = AppUtils.createLayoutParams(view, 0, 0);
            this.easingMethod = easingMethod;
        }

        public LayoutParams interpolateLayoutParams(float progress, LayoutParams startValue, LayoutParams endValue) {
            layoutParams.width = easingMethod.evaluate(progress, startValue.width, endValue.width).intValue();
            layoutParams.height = easingMethod.evaluate(progress, startValue.height, endValue.height).intValue();
            return layoutParams;
        }

        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            return interpolateLayoutParams(fraction, (LayoutParams)startValue, (LayoutParams)endValue);
        }
    }

    /**
     * Accumulated transform state kept across animate calls: relative requests add to or subtract
     * from these, and absolute ones replace them. The scale fields stay 0 until first set; once
     * positive, they keep the matrix branch in animate active on later calls.
     */
    private float scale = 0;
    private float scaleX = 0;
    private float scaleY = 0;
    private float translateX = 0;
    private float translateY = 0;
    private float rotateX = 0;
    private float rotateY = 0;
    private float skewX = 0;
    private float skewY = 0;

    /**
     * Applies each interpolated matrix to the view through ViewUtils.setAnimationMatrix. The
     * getter's null is not needed, because every animator built here gets explicit start and end
     * values.
     */
    private static final Property<View, Matrix> animationMatrixProperty = new Property<View, Matrix>(Matrix.class, "animationMatrix") {
        @Override
        public Matrix get(View object) {
            return null;
        }

        @Override
        public void set(View object, Matrix value) {
            ViewUtils.setAnimationMatrix(object, value);
        }
    };

    /**
     * Drives a TextView's text colour. The getter's 0 is not needed, since start colours are
     * always passed in.
     */
    private static final Property<TextView, Integer> textColorProperty = new IntProperty<TextView>() {
        @Override
        public Integer get(TextView object) {
            return 0;
        }

        @Override
        public void setValue(TextView object, int value) {
            object.setTextColor(value);
        }
    }.optimize();

    /**
     * Reads and writes a ColorDrawable's colour so background colours can be animated.
     */
    private static final Property<ColorDrawable, Integer> drawableColorProperty = new IntProperty<ColorDrawable>() {
        @Override
        public Integer get(ColorDrawable object) {
            return object.getColor();
        }

        @Override
        public void setValue(ColorDrawable object, int value) {
            object.setColor(value);
        }
    }.optimize();

    /**
     * Same role as drawableColorProperty, for GradientColorDrawable backgrounds.
     */
    private static final Property<GradientColorDrawable, Integer> gradientColorProperty = new IntProperty<GradientColorDrawable>() {
        @Override
        public Integer get(GradientColorDrawable object) {
            return object.getColor();
        }

        @Override
        public void setValue(GradientColorDrawable object, int value) {
            object.setColor(value);
        }
    }.optimize();

    /**
     * Sets the interpolated LayoutParams on the view each frame, which requests a new layout. Its
     * getter is not needed, for the same reason as animationMatrixProperty.
     */
    private static final Property<View, LayoutParams> layoutParamsProperty = new Property<View, LayoutParams>(LayoutParams.class, "layoutParams") {
        @Override
        public LayoutParams get(View object) {
            return null;
        }

        @Override
        public void set(View object, LayoutParams value) {
            object.setLayoutParams(value);
        }
    };

    /**
     * Sets the int field named key plus "Relative" by reflection; for example, translateX writes
     * translateXRelative. A key without such a field only prints a stack trace and the prefix is
     * ignored, so renaming those fields silently disables relative values.
     */
    private void setRelativeFlag(String key, int value) {
        try {
            Field field = Animator.class.getDeclaredField(key + "Relative");
            field.setAccessible(true);
            field.set(this, value);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as readDimension but parses the string form with ColorUtils.parseValueInDp; used for
     * translateY.
     */
    private float readDimensionInDp(Map animationValue, String key) {
        int dimensionResPx = AppUtils.dpToPxInt(context, JsBridgeHelper.getIntOr(animationValue, key, 0));
        if (dimensionResPx == 0) {
            String value = JsBridgeHelper.getStringOr(animationValue, key, "0").trim();
            String stripedValue = stripRelativePrefix(key, value);
            float px = ColorUtils.parseValueInDp(context, stripedValue);
            return px;
        }
        return dimensionResPx;
    }

    /**
     * Like addFloatAnimation, but when an easing name was given, Glider wraps the animator with
     * the matching curve over duration. Used for rotation.
     */
    private void addEasedFloatAnimation(View view, String property, float fromValue, float toValue) {
        if (fromValue == toValue) {
            return;
        }
        ValueAnimator animator = ObjectAnimator.ofFloat(view, property, new float[]{fromValue, toValue});
        if (easing != null) {
            animator = Glider.glide(toEasingSkill(easing), duration, animator);
        }
        if (repeat >= -1) {
            animator.setRepeatCount(repeat);
        }
        animators.add(animator);
    }

    /**
     * Reads the target width, with -1 as the unset marker. The numeric dp read defaults to -1;
     * when its pixel result is negative, the key is read as a string (default "-1") and parsed
     * without relative-prefix handling.
     */
    private int readIntDimension(Map animationValue, String key) {
        int dimensionResPx = AppUtils.dpToPxInt(context, JsBridgeHelper.getIntOr(animationValue, key, -1));
        if (dimensionResPx < 0) {
            String value = JsBridgeHelper.getStringOr(animationValue, key, "-1").trim();
            String stripedValue = value;
            dimensionResPx = ColorUtils.parseValue(context, stripedValue);
            return dimensionResPx;
        }
        return dimensionResPx;
    }

    /**
     * Height counterpart of readIntDimension, parsing the string form with
     * ColorUtils.parseValueInDp.
     */
    private int readIntDimensionInDp(Map animationValue, String key) {
        int dimensionResPx = AppUtils.dpToPxInt(context, JsBridgeHelper.getIntOr(animationValue, key, -1));
        if (dimensionResPx < 0) {
            String value = JsBridgeHelper.getStringOr(animationValue, key, "-1").trim();
            String stripedValue = value;
            dimensionResPx = ColorUtils.parseValueInDp(context, stripedValue);
            return dimensionResPx;
        }
        return dimensionResPx;
    }

    /**
     * Animates an int colour property with ArgbEvaluator so each channel blends separately. For
     * example, red to blue passes through purple rather than through unrelated integer values.
     * Equal colours add nothing.
     */
    private void addArgbAnimation(Object target, Property property, int fromValue, int toValue) {
        if (fromValue == toValue) {
            return;
        }
        ValueAnimator animator = ObjectAnimator.ofInt(target, property, new int[] {fromValue, toValue});
        animator.setEvaluator(new ArgbEvaluator());
        if (repeat >= -1) {
            animator.setRepeatCount(repeat);
        }
        animators.add(animator);
    }

    @Override
    public void jsConstructor() {
        super.jsConstructor();
    }

    /**
     * Reads a plain number such as degrees. A numeric result of 0 (also the absent-key default)
     * triggers a string re-read that strips += or -= and parses the rest. An unparsable string
     * leaves 0, which callers treat as no change.
     */
    private float readFloatValue(Map animationValue, String key) {
        float result = JsBridgeHelper.getFloat(animationValue, key, 0.0);
        if (result == 0) {
            String value = JsBridgeHelper.getStringOr(animationValue, key, "0").trim();
            String stripedValue = stripRelativePrefix(key, value);
            try {
                result = Float.parseFloat(stripedValue);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * AnimatorSet.pause needs API 19; it affects only the set from the latest animate call.
     */
    @TargetApi(19)
    public void pause() {
        animatorSet.pause();
    }

    /**
     * Builds and starts one animation for view from animationValue; a call made while a previous
     * set is running is dropped.
     */
    public void animate(View view, NativeObject animationValue) {
        if (animating) {
            return;
        }
        applyAnimationConfig(animationValue);
        // Null or unknown easing resolves to Linear. The duration set on the method lets its
        // time-based curve span the whole animation. This one method instance is shared by the
        // matrix and layout evaluators.
        BaseEasingMethod method = toEasingSkill(easing).getMethod(duration);
        method.setDuration(duration);

        // for alpha
        float toAlpha = JsBridgeHelper.getFloat(animationValue, "alpha", -1.0);
        // Only positive targets animate, so both the -1 default and 0 are skipped; the start is
        // the view's current alpha.
        if ( toAlpha > 0) {
            addFloatAnimation(view, "alpha", view.getAlpha(), toAlpha);
        }

        // for android rotation
        float rotateAngle = readFloatValue(animationValue, "rotate");
        float fromRotateAngle = view.getRotation();

        float toRotationAngle = rotateAngle;
        // += adds to the current rotation and -= subtracts from it; otherwise the value is
        // absolute. From 30 degrees, +=45 gives 75, -=45 gives -15 and 45 gives 45.
        if (rotateAngle != 0 ) { //  rotation
            if (rotateRelative > 0) {
                toRotationAngle = fromRotateAngle + rotateAngle;
            } else if (rotateRelative < 0) {
                // negative
                toRotationAngle = fromRotateAngle - rotateAngle;
            }
            addEasedFloatAnimation(view, "rotation", view.getRotation(), toRotationAngle);
        }


        // for matrix animations.
        float pivotX = view.getPivotX();
        float pivotY = view.getPivotY();
        // Scale inputs default to -1. scale sets both axes, and a positive scaleX or scaleY then
        // overrides its own axis, so scale 2 with scaleX 3 yields 3 by 2. Non-positive inputs
        // leave the values stored by earlier calls.
        float scaleValue = JsBridgeHelper.getFloat(animationValue, "scale", -1.0);
        float scaleXValue = JsBridgeHelper.getFloat(animationValue, "scaleX", -1.0);
        float scaleYValue = JsBridgeHelper.getFloat(animationValue, "scaleY", -1.0);

        if (scaleValue > 0) {
            scale = scaleValue;
            scaleX = scaleValue;
            scaleY = scaleValue;
        }

        if (scaleXValue > 0) {
            scaleX = scaleXValue;
        }

        if (scaleYValue > 0) {
            scaleY = scaleYValue;
        }

        // translateX and translateY go through different string parsers, and the rotate and skew
        // values are degrees. Each read may set its relative flag.
        float translateXValue = readDimension(animationValue, "translateX");
        float translateYValue = readDimensionInDp(animationValue, "translateY");
        float rotateXValue = readFloatValue(animationValue, "rotateX");
        float rotateYValue = readFloatValue(animationValue, "rotateY");
        float skewXValue = readFloatValue(animationValue, "skewX");
        float skewYValue = readFloatValue(animationValue, "skewY");


        // Rebuilds the transform whenever a value was requested or a scale is already stored.
        // Relative values update the stored fields; for example, translateX 40 followed by a later
        // call with -=10 gives 30.
        if (scale > 0 || scaleX > 0 || scaleY > 0 || translateXValue != 0 || translateYValue != 0 || rotateXValue != 0 || rotateYValue != 0 || skewXValue != 0 || skewYValue != 0) {
            if (rotateXValue != 0) {
                if (rotateXRelative > 0) {
                    rotateX += rotateXValue;
                } else if (rotateXRelative < 0) {
                    // negative
                    rotateX -= rotateXValue;
                }  else {
                    rotateX = rotateXValue;
                }
            }
            if (rotateYValue != 0) {
                if (rotateYRelative > 0) {
                    rotateY += rotateYValue;
                } else if (rotateYRelative < 0) {
                    // negative
                    rotateY -= rotateYValue;
                }  else {
                    rotateY = rotateYValue;
                }
            }
            if (skewXValue != 0) {
                if (skewXRelative > 0) {
                    skewX += skewXValue;
                } else if (skewXRelative < 0) {
                    // negative
                    skewX -= skewXValue;
                }  else {
                    skewX = skewXValue;
                }
            }
            if (skewYValue != 0) {
                if (skewYRelative > 0) {
                    skewY += skewYValue;
                } else if (skewYRelative < 0) {
                    // negative
                    skewY -= skewYValue;
                }  else {
                    skewY = skewYValue;
                }
            }
            if (translateXValue != 0) {
                if (translateXRelative > 0) {
                    translateX += translateXValue;
                } else if (translateXRelative < 0) {
                    //negative
                    translateX -= translateXValue;
                } else {
                    translateX = translateXValue;
                }
            }
            if (translateYValue != 0) {
                if (translateYRelative > 0) {
                    translateY += translateYValue;
                } else if (translateYRelative < 0) {
                    //negative
                    translateY -= translateYValue;
                } else {
                    translateY = translateYValue;
                }
            }

            // for matrix
            if (baseMatrix == null) {
                // The first matrix animation starts from the view's current matrix.
                baseMatrix = new Matrix(view.getMatrix());
            }
            Matrix matrix = new Matrix(baseMatrix);

            // 3D rotation transformation start
            Camera camera = new Camera();
            // A new Camera is used each call, with save and restore bracketing the rotations.
            // getMatrix overwrites matrix with the 3D rotation, so the result is built from the
            // stored rotate, scale, skew and translate fields.
            camera.save();
            camera.rotateX(rotateX);
            camera.rotateY(rotateY);
            camera.getMatrix(matrix);
            camera.restore();
            // 3D rotation transformation end

            if (scaleX > 0 && scaleY > 0) {
                matrix.postScale(scaleX, scaleY);
            } else if (scaleX > 0) {
                // When only one axis has a stored scale, the other keeps factor 1, since a 0
                // factor would flatten the view.
                matrix.postScale(scaleX, 1f);
            } else if (scaleY > 0) {
                matrix.postScale(1f, scaleY);
            }

            //  for skew
            matrix.postSkew(toRadians(skewX), toRadians(skewY));

            //  for translate
            matrix.postTranslate(translateX, translateY);
            // for pivot
            matrix.preTranslate(-pivotX, -pivotY);
            // Together with the preTranslate above, this makes scale, skew and rotation act around
            // the pivot. With pivot (50, 50) and scale 2, point (50, 50) moves to (0, 0), scales
            // to (0, 0) and returns to (50, 50), so the pivot stays put.
            matrix.postTranslate(pivotX, pivotY);

            // Animates from the previous end state to the new matrix, then stores it so the next
            // call continues from there.
            addEvaluatorAnimation(view, animationMatrixProperty, new MatrixEvaluator(method), baseMatrix, matrix);
            baseMatrix = matrix;
        }

        // Text colour goes to a TextView directly, or to the visible Button of a view tagged with
        // a BadgeButton; other views ignore color.
        String color = JsBridgeHelper.getStringOr(animationValue, "color", null);
        if (StringUtils.isNotEmpty(color)) {
            int targetColor = ColorUtils.parseColor(color);
            if (view instanceof TextView) {
                addArgbAnimation(view, textColorProperty, ((TextView) view).getCurrentTextColor(), targetColor);
            } else if (view.getTag() instanceof BadgeButton) {
                View componentView = ((BadgeButton)view.getTag()).getVisibleView();
                if (componentView instanceof Button) {
                    addArgbAnimation(componentView, textColorProperty, ((Button)componentView).getCurrentTextColor(), targetColor);
                }
            }
        }


        // Background colour targets the view itself, or for a BadgeButton tag its visible Button,
        // falling back to its component view.
        String bgColor = JsBridgeHelper.getStringOr(animationValue, "backgroundColor", null);
        if (StringUtils.isNotEmpty(bgColor)) {
            View componentView = view;
            if (componentView.getTag() instanceof BadgeButton) {
                componentView = ((BadgeButton)componentView.getTag()).getVisibleView();
                if (!(componentView instanceof Button)) {
                    componentView = ((BadgeButton)view.getTag()).getComponentView();
                }
            }
            int targetColor = ColorUtils.parseColor(bgColor);
            // A missing background is replaced by a ColorDrawable and animated from 0, fully
            // transparent. Backgrounds other than ColorDrawable or GradientColorDrawable are left
            // unchanged.
            if (componentView.getBackground()==null) {
                componentView.setBackground(new ColorDrawable());
                addArgbAnimation(componentView.getBackground(), drawableColorProperty, 0, targetColor);

            } else if (componentView.getBackground() instanceof ColorDrawable) {
                addArgbAnimation(componentView.getBackground(), drawableColorProperty, ((ColorDrawable) componentView.getBackground()).getColor(), targetColor);
            } else if (componentView.getBackground() instanceof GradientColorDrawable) {
                addArgbAnimation(componentView.getBackground(), gradientColorProperty, ((GradientColorDrawable) componentView.getBackground()).getColor(), targetColor);
            }
        }

        // Sizes of -1 mean unset. A missing axis keeps the view's current pixel size, and the
        // start is always the current width and height.
        int width = readIntDimension(animationValue, "width");
        int height = readIntDimensionInDp(animationValue, "height");

        if (width > -1 && height > -1) {
            addEvaluatorAnimation(view, layoutParamsProperty, new LayoutParamsEvaluator(view, method), AppUtils.createLayoutParams(view, view.getWidth(), view.getHeight()), AppUtils.createLayoutParams(view, width, height));
        } else if (width > -1) {
            addEvaluatorAnimation(view, layoutParamsProperty, new LayoutParamsEvaluator(view, method), AppUtils.createLayoutParams(view, view.getWidth(), view.getHeight()), AppUtils.createLayoutParams(view, width, view.getHeight()));
        } else if (height > -1) {
            addEvaluatorAnimation(view, layoutParamsProperty, new LayoutParamsEvaluator(view, method), AppUtils.createLayoutParams(view, view.getWidth(), view.getHeight()), AppUtils.createLayoutParams(view, view.getWidth(), height));
        }

        // Optional JavaScript callback, run through JsBridgeHelper when the set ends.
        final Function complete = JsBridgeHelper.getJsFunction(animationValue, "complete");
        animatorSet.playTogether(animators);
        animatorSet.setStartDelay(delay);
        // The set's duration overrides each child's own duration, including the one given to
        // Glider; the delay applies to the whole group.
        animatorSet.setDuration(duration);
        // The animating flag spans from start to end, which is what blocks overlapping animate
        // calls; the cancel and repeat callbacks add nothing of their own.
        animatorSet.addListener(new android.animation.Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(android.animation.Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                animating = false;
                if (complete != null) {
                    JsBridgeHelper.runJs(Animator.this, complete, new Object[0]);
                }
            }

            @Override
            public void onAnimationCancel(android.animation.Animator animation) {

            }

            @Override
            public void onAnimationRepeat(android.animation.Animator animation) {

            }
        });
        animatorSet.start();
    }

    /**
     * Continues a set stopped by pause; also needs API 19.
     */
    @TargetApi(19)
    public void resume() {
        animatorSet.resume();
    }

    /**
     * Jumps the latest set's animators to their end values.
     */
    public void end() {
        animatorSet.end();
    }

    /**
     * Stops the latest set's animators where they are.
     */
    public void cancel() {
        animatorSet.cancel();
    }

    /**
     * Reports on the set from the latest animate call only.
     */
    public boolean isRunning() {
        return animatorSet.isRunning();
    }
}
