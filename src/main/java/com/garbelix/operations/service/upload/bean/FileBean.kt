package com.garbelix.operations.service.upload.bean

import com.garbelix.operations.utils.getFileNameFromPath

data class FileBean(
    var moduleName: String,//模块名称
    var itemId: String, //事件ID标识
    var uri: String, //云端地址
    var fileId: Long, //媒体文件ID
    var path: String, //本地物理地址
    var inSampleSize: Int, //系数 值大于1来修饰  图片
    var quality: Int, //压缩精细 值0-100 0 压缩的图片为空  图片
    var maxSize: Int,//大小KB 图片
    var channelIdentify: String? = "", //渠道标识符
    var type: String, // 0--图片，1语音， 2视频
) {


    /**
     * 上传用的唯一ID，为空时由hashCode和文件名生成并保存
     */
    var fileUploadId:String= ""
        get() {
            // The ID is computed once on first read and cached, so later edits to path or other
            // fields do not change it; an empty field means not yet generated.
            if(field.isEmpty()){
                // The sign bit is masked so the number is never negative, then commas are stripped
                // from the combined hash and file name.
                field = "${this.hashCode()and 0x7fffffff}${getFileNameFromPath(path)}".replace(",","")
            }
            return field
        }
}
