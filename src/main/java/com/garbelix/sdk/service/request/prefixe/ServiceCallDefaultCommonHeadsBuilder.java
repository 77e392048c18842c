/*
 * Builds the signed header map sent with each service call. build copies the caller's headers and
 * adds a millisecond nonce, the game id and device and user ids. It then moves any query string
 * from the api into params. addSign merges the headers, the api path under "resource" and the
 * params, and orders the keys with sort. It joins them as key=value pairs with '&', appends
 * secretKey and stores the MD5 as x-gpc-sign. x-gpc-ver is added after signing, so it is not part
 * of the signed string.
 */
package com.garbelix.sdk.service.request.prefixe;

import android.text.TextUtils;

import com.garbelix.sdk.GPCIdsManager;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.util.LogUtils;
import com.garbelix.util.MD5;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ServiceCallDefaultCommonHeadsBuilder implements IServiceCallCommonHeadsBuilder{
	private static final String TAG = "DefaultCommonHeads";
	private String gameId, apiVersion, secretKey;

	public ServiceCallDefaultCommonHeadsBuilder(String gameId, String secretKey, String apiVersion) {
		this.gameId = gameId;
		this.secretKey = secretKey;
		this.apiVersion = apiVersion;
	}

	@Override
	public Map<String, String> build(String api, Map<String,String> params) {
		// Starts from an empty header map, so only the generated headers are returned.
		return build(api, params, new HashMap<String, String>());
	}

	@Override
	public Map<String, String> build(String api, Map<String,String> params, Map<String, String> commonHeads) {

		// A new map is filled, so the caller's commonHeads is not modified. The x-gpc keys put
		// next replace any caller entries with the same names.
		Map<String, String> extraHeads = new HashMap<String, String>();
		if (commonHeads != null) {
			extraHeads.putAll(commonHeads);
		}
		extraHeads.put("x-gpc-nonce", "" + System.currentTimeMillis());
		extraHeads.put("x-gpc-game-id", gameId);

		String udid = "";
		// If the lookup throws, the empty string stays and is still sent and signed.
		try {
			udid = ModulesManager.dataCenterModule().getGuestDeviceId();
		} catch (Exception e) {
			LogUtils.e(TAG, "", e);
		}

		String uiid = "";
		// As with udid, a failed lookup leaves "" in the header and in the signed data.
		try {
			uiid = GPCIdsManager.sharedInstance().getUIID();
		} catch (Exception e) {
			LogUtils.e(TAG, "", e);
		}
		extraHeads.put("x-gpc-udid", udid);
		LogUtils.i(TAG, "x-gpc-udid:" + udid);
		extraHeads.put("x-gpc-uiid", uiid);

		//解析输入的url
		try {
			// e.g. "user/info?a=1&b=2" becomes api "user/info" and puts a=1 and b=2 into the
			// caller's params map, replacing existing keys. A pair with no '=' makes substring
			// throw; the catch logs it and stops, and pairs already added are kept.
			String[] temp = api.split("\\?");
			if (temp != null && temp.length > 1) {
				api = temp[0];
				for (String it : temp[1].split("&")) {
					int index = it.indexOf("=");
					params.put(it.substring(0, index), it.substring(index+1));
				}
			}
		} catch (Exception e) {
			LogUtils.e(TAG, "", e);
		}
		//添加签名
		addSign(api, extraHeads, params);
		extraHeads.put("x-gpc-ver", apiVersion);

		return extraHeads;
	}

	private void addSign(final String api, final Map<String, String> extraHeads, final Map<String,String> params) {
		//构建签名字段
		Map<String,String> signDatas = new HashMap<>();
		// Header keys, "resource" and params share one namespace. A param with a header's name
		// replaces that header's value in the signed string only.
		if(extraHeads != null && extraHeads.size() > 0)signDatas.putAll(extraHeads);
		if(!TextUtils.isEmpty(api))signDatas.put("resource",api);
		if(params != null && params.size() > 0)signDatas.putAll(params);

		if(signDatas.size() > 0) {
			// e.g. {x-gpc-nonce=5, resource=r} sorts to "resource=r&x-gpc-nonce=5", and that
			// string followed by secretKey is hashed.
			String md5Str = new MD5().getMD5ofStr(buildOrderSignDatas(sort(signDatas)) + secretKey);
			extraHeads.put("x-gpc-sign", md5Str);
		}
	}

	/**
	 * Needs at least one key, because the last entry is read without a size check; addSign calls
	 * it only when the map is non-empty. Pairs come out in the map's iteration order, which sort
	 * has fixed.
	 */
	private String buildOrderSignDatas(Map<String, String> signDatas) {
		List<String> signList = new ArrayList<String>(signDatas.keySet());

		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < signList.size() - 1; i++) {
			String tempKey = signList.get(i);
			builder.append(buildKeyValue(tempKey, signDatas.get(tempKey)));
			builder.append("&");
		}
		String tempKey = signList.get(signList.size() - 1);
		builder.append(buildKeyValue(tempKey, signDatas.get(tempKey)));
		return builder.toString();
	}

	private String buildKeyValue(String key, String value) {
		return key + "=" + value;
	}

	/**
	 * 比较两个字符串：按字符编码逐位比较，前者较大时返回true（需交换位置），否则返回false；
	 * 例子：a,b,c,A,B,C,1,2,3 ---》1,2,3,A,B,C,a,b,c
	 * */
	private boolean compareString(String first, String last) {
		// A null or empty string never causes a swap. When one string is a prefix of the other,
		// the longer one counts as greater, so "ab" sorts before "abc".
		boolean rul = false;
		if(first == null || last == null || "".equals(first) || "".equals(last)) return false;
		char[] f = first.toCharArray();
		char[]l = last.toCharArray();

		int len = (f.length > l.length) ? l.length : f.length;
		for(int i = 0; i < len; i ++) {
			if (f[i] > l[i]) {
				return true;
			}else if(f[i] < l[i]) {
				return false;
			}
		}

		rul = f.length > l.length;
		return rul;
	}

	/**
	 * 排序
	 * */
	private Map<String,String> sort(final Map<String,String> signDatas) {
		// Bubble sort over the keys using compareString; the result is copied into a LinkedHashMap
		// to keep that order. e.g. "x-gpc-nonce" and "x-gpc-game-id" first differ at 'n' versus
		// 'g', so game-id comes first.
		Object[] keyArr = signDatas.keySet().toArray();
		for(int i = 0; i < keyArr.length - 1; i ++) {
			for(int j = 0; j < keyArr.length - i - 1; j ++) {
				String first = (String)keyArr[j];
				String last = (String)keyArr[j + 1];
				if (compareString(first, last)){
					Object temp = keyArr[j];
					keyArr[j] = keyArr[j + 1];
					keyArr[j + 1] = temp;
				}
			}
		}
		Map<String,String> rul = new LinkedHashMap<String,String>();
		for(int i = 0; i < keyArr.length; i ++) {
			rul.put((String)keyArr[i],signDatas.get(keyArr[i]));
		}
		return  rul;
	}

}
