package com.garbelix.sdk.player.relationship;

/**
 * 关系链功能
 */
public interface GPCPlayerRelationship {
    /**
     * 记录按钮点击事件
     * <p>
     * 如果用户点击了关系链弹窗内容项目, 或者点击了弹窗内的其它按钮, 请调用此方法进行记录.
     *
     * @param messageId 消息ID
     * @param clickId 按钮点击时指定的ID
     * @param callback 结果处理回调
     */
    void recordPanelAction(String messageId, String clickId, GPCPlayerRelationshipRecordPanelActionCallback callback);

    /**
     * 记录面板关闭事件
     *
     * @param messageId 消息ID
     * @param callback 结果处理回调
     */
    void recordPanelClosed(String messageId, GPCPlayerRelationshipRecordPanelActionCallback callback);

    /**
     * 记录面板打开事件
     * <p>
     * 如果用户看到关系链需要弹窗提示, 请调用此方法进行记录操作.
     *
     * @param messageId 消息ID
     * @param callback 结果处理回调
     */
    void recordPanelOpen(String messageId, GPCPlayerRelationshipRecordPanelActionCallback callback);
}
