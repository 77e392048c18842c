package com.garbelix.sdk.payment.bean;

import java.io.Serializable;

/**
 * Further details of a game item; the platform sends none yet.
 */
public class GPCGameItemDetails implements Serializable {
}
