/*
 * Plain data holder for one advertiser entry: a program code, a URL scheme and a package name,
 * each set and read through its own accessors.
 */
package jp.co.belvevo.rewardsdk.android.bean;

public class Advertiser {

	private String programCode;
	private String urlScheme;
	private String packageName;
	
	public String getProgramCode() {
		return programCode;
	}
	public void setProgramCode(String programCode) {
		this.programCode = programCode;
	}
	public String getUrlScheme() {
		return urlScheme;
	}
	public void setUrlScheme(String urlScheme) {
		this.urlScheme = urlScheme;
	}
	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	/**
	 * Joins the three fields in parentheses with commas; code P1, scheme s and package p give
	 * (P1,s,p), and a null field prints as null.
	 */
	public String toString() {
		String str = "(" + programCode + "," + urlScheme + "," + packageName + ")";
		super.toString();
		return str;
	}
}
