/*
 * Builds the common request parameters: publisher code, device UUID, user ID and SDK version, plus
 * a verifier hashed from those fields and a secure key. The same values come out either as a map
 * or as an ampersand-joined query string; subclasses add fields and change what is hashed by
 * overriding toParamMap, toParamString and selectVerifierFeiled. Constructors turn nulls into
 * empty strings, but the setters store whatever they are given.
 */
package jp.co.belvevo.rewardsdk.android.net;

import java.util.HashMap;

import jp.co.belvevo.rewardsdk.android.constants.BelvevoRewardConstants;
import jp.co.belvevo.rewardsdk.android.util.Encryption;

public class Param
{

	public static final String PARAM_KEY_UUID = "dId";
	public static final String PARAM_KEY_UID = "uId";
	public static final String PARAM_KEY_PUBLISHER_CODE = "pCode";
	public static final String PARAM_KEY_VERIFIER = "v";
	public static final String PARAM_KEY_VERSION = "sv";

	/**
	 * Empty defaults let string building and the equals checks in generateVerifier work when only
	 * the one-argument constructor runs.
	 */
	protected String publisherCode = "";
	protected String userId = "";
	protected String uuid = "";
	protected String secureKey = "";

	public Param(String publisherCode)
	{
		this.publisherCode = (publisherCode != null) ? publisherCode : "";
	}

	/**
	 * @param publisherCode
	 * @param appUid
	 * @param userId
	 */
	public Param(String publisherCode, String appUid, String userId, String secureKey)
	{
		this(publisherCode);
		this.uuid = (appUid != null) ? appUid : "";
		this.userId = (userId != null) ? userId : "";
		this.secureKey = (secureKey != null) ? secureKey : "";
	}

	public HashMap<String, String> toParamMap()
	{
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(PARAM_KEY_PUBLISHER_CODE, publisherCode);
		map.put(PARAM_KEY_UUID, uuid);
		map.put(PARAM_KEY_VERSION, BelvevoRewardConstants.SDK_VERSION);

		// Computed through the overridable selectVerifierFeiled, so a subclass changes what is
		// hashed without touching this map.
		String verifier = generateVerifier();
		map.put(PARAM_KEY_UID, userId);
		map.put(PARAM_KEY_VERIFIER, verifier);

		return map;
	}

	private String generateVerifier()
	{
		// No verifier without both a secure key and a user ID; user ID u1 with an empty key sends
		// v with an empty value.
		if (secureKey.equals("") || userId.equals(""))
			return "";
		String verifierSource = selectVerifierFeiled();
		Encryption enc = new Encryption();
		return enc.toHashValue(verifierSource);
	}

	protected String selectVerifierFeiled()
	{
		// Plain concatenation in a fixed order: publisher P, user u, UUID d and key k give the
		// hash input Pudk.
		return publisherCode + userId + uuid + secureKey;
	}

	public String toParamString()
	{
		StringBuilder sbDefaultParam = new StringBuilder();
		sbDefaultParam.append(PARAM_KEY_PUBLISHER_CODE).append("=").append(publisherCode).append("&").append(PARAM_KEY_UUID).append("=").append(uuid).append("&").append(PARAM_KEY_UID).append("=")
				.append(userId).append("&").append(PARAM_KEY_VERSION).append("=").append(BelvevoRewardConstants.SDK_VERSION).append("&").append(PARAM_KEY_VERIFIER).append("=").append(generateVerifier());
		return sbDefaultParam.toString();
	}

	/**
	 * Leaves out the UUID, user ID and verifier, sending only pCode and sv.
	 */
	public String toShortParamString()
	{
		StringBuilder sbDefaultParam = new StringBuilder();
		sbDefaultParam.append(PARAM_KEY_PUBLISHER_CODE).append("=").append(publisherCode).append("&").append(PARAM_KEY_VERSION).append("=").append(BelvevoRewardConstants.SDK_VERSION);
		return sbDefaultParam.toString();
	}

	/**
	 * @return the publisherCode
	 */
	public String getPublisherCode()
	{
		return publisherCode;
	}

	/**
	 * @param publisherCode
	 *            the publisherCode to set
	 */
	public void setPublisherCode(String publisherCode)
	{
		this.publisherCode = publisherCode;
	}

	/**
	 * @return the userId
	 */
	public String getUserId()
	{
		return userId;
	}

	/**
	 * @param userId
	 *            the userId to set
	 */
	public void setUserId(String userId)
	{
		this.userId = userId;
	}

	/**
	 * @return the uuid
	 */
	public String getUuid()
	{
		return uuid;
	}

	/**
	 * @param uuid
	 *            the uuid to set
	 */
	public void setUuid(String uuid)
	{
		this.uuid = uuid;
	}

	/**
	 * @return the secureKey
	 */
	public String getSecureKey()
	{
		return secureKey;
	}

	/**
	 * @param secureKey
	 *            the secureKey to set
	 */
	public void setSecureKey(String secureKey)
	{
		this.secureKey = secureKey;
	}

}
