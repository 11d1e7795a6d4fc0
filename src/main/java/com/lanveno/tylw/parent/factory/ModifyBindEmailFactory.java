/*
 * Sends account requests for e-mail binding: binding an address to a user name, mailing a
 * verification code, and checking whether a phone or e-mail is already bound. Each method adds its
 * fields to the common request parameters and posts them. RetStatus converts the reply, success to
 * a simple message and any other state to an exception message. None of the methods catch
 * exceptions, so download or resource errors reach the caller.
 */
package com.lanveno.tylw.parent.factory;

import android.content.Context;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.entity.EmailEntity;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.Map;

/**
 * 手机绑定邮箱接口
 *
 */
public class ModifyBindEmailFactory extends LibAbstractServiceDataSynch {
    /**
     * Request field names shared by the bind, verification-code and check calls.
     */
    private static final String USER_NAME = "user_name";
    private static final String EMAIL = "email";
    private static final String EMAIL_ID = "email_id";
    private static final String TITLE = "title";
    private static final String FROM_NAME = "from_name";
    private static final String CONTENT = "content";

    /**
     * 根据账号绑定邮箱
     * @param context
     * @param username
     * @param email
     * @return Map
     */
    public Map<String, Object> uploadEmail(Context context, String username, String email) {
    	Map<String, Object> params = LibCommonUtil.getHttpMapParameter(context);
    	params.put( USER_NAME, username );
    	params.put( EMAIL, email );
    	RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, "/user/bind/email", params, 1);
    	
    	Map<String, Object> map = null;
        if (retObj.getState() == 0) {
        	map = new RetStatus().simpleMessage(retObj);
        } else {
        	map = new RetStatus().exceptionMessage(retObj);
        }
    	return map;
    }
    
    /**
     * 上传邮箱验证码
     * @param context
     * @param emailEntity
     * @return Map
     */
    public Map<String, Object> upLoadModifyEmailVercode( Context context, EmailEntity emailEntity ) {
    	Map<String, Object> params = LibCommonUtil.getHttpMapParameter(context);
    	params.put( USER_NAME, emailEntity.getUsername() );
    	params.put( EMAIL, emailEntity.getEmail() );
    	params.put( TITLE, emailEntity.getTitle() );
    	params.put( FROM_NAME, emailEntity.getFrom_name() );
    	// The mail body is the localized string str_modify_email_code_content with the entity's
    	// content as its format argument. The server receives the finished text, not the raw
    	// content.
    	String contentStr = context.getString( R.string.str_modify_email_code_content, emailEntity.getContent() );
    	params.put( CONTENT, contentStr );
    	RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, "/user/verifycode/sendemail", params, 1);
    	
    	Map<String, Object> map = null;
        if (retObj.getState() == 0) {
        	map = new RetStatus().simpleMessage(retObj);
        } else {
        	map = new RetStatus().exceptionMessage(retObj);
        }
    	return map;
    }

    /**
     * 检测邮箱，手机是否已经被绑定
     * @param context
     * @param username
     * @param email
     * @param type
     * @return
     */
    public Map<String, Object> checkPhoneAndEmailBind(Context context, String username, String email, int type) {
        Map<String, Object> params = LibCommonUtil.getHttpMapParameter(context);
        params.put(USER_NAME, username);
        // The email argument goes under the generic key param, with type sent alongside it. Both
        // pass through unchanged, with no check on what kind of value param holds.
        params.put("param", email);
        params.put("type", type);
        RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, "/user/bind/check", params, 1);

        Map<String, Object> map = null;
        if (retObj.getState() == 0) {
            map = new RetStatus().simpleMessage(retObj);
        } else {
            map = new RetStatus().exceptionMessage(retObj);
        }
        return map;
    }
}
