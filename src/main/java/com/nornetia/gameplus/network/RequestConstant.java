/*
 * Builds server request URLs by appending fixed paths to Config.DOMAIN or Config.WEB_DOMAIN, with
 * each call concatenating afresh. The older endpoints build their own query strings here: some
 * values go through EncoderUtil.encode and others are appended as given. The /v1 methods return
 * bare paths, so the caller adds the parameters. The base differs from method to method, so check
 * which one applies before moving an endpoint.
 */
package com.nornetia.gameplus.network;

import com.nornetia.gameplus.config.Config;
import com.belvatro.android.gt.sdk.push.util.EncoderUtil;

public class RequestConstant {

	public static final String checkWoaSid(String sid, String wo_number){
		// Both sid and wo_number go through EncoderUtil.encode before being placed in the query.
		return Config.DOMAIN + "/checkwoasid.php?woasid="+EncoderUtil.encode(sid)+"&phoneid="+EncoderUtil.encode(wo_number);
	}
	
	public static final String checkPhoneInWhiteList(String wo_number,String sign){
		// Only wo_number is encoded; sign is appended unchanged, so it must already be valid query
		// text.
		return Config.DOMAIN + "/api.php?m=Index&a=iswhitelist&phoneid="+EncoderUtil.encode(wo_number)+"&sign="+sign;
	}
	
	public static final String sendInfo(String userId,String wo_number){
		return Config.DOMAIN + "/regma.php?maid="+EncoderUtil.encode(userId)+"&phoneid="+EncoderUtil.encode(wo_number);
	}
	
	/**
	 * serialNumber is encoded and sent as deviceid; sign is appended unchanged.
	 */
	public static final String getActivateUri(String serialNumber,String sign){
		return Config.DOMAIN +"/api.php?m=active&a=index&deviceid="+EncoderUtil.encode(serialNumber)+"&sign="+sign;
	}
	
	public static final String getMobileDatas(){
		return Config.DOMAIN+"/mobile/datas";
	}
	
	public static final String checkPayResult(String wo_number,String ordersn){
		// Both values are encoded; ordersn is sent under the name ordersn_game.
		return Config.DOMAIN + "/pay.php?m=Paystatus&phoneid="+EncoderUtil.encode(wo_number)+"&ordersn_game="+EncoderUtil.encode(ordersn);
	}
	
	public static final String getPayRouter(String appid,String channelnumber,String merchantNumber,String billingcode,String bizname,String notifyurl,String price,String custom,String sign){
		// appid, channelnumber, price and sign go in unchanged, while the other five values are
		// encoded; the parameters are renamed, for example merchantNumber becomes account and
		// custom becomes ext.
		return Config.DOMAIN +"/api.php?m=Payrouter&a=index&appid="+appid+"&channel="+channelnumber+"&account="+EncoderUtil.encode(merchantNumber)+"&product="+EncoderUtil.encode(billingcode)+"&itemname="+EncoderUtil.encode(bizname)+"&notifyurl="+EncoderUtil.encode(notifyurl)+"&money="+price+"&ext="+EncoderUtil.encode(custom)+"&sign="+sign;
	}
	
	public static final String getRegisterUrl(){
		return Config.DOMAIN + "/v1/account/register";
	}
	
	public static final String getIsRegisterUrl(){
		return Config.DOMAIN + "/v1/account/status";
	}
	
	public static final String getRequestSmsCodeUrl(){
		return Config.DOMAIN + "/v1/basic/smssend";
	}
	
	public static final String getRequestRegisterSmsCodeUrl(){
		return Config.DOMAIN + "/v1/account/sendcaptcha";
	}
	
	public static final String getLoginUrl(){
		return Config.DOMAIN +"/v1/account/login";
	}
	
	public static final String getAutoLoginUrl(){
		return Config.DOMAIN + "/v1/account/loginauto";
	}
	
	public static final String getResetPasswordUrl(){
		return Config.DOMAIN + "/v1/account/resetpasswd";
	}
	
	public static final String getActiveUrl(){
		return Config.DOMAIN + "/v1/account/active";
	}
	
	public static final String getPayParams(){
		return Config.DOMAIN + "/v1/pay/params";
	}
	
	public static final String getPayWeb(){
		return Config.WEB_DOMAIN + "/v1/pay/entrance";
	}
	
	public static final String getExceptionReportUrl(){
		return Config.WEB_DOMAIN+"/v1/basic/game/error";
	}
	
	public static final String getValidateSndaTicketUrl(){
		return Config.DOMAIN + "/v1/account/bind";
	}
	
	public static final String getPayResultUrl(){
		return Config.DOMAIN +"/v1/pay/status";
	}
	
	public static final String getPayResultUrl(String outer_order_id){
		// This overload adds outer_order_id as the token parameter without encoding it; the
		// version with no arguments returns the bare path.
		return Config.DOMAIN +"/v1/pay/status?token="+outer_order_id;
	}
	
	public static final String getCountryCodesUrl(){
		return Config.DOMAIN + "/v1/basic/countrycode";
	}
	
	public static final String getPushUserClientIdUrl(){
		return Config.WEB_DOMAIN + "/v1/push/userclientid";  
	}
	
	public static final String getPushUserMsgUrl(){
		return Config.WEB_DOMAIN + "/v1/push/usermsg";
	}
	
	public static final String getLogoutUrl(){
		return Config.WEB_DOMAIN + "/v1/account/logout";
	}
	
	public static final String getSndaStatusUrl(){
		return Config.WEB_DOMAIN + "/v1/account/snda/status";
	}
	
	public static final String getTicketUrl(){
		return Config.WEB_DOMAIN + "/v1/open/getticket";
	}
	
	public static final String getActivateCheckUrl(){
		return Config.WEB_DOMAIN + "/v1/account/activate/check";
	}
	
	public static final String getPublickeyUrl(){
		return Config.WEB_DOMAIN + "/v1/basic/publickey";
	}
	
	public static final String getHandShakeUrl(){
		return Config.WEB_DOMAIN + "/v1/basic/handshake";
	}
	
	public static final String getCheckTokenUrl(){
		return Config.WEB_DOMAIN + "/v1/basic/checktoken";
	}
	
	public static final String getGameUpdateUrl(String apkversion){
		// apkversion is appended unchanged as the gameVersion value.
		return Config.WEB_DOMAIN + "/v1/basic/getPackageUrl?gameVersion=" + apkversion;
	}
	
	public static final String getAreaConfigurationUrl(){
		return Config.WEB_DOMAIN + "/v1/basic/getAreaList";
	}

	public static final String getProductConfigurationUrl(){
		return Config.WEB_DOMAIN + "/v1/basic/getProductList";
	}
	
	public static final String getLoginAreaUrl(){
		return Config.DOMAIN + "/v1/basic/loginarea"; 
	}
}
