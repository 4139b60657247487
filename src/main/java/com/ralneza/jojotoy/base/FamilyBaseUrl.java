/*
 * Builds the REST endpoint strings for login, registration, password reset, family management,
 * uploads, messages, user info and firmware checks. Fixed endpoints are constants made at class
 * load by joining one of three host strings with a path. Endpoints that need caller values are
 * static methods that append those values to the query text as given, with no encoding. Nothing
 * here sends a request or holds state that changes.
 */
package com.ralneza.jojotoy.base;

public class FamilyBaseUrl {
	/**
	 * Host for the family, auth-token, user, upload, message, error-report and update endpoints;
	 * the account host below serves registration, password reset and password change, and the v2
	 * host serves the newer login and the custom-data save.
	 */
	public static final String jojoclouds = "http://family-hub.example";
	public static final String tinmanbase = "http://accounts.example";
    public static final String v2_tinmanbase = "http://apps-portal.example";
	public static final String doLogin = jojoclouds + "/rest/auth/doLogin";
    /**
     * This URL already holds a query parameter, so any further parameter must be joined with '&'
     * rather than '?'; the same holds for get_new_app.
     */
    public static final String doLogin_v2 = v2_tinmanbase + "/rest/v1/account/login?app_package_name=com.brinovel.jojotoy";
	public static final String doLogout = jojoclouds + "/rest/auth/doLogout";
	public static final String doRegister = tinmanbase + "/auth/doRegister";
	public static final String verifyRegisterVerificationCode = tinmanbase + "/auth/verifyRegisterVerificationCode";
	public static final String doResetPassword = tinmanbase + "/auth/doResetPassword";
	public static final String verifyResetPasswordVerificationCode = tinmanbase + "/auth/verifyResetPasswordVerificationCode";
	public static final String anonymousUserBindFamilyInfo = jojoclouds + "/rest/family/anonymousUserBindFamilyInfo";
	public static final String addJojoToyToFamily = jojoclouds + "/rest/family/addJojoToyToFamily";
	public static final String newFamily = jojoclouds + "/rest/family/newFamily";
	public static final String changeFamilyName = jojoclouds + "/rest/family/changeFamilyName";
	public static final String kickFamilyMember = jojoclouds + "/rest/family/kickFamilyMember";
	public static final String changeFamilyRole = jojoclouds + "/rest/family/changeFamilyRole";
	public static final String applyJoinFamily = jojoclouds + "/rest/family/applyJoinFamily";
	public static final String revokeApply = jojoclouds + "/rest/family/revokeApply";
	public static final String dealWithApply = jojoclouds + "/rest/family/dealWithApply";
	public static final String quitFromFamily = jojoclouds + "/rest/family/quitFromFamily";
	public static final String dissolveFamily = jojoclouds + "/rest/family/dissolveFamily";
	public static final String updateAuthTokenExpireTime = jojoclouds + "/rest/auth/updateAuthTokenExpireTime";
	public static final String unjoinProjectUserDeviceInfo = jojoclouds + "/rest/auth/unjoinProjectUserDeviceInfo";
	public static final String updateUserHeader = jojoclouds + "/rest/user/updateUserHeader";
	public static final String updateJojotoyInfo = jojoclouds + "/rest/user/updateJojotoyInfo";
	public static final String uploaderrorfile = jojoclouds + "/rest/error/uploaderrorfile";
	public static final String changePassword = tinmanbase + "/auth/changePassword";
	public static final String get_new_app = jojoclouds + "/Admin/ServiceV1/get_new_app?platform=android";
	// get register verificationCode
	public static final String getRegisterVerificationCode(String notifierType,String notifierValue){
		// Example: notifierType "sms" and notifierValue "x" give the account host plus
		// "/auth/getRegisterVerificationCode?notifierType=sms&notifierValue=x".
		return tinmanbase + "/auth/getRegisterVerificationCode?notifierType="+notifierType+"&notifierValue="+notifierValue;
	}
	// get resetPassword verificationCode
	public static final String getResetPasswordVerificationCode(String notifierType,String notifierValue){
		return tinmanbase + "/auth/getResetPasswordVerificationCode?notifierType="+notifierType+"&notifierValue="+notifierValue;
	}
	// do upload; null for file types other than "pic" and "voice"
	public static final String doUpload(String fileType,int voiceLength,String authToken){
		// String.equals is called on fileType, so a null fileType throws NullPointerException; the
		// match is case-sensitive, so "Pic" falls through to null.
		if(fileType.equals("pic")){
			return jojoclouds + "/rest/upload/doUpload?fileType="+fileType+"&authToken="+authToken;
		}else if(fileType.equals("voice")){
			// voiceLength is used only in this branch; for fileType "voice", length 12 and token
			// "t" the query is "?fileType=voice&voiceLength=12&authToken=t".
			return jojoclouds + "/rest/upload/doUpload?fileType="+fileType+"&voiceLength="+voiceLength+"&authToken="+authToken;
		}else{
			return null;
		}
		
	}
	// unreadMessages
	public static final String unreadMessages(String authToken){
		return jojoclouds + "/rest/message/unreadMessages?authToken="+authToken;
	}
	// get familyBaseInfo
	public static final String familyBaseInfo(String keyWord,String value){
		return jojoclouds + "/rest/family/familyBaseInfo?keyWord="+keyWord+"&value="+value;
	}
	// get user avatars for a list of user ids
	public static final String userAvatar(String userIdList){
		return jojoclouds + "/rest/user/userAvatar?userIdList="+userIdList;
	}
	// get userInfo
	public static final String userInfo(String keyWord,String value){
		return jojoclouds + "/rest/user/userInfo?keyWord="+keyWord+"&value="+value;
	}
	public static final String familyInfo = jojoclouds + "/rest/family/familyInfo";
	
	//获取系统固件
	public static final String get_new_rom(String lastver){
		// The pid value is fixed; only lastver varies, and it is appended last.
		return jojoclouds + "/admin/ServiceV1/get_new_rom?pid=a11tinman&lastver="+lastver;
	}
	
	//创建用户自定义数据
	public static String createCustomData() {
        // Unlike the neighbouring constants this is a method, but it takes no input and returns
        // the same v2 host URL, with its package-name query already attached, on every call.
        return v2_tinmanbase + "/rest/v1/UserCustomData/save?app_package_name=com.brinovel.jojotoy";
    }
}
