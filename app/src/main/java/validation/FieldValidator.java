/*
 * Runs a chain of configurable checks on one form field value. The Context constructor loads
 * default messages; each setter enables one check and optionally overrides its message or builds a
 * sub-validator from an XML element. validate runs the enabled checks in a fixed order and stops
 * at the first failure, which has already shown its own Toast. Checks never enabled by a setter
 * are skipped entirely.
 */
package validation;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.telnevel.main.ui.FormField;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.apache.http.NameValuePair;
import org.dom4j.Element;

import res.R;

public class FieldValidator {
	/**
	 * Compared by exact equality, so the placeholder with extra spaces counts as filled in.
	 */
	private String placeholder = "\u4e0a\u4f20\u9644\u4ef6..."; //对于强制验证，表单上传控件的缺省的提示文字;
	private boolean requiredEnabled; //是否必须验证;
	private String requiredMessage; //必须验证失败的提示消息;
	private boolean patternEnabled; //格式验证是否开启;
	private String pattern; //正则表达式;
	private String formatMessage; //格式验证失败的提示消息;
	private boolean emailEnabled; //邮件验证是否开启;
	private String emailMessage; //默认的邮件格式校验失败提示信息;
	private boolean matchEnabled; //匹配验证是否开启; (即有两个字段必须一样);
	private String matchMessage;//校验失败的提示信息;
	private FormField matchField; //被校验的字段;
		
	private boolean numericEnabled; //数字验证是否开启;
	private NumericValidator numericValidator;
	
	private boolean lengthEnabled; //长度验证是否开启;
	private LengthValidator lengthValidator;
	
	private boolean inclusionEnabled; //范围验证是否开启;
	private InclusionValidator inclusionValidator;
	
	private boolean exclusionEnabled; //排除验证是否开启;
	private ExclusionValidator exclusionValidator;
	
	private boolean acceptanceEnabled; //接受验证是否开启;
	private String acceptanceMessage; //校验失败的提示信息;
	
	private Context context;
	
	/**
	 * Leaves context and all default messages null; Toasts and setAcceptance's default lookup use
	 * that context field.
	 */
	public FieldValidator() {
		
	}
	//============================================构造函数 ;
	public FieldValidator(Context c) {
		this.context = c;
		requiredMessage =context.getResources().getString(R.string.def_presence_error);		
		formatMessage =context.getResources().getString(R.string.def_format_error);	
		emailMessage = context.getResources().getString(R.string.def_email_error);
		matchMessage = context.getResources().getString(R.string.def_match_error);
	}
	//============================================private Methods ;
	private boolean checkRequired(String value){
		// Null, empty and whitespace-only values all fail; the placeholder fails too, even though
		// it is not blank.
		boolean success=StringUtils.isNotBlank(value);
		boolean customized = placeholder.equals(value);
		if(customized){ //如果是自定义的文字也是不允许通过的;
			Toast.makeText(context, requiredMessage, Toast.LENGTH_SHORT).show();	
			return false;
		}
		if (!success) {
			Toast.makeText(context, requiredMessage, Toast.LENGTH_SHORT).show();			
		}
		return success;
	}
	private boolean checkPattern(String value){
		 
		// Only a non-empty value is matched; matches() requires the whole value to fit, and DOTALL
		// lets . cross line breaks.
		if (StringUtils.isEmpty(value)) { //没有值不用验证格式;
			return true;
		}
		if (StringUtils.isNotEmpty(pattern)) { //正则为空不用验证格式;
			try {
				Pattern p = Pattern.compile(this.pattern, Pattern.DOTALL);
				boolean success = p.matcher(value).matches();
				if (!success) {
					Toast.makeText(context, formatMessage, Toast.LENGTH_SHORT).show();		
				}
				return success;
			} catch (Exception e) {
				Log.w("Input", "Regex is not correct!");
			}	
			return true;
		}
		 		
		return true;
	}
	private boolean checkEmail(String value){
		if (StringUtils.isEmpty(value)) {
			return true;
		}
	    Pattern p= Pattern.compile("^(\\w+((-\\w+)|(\\.\\w+))*)\\w+((-\\w+)|(\\.\\w+))*@[A-Za-z0-9]+((\\.|-)[A-Za-z0-9]+)*\\.[A-Za-z0-9]+$",Pattern.DOTALL);  
	    Matcher m = p.matcher(value); 
	    boolean success =m.matches();
		if (!success) {
			Toast.makeText(context, emailMessage, Toast.LENGTH_SHORT).show();	        
		}
		return success;
		  
	}
	private boolean checkMatch(String value){
		boolean success=true;
		// Passes when no match field is set or it has no pair; both empty pass, one empty and the
		// other not fails, otherwise plain equals decides.
		if (this.matchField!=null) {
			NameValuePair params = this.matchField.getPair();
			if(params!=null){
				String matchValue =params.getValue(); //被校验字段的值;
				if (StringUtils.isEmpty(value)&&StringUtils.isEmpty(matchValue)) {
					return true;
				}
				//检测;
				if (StringUtils.isNotEmpty(value)) { //当前填写的值不为空时;
					success = value.equals(matchValue);
				}else if (StringUtils.isNotEmpty(matchValue)) {
					success=matchValue.equals(value);
				}
				
				if (!success) {
					Toast.makeText(context, matchMessage, Toast.LENGTH_SHORT).show();			
				}
			
			}
		}
		return success;
	}
	private boolean checkNumeric(String value){
		// A null sub-validator passes, so each delegating check is harmless before its setter
		// runs.
		if (numericValidator!=null) {
			return numericValidator.validate(context, value);		
		}
		return true;
	}
	private boolean checkLength(String value){
		if (lengthValidator!=null) {
			return lengthValidator.validate(context, value);		
		}
		return true;
	}
	private boolean checkInclusion(String value){
		if (inclusionValidator!=null) {
			return inclusionValidator.validate(context, value);		
		}
		return true;
	}	
	private boolean checkExclusion(String value){
		if (exclusionValidator!=null) {
			return exclusionValidator.validate(context, value);		
		}
		return true;
	}	
	private boolean checkAcceptance(String value){
		// Only the exact string "false" fails; null, "" and "FALSE" all pass.
		boolean success = !"false".equals(value);
		if (!success) {
			Toast.makeText(context, acceptanceMessage, Toast.LENGTH_SHORT).show();			
		}
		return success;
	}
	//============================================Public Methods ;
	public void setAcceptance(String accpMessage){
		this.acceptanceEnabled=true;
		this.acceptanceMessage=accpMessage;
		// A blank message triggers a resource lookup, so the context must already be set.
		if(StringUtils.isBlank(accpMessage)){
			this.acceptanceMessage =context.getResources().getString(R.string.def_acceptance_error);
		}
	}
	public  void setExclusion(Element  e){
		// Calling a setter again replaces the earlier sub-validator with one built from the new
		// element.
		this.exclusionEnabled=true;
		this.exclusionValidator = new ExclusionValidator(e);
	}		
	public  void setInclusion(Element  e){
		this.inclusionEnabled=true;
		this.inclusionValidator = new InclusionValidator(e);
	}	
	public  void setLength(Element  e){
		this.lengthEnabled=true;
		this.lengthValidator = new LengthValidator(e);
	}	
	public  void setNumeric(Element  e){
		this.numericEnabled=true;
		this.numericValidator = new NumericValidator(e);
	}	
	public void setRequired(String message){
		this.requiredEnabled=true;
		// A blank message keeps the default loaded by the Context constructor.
		if (StringUtils.isNotBlank(message)) {
			this.requiredMessage = message;
		}
	}	
	public void setMatch(String message,FormField field){
		this.matchEnabled=true;
		if (StringUtils.isNotBlank(message)) {
			this.matchMessage = message;
		}
		this.matchField=field;
	}	
	public  void setPattern(String regex,String message){
		patternEnabled=true;
		// An empty regex leaves pattern unchanged, so if none was set before, the enabled pattern
		// check passes every value.
		if (StringUtils.isNotEmpty(regex)) {
			this.pattern=regex;
		}
		if (StringUtils.isNotBlank(message)) {
			this.formatMessage = message;
		}
	}
	public void setEmail(String message){
		this.emailEnabled=true;
		if (StringUtils.isNotBlank(message)) {
			this.emailMessage = message;
		}
	}
	/**
	 * Order matters: required runs first, so an empty value fails there; most later checks let
	 * empty values through.
	 */
	public  boolean validate(String value){		
			if (requiredEnabled) {
				if (!checkRequired(value)) {
					return false;
				}
			}
			
			if (patternEnabled) { //验证格式化;
				if (!checkPattern(value)) {
					return false;
				}
			}		
			if (emailEnabled) { //验证邮件格式;
				if (!checkEmail(value)) {
					return false;
				}
			}
			if (matchEnabled) { //两个字段必须相等;
				if (!checkMatch(value)) {
					return false;
				}
			}
			
			if (numericEnabled) { //是否是数字并满足条件;
				if (!checkNumeric(value)) {
					return false;
				}
			}
			if (lengthEnabled) { //字符串长度是否满足条件;
				if (!checkLength(value)) {
					return false;
				}
			}
			if (inclusionEnabled) { //是否在允许的范围内;
				if (!checkInclusion(value)) {
					return false;
				}
			}
			if (exclusionEnabled) { //是否不在排除的范围内;
				if (!checkExclusion(value)) {
					return false;
				}
			}
			if (acceptanceEnabled) { //接受;
				if (!checkAcceptance(value)) {
					return false;
				}
			}
			
			
		 return true;
	}
}
