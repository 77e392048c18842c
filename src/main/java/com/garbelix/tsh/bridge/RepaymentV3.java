/*
 * Adapts an IRepayment implementation to the IBridgeRepayment interface, turning its
 * GPCException-based callbacks into integer result codes on the bridge listeners. init must run
 * first: it installs a user-id proxy that reads from CompatProxyManager and starts the repayment
 * with a listener that forwards each stage of a purchase. queryProducts converts the product list
 * to a JSONArray, and destroy releases the wrapped repayment and drops the reference so later
 * calls do nothing.
 */
package com.garbelix.tsh.bridge;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.garbelix.operations.base.CompatProxyManager;
import com.garbelix.operations.migrate.error.GPCException;
import com.garbelix.operations.utils.LogUtils;
import com.garbelix.tsh.pay.IRepayment;
import com.garbelix.tsh.pay.RepaymentCompatProxy;
import com.garbelix.tsh.pay.bean.GPCProduct;
import com.garbelix.tsh.pay.bean.GPCRepaymentItem;
import com.garbelix.tsh.pay.flow.listener.IQueryRepaymentProductsListener;
import com.garbelix.tsh.pay.flow.listener.IRepaymentListener;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RepaymentV3 implements IBridgeRepayment {

	private static final String TAG = "RepaymentV3";
	private IRepayment repayment;

	/**
	 * Any object that is not an IRepayment leaves repayment null, which makes every later call
	 * return quietly.
	 */
	public RepaymentV3(Object characteristicsImpl) {
		if (characteristicsImpl instanceof IRepayment) {
			repayment = (IRepayment) characteristicsImpl;
		}
	}

	@Override
	public void destroy() {
		release();
		// Cleared after release so every later bridge call hits its null check and returns.
		repayment = null;
	}

	@Override
	public void init(Activity activity, final OnBridgeRepaymentInitListener callback) {

		// Returns before the listener or proxy is set up, so a null callback leaves the repayment
		// uninitialized.
		if (callback == null) {
			LogUtils.e(TAG, "callback is null");
			return;
		}

		IRepaymentListener listener = new IRepaymentListener() {
			@Override
			public void onTransactionPurchaseFinished(GPCException error, GPCRepaymentItem purchase) {
				//交易流程完成
				callback.onTransactionPurchaseFinished();
			}

			@Override
			public void onGatewayFailed(GPCException error, GPCRepaymentItem purchase) {
				//交易验证失败
				callback.onGatewayFailed(error.getCodeInteger());
			}

			@Override
			public void onTransactionPurchaseFailed(GPCException error, GPCRepaymentItem purchase) {
				//GP交易失败，"220203" 为用户取消
				boolean cancelled = error.isOccurred() && TextUtils.equals(error.getCode(), "220203");
				// Only an occurred error with code "220203" counts as a cancel and gives 100204;
				// any other failure, such as "220202" or "220205" from Repayment, gives 100202.
				// The raw code integer is passed as the second argument in both cases.
				callback.onTransactionPurchaseFailed(cancelled ? 100204 : 100202, error.getCodeInteger());
			}

			@Override
			public void onTransactionPurchasePurchasing(GPCException error, GPCRepaymentItem purchase) {
				//交易正在进行GP交易
				callback.onTransactionPurchasePurchasing();
			}

			@Override
			public void onTransactionPurchasePurchased(GPCException error, GPCRepaymentItem purchase) {
				//GP交易成功（未判定交易完成）
				callback.onTransactionPurchasePurchased();
			}

			@Override
			public void onRepaymentFailed(GPCException error, GPCRepaymentItem purchase) {
				//交易启动失败
				callback.onRepaymentFailed(error.getCodeInteger());
			}

		};
		if (repayment == null) {
			return;
		}
		repayment.setRepaymentCompatProxy(new RepaymentCompatProxy() {
			@Override
			public String getUserId() {
				// The user id is looked up on each call rather than captured here, so it follows
				// the current proxy.
				return CompatProxyManager.sharedInstance().getProxy().getUserId();
			}
		});
		// Like the other methods, init returns quietly if the constructor got a non-IRepayment.
		repayment.initialize(activity, listener);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (repayment == null) {
			return;
		}
		repayment.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void queryProducts(final OnQueryProductsResultListener callback) {

		if (repayment == null) {
			return;
		}
		repayment.queryProducts(new IQueryRepaymentProductsListener() {
			@Override
			public void onQueried(GPCException error, boolean hasTransactions, List<GPCProduct> products) {

				if (callback == null) {
					return;
				}

				// 100101 查询成功，100102 查询失败，100103 存在未完成的交易
				int errorCode = error.isNone() ? 100101 : 100102;
				// hasTransactions overrides the error-based code, so a failed query with pending
				// transactions still reports 100103; e.g. a none error with hasTransactions false
				// gives 100101.
				if (hasTransactions) {
					errorCode = 100103;
				}
				JSONArray jsonArray = new JSONArray();
				// A failure while building one product object stops the loop; the products already
				// added are still sent with the computed code.
				try {
					for (GPCProduct product : products) {
						JSONObject obj = new JSONObject();
						obj.put("id", product.id);
						obj.put("currencyCode", product.currencyCode);
						// The price key carries the micros amount rather than a formatted price,
						// and currencySymbol is always empty.
						obj.put("price", product.priceAmountMicros);
						obj.put("currencySymbol", "");
						jsonArray.put(obj);
					}
				} catch (Exception e) {
					LogUtils.e(TAG, "", e);
				}

				callback.onQueried(errorCode, jsonArray, error.getCodeInteger());
			}
		});
	}

	@Override
	public void release() {

		LogUtils.i(TAG, "repaymentv3 release!");
		if (repayment != null) {
			repayment.destroy();
		}
	}

	@Override
	public void repay(String productID) {

		if (repayment == null) {
			return;
		}
		GPCRepaymentItem item = new GPCRepaymentItem();
		item.id = productID;
		repayment.repay(item);
	}
}
