/*
 * Accepts a value only if it equals one entry of a comma-separated "within" list read from an XML
 * element, optionally ignoring case, and shows a Toast otherwise. Attribute parsing matches
 * ExclusionValidator, with the opposite outcome on a match.
 */
package validation;

import android.content.Context;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Element;

import res.R;

public class InclusionValidator {

	private List<String> withinValues; // 中的字符串;
	private boolean caseSensitive = true; // 是否区分大小写;
	private String errorMessage; //错误提示信息;
	
    public InclusionValidator(Element element) {
        String within = element.attributeValue("within");
        if (StringUtils.isNotBlank(within)) {
        	String[] _within = within.split(",");
        	int len = _within.length;
        	if (len>0) {
        		withinValues = new ArrayList<String>();
        		for (int i = 0; i < len; i++) {
        			this.withinValues.add(_within[i].trim());
				}
			}
        }
        String caseSensitive = element.attributeValue("caseSensitive");
        if ("false".equalsIgnoreCase(caseSensitive)) {
        	this.caseSensitive = false;
        }
        
        this.errorMessage = element.attributeValue("errorMessage");
    }

    public boolean validate(Context context, String value) {
    	// An empty value passes even when "" is not in the list.
    	if (StringUtils.isEmpty(value)) {
    		return true;
    	}
    	boolean success = true;
    	if (this.withinValues!=null) {
    		// With a list present the result starts false and turns true on the first hit; for
    		// "Red, Green" ignoring case, "green" passes and "blue" fails.
    		success = false;
    		for (String str : withinValues) {
				if (caseSensitive) {
					 if (str.equals(value)) {
						 success=true;
						 break;
					}
				}else {
					if (str.equalsIgnoreCase(value)) {
						success=true;
						break;
					}
				}
				
			}
    		if (!success) {
    	    	// The default message is loaded on the first failure and cached in the field.
    	    	if (StringUtils.isBlank(errorMessage)) {
    	    		this.errorMessage =context.getResources().getString(R.string.def_inclusion_error);    			
    	    	}
    	        Toast.makeText(context, this.errorMessage, Toast.LENGTH_SHORT).show();	        			
			}
    		
    	}
        return success;
    }
}
