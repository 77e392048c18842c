/*
 * A mutable bean that carries a publisher's program code, which stays null until it is set.
 */
package jp.co.belvevo.rewardsdk.android.bean;

public class Publisher {

	private String programCode;

	public String getProgramCode() {
		return programCode;
	}
	public void setProgramCode(String programCode) {
		this.programCode = programCode;
	}
}
