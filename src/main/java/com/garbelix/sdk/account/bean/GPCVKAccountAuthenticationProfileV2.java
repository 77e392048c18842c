/*
 * Third-party authorization profile whose platform is preset to "vk" when it is constructed.
 */
package com.garbelix.sdk.account.bean;

public class GPCVKAccountAuthenticationProfileV2 extends GPCThirdPartyAuthorizationProfileV2 {

	public GPCVKAccountAuthenticationProfileV2() {
		super.setPlatform("vk");
	}
}
