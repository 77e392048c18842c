package com.garbelix.sdk.eventcollection.bean

/**
 * <h3>预定义事件 JavaBean 类 </h3>
 */
class GPCPredefinedEvent {
    /**
     * 事件名称
     */
    var name: String

    /**
     * 事件重要性
     *
     * @see com.garbelix.sdk.eventcollection.bean.GPCEventImportance
     */
    var importance: GPCEventImportance

    /**
     * Both fields are required and mutable, and there are no defaults, so each instance starts
     * with a caller-supplied name and importance.
     */
    constructor(name: String, importance: GPCEventImportance) {
        this.name = name
        this.importance = importance
    }
}
