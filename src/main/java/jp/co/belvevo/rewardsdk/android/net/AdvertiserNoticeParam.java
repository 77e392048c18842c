/*
 * Request parameters for an advertiser notice: the base Param fields plus a program code, which is
 * added to both the map and the query string and folded into the verifier source. A null program
 * code becomes an empty string.
 */
package jp.co.belvevo.rewardsdk.android.net;

import java.util.HashMap;

public class AdvertiserNoticeParam extends Param
{
	public static final String PARAM_KEY_PROGRAM_CODE = "pPCode";

	private String programCode = null;

	/**
	 * @param publisherCode
	 */
	public AdvertiserNoticeParam(String publisherCode, String uid, String userId, String secureKey, String programCode)
	{
		super(publisherCode, uid, userId, secureKey);
		this.programCode = (programCode != null) ? programCode : "";
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see jp.co.belvevo.rewardsdk.android.net.Param#toParamMap()
	 */
	@Override
	public HashMap<String, String> toParamMap()
	{
		HashMap<String, String> map = super.toParamMap();
		map.put(PARAM_KEY_PROGRAM_CODE, programCode);
		return map;
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see jp.co.belvevo.rewardsdk.android.net.Param#toParamString()
	 */
	@Override
	public String toParamString()
	{
		String params = super.toParamString();
		// Appends after the base string, so ...&v=X is followed by &pPCode=P1; values are not
		// URL-encoded.
		return new StringBuilder(params).append("&").append(PARAM_KEY_PROGRAM_CODE).append("=").append(programCode).toString();
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see jp.co.belvevo.rewardsdk.android.net.Param#selectVerifierFeiled()
	 */
	@Override
	protected String selectVerifierFeiled()
	{
		// Order matters for the hash: publisher code, user ID, UUID, program code, then secure
		// key, whereas the base version has no program code.
		return publisherCode + userId + uuid + programCode + secureKey;
	}

	/**
	 * @return the programCode
	 */
	public String getProgramCode()
	{
		return programCode;
	}

	/**
	 * @param pCode
	 *            the pCode to set
	 */
	public void setProgramCode(String pCode)
	{
		this.programCode = pCode;
	}

}
