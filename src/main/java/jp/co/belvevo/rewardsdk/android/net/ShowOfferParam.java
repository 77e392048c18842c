/*
 * Parameters for an offer listing request: the same identity fields and verifier as Param but with
 * lower-case keys, plus incentive, page, count, order and where values for the listing. It does
 * not extend Param, so it keeps its own copies of the fields and the hashing logic. The
 * constructor turns nulls into empty strings and converts page and count from Integer to decimal
 * text; results come out as a map or as an ampersand-joined string.
 */
package jp.co.belvevo.rewardsdk.android.net;

import java.util.HashMap;

import jp.co.belvevo.rewardsdk.android.constants.BelvevoRewardConstants;
import jp.co.belvevo.rewardsdk.android.util.Encryption;

public class ShowOfferParam
{

	/**
	 * These keys are lower-case, unlike Param's dId, uId and pCode.
	 */
	public static final String PARAM_KEY_UUID = "did";
	public static final String PARAM_KEY_UID = "uid";
	public static final String PARAM_KEY_PUBLISHER_CODE = "pcode";
	public static final String PARAM_KEY_VERIFIER = "v";
	public static final String PARAM_KEY_VERSION = "sv";

	public static final String PARAM_KEY_INCENTIVE = "it";
	public static final String PARAM_KEY_PAGE = "page";
	public static final String PARAM_KEY_COUNT = "count";
	public static final String PARAM_KEY_ORDER = "odr";
	public static final String PARAM_KEY_WHERE = "wr";

	protected String publisherCode = "";
	protected String userId = "";
	protected String uuid = "";
	protected String secureKey = "";

	/**
	 * Start as null, but the constructor replaces each one with a string, empty when its argument
	 * was null.
	 */
	private String incentive = null;
	private String page = null;
	private String count = null;
	private String order = null;
	private String where = null;

	/**
	 * @param publisherCode
	 * @param appUid
	 * @param userId
	 */
	public ShowOfferParam(String publisherCode, String appUid, String userId, String secureKey, String incentive, Integer page, Integer count, String order, String where)
	{
		this.publisherCode = (publisherCode != null) ? publisherCode : "";
		this.uuid = (appUid != null) ? appUid : "";
		this.userId = (userId != null) ? userId : "";
		this.secureKey = (secureKey != null) ? secureKey : "";
		this.incentive = (incentive != null) ? incentive : "";
		// An Integer page of 2 becomes the text 2; a null page becomes an empty string rather than
		// 0.
		this.page = (page != null) ? String.valueOf(page) : "";
		this.count = (count != null) ? String.valueOf(count) : "";
		this.order = (order != null) ? order : "";
		this.where = (where != null) ? where : "";
	}

	/**
	 * Holds ten entries; the verifier is computed before it is inserted, and every value is
	 * non-null unless a setter stored null.
	 */
	public HashMap<String, String> toParamMap()
	{
		HashMap<String, String> map = new HashMap<String, String>();

		map.put(PARAM_KEY_PUBLISHER_CODE, publisherCode);
		map.put(PARAM_KEY_UUID, uuid);
		map.put(PARAM_KEY_VERSION, BelvevoRewardConstants.SDK_VERSION);

		String verifier = generateVerifier();
		map.put(PARAM_KEY_UID, userId);
		map.put(PARAM_KEY_VERIFIER, verifier);

		map.put(PARAM_KEY_INCENTIVE, incentive);
		map.put(PARAM_KEY_PAGE, page);
		map.put(PARAM_KEY_COUNT, count);
		map.put(PARAM_KEY_ORDER, order);
		map.put(PARAM_KEY_WHERE, where);

		return map;
	}

	public String toParamString()
	{
		StringBuilder sbDefaultParam = new StringBuilder();
		sbDefaultParam.append(PARAM_KEY_PUBLISHER_CODE).append("=").append(publisherCode).append("&").append(PARAM_KEY_UUID).append("=").append(uuid).append("&").append(PARAM_KEY_UID).append("=")
				.append(userId).append("&").append(PARAM_KEY_VERSION).append("=").append(BelvevoRewardConstants.SDK_VERSION).append("&").append(PARAM_KEY_VERIFIER).append("=").append(generateVerifier());

		// Listing values follow the identity block in a fixed order and are appended as given,
		// with no URL encoding; empty values still produce bare pairs such as &page=&count=.
		sbDefaultParam.append("&").append(PARAM_KEY_INCENTIVE).append("=").append(incentive).append("&").append(PARAM_KEY_PAGE).append("=").append(page).append("&").append(PARAM_KEY_COUNT).append("=")
				.append(count).append("&").append(PARAM_KEY_ORDER).append("=").append(order).append("&").append(PARAM_KEY_WHERE).append("=").append(where);

		return sbDefaultParam.toString();
	}

	/**
	 * Verifier生成
	 *
	 * @return
	 */
	private String generateVerifier()
	{
		// Same rule as Param: an empty key or an empty user ID gives an empty verifier.
		if (secureKey.equals("") || userId.equals(""))
			return "";
		String verifierSource = selectVerifierFeiled();
		Encryption enc = new Encryption();
		return enc.toHashValue(verifierSource);
	}

	/**
	 * Verifierに使うフィールド
	 *
	 * @return
	 */
	protected String selectVerifierFeiled()
	{
		// Only user ID and key are hashed here, unlike Param, which also includes publisher code
		// and UUID; user u and key k give the hash input uk.
		return userId + secureKey;
	}

	/**
	 * @return the incentive
	 */
	public String getIncentive()
	{
		return incentive;
	}

	/**
	 * @param incentive
	 *            the incentive to set
	 */
	public void setIncentive(String incentive)
	{
		this.incentive = incentive;
	}

	/**
	 * @return the page
	 */
	public String getPage()
	{
		return page;
	}

	/**
	 * @param page
	 *            the page to set
	 */
	public void setPage(String page)
	{
		// Takes a String, unlike the constructor's Integer, so any text passes straight through as
		// the page value.
		this.page = page;
	}

	/**
	 * @return the count
	 */
	public String getCount()
	{
		return count;
	}

	/**
	 * @param count
	 *            the count to set
	 */
	public void setCount(String count)
	{
		this.count = count;
	}

	/**
	 * @return the order
	 */
	public String getOrder()
	{
		return order;
	}

	/**
	 * @param order
	 *            the order to set
	 */
	public void setOrder(String order)
	{
		this.order = order;
	}

	/**
	 * @return the where
	 */
	public String getWhere()
	{
		return where;
	}

	/**
	 * @param where
	 *            the where to set
	 */
	public void setWhere(String where)
	{
		this.where = where;
	}
}
