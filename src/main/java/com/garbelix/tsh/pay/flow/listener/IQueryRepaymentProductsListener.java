/*
 * A callback for a product query that passes an error object, whether unfinished transactions
 * exist, and the product list.
 */
package com.garbelix.tsh.pay.flow.listener;

import com.garbelix.operations.migrate.error.GPCException;
import com.garbelix.tsh.pay.bean.GPCProduct;

import java.util.List;

public interface IQueryRepaymentProductsListener {

    /**
     * @param hasTransactions whether unfinished transactions exist
     */
    void onQueried(GPCException error, boolean hasTransactions, List<GPCProduct> products);
}
