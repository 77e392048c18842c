/*
 * Adds no members, so it carries exactly the back icon, exit icon and header colour of
 * BaseAppearance.
 */
package com.garbelix.gamecommunity.bean;

import com.garbelix.operations.base.BaseAppearance;

public class GameCommunityAppearance extends BaseAppearance {
}
