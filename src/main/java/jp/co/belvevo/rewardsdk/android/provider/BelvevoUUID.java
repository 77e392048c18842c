/*
 * A class with no members of its own that implements Tables.UUID, so whatever that interface
 * declares is reachable through it.
 */
package jp.co.belvevo.rewardsdk.android.provider;

import jp.co.belvevo.rewardsdk.android.db.Tables;

public class BelvevoUUID implements Tables.UUID {
}
