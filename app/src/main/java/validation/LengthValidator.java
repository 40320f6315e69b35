/*
 * Checks a value's character count against optional exact ("is"), minimum and maximum bounds kept
 * as strings from an XML element. validate tests exact, then min, then max, parsing each bound per
 * call and returning false with a Toast at the first failure. Default messages are formatted with
 * the bound text and cached in their fields.
 */
package validation;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Element;

import res.R;

public class LengthValidator {

	private String exactLength;  //精确长度;
	private String minLength;	// 最小长度;
	private String maxLength;   //最大长度;
	
	private String exactErrorMessage; //等于错误时提示信息;
	private String lowErrorMessage; //小于错误时提示信息;
	private String highErrorMessage; //大于错误时提示信息;
	
    public LengthValidator(Element element) { 
    	this.exactLength = element.attributeValue("is");
    	this.minLength = element.attributeValue("min");
    	this.maxLength = element.attributeValue("max");
    	
    	this.exactErrorMessage =  element.attributeValue("isErrorMessage");
    	this.lowErrorMessage = element.attributeValue("lowErrorMessage");
    	this.highErrorMessage = element.attributeValue("highErrorMessage");
    }
    
    private void showError(Context context,String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();	        			
	}

    public boolean validate(Context context, String value) {
        // Empty values pass, so a min bound does not force input; that is the required check's
        // job.
        if (StringUtils.isEmpty(value)) {
            return true;
        }
        
        //已填写判断长度;
        int len = value.length();
        if(StringUtils.isNotEmpty(exactLength)){
        	try {
        		// A bound such as "5.5" throws NumberFormatException, which is caught and logged;
        		// that bound is skipped and the next one is still tested.
        		int exact = Integer.valueOf(this.exactLength);
        		if (len!=exact) {
        			if (StringUtils.isBlank(this.exactErrorMessage)) {
        				// The default message is filled with the bound text and cached, so later
        				// failures reuse it.
        				this.exactErrorMessage =context.getResources().getString(R.string.def_length_is_error,exactLength);
        			}
            		showError(context, this.exactErrorMessage);
        			return false;
				}
			} catch (Exception e) {
				Log.e("LengthValidation", this.exactLength + " is not a integer");
			}
        }
        
        if(StringUtils.isNotEmpty(minLength)){
        	try {
        		int min = Integer.valueOf(this.minLength);
        		// With min "3", "ab" (length 2) fails; a length equal to the bound passes.
        		if (len<min) {
        			if (StringUtils.isBlank(this.lowErrorMessage)) {
        				this.lowErrorMessage=context.getResources().getString(R.string.def_length_short_error,minLength);
        			}
            		showError(context, this.lowErrorMessage);
        			return false;
				}
        		
			} catch (Exception e) {
				Log.e("LengthValidation", this.minLength + " is not a integer");
			}
        }
        
        if(StringUtils.isNotEmpty(maxLength)){
        	try {
        		int max = Integer.valueOf(this.maxLength);
        		// Max is inclusive: with max "4", "abcd" passes and "abcde" fails.
        		if (len>max) {
        			if (StringUtils.isBlank(this.highErrorMessage)) {
        				this.highErrorMessage=context.getResources().getString(R.string.def_length_long_error,maxLength);
        			}
            		showError(context, this.highErrorMessage);
        			return false;
				}
			} catch (Exception e) {
				Log.e("LengthValidation", this.maxLength + " is not a integer");
			}
        }
        
        return true;
    }
}
