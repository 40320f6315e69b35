/*
 * Validates numeric text: a format regex, an optional integer-only test, then exact, min and max
 * bounds compared as BigDecimal. Bounds and messages come from XML attributes in the constructor;
 * a bound is used only if it matches the same numeric pattern. The first failure shows a Toast and
 * returns false, and each default message is loaded once and cached in its field.
 */
package validation;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.math.BigDecimal;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Element;

import res.R;

public class NumericValidator {

	private boolean onlyInt = false; // 整数;
	private String intErrorMessage; // 错误提示信息;
	private String exactValue; // 精确大小;
	private String minValue; // 最小值;
	private String maxValue; // 最大值;

	private String errorMessage; // 错误提示信息;//不是数字;
	private String exactErrorMessage; // 等于错误提示信息;
	private String lowErrorMessage; // 小于错误提示信息;
	private String highErrorMessage; // 大于错误提示信息;

	public NumericValidator(Element element) {
		this.exactValue = element.attributeValue("is");
		this.minValue = element.attributeValue("min");
		this.maxValue = element.attributeValue("max");
		if ("true".equalsIgnoreCase(element.attributeValue("onlyInt"))) {
			this.onlyInt = true;
		}
		this.errorMessage = element.attributeValue("errorMessage");
		this.intErrorMessage = element.attributeValue("intErrorMessage");
		this.exactErrorMessage = element.attributeValue("isErrorMessage");
		this.lowErrorMessage = element.attributeValue("lowErrorMessage");
		this.highErrorMessage = element.attributeValue("highErrorMessage");
	}

	private void showError(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public boolean validate(Context context, String value) {
		if (StringUtils.isEmpty(value)) {
			return true;
		}
		// 校验是否是数字;
		Pattern numPattern = Pattern.compile("[\\+-]?\\d+\\.?\\d*",
				Pattern.DOTALL);
		boolean isNum = numPattern.matcher(value).matches();
		// 数据格式不对;
		if (!isNum) {
			if (StringUtils.isBlank(this.errorMessage)) {
				this.errorMessage = context.getResources().getString(
						R.string.def_numeric_error);
			}
			showError(context, this.errorMessage);
			return false;
		}
		// 是否需要是整数;
		if (this.onlyInt) {
			try {
				// Integer.valueOf rejects "3.0" and out-of-range values such as "3000000000", so
				// both fail the integer-only rule.
				Integer.valueOf(value);
			} catch (Exception e) {
				if (StringUtils.isBlank(this.intErrorMessage)) {
					this.intErrorMessage = context.getResources().getString(
							R.string.def_numeric_int_error);
				}
				showError(context, this.intErrorMessage);
				return false;
			}
		}
		// Every string the pattern accepts, "5." included, parses as a BigDecimal.
		BigDecimal currectNum = new BigDecimal(value);

		// A bound that fails the pattern, such as "ten", is silently skipped without logging.
		if (StringUtils.isNotBlank(this.exactValue)
				&& numPattern.matcher(this.exactValue).matches()) {
			try {
				BigDecimal exact = new BigDecimal(this.exactValue);
				// compareTo ignores scale, so "2.50" equals an exact bound of "2.5".
				if (currectNum.compareTo(exact) != 0) {
					// 等于不成立;
					if (StringUtils.isBlank(this.exactErrorMessage)) {
						this.exactErrorMessage = context.getResources()
								.getString(R.string.def_numeric_is_error,
										this.exactValue);
					}
					showError(context, this.exactErrorMessage);
					return false;
				}
			} catch (Exception e) {
				Log.e("NumericValidation", this.exactValue
						+ " is not a numeric");
			}

		}
		if (StringUtils.isNotBlank(this.minValue)
				&& numPattern.matcher(this.minValue).matches()) {
			try {
				BigDecimal min = new BigDecimal(this.minValue);
				// Only a strictly lower value fails, making min inclusive: with min "10", "9.99"
				// fails and "10.0" passes.
				if (currectNum.compareTo(min) == -1) {
					// 小于不成立;
					if (StringUtils.isBlank(this.lowErrorMessage)) {
						this.lowErrorMessage = context.getResources()
								.getString(R.string.def_numeric_low_error,
										this.minValue);
					}
					showError(context, this.lowErrorMessage);
					return false;
				}
			} catch (Exception e) {
				Log.e("NumericValidation", this.minValue + " is not a numeric");
			}

		}
		if (StringUtils.isNotBlank(this.maxValue)
				&& numPattern.matcher(this.maxValue).matches()) {
			try {
				BigDecimal max = new BigDecimal(this.maxValue);
				// Only a strictly greater value fails, so max is inclusive too.
				if (currectNum.compareTo(max) == 1) {
					// 大于不成立;
					if (StringUtils.isBlank(this.highErrorMessage)) {
						this.highErrorMessage = context.getResources()
								.getString(R.string.def_numeric_high_error,
										this.maxValue);
					}
					showError(context, this.highErrorMessage);
					return false;
				}
			} catch (Exception e) {
				Log.e("NumericValidation", this.maxValue + " is not a numeric");
			}
		}
		return true;
	}
}
