/*
 * Persists known accounts as a JSON array string in the activity's private preferences and keeps
 * the static last-login account and token on RalroVexSDKPlatform in step with it. readLocalUser
 * loads the array into sLocalUsers and picks the token to reuse. writeLocalUser then merges one
 * login's data into that same array and saves only when something differed. writeLocalUser reads
 * sLocalUsers without creating it, so readLocalUser must run first in the process, or the loop
 * throws and the outer catch swallows the whole write.
 */
package sdk.yihao.model;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sdk.yihao.RalroVexSDKPlatform;

public class RalroVexLocalUser {
	static final String ACCOUNT_KEY = "account";
	static final String TOKEN = "token";
	static final String PHONE_NUMBER = "phone_number";
	static final String ID_CARD_NAME = "id_card_name";
	static final String ID_CARD_NUMBER = "id_card_number";
	static final String LAST_LOGIN_KEY = "lastLogin";
	/**
	 * In-memory copy of the saved accounts; each element is an object with account, token, phone
	 * and ID card fields. It is null until readLocalUser runs.
	 */
	static JSONArray sLocalUsers;
	private static final String ACCOUNTS_INFO_KEY = "userAccountsInfo";
	static String TAG="RalroVexLocalUser";   
	/**
	 * Takes the stored last-login account only when none is set in memory, so an account already
	 * chosen this session wins over the stored one.
	 */
	static void readLocalSetting(SharedPreferences preferences){
		if(TextUtils.isEmpty(RalroVexSDKPlatform.sLastLoginAccount)){
			RalroVexSDKPlatform.sLastLoginAccount=preferences.getString(LAST_LOGIN_KEY, null);
		}
	}
	
	/**
	 * Returns true when at least one account is stored. If a last-login account is known, its
	 * token is found by exact account match; otherwise the first stored entry becomes both the
	 * last account and the token. Example: stored [A, B] with no last login gives A and A's token.
	 */
	public static boolean readLocalUser(Activity activity){
		int count=0;
		// getPreferences is keyed by the activity class, so reads and
		// writes must go through the same Activity class.
		SharedPreferences preferences=activity.getPreferences(Context.MODE_PRIVATE);
		readLocalSetting(preferences);
		String accountsInfo=preferences.getString(ACCOUNTS_INFO_KEY, "");
		// If the stored text fails to parse, count stays 0 and false is returned. A failure while
		// reading an entry happens after count is set, so true can still be returned.
		try {
			if(!accountsInfo.equals("")){
				sLocalUsers=new JSONArray(accountsInfo);
			}else{
				sLocalUsers=new JSONArray();
			}
			count=sLocalUsers.length();
			if(count>0){
				if(RalroVexSDKPlatform.sLastLoginAccount!=null){
					for(int i=0;i<count;i++){
						String account=((JSONObject)sLocalUsers.get(i)).getString(ACCOUNT_KEY);
						// When no stored entry matches, sLastToken is left as it was.
						if(RalroVexSDKPlatform.sLastLoginAccount.equals(account)){
							RalroVexSDKPlatform.sLastToken=((JSONObject)sLocalUsers.get(i)).getString(TOKEN);
							break;
						}
					}
				}else{
					RalroVexSDKPlatform.sLastLoginAccount=((JSONObject)sLocalUsers.get(0)).getString(ACCOUNT_KEY);
					RalroVexSDKPlatform.sLastToken=((JSONObject)sLocalUsers.get(0)).getString(TOKEN);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return count > 0;
	}
	
	/**
	 * The bundle keys phone, idcard_name and idcard_num differ from the stored JSON keys, so the
	 * mapping is done field by field below.
	 */
	public static void writeLocalUser(Activity activity,Bundle bundle){
		boolean userChanged = false;
		boolean userFound = false;
		try {
			String account = bundle.getString("account");
			String token = bundle.getString("token");
			String phone=bundle.getString("phone");
			String idcard_name =bundle.getString("idcard_name");
			String idcard_num =bundle.getString("idcard_num");
					
			// The first login in a process seeds the last account and token, so the equals call
			// near the end has a non-null receiver.
			if (RalroVexSDKPlatform.sLastLoginAccount == null) {
				RalroVexSDKPlatform.sLastLoginAccount = account;
				RalroVexSDKPlatform.sLastToken = token;
			}
			try {
				for (int i = 0; i < sLocalUsers.length(); i++) {
							
					JSONObject userInfoItem = sLocalUsers.getJSONObject(i);
					
					String accountInfoAccount = (String) userInfoItem.get(ACCOUNT_KEY);//帐号
					String accountInfoPhone   = userInfoItem.optString(PHONE_NUMBER);//手机号码
					String accountInfoIdcard_name =userInfoItem.optString(ID_CARD_NAME);//身份证姓名
					String accountInfoIdcard_num =userInfoItem.optString(ID_CARD_NUMBER);//身份证号码
					String accountInfoToken = null;
					// Token is optional in stored entries, while account is required; an entry
					// without an account throws JSONException and ends the scan.
					if (userInfoItem.has(TOKEN)) {
						accountInfoToken = (String) userInfoItem.get(TOKEN);
					}
					if (accountInfoAccount.equals(account)) {
						userFound = true;
						// An entry is unchanged only if it has a non-empty token and the token,
						// phone and both ID fields all match; any difference overwrites all four
						// fields. optString yields an empty string for a missing field, so a null
						// bundle value never matches and always counts as a change.
						if (!TextUtils.isEmpty(accountInfoToken)&&accountInfoToken.equals(token)&&accountInfoPhone.equals(phone)&&accountInfoIdcard_name.equals(idcard_name)&&accountInfoIdcard_num.equals(idcard_num)
								) {
							userChanged = false;
						}else{
							userChanged=true;
							userInfoItem.put(TOKEN, token);
							userInfoItem.put(PHONE_NUMBER, phone);
							userInfoItem.put(ID_CARD_NAME, idcard_name);
							userInfoItem.put(ID_CARD_NUMBER, idcard_num);
									
						}
						break;
					}
				}
						
				// Unknown accounts are appended at the end, so readLocalUser's fallback to index 0
				// keeps picking the oldest entry.
				if (!userFound) {
					userChanged = true;
					JSONObject userInfoItem = new JSONObject();
					userInfoItem.put(ACCOUNT_KEY, account);
					userInfoItem.put(TOKEN, token);
					userInfoItem.put(PHONE_NUMBER, phone);
					userInfoItem.put(ID_CARD_NAME, idcard_name);
					userInfoItem.put(ID_CARD_NUMBER, idcard_num);
					
					sLocalUsers.put(userInfoItem);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
					
			// The blocking commit is skipped when the entry was already identical.
			if (userChanged) {
				saveLocalUser(activity);
			}
					
			// Records the account as last login only when it differs from the one in memory;
			// writeLastLogin also updates the static field.
			if (RalroVexSDKPlatform.sLastLoginAccount.equals(account) == false) {
				writeLastLogin(activity, account);
			}
					
			RalroVexSDKPlatform.sLastToken = token;
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}private static void saveLocalUser(Activity activity){
		String text=sLocalUsers.toString();
		SharedPreferences.Editor editor=activity.getPreferences(Context.MODE_PRIVATE).edit();
		editor.putString(ACCOUNTS_INFO_KEY, text);
		editor.commit();
		
	}public static void writeLastLogin(Activity activity,String account){
		RalroVexSDKPlatform.sLastLoginAccount=account;
		SharedPreferences.Editor editor=activity.getPreferences(Context.MODE_PRIVATE).edit();
		editor.putString(LAST_LOGIN_KEY, account);
		editor.commit();
		
	}
}
