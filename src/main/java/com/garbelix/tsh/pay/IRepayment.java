package com.garbelix.tsh.pay;

import android.app.Activity;
import android.content.Intent;

import com.garbelix.tsh.pay.bean.GPCRepaymentItem;
import com.garbelix.tsh.pay.flow.listener.IQueryRepaymentProductsListener;
import com.garbelix.tsh.pay.flow.listener.IRepaymentListener;

/**
 * The customer service payment interface can receive events such as initialization of callback,
 * sending products, failure to send, destruction, query of products, interception of transactions,
 * query complete, and so on.
 */
public interface IRepayment {

    /**
     * Sets the RepaymentCompatProxy that supplies the user id.
     *
     * @param proxy
     */
    void setRepaymentCompatProxy(RepaymentCompatProxy proxy);

    /**
     * If the repayment module is not used, you can call this method to release resources.
     */
    void destroy();

    /**
     * You must call this method before calling any other methods in order
     * to ensure that no other exceptions or errors will occur.
     *
     * @param activity
     * @param listener
     */
    void initialize(Activity activity, IRepaymentListener listener);

    /**
     * Query all available repayment products.
     * <p>
     * If the feature is not available, the callback will receive a GPCException, which it's 'occurred' flag is true.
     *
     * @param listener
     */
    void queryProducts(IQueryRepaymentProductsListener listener);

    /**
     * Starts the repayment of the given item.
     * <p>
     * if (platform available failed) {
     * <p>
     * {@link IRepaymentListener#onRepaymentFailed} will callback
     * <p>
     * }
     *
     * @param productInfo
     */
    void repay(GPCRepaymentItem productInfo);

    /**
     * This method needs to be called from the onActivityResult of the Activity that uses it.
     *
     * @param requestCode
     * @param resultCode
     * @param data
     * @return
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

}
